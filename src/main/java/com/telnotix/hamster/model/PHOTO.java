package com.telnotix.hamster.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image block ("img") of goods, activities and returns.
 */
public class PHOTO implements Serializable {
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    /**
     * Returns null for null input, which is how an absent "img" leaves its owner without a photo.
     */
    public static PHOTO fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        PHOTO photo = new PHOTO();
        photo.thumb = json.optString("thumb");
        return photo;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("thumb", thumb);
        return json;
    }
}
