/*
 * Sends the signed-in admin's account requests (fetch info, update the profile with an optional
 * avatar upload, and sign out) and handles all replies in one onResponse. A successful info reply
 * replaces userInfo, and a successful sign-out removes the stored "sid" from shared preferences.
 * Every parsed reply closes the progress dialog and goes with its status to notifyResult; replies
 * that fail to parse go to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telnotix.hamster.model.AdminUser;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in admin's own account: info, update (name, avatar) and sign-out.
 */
public class UserApi extends BaseApiManager {

	/**
	 * Starts as an empty AdminUser so readers have an object before any info reply arrives.
	 */
	public AdminUser userInfo = new AdminUser();

	private ApiResult status;

	public UserApi(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	/**
	 * The session's token identifies the user; the argument is not sent.
	 */
	public void getUserInfo(String uid) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			// The token field from the base class identifies the user.
			object.put("token", token);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/user/userinfo", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/user/userinfo");
			}
		});
	}

	/**
	 * Empty values are left unchanged by the server. A non-empty filePath is uploaded as the
	 * attachment of the given type.
	 */
	public void updateUserInfo(String userName, String mobile, String email, String type, String filePath) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("username", userName);
			object.put("mobile", mobile);
			object.put("email", email);
			object.put("attach_type", type);
		} catch (JSONException e) {
		}
		// Without a file the fields go as a plain request; with one, the same fields go as an
		// upload under the part name "file". Both use the same path, so the cancel listener below
		// covers either.
		if (TextUtils.isEmpty(filePath)) {
			requestManager.sendRequest("admin/user/update", object.toString());
		} else {
			requestManager.uploadFile("admin/user/update", object.toString(), "file", Collections.singletonList(filePath));
		}
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/user/update");
			}
		});
	}

	/**
	 * Sends the token passed in, not the token field.
	 */
	public void signOut(String token) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/user/signout", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/user/signout");
			}
		});
	}

	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			status = ApiResult.fromJson(jb.optJSONObject("status"));
			// Only a successful info reply replaces userInfo; a failed one keeps the previous
			// value.
			if (url == "admin/user/userinfo" && status.getSucceed() == 1) {
				userInfo = AdminUser.fromJson(jb.optJSONObject("data"));
			}
			// signed out: the next launch shows the sign-in screen
			if (url == "admin/user/signout" && status.getSucceed() == 1) {
				// commit writes synchronously, so the removal is stored before listeners are
				// notified.
				sharedPreferences.edit().remove("sid").commit();
			}

			dismissProgress();
			notifyResult(url, response, status);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
