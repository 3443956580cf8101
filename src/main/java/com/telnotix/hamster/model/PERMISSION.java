package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One permission of the signed-in user: the home section (module) it shows in, its name and the
 * code of the page it opens (action).
 */
public class PERMISSION {
    private String module;
    private String name;
    private int action;

    public String getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    public int getAction() {
        return action;
    }

    public static PERMISSION fromJson(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        PERMISSION permission = new PERMISSION();
        permission.module = json.optString("module");
        permission.name = json.optString("name");
        permission.action = json.optInt("action");
        return permission;
    }
}
