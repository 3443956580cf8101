/*
 * Posts a goods item's edited name, categories, price and stock as JSON with the device and token,
 * and passes the reply's status to the listeners once the progress dialog is closed.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a goods item's basic info. type and filePath (an image to attach) are not sent.
 */
public class GoodsPresenter extends BaseApiManager {

	private ApiResult status;

	public GoodsPresenter(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	/**
	 * Every value goes as the string given; stock is sent under goods_number.
	 */
	public void updateGoods(String goodsId, String name, String categoryId, String merchantCategoryId, String shopPrice,
			String stock, String type, String filePath) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("goods_id", goodsId);
			object.put("name", name);
			object.put("category_id", categoryId);
			object.put("merchant_cat_id", merchantCategoryId);
			object.put("shop_price", shopPrice);
			object.put("goods_number", stock);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/update", object.toString());
		// Cancelling the dialog cancels the pending update, so no listener call follows.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/update");
			}
		});
	}

	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			// Only the status is read from the reply; a reply that isn't JSON goes to onFailure,
			// which reports a failed status.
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
