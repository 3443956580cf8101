/*
 * Holds the shop's merchant info, filled by the static fromJson. It reads each field with optInt
 * or optString from keys spelled in snake case, and the class has no setters.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's merchant info ("admin/merchant/info"). status "1" not yet audited, "2" audit failed,
 * "3" passed.
 */
public class MerchantInfo {
	private int id;
	private String storeId;
	private String shopName;
	private String logo;
	private String phone;
	private String province;
	private String city;
	private String address;
	private String category;
	private String introduction;
	private String status;
	private String webUrl;

	public int getId() {
		return id;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getLogo() {
		return logo;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getCategory() {
		return category;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getStatus() {
		return status;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public static MerchantInfo fromJson(JSONObject json) throws JSONException {
		if (json == null)
			return null;
		MerchantInfo info = new MerchantInfo();
		// Read with optInt, so an absent or non-numeric id gives 0.
		info.id = json.optInt("id");
		info.storeId = json.optString("store_id");
		info.shopName = json.optString("shop_name");
		// The logo comes from the key "seller_logo", not "logo".
		info.logo = json.optString("seller_logo");
		info.phone = json.optString("phone");
		info.province = json.optString("province");
		info.city = json.optString("city");
		info.address = json.optString("address");
		info.category = json.optString("category");
		info.introduction = json.optString("introduction");
		// Kept as the text the reply sends, so a check against "1", "2" or "3" must compare
		// strings. An absent status reads as "", which matches none of them.
		info.status = json.optString("status");
		info.webUrl = json.optString("web_url");
		return info;
	}
}
