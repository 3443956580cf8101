/*
 * Holds the page number and page size a request asks for, and writes them as a JSON object with
 * the keys "page" and "count".
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page asked for in a request, sent under "pagination".
 */
public class PageInfo {
    private int page;
    private int count;

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A value that was never set is sent as 0.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("page", page);
        json.put("count", count);
        return json;
    }
}
