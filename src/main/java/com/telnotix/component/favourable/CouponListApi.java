/*
 * Requests one page of coupons of a given status and type, ten per page, and gathers the parsed
 * items in couponList. loadCoupons asks for page 1 and marks the next reply as a refresh;
 * loadMoreCoupons works out the next page from how many coupons are held and marks the reply as an
 * append. onResponse stores the paging info, clears the list first only on a refresh, then
 * notifies listeners.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.FavourItem;
import com.telnotix.hamster.model.PageInfo;
import com.telnotix.hamster.model.Pagination;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paged coupon list by status. A load replaces couponList, and loadMoreCoupons appends to it.
 */
public class CouponListApi extends BaseApiManager {

	public static final int PAGE_SIZE = 10;

	public ArrayList<FavourItem> couponList = new ArrayList<>();

	public Pagination pagination;

	/**
	 * Set before each request and read when the next reply arrives, deciding whether that reply
	 * replaces or extends the list.
	 */
	private boolean isRefresh;

	private ApiResult status;

	public CouponListApi(Context context) {
		super(context);
		requestManager.addResponseListener(this);
	}

	public void loadCoupons(String couponStatus, String type, boolean isShowProgress) {
		if (isShowProgress)
			progressDialog.show();
		isRefresh = true;
		request(couponStatus, type, 1);
		// Only loadCoupons wires the dialog's cancel; loadMoreCoupons shows no dialog and sets no
		// cancel listener.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/coupon/list");
			}
		});
	}

	public void loadMoreCoupons(String couponStatus, String type) {
		isRefresh = false;
		// The next page follows from the count held: 20 coupons give ceil(2.0)+1 = 3, 25 give
		// ceil(2.5)+1 = 4, an empty list gives 1.
		request(couponStatus, type, (int) Math.ceil(couponList.size() * 1.0 / PAGE_SIZE) + 1);
	}

	private void request(String couponStatus, String type, int page) {
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPage(page);
		pageInfo.setCount(PAGE_SIZE);

		JSONObject object = new JSONObject();
		try {
			object.put("device", device.toJson());
			object.put("token", token);
			object.put("status", couponStatus);
			object.put("type", type);
			object.put("pagination", pageInfo.toJson());
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/coupon/list", object.toString());
	}

	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			status = ApiResult.fromJson(jb.optJSONObject("status"));
			// A failed status keeps both the list and pagination as they were.
			if (status.getSucceed() == 1) {
				pagination = Pagination.fromJson(jb.optJSONObject("paginated"));
				if (isRefresh) {
					couponList.clear();
				}
				JSONArray array = jb.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						couponList.add(FavourItem.fromJson(array.getJSONObject(i)));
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
