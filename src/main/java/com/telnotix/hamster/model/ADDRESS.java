/*
 * Holds one address or area as read from and written back to the server's JSON, including a nested
 * region list parsed by ACT. fromJson and toJson use the same snake_case keys, so a
 * read-then-written object keeps its fields. The exception is the local area flag, which neither
 * method touches.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A consignee address, or an area of the area list with its regions in region_list. country,
 * province, city and district hold region ids, the *_name fields their names.
 */
public class ADDRESS implements Serializable {
    /**
     * Read with optInt, so a missing id is 0.
     */
    private int id;
    private String consignee;
    private String mobile;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String country_name;
    private String province_name;
    private String city_name;
    private String district_name;
    /**
     * The list starts empty and is only appended to, so getRegion_list never returns null. It
     * hands out this live list, not a copy.
     */
    private ArrayList<ACT> region_list = new ArrayList<ACT>();
    /**
     * Selection flag of an area in a list; never read from or written to JSON.
     */
    private boolean area;

    public int getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public ArrayList<ACT> getRegion_list() {
        return region_list;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    /**
     * Returns null for null input. A missing "region_list" leaves the list empty.
     */
    public static ADDRESS fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        ADDRESS item = new ADDRESS();
        // optString turns a missing key into "", so every string field of a parsed address is
        // non-null.
        item.id = json.optInt("id");
        item.consignee = json.optString("consignee");
        item.mobile = json.optString("mobile");
        item.address = json.optString("address");
        item.country = json.optString("country");
        item.province = json.optString("province");
        item.city = json.optString("city");
        item.district = json.optString("district");
        item.country_name = json.optString("country_name");
        item.province_name = json.optString("province_name");
        item.city_name = json.optString("city_name");
        item.district_name = json.optString("district_name");
        JSONArray regions = json.optJSONArray("region_list");
        // The null check sits in the loop condition, so a missing or non-array region_list skips
        // the loop. An element that is not an object makes getJSONObject throw JSONException.
        for (int i = 0; regions != null && i < regions.length(); i++) {
            item.region_list.add(ACT.fromJson(regions.getJSONObject(i)));
        }
        return item;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // region_list is always written, as [] when empty, so a reparsed copy again gets an empty
        // list.
        JSONArray regions = new JSONArray();
        json.put("id", id);
        // JSONObject.put with a null value drops the key, so string fields left null, as in an
        // instance never filled by fromJson, come back as "" when reparsed.
        json.put("consignee", consignee);
        json.put("mobile", mobile);
        json.put("address", address);
        json.put("country", country);
        json.put("province", province);
        json.put("city", city);
        json.put("district", district);
        json.put("country_name", country_name);
        json.put("province_name", province_name);
        json.put("city_name", city_name);
        json.put("district_name", district_name);
        for (int i = 0; i < region_list.size(); i++) {
            // Each region is written through its own toJson, in list order.
            regions.put(region_list.get(i).toJson());
        }
        json.put("region_list", regions);
        return json;
    }
}
