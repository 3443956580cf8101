package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "data" of a return detail reply as sent; RETURN_DETAIL.fromBean turns it into the model the
 * screens read.
 */
public class ReturnDetailData {
    String return_status;
    String label_return_status;
    ReturnOrder order;

    /**
     * Returns null for null input. A missing "order" object leaves order null.
     */
    public static ReturnDetailData fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        ReturnDetailData data = new ReturnDetailData();
        data.return_status = json.optString("return_status");
        data.label_return_status = json.optString("label_return_status");
        data.order = ReturnOrder.fromJson(json.optJSONObject("order"));
        return data;
    }
}
