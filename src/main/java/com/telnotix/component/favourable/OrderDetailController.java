/*
 * Posts an order id with the device and token and, on a successful reply to the detail path, keeps
 * the parsed detail for getOrderDetail. The status goes to the listeners after the progress dialog
 * closes; a reply that isn't JSON goes to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.OrderDetail;
import com.telnotix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an order's detail ("admin/orders/detail") and holds it.
 */
public class OrderDetailController extends BaseApiManager {

	private OrderDetail orderDetail;

	private ApiResult status;

	public OrderDetailController(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void loadOrderDetail(String orderId) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("order_id", orderId);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/orders/detail", object.toString());
		// Cancelling the dialog cancels the pending request, so the held detail and the listeners
		// stay untouched.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/orders/detail");
			}
		});
	}

	/**
	 * Null until the first successful load; a failed load keeps the last detail held.
	 */
	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			status = ApiResult.fromJson(jb.optJSONObject("status"));
			// Only a successful reply on the detail path replaces orderDetail.
			if (url == "admin/orders/detail" && status.getSucceed() == 1) {
				orderDetail = OrderDetail.fromJson(jb.optJSONObject("data"));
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
