/*
 * Holds one goods item's full detail, filled by the static fromJson from the detail reply's JSON
 * object. Scalars are copied with optString and optInt, and the main image goes through
 * PHOTO.fromJson. The three arrays are read element by element into lists that already exist. The
 * class has no setters, and the list getters return the stored lists themselves, so any change a
 * caller makes to one shows in this object.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full detail of one goods item as the goods detail reply sends it. Flags are 0 or 1.
 */
public class GOODSDETAIL implements Serializable {
    private String goods_id;
    private String name;
    private String category_id;
    private String ru_id;
    /**
     * Prices, dates, stock and fee are kept as the text the reply sends. Nothing here parses or
     * checks them, so an absent price is "" rather than 0.
     */
    private String shop_price;
    private String market_price;
    private String promote_price;
    private String promote_start_date;
    private String promote_end_date;
    private String stock;
    private String goods_desc;
    private String goods_shipping_type;
    private String goods_shipping_fee;
    private String template_name;
    /**
     * The flags are ints read with optInt, so an absent key, or one that is not a number, reads as
     * 0.
     */
    private int is_on_sale;
    private int is_alone_sale;
    private int is_shipping;
    private int is_new;
    private int is_hot;
    private int is_best;
    /**
     * Stays null when the reply has no "img" object, because optJSONObject then gives null and
     * PHOTO.fromJson returns null for it.
     */
    private PHOTO img;
    /**
     * The lists start empty, so a detail that was never loaded still reads as having none.
     */
    private ArrayList<PICTURE> pictures = new ArrayList<PICTURE>();
    private ArrayList<CATEGORY> category = new ArrayList<CATEGORY>();
    private ArrayList<CATEGORY> merchant_category = new ArrayList<CATEGORY>();

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getRu_id() {
        return ru_id;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public String getPromote_start_date() {
        return promote_start_date;
    }

    public String getPromote_end_date() {
        return promote_end_date;
    }

    public String getStock() {
        return stock;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getGoods_shipping_type() {
        return goods_shipping_type;
    }

    public String getGoods_shipping_fee() {
        return goods_shipping_fee;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public int getIs_on_sale() {
        return is_on_sale;
    }

    public int getIs_alone_sale() {
        return is_alone_sale;
    }

    public int getIs_shipping() {
        return is_shipping;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_best() {
        return is_best;
    }

    public PHOTO getImg() {
        return img;
    }

    public ArrayList<PICTURE> getPictures() {
        return pictures;
    }

    public ArrayList<CATEGORY> getCategory() {
        return category;
    }

    public ArrayList<CATEGORY> getMerchant_category() {
        return merchant_category;
    }

    /**
     * Returns null for null input. Missing strings read as "", missing flags as 0 and missing
     * lists stay empty.
     */
    public static GOODSDETAIL fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        GOODSDETAIL detail = new GOODSDETAIL();
        detail.goods_id = json.optString("goods_id");
        detail.name = json.optString("name");
        detail.category_id = json.optString("category_id");
        detail.ru_id = json.optString("ru_id");
        detail.shop_price = json.optString("shop_price");
        detail.market_price = json.optString("market_price");
        detail.promote_price = json.optString("promote_price");
        detail.promote_start_date = json.optString("promote_start_date");
        detail.promote_end_date = json.optString("promote_end_date");
        detail.stock = json.optString("stock");
        detail.goods_desc = json.optString("goods_desc");
        detail.goods_shipping_type = json.optString("goods_shipping_type");
        detail.goods_shipping_fee = json.optString("goods_shipping_fee");
        detail.template_name = json.optString("template_name");
        detail.is_on_sale = json.optInt("is_on_sale");
        detail.is_alone_sale = json.optInt("is_alone_sale");
        detail.is_shipping = json.optInt("is_shipping");
        detail.is_new = json.optInt("is_new");
        detail.is_hot = json.optInt("is_hot");
        detail.is_best = json.optInt("is_best");
        detail.img = PHOTO.fromJson(json.optJSONObject("img"));
        JSONArray array = json.optJSONArray("pictures");
        // The null test in the loop condition skips an absent array. Each element must be an
        // object, or getJSONObject throws JSONException and no detail is returned.
        for (int i = 0; array != null && i < array.length(); i++) {
            detail.pictures.add(PICTURE.fromJson(array.getJSONObject(i)));
        }
        // The same local is reused for each array. Every loop reads it right after it is
        // reassigned, so one missing array does not affect the next.
        array = json.optJSONArray("category");
        for (int i = 0; array != null && i < array.length(); i++) {
            detail.category.add(CATEGORY.fromJson(array.getJSONObject(i)));
        }
        // Merchant categories are read the same way as the general ones but into their own list,
        // so both can be non-empty at once.
        array = json.optJSONArray("merchant_category");
        for (int i = 0; array != null && i < array.length(); i++) {
            detail.merchant_category.add(CATEGORY.fromJson(array.getJSONObject(i)));
        }
        return detail;
    }
}
