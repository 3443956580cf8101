package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "status" block of a server reply: {"succeed":1}, or {"succeed":0,"error_code":N,
 * "error_desc":"..."} on failure.
 */
public class ApiResult {
    private int succeed;
    private String error_desc;

    public int getSucceed() {
        return succeed;
    }

    public String getErrorDesc() {
        return error_desc;
    }

    /**
     * Returns null for null input. A missing "succeed" reads as 0, so the reply counts as failed.
     */
    public static ApiResult fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        ApiResult result = new ApiResult();
        result.succeed = json.optInt("succeed");
        result.error_desc = json.optString("error_desc");
        return result;
    }
}
