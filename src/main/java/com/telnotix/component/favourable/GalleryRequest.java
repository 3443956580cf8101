/*
 * Sends batch picture deletes and gallery reorders for one goods item; both build the same JSON
 * body with the device, token, goods id and the picture ids as a JSON array, and differ only in
 * the request path. Replies carry only a status, which onResponse passes to the listeners after
 * closing the progress dialog; a reply that isn't JSON goes to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods item's gallery: deleting several pictures and saving their order, by picture id.
 */
public class GalleryRequest extends BaseApiManager {

	private ApiResult status;

	public GalleryRequest(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void deletePhotos(String goodsId, ArrayList<String> imgIds) {
		send("admin/goods/gallery/delete/batch", goodsId, imgIds);
	}

	/**
	 * imgIds holds every picture id in the new order.
	 */
	public void sortPhotos(String goodsId, ArrayList<String> imgIds) {
		send("admin/goods/gallery/sort", goodsId, imgIds);
	}

	/**
	 * path is final because the cancel listener below needs it to cancel the matching request.
	 */
	private void send(final String path, String goodsId, ArrayList<String> imgIds) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsId);
			// The JSON array keeps the list's order, so the order given to sortPhotos is the order
			// sent.
			object.put("img_ids", new JSONArray(imgIds));
		} catch (JSONException e) {
		}
		requestManager.sendRequest(path, object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest(path);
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
