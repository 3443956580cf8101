/*
 * Reads a customer's account from one JSON object into fields meant for display. There are no
 * setters, so fromJson is the only way to fill an instance.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's account as the customer detail shows it, read from JSON under snake_case keys. sex
 * is "1" for male, "2" for female.
 */
public class CustomerInfo {
    private String userName;
    private String avatarImg;
    private String userLevel;
    private String balance;
    private String integral;
    private int orderCount;
    private int bonusCount;
    private String mobile;
    private String email;
    private String sex;

    public String getUserName() {
        return userName;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getIntegral() {
        return integral;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public static CustomerInfo fromJson(JSONObject json) throws JSONException {
        // Returns null for null input, as the other model parsers do.
        if (json == null)
            return null;
        CustomerInfo info = new CustomerInfo();
        // Missing string keys become "" and missing counts become 0, so an empty object gives a
        // blank customer with zero orders and bonuses.
        info.userName = json.optString("user_name");
        info.avatarImg = json.optString("avatar_img");
        info.userLevel = json.optString("user_level");
        info.balance = json.optString("balance");
        info.integral = json.optString("integral");
        info.orderCount = json.optInt("order_count");
        info.bonusCount = json.optInt("bonus_count");
        info.mobile = json.optString("mobile");
        info.email = json.optString("email");
        // sex keeps the raw string; any value other than "1" or "2", including "", is left for the
        // caller.
        info.sex = json.optString("sex");
        return info;
    }
}
