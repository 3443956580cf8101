package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user rank, with a flag telling whether it is checked in a list.
 */
public class USERRANK {
    private int rank_id;
    private String rank_name;
    private boolean checked;

    public USERRANK(int rank_id, String rank_name, boolean checked) {
        this.rank_id = rank_id;
        this.rank_name = rank_name;
        this.checked = checked;
    }

    public int getRank_id() {
        return rank_id;
    }

    public String getRank_name() {
        return rank_name;
    }

    /**
     * Returns null for null input. A missing "checked" reads as false.
     */
    public static USERRANK fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        return new USERRANK(json.optInt("rank_id"), json.optString("rank_name"), json.optBoolean("checked"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("rank_id", rank_id);
        json.put("rank_name", rank_name);
        json.put("checked", checked);
        return json;
    }
}
