/*
 * Posts a session id as the token to the user-info path and, on a successful reply, replaces
 * session with the parsed user. The reply's status goes to the listeners whether or not it
 * succeeded.
 */
package com.telnotix.component.favourable;

import android.content.Context;

import com.ecmoban.android.shopkeeper.zuiankang.TelnoTixApplication;
import com.telnotix.hamster.model.AdminUser;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads the signed-in user (open id, user type, access token, avatar) for a session id and sets
 * the app's merchant type from it. Shows no progress dialog.
 */
public class LoginSessionManager extends BaseApiManager {

	/**
	 * Starts as an empty AdminUser, so readers see a non-null value before any reply.
	 */
	public AdminUser session = new AdminUser();

	private ApiResult status;

	public LoginSessionManager(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void refresh(String sid) {
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			// The sid passed in is sent, not the token the manager took when it was made, so a
			// newer session id can be used.
			object.put("token", sid);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/user/userinfo", object.toString());
	}

	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			status = ApiResult.fromJson(jb.optJSONObject("status"));
			// On a failed status, session and the merchant type keep their previous values.
			if (status.getSucceed() == 1) {
				session = AdminUser.fromJson(jb.optJSONObject("data"));
				((TelnoTixApplication) context.getApplicationContext()).merchantType = session.getMerchant();
			}

			notifyResult(url, response, status);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
