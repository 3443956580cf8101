/*
 * Holds one order and its goods, built by the static fromJson from an order list entry. Scalars
 * are copied with optString, is_grab with optInt, and each element of "goods_list" goes through
 * GOODS.fromJson into a list created with the order. Several fields take keys with other names,
 * such as id from "order_id" and number from "goods_number". Getters return the stored values, and
 * the goods list itself rather than a copy.
 */
package com.telnotix.hamster.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of an order list, with its goods. Amounts are kept as text, raw and formatted.
 */
public class ORDERS {
    private String id; // 订单id
    private String sn; // 订单号
    private String time; // 下单时间
    private String mobile;
    private String label_order_status;
    private String order_status_code;
    /**
     * Read with optInt, so an absent or non-numeric value gives 0.
     */
    private int is_grab;
    private String number; // 商品件数
    /**
     * Each amount comes twice: the raw text and a display string from its "formated_" key. The two
     * are read separately, and nothing here keeps them consistent.
     */
    private String order_amount;
    private String formated_order_amount;
    private String surplus;
    private String formated_surplus;
    private String money_paid;
    private String formated_money_paid;
    private ArrayList<GOODS> goodslist = new ArrayList<GOODS>();

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getTime() {
        return time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLabel_order_status() {
        return label_order_status;
    }

    public String getOrder_status_code() {
        return order_status_code;
    }

    public int getIs_grab() {
        return is_grab;
    }

    public String getNumber() {
        return number;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getFormated_order_amount() {
        return formated_order_amount;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getFormated_surplus() {
        return formated_surplus;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public String getFormated_money_paid() {
        return formated_money_paid;
    }

    public ArrayList<GOODS> getGoodslist() {
        return goodslist;
    }

    /**
     * Returns null for null input. Missing strings read as "", a missing is_grab as 0 and a
     * missing "goods_list" leaves the list empty.
     */
    public static ORDERS fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        ORDERS order = new ORDERS();
        order.id = json.optString("order_id");
        order.sn = json.optString("order_sn");
        order.time = json.optString("order_time");
        order.mobile = json.optString("mobile");
        order.label_order_status = json.optString("label_order_status");
        order.order_status_code = json.optString("order_status_code");
        order.is_grab = json.optInt("is_grab");
        order.number = json.optString("goods_number");
        order.order_amount = json.optString("order_amount");
        order.formated_order_amount = json.optString("formated_order_amount");
        order.surplus = json.optString("surplus");
        order.formated_surplus = json.optString("formated_surplus");
        order.money_paid = json.optString("money_paid");
        order.formated_money_paid = json.optString("formated_money_paid");
        JSONArray goods = json.optJSONArray("goods_list");
        // The null test in the condition lets an order without "goods_list" keep an empty list.
        // Goods are added in array order, and a non-object element makes getJSONObject throw
        // JSONException, so no order is returned.
        for (int i = 0; goods != null && i < goods.length(); i++) {
            order.goodslist.add(GOODS.fromJson(goods.getJSONObject(i)));
        }
        return order;
    }
}
