/*
 * Loads pages of ten orders from the order list path (filtered by keywords) or from today's path
 * (with a sound_time), both through one load method that puts the filter under the given key. A
 * first-page load marks the reply as a refresh; a more-call works out the next page from the
 * orders held and shows no dialog. onResponse saves the paging info and the new-order flag, clears
 * the list only on a refresh, and appends the parsed orders before notifying listeners.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.ORDERS;
import com.telnotix.hamster.model.PageInfo;
import com.telnotix.hamster.model.Pagination;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paged order list of one status, all orders or today's. A load replaces orderList, and the
 * ...More calls append the next page to it. shopApi is not sent.
 */
public class OrderListController extends BaseApiManager {

	public static final int PAGE_SIZE = 10;

	public ArrayList<ORDERS> orderList = new ArrayList<>();

	public Pagination paginated;

	/**
	 * 1 when today's list reports an order paid after the sound_time sent.
	 */
	public int newOrderFlag;

	/**
	 * Set by load from the page number and read by the next reply; a later load made before that
	 * reply arrives changes it.
	 */
	private boolean isRefresh;

	private ApiResult status;

	public OrderListController(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void getOrderList(UserSession session, String type, String keywords, String shopApi, boolean isShowProgress) {
		load("admin/orders/list", session, type, "keywords", keywords, 1, isShowProgress);
	}

	public void getOrderListMore(UserSession session, String type, String keywords, String shopApi) {
		load("admin/orders/list", session, type, "keywords", keywords, nextPage(), false);
	}

	public void getTodayOrderList(UserSession session, String type, String soundTime, String shopApi, boolean isShowProgress) {
		load("admin/orders/today", session, type, "sound_time", soundTime, 1, isShowProgress);
	}

	public void getTodayOrderListMore(UserSession session, String type, String soundTime, String shopApi) {
		load("admin/orders/today", session, type, "sound_time", soundTime, nextPage(), false);
	}

	// The next page follows from the orders held, e.g. 20 orders give page 3.
	private int nextPage() {
		return (int) Math.ceil(orderList.size() * 1.0 / PAGE_SIZE) + 1;
	}

	private void load(final String path, UserSession session, String type, String key, String value, int page, boolean isShowProgress) {
		if (isShowProgress)
			progressDialog.show();
		// Any page 1 request counts as a refresh, whichever path; both lists share orderList, so
		// switching between them replaces it.
		isRefresh = page == 1;
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPage(page);
		pageInfo.setCount(PAGE_SIZE);

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("session", session.toJson());
			object.put("type", type);
			// key is "keywords" or "sound_time", chosen by the public calls.
			object.put(key, value);
			object.put("pagination", pageInfo.toJson());
		} catch (JSONException e) {
		}
		requestManager.sendRequest(path, object.toString());
		// path is final so this listener cancels the request it belongs to.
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
			// A failed status keeps paginated, newOrderFlag and the list as they were.
			if (status.getSucceed() == 1) {
				paginated = Pagination.fromJson(jb.optJSONObject("paginated"));
				// optInt gives 0 when new_order is absent.
				newOrderFlag = jb.optInt("new_order");
				if (isRefresh) {
					orderList.clear();
				}
				// After a refresh, a success without a data array leaves the list empty.
				JSONArray array = jb.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						orderList.add(ORDERS.fromJson(array.getJSONObject(i)));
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
