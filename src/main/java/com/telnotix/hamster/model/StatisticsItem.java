package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One home page figure, its value as display text.
 */
public class StatisticsItem {
	private String value;

	public String getValue() {
		return value;
	}

	public static StatisticsItem fromJson(JSONObject json) throws JSONException {
		StatisticsItem item = new StatisticsItem();
		item.value = json.optString("value");
		return item;
	}
}
