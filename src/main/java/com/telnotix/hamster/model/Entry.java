/*
 * A record of one saved shop account, set once through the constructor and read through getters.
 * ShopListAdapter shows its user name and selectState.
 */
package com.telnotix.hamster.model;

/**
 * A shop account saved on the device. selectState is 1 for a selected account.
 */
public class Entry {
    private String shopId;
    private String password;
    private String userName;
    private int selectState;
    private int state;

    /**
     * Every argument is stored as given, with no checks; nothing can change the fields afterwards.
     */
    public Entry(String shopId, String password, String userName, int selectState, int state) {
        this.shopId = shopId;
        this.password = password;
        this.userName = userName;
        this.selectState = selectState;
        this.state = state;
    }

    public String getShopId() {
        return shopId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public int getSelectState() {
        return selectState;
    }

    public int getState() {
        return state;
    }
}
