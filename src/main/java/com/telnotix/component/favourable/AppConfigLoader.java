package com.telnotix.component.favourable;

import android.content.Context;
import android.net.Uri;

/**
 * The app's server address: the configured API base ("shopapi" in "userInfo", else the built-in
 * one). config.getHost() is its host. Sends no request.
 */
public class AppConfigLoader extends BaseApiManager {

	public Uri config = Uri.EMPTY;

	public AppConfigLoader(Context context) {
		super(context);
	}

	public void start() {
		config = Uri.parse(RequestManager.apiBase(context));
	}
}
