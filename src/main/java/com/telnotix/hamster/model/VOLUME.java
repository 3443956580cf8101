/*
 * Holds a set of attribute and product fields, all kept as strings including prices and counts,
 * plus two lists of ATTR entries read from the attr and attr_list arrays. fromJson fills each
 * scalar with optString, so missing keys become empty strings, then appends each array element to
 * the matching list in array order. toJson writes the scalars back and always emits both arrays,
 * even when they are empty.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOLUME implements Serializable {
	private String attr_img;
	private String attr_id;
	private String attr_value;
	private String attr_type;
	private String attr_name;
	private String product_id;
	private String product_sn;
	private String shop_price;
	private String promote_price;
	/**
	 * Kept as text like the prices. Nothing in this class parses it as a number.
	 */
	private String product_number;
	/**
	 * Both lists start empty and fromJson only appends to them, so a parsed instance always has
	 * non-null lists. The attr array fills attr and the attr_list array fills attr_list, with no
	 * mixing.
	 */
	private ArrayList<ATTR> attr_list = new ArrayList<ATTR>();
	private ArrayList<ATTR> attr = new ArrayList<ATTR>();
	private String number;
	private String price;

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

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public String getAttr_type() {
		return attr_type;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_sn() {
		return product_sn;
	}

	public void setProduct_sn(String product_sn) {
		this.product_sn = product_sn;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}

	public String getProduct_number() {
		return product_number;
	}

	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}

	public ArrayList<ATTR> getAttr_list() {
		return attr_list;
	}

	public void setAttr_list(ArrayList<ATTR> attr_list) {
		this.attr_list = attr_list;
	}

	public ArrayList<ATTR> getAttr() {
		return attr;
	}

	public void setAttr(ArrayList<ATTR> attr) {
		this.attr = attr;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public static VOLUME fromJson(JSONObject json) throws JSONException {
		if (json == null)
			return null;
		VOLUME item = new VOLUME();
		item.number = json.optString("number");
		item.price = json.optString("price");
		item.product_id = json.optString("product_id");
		item.product_sn = json.optString("product_sn");
		item.shop_price = json.optString("shop_price");
		item.promote_price = json.optString("promote_price");
		item.product_number = json.optString("product_number");
		item.attr_type = json.optString("attr_type");
		item.attr_name = json.optString("attr_name");
		item.attr_value = json.optString("attr_value");
		item.attr_id = json.optString("attr_id");
		item.attr_img = json.optString("attr_img");
		// optJSONArray returns null for a missing or non-array attr, and the list then stays
		// empty. getJSONObject instead throws JSONException if any element is not an object, which
		// aborts the whole parse.
		JSONArray attr = json.optJSONArray("attr");
		if (attr != null) {
			for (int j = 0; j < attr.length(); j++) {
				ATTR attrItem = ATTR.fromJson(attr.getJSONObject(j));
				item.attr.add(attrItem);
			}
		}

		JSONArray attr_list = json.optJSONArray("attr_list");
		if (attr_list != null) {
			for (int j = 0; j < attr_list.length(); j++) {
				ATTR attrItem = ATTR.fromJson(attr_list.getJSONObject(j));
				item.attr_list.add(attrItem);
			}
		}

		return item;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// These locals shadow the list fields of the same names, which is why the loops below must
		// read this.attr and this.attr_list.
		JSONArray attr = new JSONArray();
		JSONArray attr_list = new JSONArray();

		json.put("number", number);
		json.put("price", price);
		json.put("product_id", product_id);
		json.put("product_sn", product_sn);
		json.put("shop_price", shop_price);

		json.put("promote_price", promote_price);
		json.put("product_number", product_number);
		json.put("attr_type", attr_type);
		json.put("attr_name", attr_name);
		json.put("attr_value", attr_value);
		json.put("attr_id", attr_id);
		json.put("attr_img", attr_img);

		for (int j = 0; j < this.attr.size(); j++) {
			ATTR attrItem = this.attr.get(j);
			attr.put(attrItem.toJson());
		}
		// Written even when the list is empty, giving "attr":[] rather than no key. The null
		// String fields above are treated differently, because put drops them.
		json.put("attr", attr);

		for (int j = 0; j < this.attr_list.size(); j++) {
			ATTR attrItem = this.attr_list.get(j);
			attr_list.put(attrItem.toJson());
		}
		json.put("attr_list", attr_list);

		return json;
	}

}
