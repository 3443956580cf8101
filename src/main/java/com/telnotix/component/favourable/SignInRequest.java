package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.ecmoban.android.shopkeeper.zuiankang.TelnoTixApplication;
import com.telnotix.hamster.model.AdminUser;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;
import com.telnotix.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with user name and password. A successful reply fills session, sets the app's merchant
 * type from the user, and stores uid, sid, uname and the API base signed in at (shopapi) in
 * "userInfo" and the permission list (JSON array text) in "sk_userInfo"/"user_permission".
 */
public class SignInRequest extends BaseApiManager {

	public UserSession session;

	private ApiResult status;

	public SignInRequest(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	/**
	 * shopId only names the saved account; it is not sent.
	 */
	public void signIn(String shopId, String password, String userName) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("username", userName);
			object.put("password", password);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/user/signin", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/user/signin");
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
			if (status.getSucceed() == 1) {
				JSONObject data = jb.optJSONObject("data");
				session = UserSession.fromJson(data.optJSONObject("session"));
				AdminUser user = AdminUser.fromJson(data.optJSONObject("user"));
				((TelnoTixApplication) context.getApplicationContext()).merchantType = user.getMerchant();
				JSONArray array = data.optJSONArray("permissions");
				String permissions = array == null ? "[]" : array.toString();
				sharedPreferences.edit().putString("uid", session.getUid()).putString("sid", session.getSid())
						.putString("uname", user.getUsername()).putString("shopapi", RequestManager.apiBase(context)).commit();
				PreferenceUtil.putString(context, "sk_userInfo", "user_permission", permissions);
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
