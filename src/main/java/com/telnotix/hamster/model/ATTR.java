/*
 * Holds one attribute as five strings and converts it to and from a JSON object with matching
 * keys. fromJson uses optString, so a missing key becomes "", and toJson writes all five fields
 * back.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ATTR implements Serializable {

    private String attr_id;

    private String attr_name;

    private String attr_value;

    private String attr_img;

    private String attr_type;

    public String getAttr_type() {
        return attr_type;
    }

    public void setAttr_type(String attr_type) {
        this.attr_type = attr_type;
    }

    public String getAttr_img() {
        return attr_img;
    }

    public void setAttr_img(String attr_img) {
        this.attr_img = attr_img;
    }


    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getAttr_value() {
        return attr_value;
    }

    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }


    /**
     * Returns null for a null object. For example, {"attr_id":"3"} gives attr_id "3" and leaves
     * the other four fields as "".
     */
    public static ATTR fromJson(JSONObject json) throws JSONException {
        if (null == json) {
            return null;
        }
        ATTR attr = new ATTR();
        attr.attr_id = json.optString("attr_id");
        attr.attr_name = json.optString("attr_name");
        attr.attr_value= json.optString("attr_value");
        attr.attr_img= json.optString("attr_img");
        attr.attr_type= json.optString("attr_type");

        return attr;
    }

    /**
     * A field left null through the setters is omitted from the output, because JSONObject.put
     * with a null value removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("attr_id", attr_id);
        json.put("attr_name",attr_name );
        json.put("attr_value", attr_value);
        json.put("attr_img", attr_img);
        json.put("attr_type", attr_type);

        return json;
    }


}
