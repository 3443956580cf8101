/*
 * Holds the range part of a favourable activity or a coupon, plus the coupon's own fields, read
 * from one JSON object. The static fromJson creates an instance and copies each scalar with optInt
 * or optString. It then passes each of the three JSON arrays to readActs, which appends one ACT
 * per element to the matching list. The lists are created with the object and only appended to, so
 * they are never null. Their getters hand out the lists themselves, so a caller that changes one
 * changes this model.
 */
package com.telnotix.hamster.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ranges of an activity (act_range 1 categories, 2 other items, 3 goods; the entries in
 * act_range_ext) or of a coupon (usable_range and get_range "bycategory" or "bygoods"; the entries
 * in the object lists).
 */
public class FAVOUR_INFO {
    /**
     * Kept as an int meaning 1 categories, 2 other items or 3 goods; fromJson stores whatever
     * number arrives without checking it against those three.
     */
    private int act_range;
    private ArrayList<ACT> act_range_ext = new ArrayList<ACT>();
    /**
     * Kept as text such as "bycategory" or "bygoods"; no check is made on the value.
     */
    private String usable_range;
    private ArrayList<ACT> usable_object_list = new ArrayList<ACT>();
    private String get_range;
    private ArrayList<ACT> get_object_list = new ArrayList<ACT>();
    /**
     * The coupon's own fields, as the coupon detail sends them.
     */
    private String coupon_type;
    private String coupon_name;
    private String coupon_title;
    private String coupon_total;
    private String user_limit;
    private String coupon_money;
    private String request_min_amount;
    private String start_date;
    private String end_date;
    private String usable_objectid;
    private String get_min_amount;
    private String get_objectid;
    private String user_rank_id;
    private String notfreeship_area;
    private String remark;

    public int getAct_range() {
        return act_range;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<ACT> getAct_range_ext() {
        return act_range_ext;
    }

    public String getUsable_range() {
        return usable_range;
    }

    public ArrayList<ACT> getUsable_object_list() {
        return usable_object_list;
    }

    public String getGet_range() {
        return get_range;
    }

    public ArrayList<ACT> getGet_object_list() {
        return get_object_list;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public String getCoupon_total() {
        return coupon_total;
    }

    public String getUser_limit() {
        return user_limit;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getRequest_min_amount() {
        return request_min_amount;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getUsable_objectid() {
        return usable_objectid;
    }

    public String getGet_min_amount() {
        return get_min_amount;
    }

    public String getGet_objectid() {
        return get_objectid;
    }

    public String getUser_rank_id() {
        return user_rank_id;
    }

    public String getNotfreeship_area() {
        return notfreeship_area;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns null for null input. Missing ranges read as 0 or "", missing lists stay empty.
     */
    public static FAVOUR_INFO fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        FAVOUR_INFO info = new FAVOUR_INFO();
        info.act_range = json.optInt("act_range");
        info.usable_range = json.optString("usable_range");
        info.get_range = json.optString("get_range");
        info.coupon_type = json.optString("coupon_type");
        info.coupon_name = json.optString("coupon_name");
        info.coupon_title = json.optString("coupon_title");
        info.coupon_total = json.optString("coupon_total");
        info.user_limit = json.optString("user_limit");
        info.coupon_money = json.optString("coupon_money");
        info.request_min_amount = json.optString("request_min_amount");
        info.start_date = json.optString("start_date");
        info.end_date = json.optString("end_date");
        info.usable_objectid = json.optString("usable_objectid");
        info.get_min_amount = json.optString("get_min_amount");
        info.get_objectid = json.optString("get_objectid");
        info.user_rank_id = json.optString("user_rank_id");
        info.notfreeship_area = json.optString("notfreeship_area");
        info.remark = json.optString("remark");
        // The scalars are all set before the lists. If a list element fails and JSONException is
        // thrown, the caller gets the exception and no instance at all.
        readActs(json.optJSONArray("act_range_ext"), info.act_range_ext);
        readActs(json.optJSONArray("usable_object_list"), info.usable_object_list);
        readActs(json.optJSONArray("get_object_list"), info.get_object_list);
        return info;
    }

    /**
     * Appends into the list it is given instead of returning a new one, so the target list keeps
     * its identity; elements go in in array order.
     */
    private static void readActs(JSONArray array, ArrayList<ACT> list) throws JSONException {
        // The null test sits in the loop condition, so an absent or non-array key adds nothing.
        // For example, with no "get_object_list" the loop body never runs and get_object_list
        // stays at size 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, which ends the
            // whole fromJson call.
            list.add(ACT.fromJson(array.getJSONObject(i)));
        }
    }
}
