/*
 * Fetches the saved consignee addresses for an order and sends a changed consignee for it, each as
 * a JSON POST through the manager's own request queue with the device and sign-in token. Replies
 * come back through onResponse, which parses the status, refills addresses only for a successful
 * list reply, closes the progress dialog and then tells the listeners. A reply that is not JSON
 * goes to onFailure instead.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order's consignee: the buyer's saved addresses and changing the order's address.
 */
public class AddressApi extends BaseApiManager {

	/**
	 * Replaced as a whole on each successful list reply; a consignee update reply leaves it as it
	 * is.
	 */
	public ArrayList<ADDRESS> addresses = new ArrayList<>();

	private ApiResult status;

	public AddressApi(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void getAddressList(String orderId) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("order_id", orderId);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/order/consignee/list", object.toString());
		// Cancelling the progress dialog cancels the pending list request, so its reply never
		// reaches onResponse or the listeners.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/order/consignee/list");
			}
		});
	}

	public void updateConsignee(String orderId, ADDRESS address) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("order_id", orderId);
			object.put("consignee", address.toJson());
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/order/operate/consignee", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/order/operate/consignee");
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
			// A failed status or an update reply skips this block, and the listeners get the
			// status alone.
			if (url == "admin/order/consignee/list" && status.getSucceed() == 1) {
				JSONArray array = jb.optJSONArray("data");
				// Cleared before the loop, so a successful reply with no data array leaves the
				// list empty.
				addresses.clear();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						addresses.add(ADDRESS.fromJson(array.getJSONObject(i)));
					}
				}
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
