/*
 * Loads the merchant's shop info and sends edits to it, both as JSON POSTs carrying the device and
 * the whole user session rather than a token. A successful info reply sets merchantInfo and
 * privilege and makes merchantInfo the only entry of dataList; update replies only pass their
 * status on. An update with a picture goes as a multipart upload on the same path instead of a
 * plain post.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.MerchantInfo;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's merchant info and its update. shopApi is not sent; the queue posts to the configured
 * API base.
 */
public class HomeDataManager extends BaseApiManager {

	/**
	 * Starts as an empty MerchantInfo, so it is not null before the first load.
	 */
	public MerchantInfo merchantInfo = new MerchantInfo();

	/**
	 * Holds the merchant info once loaded, so a caller can tell whether it was loaded yet.
	 */
	public ArrayList<MerchantInfo> dataList = new ArrayList<>();

	/**
	 * Read from the info reply's data with optInt, so it is 0 when the field is missing.
	 */
	public int privilege;

	private ApiResult status;

	public HomeDataManager(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void getMerchantInfo(UserSession session, String shopApi) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/merchant/info", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/merchant/info");
			}
		});
	}

	/**
	 * category, city and province are ids, 0 where unchanged; type tells which text field was
	 * edited (0 for none). A non-empty filePath is uploaded with the update.
	 */
	public void updateMerchant(UserSession session, int category, String phone, int city, int province, String address,
			String introduction, int type, String shopApi, String fileType, String filePath) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("category", category);
			object.put("phone", phone);
			object.put("city", city);
			object.put("province", province);
			object.put("address", address);
			object.put("introduction", introduction);
			object.put("type", type);
		} catch (JSONException e) {
		}
		// With no file the update is a plain JSON post; otherwise the JSON goes as part "json" and
		// the single file as part "file".
		if (TextUtils.isEmpty(filePath)) {
			requestManager.sendRequest("admin/merchant/update", object.toString());
		} else {
			requestManager.uploadFile("admin/merchant/update", object.toString(), "file", Collections.singletonList(filePath));
		}
		// Both branches share this cancel, which cancels the pending update by its path.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/merchant/update");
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
			// Only a successful info reply changes merchantInfo, privilege and dataList; a failed
			// status leaves them as they were.
			if (url == "admin/merchant/info" && status.getSucceed() == 1) {
				JSONObject data = jb.optJSONObject("data");
				merchantInfo = MerchantInfo.fromJson(data);
				privilege = data.optInt("privilege");
				// Cleared first, so dataList holds at most one entry.
				dataList.clear();
				dataList.add(merchantInfo);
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
