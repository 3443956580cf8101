package com.telnotix.util;

import android.content.Context;

/**
 * Reads and writes one string in a named SharedPreferences file.
 */
public class PreferenceUtil {

	public static String getString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putString(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
