/*
 * Holds one gift's id, name and price as given to the constructor, and toJson writes them back out
 * as a JSON object with those three keys.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift of a favourable activity, sent in the "gift" array.
 */
public class GiftItem {
    private String id;
    private String name;
    private String price;

    public GiftItem(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("price", price);
        return json;
    }
}
