/*
 * Holds one admin account's profile, read from and written back to JSON under snake_case keys such
 * as last_ip and is_merchant. fromJson builds a fresh instance and toJson writes the mirror
 * object, so a round trip keeps every field except avatar, a Drawable that is set only through its
 * setter and never serialized. mobileEnabled has a getter but no setter, so only fromJson can fill
 * it.
 */
package com.telnotix.hamster.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminUser {
	private String id; // 用户id
	private String username; // 用户名
	private String lastIp; // 登陆IP
	private String email;
	private String lastLogin;
	private String roleName;
	private Drawable avatar;
	private String avatorImg;
	private String actionList;
	/**
	 * Read from is_merchant with optInt, so an absent or non-numeric value becomes 0.
	 */
	private int merchant;
	private String mobile; // 管理员手机号
	private String openId;
	private String accessToken;
	private String userType; // 类型
	/**
	 * optInt leaves this at 0 when mobile_enabled is missing or not numeric, which is not the
	 * enabled value 1.
	 */
	private int mobileEnabled; // 手机号是否启用, 1 为启用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLastIp() {
		return lastIp;
	}

	public void setLastIp(String lastIp) {
		this.lastIp = lastIp;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	/**
	 * Falls back to a fixed default label when the name is null, empty, or the literal text
	 * "null". optString turns a JSON null into that four-letter text, so the check is needed.
	 */
	public String getRoleName() {
		if (TextUtils.isEmpty(this.roleName) || this.roleName.equals("null")) {
			return "收银员";
		}
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Drawable getAvatar() {
		return avatar;
	}

	public void setAvatar(Drawable avatar) {
		this.avatar = avatar;
	}

	public int getMerchant() {
		return merchant;
	}

	public void setMerchant(int merchant) {
		this.merchant = merchant;
	}

	public String getActionList() {
		return actionList;
	}

	public void setActionList(String actionList) {
		this.actionList = actionList;
	}

	public String getAvatorImg() {
		return avatorImg;
	}

	public void setAvatorImg(String avatorImg) {
		this.avatorImg = avatorImg;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getMobile() {
		return mobile;
	}

	public int getMobileEnabled() {
		return mobileEnabled;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public static AdminUser fromJson(JSONObject json) throws JSONException {
		if (json == null)
			return null;
		AdminUser user = new AdminUser();
		// optString returns an empty string rather than null for a missing key, so every String
		// field of a parsed user is non-null.
		user.id = json.optString("id");
		user.username = json.optString("username");
		user.lastIp = json.optString("last_ip");
		user.email = json.optString("email");
		user.lastLogin = json.optString("last_login");
		user.roleName = json.optString("role_name");
		user.avatorImg = json.optString("avator_img");
		user.actionList = json.optString("action_list");
		user.merchant = json.optInt("is_merchant");
		user.mobile = json.optString("mobile");
		user.openId = json.optString("open_id");
		user.accessToken = json.optString("access_token");
		user.userType = json.optString("user_type");
		user.mobileEnabled = json.optInt("mobile_enabled");
		return user;
	}

	public JSONObject toJson() throws JSONException {
		// JSONObject.put removes the key when the value is null, so fields that were never set (on
		// a user built with the default constructor) are left out rather than written as null.
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("username", username);
		json.put("last_ip", lastIp);
		json.put("email", email);
		json.put("last_login", lastLogin);
		json.put("role_name", roleName);
		json.put("avator_img", avatorImg);
		json.put("action_list", actionList);
		json.put("is_merchant", merchant);
		json.put("mobile", mobile);
		json.put("open_id", openId);
		json.put("access_token", accessToken);
		json.put("user_type", userType);
		json.put("mobile_enabled", mobileEnabled);
		return json;
	}
}
