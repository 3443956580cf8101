/*
 * Holds a shipping template's id and name, read by fromJson or set through setters, plus a
 * selection flag that only the setter changes.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shipping template of the merchant. istype marks the template picked in a list and is never
 * read from JSON.
 */
public class PROPERTY {
    private String template_id;
    private String template_name;
    /**
     * Starts false, and fromJson never touches it, so every parsed template is unselected until
     * setIstype(true) is called.
     */
    private boolean istype;

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public boolean istype() {
        return istype;
    }

    public void setIstype(boolean istype) {
        this.istype = istype;
    }

    /**
     * Returns null for null input; absent keys read as "".
     */
    public static PROPERTY fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        PROPERTY property = new PROPERTY();
        property.template_id = json.optString("template_id");
        property.template_name = json.optString("template_name");
        return property;
    }
}
