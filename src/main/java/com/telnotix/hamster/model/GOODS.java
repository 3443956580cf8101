package com.telnotix.hamster.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods entry of a list, an order or a product reply. attr holds the goods' attribute groups,
 * each a VOLUME with its values in attr_list.
 */
public class GOODS implements Serializable {
    private String id;
    private String name;
    private String image;
    private PHOTO img;
    private String shop_price;
    private String promote_price;
    private String product_number;
    private ArrayList<VOLUME> attr = new ArrayList<VOLUME>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public PHOTO getImg() {
        return img;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public String getProduct_number() {
        return product_number;
    }

    public ArrayList<VOLUME> getAttr() {
        return attr;
    }

    /**
     * Returns null for null input. A missing "attr" leaves the list empty; a missing "img" leaves
     * img null.
     */
    public static GOODS fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        GOODS goods = new GOODS();
        goods.id = json.optString("id");
        goods.name = json.optString("name");
        goods.image = json.optString("image");
        goods.img = PHOTO.fromJson(json.optJSONObject("img"));
        goods.shop_price = json.optString("shop_price");
        goods.promote_price = json.optString("promote_price");
        goods.product_number = json.optString("product_number");
        JSONArray attr = json.optJSONArray("attr");
        if (attr != null) {
            for (int i = 0; i < attr.length(); i++) {
                goods.attr.add(VOLUME.fromJson(attr.getJSONObject(i)));
            }
        }
        return goods;
    }
}
