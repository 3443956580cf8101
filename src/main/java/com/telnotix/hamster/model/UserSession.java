/*
 * Keeps the current user id and session id in one process-wide instance, which getInstance creates
 * lazily under a double-checked lock. fromJson writes into that shared instance instead of
 * creating a new one, so each parse replaces the uid and sid that every holder sees.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserSession {
	public String uid; // user id
	public String sid; // session id

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	private static UserSession instance;

	public static UserSession getInstance() {
		if (instance == null) {
			synchronized (UserSession.class) {
				if (instance == null) {
					instance = new UserSession();
				}
			}
		}
		return instance;
	}

	private UserSession() {
	}

	public static UserSession fromJson(JSONObject json) throws JSONException {
		if (json == null)
			return null;

		UserSession session = UserSession.getInstance();

		session.uid = json.optString("uid");
		session.sid = json.optString("sid");

		return session;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		json.put("sid", sid);
		return json;
	}
}
