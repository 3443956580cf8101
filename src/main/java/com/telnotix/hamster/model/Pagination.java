package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "paginated" block of a list reply. more is 1 while further pages exist.
 */
public class Pagination {
    private int more;

    public int getMore() {
        return more;
    }

    /**
     * Returns null for null input. A missing "more" reads as 0, so no further page is offered.
     */
    public static Pagination fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        Pagination pagination = new Pagination();
        pagination.more = json.optInt("more");
        return pagination;
    }
}
