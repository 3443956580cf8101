/*
 * Fetches the admin goods category tree and a paged goods list from the backend, and keeps the
 * parsed results in public fields for callers to read. Each load method builds a JSON body from
 * the session, the device and the filter values, then sends it through the inherited
 * requestManager. Responses come back through onResponse, which fills categories or goodsList
 * depending on the URL and then calls notifyResult. The isRefresh flag ties the two list calls to
 * their response: loadGoodsList makes the next list response replace goodsList, and loadMoreGoods
 * makes it append.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.CATEGORY;
import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.PageInfo;
import com.telnotix.hamster.model.Pagination;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListManager extends BaseApiManager {

	public ArrayList<GOODS> goodsList = new ArrayList<>();
	
	public ArrayList<CATEGORY> categories = new ArrayList<>();
	
	public Pagination pagination;
	
	/**
	 * Set by the last list request sent and read when a list response arrives: true clears
	 * goodsList first, false appends. If both kinds of request are in flight at once, the flag
	 * follows whichever was sent last.
	 */
	private boolean isRefresh;
	
	public static final int PAGE_SIZE = 10;
	
	public static final String SORT_ORDER_FIELD = "sort_order";
	
	public static final String SORT_CLICK_DESC = "click_desc";
	
	public static final String SORT_CLICK_ASC = "click_asc";
	
	public static final String SORT_PRICE_DESC = "price_desc";
	
	public static final String SORT_PRICE_ASC = "price_asc";
	private ApiResult status;
	
	public GoodsListManager(Context context) {
		super(context);
		// Registering here is what routes responses to this object's onResponse; without it the
		// public fields would never be filled.
		requestManager.addResponseListener(this);
	}
	
	public void loadCategories(UserSession session, String parent) {
		progressDialog.show();
		
		JSONObject object = new JSONObject();
		try {
			object.put("session", session.toJson());
			object.put("device", device.toJson());
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/category", object.toString());
		// Set after sending. setOnCancelListener replaces any earlier listener on the shared
		// dialog, so a cancel aborts only the endpoint of the most recent call.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/category");
			}
		});
	}
	
	public void loadGoodsList(UserSession session, String is_on_sale, String is_alone_sale, String sort_by, String filterby, int catid, String classify, boolean isshowprogress, boolean isshowproimg) {
		if (isshowprogress)
			progressDialog.show();
		
		// Always asks for page 1 with PAGE_SIZE items, and marks the coming response to replace
		// goodsList rather than extend it.
		isRefresh = true;
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPage(1);
		pageInfo.setCount(PAGE_SIZE);
		
		JSONObject object = new JSONObject();
		try {
			object.put("session", session.toJson());
			object.put("pagination", pageInfo.toJson());
			object.put("device", device.toJson());
			object.put("on_sale", is_on_sale);
			object.put("stock", is_alone_sale);
			object.put("sort_by", sort_by);
			// A category id of 0 means no category filter, so the key is left out of the body.
			if (catid != 0) {
				object.put("category_id", catid);
			}
			object.put("keywords", filterby);
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/list", object.toString());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissProgress();
				requestManager.cancelRequest("admin/goods/list");
			}
		});
	}
	
	public void loadMoreGoods(UserSession session, String is_on_sale, String is_alone_sale, String sort_by, String filterby, int catid, String classify, boolean isshowproimg) {
		// Shows no progress dialog and sets no cancel listener, unlike loadGoodsList.
		isRefresh = false;
		PageInfo pageInfo = new PageInfo();
		// The next page is derived from the items already held: 20 items give ceil(20/10)+1 = 3,
		// 25 items give ceil(2.5)+1 = 4, and an empty list gives page 1.
		pageInfo.setPage((int) Math.ceil((goodsList.size() * 1.0 / PAGE_SIZE)) + 1);
		pageInfo.setCount(PAGE_SIZE);
		
		JSONObject object = new JSONObject();
		try {
			object.put("session", session.toJson());
			object.put("pagination", pageInfo.toJson());
			object.put("device", device.toJson());
			object.put("on_sale", is_on_sale);
			object.put("stock", is_alone_sale);
			object.put("sort_by", sort_by);
			object.put("keywords", filterby);
			if (catid != 0) {
				object.put("category_id", catid);
			}
		} catch (JSONException e) {
		}
		requestManager.sendRequest("admin/goods/list", object.toString());
	}
	
	@Override
	public void onResponse(String url, String response) {
		super.onResponse(url, response);
		try {
			JSONObject jb = new JSONObject(response);
			Logger.debug("===" + url + "返回===" + jb.toString());
			status = ApiResult.fromJson(jb.optJSONObject("status"));
			JSONArray array;
			if (url == "admin/goods/category") {
				if (status.getSucceed() == 1) {
					JSONArray categories = jb.optJSONArray("data");
					// Cleared only when succeed is 1, so a failed response leaves the previous
					// categories in place.
					this.categories.clear();
					if (categories!=null && categories.length() > 0) {
						for (int i = 0; i < categories.length(); i++) {
							CATEGORY category = CATEGORY.fromJson(categories.getJSONObject(i));
							this.categories.add(category);
						}
					}
					
					// Marks each category that at least one entry names as its parent. For
					// example, if cat 5 exists and another entry has parent_id 5, cat 5 gets
					// have_child true. Entries without children are not touched, and the check
					// runs n×n comparisons.
					for (int i = 0; i < this.categories.size(); i++) {
						for (int j = 0; j < this.categories.size(); j++) {
							if (this.categories.get(i).getCat_id() == this.categories.get(j).getParent_id()) {
								this.categories.get(i).setHave_child(true);
								break;
							}
						}
					}
				}
			} else if (url == "admin/goods/list") {
				if (status.getSucceed() == 1) {
					// 分页信息
					this.pagination = Pagination.fromJson(jb.optJSONObject("paginated"));
					if (status.getSucceed() == 1) {
						array = jb.optJSONArray("data");
						if (isRefresh) {
							goodsList.clear();
						}
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								GOODS goods = GOODS.fromJson(array.getJSONObject(i));
								goodsList.add(goods);
							}
						}
					}
				}
			}
			
			// Reached for both endpoints and for failed statuses, so listeners always get the
			// parsed status along with the raw response.
			dismissProgress();
			notifyResult(url, response, status);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.debug("===" + url + "返回===" + response);
			onFailure(response);
		}
	}
}
