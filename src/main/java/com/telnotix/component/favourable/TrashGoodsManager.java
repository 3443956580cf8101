/*
 * Runs three goods-trash requests (listing trashed goods page by page, moving an item into the
 * trash and restoring it) through the shared request manager, and handles every reply in
 * onResponse. A list call sets isRefresh before sending, and the reply reads it to decide whether
 * goodsList is cleared first or added to, so the flag belongs to the latest list call. Each parsed
 * reply, list or not, dismisses the progress dialog and passes its status to notifyResult; replies
 * that are not JSON go to onFailure.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.PageInfo;
import com.telnotix.hamster.model.Pagination;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods trash: moving an item in, restoring it, and searching the trashed goods (the goods
 * list with "trash" 1). A search replaces goodsList, and searchMoreTrashGoods appends to it.
 */
public class TrashGoodsManager extends BaseApiManager {

	/**
	 * Items asked for per page, and also the divisor searchMoreTrashGoods uses to turn the loaded
	 * count into the next page number.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Goods gathered across pages; cleared only when a successful reply arrives for a refresh.
	 */
	public ArrayList<GOODS> goodsList = new ArrayList<>();

	/**
	 * Paging info from the last successful list reply's "paginated" object.
	 */
	public Pagination pagination;

	private boolean isRefresh;

	private ApiResult status;

	public TrashGoodsManager(Context context) {
		super(context);
		// Registers this manager so replies to its requests reach onResponse.
		requestManager.addResponseListener(this);
	}

	public void searchTrashGoods(String keyword, boolean isShowProgress) {
		if (isShowProgress)
			progressDialog.show();
		// Marks the reply to replace rather than extend goodsList; a fresh search always asks for
		// page 1.
		isRefresh = true;
		search(keyword, 1);
		// The listener is set even when isShowProgress is false and the dialog was not shown.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/list");
			}
		});
	}

	public void searchMoreTrashGoods(String keyword) {
		isRefresh = false;
		// Next page from the loaded count: 20 items give ceil(20 / 10) + 1 = 3, and an empty list
		// gives page 1.
		search(keyword, (int) Math.ceil(goodsList.size() * 1.0 / PAGE_SIZE) + 1);
	}

	private void search(String keyword, int page) {
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPage(page);
		pageInfo.setCount(PAGE_SIZE);

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			// Limits the goods list to trashed goods.
			object.put("trash", 1);
			object.put("keywords", keyword);
			object.put("pagination", pageInfo.toJson());
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/list", object.toString());
	}

	/**
	 * The third argument is not sent.
	 */
	public void trashGoods(UserSession session, String goodsId, String sessionId) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("id", goodsId);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/trash", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/trash");
			}
		});
	}

	public void restoreGoods(String goodsId) {
		progressDialog.show();

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("id", goodsId);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/restore", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/restore");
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
			// Only a successful list reply changes pagination and goodsList; trash and restore
			// replies just report their status below.
			if (url == "admin/goods/list" && status.getSucceed() == 1) {
				pagination = Pagination.fromJson(jb.optJSONObject("paginated"));
				if (isRefresh) {
					goodsList.clear();
				}
				// A missing "data" array adds nothing, so a refresh whose reply has no array
				// leaves goodsList empty.
				JSONArray array = jb.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						goodsList.add(GOODS.fromJson(array.getJSONObject(i)));
					}
				}
			}

			// Runs for every parsed reply, whatever its status, so the dialog closes on failure
			// too.
			dismissProgress();
			notifyResult(url, response, status);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
