package com.telnotix.util;

import android.util.Log;

/**
 * Debug log of the app, under one tag.
 */
public class Logger {

	private static final String TAG = "shopkeeper";

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}
}
