/*
 * Holds a record of id, name, image, object, region and an area flag, and converts it to and from
 * a JSON object with the same keys. fromJson fills every field through org.json opt getters, so a
 * missing key becomes 0, "" or false instead of throwing. The nested img object is handed to
 * PHOTO.fromJson. toJson mirrors the same keys but writes img only when it is set.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT implements Serializable {


    private int id;
    private String name;
    private String image;
    private PHOTO img;

    private String object_id;
    private String object_name;
    private String region_id;

    public boolean isArea_address() {
        return isArea_address;
    }

    public void setArea_address(boolean area_address) {
        isArea_address = area_address;
    }

    /**
     * The field keeps the "is" prefix while its accessors drop it. The JSON key in both directions
     * is isArea_address.
     */
    private boolean isArea_address;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    private String region_name;


    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getObject_name() {
        return object_name;
    }

    public void setObject_name(String object_name) {
        this.object_name = object_name;
    }

    public PHOTO getImg() {
        return img;
    }

    public void setImg(PHOTO img) {
        this.img = img;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for null input. Otherwise missing keys give id 0, empty strings and a false
     * flag. For example, {"id":5} yields id 5 with name "".
     */
    public static ACT fromJson(JSONObject json) throws JSONException {
        if (null == json) {
            return null;
        }
        ACT act = new ACT();
        act.id = json.optInt("id");
        act.name = json.optString("name");
        act.image = json.optString("image");
        act.object_id = json.optString("object_id");
        act.object_name = json.optString("object_name");
        // optJSONObject returns null when img is absent or is not an object, and that null is what
        // PHOTO.fromJson receives.
        act.img = PHOTO.fromJson(json.optJSONObject("img"));
        act.region_id = json.optString("region_id");
        act.region_name = json.optString("region_name");
        act.isArea_address = json.optBoolean("isArea_address");


        return act;
    }

    /**
     * JSONObject.put drops the key for a null value instead of writing JSON null. So a record
     * built by fromJson writes "" for its strings, while one built with setters may be missing
     * keys.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", id);
        json.put("name", name);
        json.put("image", image);
        json.put("object_id", object_id);
        json.put("object_name", object_name);

        // When img is null, no img key is written at all.
        if (img != null) {
            json.put("img", img.toJson());
        }

        json.put("region_id", region_id);
        json.put("region_name", region_name);
        json.put("isArea_address", isArea_address);

        return json;
    }
}
