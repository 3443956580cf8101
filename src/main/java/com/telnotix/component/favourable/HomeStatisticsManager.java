/*
 * Fetches the home page figures with a JSON POST carrying the device and session and keeps them in
 * items. onResponse refills items on a successful status, closes the progress dialog and notifies
 * listeners; a reply that isn't JSON goes to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.StatisticsItem;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page figures, in the order the server sends them.
 */
public class HomeStatisticsManager extends BaseApiManager {

	public ArrayList<StatisticsItem> items = new ArrayList<>();

	private ApiResult status;

	public HomeStatisticsManager(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void load(UserSession session, String shopApi, boolean isShowProgress) {
		// With isShowProgress false no dialog shows, yet the cancel listener is still set and the
		// reply still calls dismiss.
		if (isShowProgress)
			progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
		} catch (JSONException e) {
		}
		// The shopApi argument is unused; the address comes from the queue's API base.
		requestManager.sendRequest("admin/home/data", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/home/data");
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
				JSONArray array = jb.optJSONArray("data");
				// A failed status keeps the old figures; a success without a data array leaves
				// items empty.
				items.clear();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						items.add(StatisticsItem.fromJson(array.getJSONObject(i)));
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
