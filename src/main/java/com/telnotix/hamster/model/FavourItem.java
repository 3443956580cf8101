/*
 * Reads one list entry of either a favourable activity or a coupon into a single class. fromJson
 * copies all eight keys with optString, so the keys of the other kind simply read as empty text.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the favourable activity list (act_*, *_time) or of the coupon list (coupon_*, *_date).
 */
public class FavourItem {
    private String id;
    private String coupon_name;
    private String coupon_money;
    private String start_date;
    private String end_date;
    private String act_name;
    private String start_time;
    private String end_time;

    public String getId() {
        return id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getAct_name() {
        return act_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Returns null for null input. Example: a coupon entry with only "id" and "coupon_name" gives
     * act_name, start_time and end_time as "". Nothing here tells the two kinds apart except which
     * fields are filled.
     */
    public static FavourItem fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        FavourItem item = new FavourItem();
        item.id = json.optString("id");
        item.coupon_name = json.optString("coupon_name");
        item.coupon_money = json.optString("coupon_money");
        item.start_date = json.optString("start_date");
        item.end_date = json.optString("end_date");
        item.act_name = json.optString("act_name");
        item.start_time = json.optString("start_time");
        item.end_time = json.optString("end_time");
        return item;
    }
}
