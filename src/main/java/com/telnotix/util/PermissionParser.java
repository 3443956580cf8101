package com.telnotix.util;

import com.telnotix.hamster.model.PERMISSION;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the permission list saved at sign-in (prefs "sk_userInfo", key "user_permission"), a JSON
 * array of permission objects.
 */
public class PermissionParser {

	/**
	 * The permissions in the saved text; null when the text is empty or not such an array.
	 */
	public static ArrayList<PERMISSION> parsePermissions(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<PERMISSION> permissions = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				permissions.add(PERMISSION.fromJson(array.getJSONObject(i)));
			}
			return permissions;
		} catch (JSONException e) {
			Logger.debug("user_permission: " + e);
			return null;
		}
	}

	/**
	 * The permissions of one module ("goods", "orders", "events", "function"), in their order;
	 * null for a null list.
	 */
	public static ArrayList<PERMISSION> filterPermissions(String module, ArrayList<PERMISSION> permissions) {
		if (permissions == null) {
			return null;
		}
		ArrayList<PERMISSION> result = new ArrayList<>();
		for (PERMISSION permission : permissions) {
			if (module.equals(permission.getModule())) {
				result.add(permission);
			}
		}
		return result;
	}
}
