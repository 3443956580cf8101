package com.telnotix.hamster.model;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device block sent with every request. One instance per process; udid is made once when it
 * is first asked for.
 */
public class DEVICE {
    private static DEVICE instance;

    private final String udid = UUID.randomUUID().toString();
    private final String client = "android";

    private DEVICE() {
    }

    public static synchronized DEVICE getInstance() {
        if (instance == null) {
            instance = new DEVICE();
        }
        return instance;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("udid", udid);
        json.put("client", client);
        return json;
    }
}
