/*
 * Sends a cancel-grab request for one order as a JSON POST with the device, token and order id,
 * and passes the parsed status to the listeners. Nothing from the reply is kept; onResponse only
 * closes the progress dialog and notifies, or hands a reply that isn't JSON to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels an order's dispatch (the delivery grab).
 */
public class DispatchController extends BaseApiManager {

	private ApiResult status;

	public DispatchController(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void cancelDispatch(String orderId) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("order_id", orderId);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/order/operate/cancelgrab", object.toString());
		// Cancelling the dialog cancels the pending request, so the listeners hear nothing about
		// this order.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/order/operate/cancelgrab");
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
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
