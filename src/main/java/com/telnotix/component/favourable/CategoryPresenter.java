/*
 * Loads the merchant's own goods categories with one JSON POST carrying the device and token, and
 * keeps them in categories for the caller to read once its listener is told. onResponse checks the
 * status, refills the list on success, closes the progress dialog and notifies listeners; a reply
 * that isn't JSON goes to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.CATEGORY;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's own (merchant) goods categories, as one flat list linked by parent_id.
 */
public class CategoryPresenter extends BaseApiManager {

	public ArrayList<CATEGORY> categories = new ArrayList<>();

	private ApiResult status;

	public CategoryPresenter(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void loadCategories() {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/merchant/category/list", object.toString());
		// Cancelling the progress dialog cancels the pending request, so no reply and no listener
		// call follow.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/merchant/category/list");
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
				// A failed status leaves the previous categories untouched; a success with no data
				// array empties the list.
				categories.clear();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						categories.add(CATEGORY.fromJson(array.getJSONObject(i)));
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
