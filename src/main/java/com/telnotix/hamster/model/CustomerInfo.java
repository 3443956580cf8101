package com.telnotix.hamster.model;

/**
 * A customer's account as the customer detail shows it. sex is "1" for male, "2" for female.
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
}
