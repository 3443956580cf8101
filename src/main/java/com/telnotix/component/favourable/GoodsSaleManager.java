/*
 * Sends a request that toggles a goods item's sale state and passes the server's status back to
 * listeners. toggleSale builds the body from the device, the session, the id and the type.
 * onResponse parses only the "status" object before dismissing the progress and calling
 * notifyResult, so no response data is kept beyond that status.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSaleManager extends BaseApiManager {

	private ApiResult status;

	public GoodsSaleManager(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}
	
	/**
	 * Cancelling the shared progress dialog aborts this endpoint's request.
	 */
	public void toggleSale(UserSession session, String id, String type, String goods_address_id) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("id", id);
			object.put("type", type);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/toggle/sale", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/toggle/sale");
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
			
			dismissProgress();
			notifyResult(url, response, status);
		} catch (JSONException e) {
			// A body that is not JSON skips notifyResult and goes to onFailure with the raw text.
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
