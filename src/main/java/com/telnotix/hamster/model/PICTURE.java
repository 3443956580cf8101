/*
 * Holds one album picture's id, thumbnail and url, copied with optString by the static fromJson.
 * Absent keys read as "", and null input gives null.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of a goods album, as listed in the goods detail.
 */
public class PICTURE implements Serializable {
    private String img_id;
    private String thumb;
    private String url;

    public String getImg_id() {
        return img_id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every field comes from the JSON key of the same name.
     */
    public static PICTURE fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        PICTURE picture = new PICTURE();
        picture.img_id = json.optString("img_id");
        picture.thumb = json.optString("thumb");
        picture.url = json.optString("url");
        return picture;
    }
}
