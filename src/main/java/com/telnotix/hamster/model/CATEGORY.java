package com.telnotix.hamster.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods category of a flat list; parent_id links it to its parent. have_child, choose and
 * pinyin are worked out on the device and never read from or written to JSON.
 */
public class CATEGORY implements Serializable {
    private int cat_id;
    private String cat_name;
    private int parent_id;
    private String all_parent;
    private boolean have_child;
    private boolean choose;
    private String pinyin;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getAll_parent() {
        return all_parent;
    }

    public void setAll_parent(String all_parent) {
        this.all_parent = all_parent;
    }

    public void setHave_child(boolean have_child) {
        this.have_child = have_child;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Returns null for null input. A missing cat_id or parent_id reads as 0, the id of the root.
     */
    public static CATEGORY fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        CATEGORY category = new CATEGORY();
        category.cat_id = json.optInt("cat_id");
        category.cat_name = json.optString("cat_name");
        category.parent_id = json.optInt("parent_id");
        category.all_parent = json.optString("all_parent");
        return category;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cat_id", cat_id);
        json.put("cat_name", cat_name);
        json.put("parent_id", parent_id);
        json.put("all_parent", all_parent);
        return json;
    }
}
