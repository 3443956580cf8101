/*
 * Holds one category along with its list of child CATEGORY objects, and converts both to and from
 * JSON. fromJson reads the scalar fields with opt getters and builds each child through
 * CATEGORY.fromJson in array order. toJson serializes each child with its own toJson and always
 * writes a category array. The list starts out empty and must not be set to null, because toJson
 * iterates over it.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CATEGORY_DETAIL implements Serializable {
    private String category_name;  // 分类
    private int category_id;
    private String category_image;
    private int is_show;
    /**
     * Stored as a string and read with optString, so a numeric 12 in the JSON becomes "12".
     */
    private String goods_count;
    /**
     * Starts empty, so a detail parsed without a category key, or built by hand, still serializes
     * to an empty array.
     */
    private ArrayList<CATEGORY> category = new ArrayList<CATEGORY>();

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public ArrayList<CATEGORY> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<CATEGORY> category) {
        this.category = category;
    }

    public static CATEGORY_DETAIL fromJson(JSONObject json) throws JSONException {
        if (null == json) {
            return null;
        }
        CATEGORY_DETAIL detail = new CATEGORY_DETAIL();
        detail.category_name = json.optString("category_name");
        detail.category_id = json.optInt("category_id");
        detail.is_show = json.optInt("is_show");
        detail.category_image = json.optString("category_image");
        detail.goods_count = json.optString("goods_count");
        // If category is absent or is not an array, the list stays empty.
        JSONArray array = json.optJSONArray("category");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse. An array of two objects appends two children, in the
                // same order.
                JSONObject temp_json = array.getJSONObject(i);
                CATEGORY category = CATEGORY.fromJson(temp_json);
                detail.category.add(category);
            }
        }
        return detail;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        json.put("category_name", category_name);
        json.put("category_id", category_id);
        json.put("is_show", is_show);
        json.put("category_image", category_image);
        json.put("goods_count", goods_count);
        for (int i = 0; i < category.size(); i++) {
            JSONObject temp_object = category.get(i).toJson();
            array.put(temp_object);
        }
        // Written even when the list is empty, which produces "category":[].
        json.put("category", array);
        return json;
    }
}
