package com.telnotix.hamster.model;

/**
 * An item of an activity's range, sorted by the pinyin of its name.
 */
public class ActItem {
    private int id;
    private String name;
    private String pinyin;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
