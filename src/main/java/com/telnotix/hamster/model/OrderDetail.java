/*
 * Reads an order's detail, keeping the JSON object it was built from and turning each "suborders"
 * element into an ORDERS.
 */
package com.telnotix.hamster.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order's detail ("admin/orders/detail") with its sub-orders. toJson gives back the JSON it
 * was read from.
 */
public class OrderDetail {
	private String order_id;
	private ArrayList<ORDERS> suborderses = new ArrayList<>();
	private JSONObject json;

	public String getOrder_id() {
		return order_id;
	}

	public ArrayList<ORDERS> getSuborderses() {
		return suborderses;
	}

	public static OrderDetail fromJson(JSONObject json) throws JSONException {
		if (json == null)
			return null;
		OrderDetail detail = new OrderDetail();
		// The object itself is kept, not a copy, so later changes to it by whoever else holds it
		// show up in toJson.
		detail.json = json;
		detail.order_id = json.optString("order_id");
		JSONArray array = json.optJSONArray("suborders");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				detail.suborderses.add(ORDERS.fromJson(array.getJSONObject(i)));
			}
		}
		return detail;
	}

	public JSONObject toJson() throws JSONException {
		// Reparsing the text gives a new object on each call, so editing the result leaves the
		// stored one unchanged.
		return new JSONObject(json.toString());
	}
}
