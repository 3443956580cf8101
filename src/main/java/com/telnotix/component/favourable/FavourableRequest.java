/*
 * Sends admin requests for promotional activities, coupons, user ranks and areas, and turns the
 * JSON replies into public lists and objects that callers read once they are notified. Each
 * request method builds a JSON body carrying device and token, sends it under an endpoint path,
 * and mostly shows the shared progress dialog and installs a cancel listener for that path.
 * onResponse parses the reply status, branches on the path, fills the matching fields, then
 * dismisses the dialog and notifies with path, body and status. The paging flags isRefresh and
 * isLoadingMoreAreas are set by the request methods and read by onResponse. Category ranges also
 * get pinyin for sorting and parent data taken from a cached category list.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telnotix.hamster.model.ACT;
import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.ActItem;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.CATEGORY;
import com.telnotix.hamster.model.FAVOUR_INFO;
import com.telnotix.hamster.model.FavourItem;
import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.GiftItem;
import com.telnotix.hamster.model.PageInfo;
import com.telnotix.hamster.model.Pagination;
import com.telnotix.hamster.model.USERRANK;
import com.telnotix.util.Logger;
import com.telnotix.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses progressDialog, requestManager, device, token, sharedPreferences, dismissProgress,
 * notifyResult and onFailure from BaseApiManager. One instance serves every endpoint here, so its
 * fields hold the latest parsed reply of each kind and are overwritten by the next one.
 */
public class FavourableRequest extends BaseApiManager {
    /**
     * Sent as the page count of every list request and also used as the divisor that turns the
     * number of items held into the next page number, so both stay in step if it changes.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * True after requestFavourableList and false after loadMoreFavourableList; onResponse reads it
     * to decide whether to clear favourList before appending. It reflects the most recent call,
     * not the request that produced a given reply.
     */
    private boolean isRefresh;
    /**
     * Area counterpart of isRefresh with the opposite sense: false for a first-page request, true
     * for load-more, so onResponse clears areaList only when it is false.
     */
    private boolean isLoadingMoreAreas;
    /**
     * Status of the most recent reply, overwritten in each onResponse and passed on to
     * notifyResult.
     */
    private ApiResult status;
    /**
     * Replaced as a whole by each successful activity-info or coupon-detail reply; both endpoints
     * write this same field.
     */
    public FAVOUR_INFO favourInfo = new FAVOUR_INFO();
    /**
     * Rebuilt by each successful user-rank reply.
     */
    public ArrayList<USERRANK> userRanks = new ArrayList<>();

    /**
     * Items in an activity's range when act_range is 2, rebuilt from the latest activity-info
     * reply and sorted by pinyin.
     */
    public ArrayList<ActItem> rangeItems = new ArrayList<>();
    /**
     * Categories of an activity range (act_range 1) or of a coupon's usable range, with parents
     * merged from the cache and sorted by pinyin.
     */
    public ArrayList<CATEGORY> rangeCategories = new ArrayList<>();
    /**
     * Categories of a coupon's get range, filled only from coupon-detail replies.
     */
    public ArrayList<CATEGORY> getCategories = new ArrayList<>();
    /**
     * Goods of an activity range (act_range 3) or of a coupon's usable range, kept in reply order.
     */
    public ArrayList<GOODS> rangeGoods = new ArrayList<>();

    /**
     * Goods of a coupon's get range, filled only from coupon-detail replies.
     */
    public ArrayList<GOODS> getGoods = new ArrayList<>();
    /**
     * Activities collected across pages; its size drives the page number in
     * loadMoreFavourableList.
     */
    public ArrayList<FavourItem> favourList = new ArrayList<>();
    /**
     * Areas collected across pages; its size drives the page number in loadMoreAreaList.
     */
    public ArrayList<ADDRESS> areaList = new ArrayList<>();
    /**
     * Paging data from the last favourable-list reply.
     */
    public Pagination paginated;
    PinyinUtil pinyinHelper = PinyinUtil.getInstance();//拼音转换助手
    /**
     * Orders categories by the first character of their pinyin only, so names sharing a first
     * letter keep their previous relative order, since Collections.sort is stable. For pinyin
     * "beijing" and "anhui", "b" against "a" gives a positive result, placing anhui first.
     */
    Comparator categoryComparator = new Comparator() {
        @Override
        public int compare(Object model1, Object model2) {
            return compareCategories((CATEGORY) model1, (CATEGORY) model2);
        }

        public int compareCategories(CATEGORY m1, CATEGORY m2) {
            // Pinyin must be non-empty: substring(0, 1) on an empty string throws, and that
            // exception is not a JSONException.
            String s1 = m1.getPinyin().substring(0, 1);
            String s2 = m2.getPinyin().substring(0, 1);

            int r = s1.compareTo(s2);
            if (r == 0) {
                r = s1.compareTo(s2);
            }
            return r;

        }
    };
    /**
     * Same first-letter ordering for activity items, with the same rule that pinyin must be
     * non-empty.
     */
    Comparator itemComparator = new Comparator() {
        @Override
        public int compare(Object model1, Object model2) {
            return compareItems((ActItem) model1, (ActItem) model2);
        }

        public int compareItems(ActItem m1, ActItem m2) {
            String s1 = m1.getPinyin().substring(0, 1);
            String s2 = m2.getPinyin().substring(0, 1);

            int r = s1.compareTo(s2);
            if (r == 0) {
                r = s1.compareTo(s2);
            }
            return r;

        }
    };
    /**
     * cooId from the last requestUserRanks call, kept because only the reply handler decides
     * whether to add the extra rank.
     */
    private String userRankId;

    /**
     * Registers this object as a response listener on requestManager so its onResponse override
     * receives replies to the paths sent below.
     */
    public FavourableRequest(Context context) {
        super(context);
        requestManager.addResponseListener(this);
    }

    /**
     * 用户等级
     */
    public void requestUserRanks(String id, String cooId) {
        // Shown before sending; onResponse dismisses it after handling any reply that parses, and
        // the cancel listener dismisses it if the user cancels.
        progressDialog.show();
        // Stored here because the reply handler, not this method, compares it with "2".
        this.userRankId = cooId;
        JSONObject jsonObject = new JSONObject();
        // Any JSONException from put is swallowed, so the request still goes out carrying whatever
        // keys were added before the failure; the other builders below share this pattern.
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
        } catch (JSONException e) {
        }
        // The path is at once the endpoint, the key onResponse branches on and the key
        // cancelRequest uses, so these three strings must stay identical.
        requestManager.sendRequest("admin/user/rank", jsonObject.toString());
        // Installed after sending. A Dialog keeps a single cancel listener, so each request
        // replaces the previous one, and cancelling the dialog cancels only the latest path that
        // set it.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/user/rank");
            }
        });
    }

    /**
     * 获取活动信息
     */
    public void requestFavourableInfo(int id, String cooId) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("act_id", id);
            jsonObject.put("token", token);
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/favourable/info", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/favourable/info");
            }
        });
    }

    /**
     * 获取优惠券信息
     */
    public void requestCouponDetail(int id) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("coupon_id", id);
            jsonObject.put("token", token);
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/coupon/detail", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/coupon/detail");
            }
        });
    }

    /**
     * 合成分类属性
     */
    private void applyCachedCategoryParents() {
        String cacheCategory = sharedPreferences.getString("category", "");
        if (!TextUtils.isEmpty(cacheCategory)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheCategory);
                JSONArray dataArr = jsonObject.optJSONArray("category");
                if (dataArr != null && dataArr.length() > 0) {
                    for (int i = 0; i < dataArr.length(); i++) {
                        CATEGORY category = CATEGORY.fromJson(dataArr.getJSONObject(i));
                        for (int j = 0; j < rangeCategories.size(); j++) {
                            // Stops at the first match, so if one id appears twice in the list
                            // only the first entry receives the parent.
                            if (rangeCategories.get(j).getCat_id() == category.getCat_id()) {
                                rangeCategories.get(j).setAll_parent(category.getAll_parent());
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 合成分类属性
     */
    private void applyCachedGetCategoryParents() {
        String cacheCategory = sharedPreferences.getString("category", "");
        if (!TextUtils.isEmpty(cacheCategory)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheCategory);
                JSONArray dataArr = jsonObject.optJSONArray("category");
                if (dataArr != null && dataArr.length() > 0) {
                    for (int i = 0; i < dataArr.length(); i++) {
                        CATEGORY category = CATEGORY.fromJson(dataArr.getJSONObject(i));
                        for (int j = 0; j < getCategories.size(); j++) {
                            if (getCategories.get(j).getCat_id() == category.getCat_id()) {
                                getCategories.get(j).setAll_parent(category.getAll_parent());
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取优惠活动
     */
    public void requestFavourableList(String type, String cooId, boolean animating) {
        if (animating) {
            progressDialog.show();
        }
        isRefresh = true;
        PageInfo mPageInfo = new PageInfo();
        mPageInfo.setPage(1);
        mPageInfo.setCount(PAGE_SIZE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // Here status is the caller's type filter sent to the server, unrelated to the status
            // parsed from replies.
            jsonObject.put("status", type);
            jsonObject.put("pagination", mPageInfo.toJson());
            jsonObject.put("device", device.toJson());
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/favourable/list", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/favourable/list");
            }
        });
    }

    /**
     * 获取优惠活动
     */
    public void loadMoreFavourableList(String type, String cooId) {
        isRefresh = false;
        PageInfo mPageInfo = new PageInfo();
        // With full pages, 20 activities give ceil(2.0) + 1 = 3. After a short last page, 23
        // activities give ceil(2.3) + 1 = 4. An empty list gives page 1.
        mPageInfo.setPage((int) Math.ceil((favourList.size() * 1.0) / PAGE_SIZE) + 1);
        mPageInfo.setCount(PAGE_SIZE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("status", type);
            jsonObject.put("pagination", mPageInfo.toJson());
            jsonObject.put("device", device.toJson());
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/favourable/list", jsonObject.toString());
    }

    /**
     * 添加优惠活动
     */
    public void addFavourable(String actName, String startTime, String endTime, String userRank, int actRange, String actRangeExt, String minAmount, String maxAmount, int actType, String actTypeExt, ArrayList<GiftItem> giftList, String cooId) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("act_name", actName);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("user_rank", userRank);
            jsonObject.put("act_range", actRange);
            jsonObject.put("act_range_ext", actRangeExt);
            jsonObject.put("min_amount", minAmount);
            jsonObject.put("max_amount", maxAmount);
            if (actType != -1) {
                jsonObject.put("act_type", actType);
                jsonObject.put("act_type_ext", actTypeExt);
                if (giftList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < giftList.size(); i++) {
                        array.put(giftList.get(i).toJson());
                    }
                    jsonObject.put("gift", array);
                }
            }
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/favourable/add", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/favourable/add");
            }
        });
    }

    /**
     * 更新优惠活动
     */
    public void updateFavourable(int id, String actName, String startTime, String endTime, String userRank, int actRange, String actRangeExt, String minAmount, String maxAmount, int actType, String actTypeExt, ArrayList<GiftItem> giftList, String cooId) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("act_id", id);
            jsonObject.put("act_name", actName);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("user_rank", userRank);
            jsonObject.put("act_range", actRange);
            jsonObject.put("act_range_ext", actRangeExt);
            jsonObject.put("min_amount", minAmount);
            jsonObject.put("max_amount", maxAmount);
            jsonObject.put("act_type", actType);
            jsonObject.put("act_type_ext", actTypeExt);
            // An empty gift list sends no gift key at all, rather than an empty array.
            if (giftList.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < giftList.size(); i++) {
                    array.put(giftList.get(i).toJson());
                }
                jsonObject.put("gift", array);
            }
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/favourable/update", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/favourable/update");
            }
        });
    }

    /**
     * 删除优惠活动
     */
    public void deleteFavourable(int id, String cooId) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("act_id", id);
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/favourable/delete", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/favourable/delete");
            }
        });
    }

    /**
     * 添加优惠券
     */
    public void addCoupon(String couponType, String couponName, String couponTitle, String couponTotal, String userLimit, String couponMoney , String requestMinAmount, String startDate, String endDate, String usableRange, String usableObjectId, String getMinAmount, String getRange, String getObjectId, String userRankId, String notFreeshipArea, String remark) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("coupon_type", couponType);
            jsonObject.put("coupon_name", couponName);
            jsonObject.put("coupon_title", couponTitle);
            jsonObject.put("coupon_total", couponTotal);
            jsonObject.put("user_limit", userLimit);
            jsonObject.put("coupon_money", couponMoney);
            jsonObject.put("request_min_amount", requestMinAmount);
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            jsonObject.put("usable_range", usableRange);
            jsonObject.put("usable_objectid", usableObjectId);
            // For a couponType other than "shopping", all three get_ fields are left out of the
            // request.
            if (couponType.equals("shopping")) {
                jsonObject.put("get_min_amount", getMinAmount);
                jsonObject.put("get_range", getRange);
                jsonObject.put("get_objectid", getObjectId);
            }
            jsonObject.put("user_rank_id", userRankId);
            jsonObject.put("notfreeship_area", notFreeshipArea);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/coupon/add", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/coupon/add");
            }
        });
    }

    /**
     * 更新优惠券
     */
    public void updateCoupon(String couponType, String couponId, String couponName, String couponTitle, String couponTotal, String userLimit, String couponMoney, String requestMinAmount, String startDate, String endDate, String usableRange, String usableObjectId, String getMinAmount, String getRange, String getObjectId, String userRankId, String notFreeshipArea, String remark) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("coupon_type", couponType);
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("coupon_name", couponName);
            jsonObject.put("coupon_title", couponTitle);
            jsonObject.put("coupon_total", couponTotal);
            jsonObject.put("user_limit", userLimit);
            jsonObject.put("coupon_money", couponMoney);
            jsonObject.put("request_min_amount", requestMinAmount);
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            jsonObject.put("usable_range", usableRange);
            jsonObject.put("usable_objectid", usableObjectId);
            if (couponType.equals("shopping")) {
                jsonObject.put("get_min_amount", getMinAmount);
                jsonObject.put("get_range", getRange);
            }
            jsonObject.put("get_objectid", getObjectId);
            jsonObject.put("user_rank_id", userRankId);
            jsonObject.put("notfreeship_area", notFreeshipArea);
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/coupon/update", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/coupon/update");
            }
        });
    }

    /**
     * 删除优惠券
     */
    public void deleteCoupon(String couponId) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("coupon_id", couponId);
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/coupon/delete", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/coupon/delete");
            }
        });
    }

    /**
     * 地区列表
     */
    public void requestAreaList() {
        isLoadingMoreAreas = false;
        PageInfo mPageInfo = new PageInfo();
        mPageInfo.setPage(1);
        mPageInfo.setCount(PAGE_SIZE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("pagination", mPageInfo.toJson());
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/area/list", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/area/list");
            }
        });
    }

    /**
     * 地区列表
     */
    public void loadMoreAreaList() {
        // Sets isLoadingMoreAreas so the reply is appended. The page number comes from the size of
        // areaList exactly as in loadMoreFavourableList: 30 areas give page 4.
        isLoadingMoreAreas = true;
        PageInfo mPageInfo = new PageInfo();
        mPageInfo.setPage((int) Math.ceil((areaList.size() * 1.0) / PAGE_SIZE) + 1);
        mPageInfo.setCount(PAGE_SIZE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", device.toJson());
            jsonObject.put("token", token);
            jsonObject.put("pagination", mPageInfo.toJson());
        } catch (JSONException e) {
        }
        requestManager.sendRequest("admin/area/list", jsonObject.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissProgress();
                requestManager.cancelRequest("admin/area/list");
            }
        });
    }

    @Override
    public void onResponse(String urlString, String jsonString) {
        super.onResponse(urlString, jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            Logger.debug("===" + urlString + "返回===" + json.toString());
            // Parsed before the branch so that every path, including those with empty bodies,
            // hands notifyResult the current status.
            status = ApiResult.fromJson(json.optJSONObject("status"));

            if (urlString == "admin/user/rank") {
                if (status.getSucceed() == 1) {
                    JSONArray dataArr = json.optJSONArray("data");
                    // Cleared on success even when data is empty, so an empty reply leaves no
                    // ranks at all.
                    userRanks.clear();
                    if (dataArr != null && dataArr.length() > 0) {
                        // When the stored cooId is "2", a rank with id 0, built locally, is put
                        // first. It is added only when the server sent at least one rank, and
                        // userRankId must be non-null because equals is called on it.
                        if(userRankId.equals("2")){
                            userRanks.clear();
                            USERRANK userRank = new USERRANK(0, "非会员", false);
                            userRanks.add(userRank);
                        }
                        for (int i = 0; i < dataArr.length(); i++) {
                            USERRANK userRank = USERRANK.fromJson(dataArr.getJSONObject(i));
                            userRanks.add(userRank);
                        }
                    }
                }

            } else if (urlString == "admin/favourable/info") {
                if (status.getSucceed() == 1) {
                    favourInfo = FAVOUR_INFO.fromJson(json.optJSONObject("data"));
                    // act_range picks the list to rebuild: 1 for categories, 2 for items, 3 for
                    // goods. Any other value rebuilds none. Only the chosen list is cleared, so
                    // the other lists keep data from earlier replies.
                    switch (favourInfo.getAct_range()) {
                        case 1:
                            rangeCategories.clear();
                            for (int i = 0; i < favourInfo.getAct_range_ext().size(); i++) {
                                ACT act = favourInfo.getAct_range_ext().get(i);
                                CATEGORY category = new CATEGORY();
                                category.setCat_id(act.getId());
                                category.setCat_name(act.getName());
                                // Pinyin of the name is stored so the comparators can sort by its
                                // first letter.
                                category.setPinyin(pinyinHelper.toPinyin(act.getName()));
                                rangeCategories.add(category);
                            }
                            // Parents are merged before sorting. The merge matches by id, so the
                            // order of the list doesn't affect it.
                            applyCachedCategoryParents();
                            Collections.sort(rangeCategories, categoryComparator);
                            break;
                        case 2:
                            rangeItems.clear();
                            for (int i = 0; i < favourInfo.getAct_range_ext().size(); i++) {
                                ACT act = favourInfo.getAct_range_ext().get(i);
                                ActItem item = new ActItem();
                                item.setId(act.getId());
                                item.setName(act.getName());
                                item.setPinyin(pinyinHelper.toPinyin(act.getName()));
                                rangeItems.add(item);
                            }
                            Collections.sort(rangeItems, itemComparator);
                            break;
                        case 3:
                            rangeGoods.clear();
                            for (int i = 0; i < favourInfo.getAct_range_ext().size(); i++) {
                                ACT act = favourInfo.getAct_range_ext().get(i);
                                GOODS goods = new GOODS();
                                // The GOODS id is a string, so the numeric activity id is
                                // converted through string concatenation.
                                goods.setId(act.getId() + "");
                                goods.setName(act.getName());
                                goods.setImage(act.getImage());
                                rangeGoods.add(goods);
                            }
                            // Goods are left in reply order; only categories and items are sorted.
                            break;
                        default:
                            break;
                    }
                }
            } else if (urlString == "admin/favourable/list") {
                // Read before the success check, so paging data is replaced even when the reply
                // reports failure.
                paginated = Pagination.fromJson(json.optJSONObject("paginated"));
                if (status.getSucceed() == 1) {
                    JSONArray dataArr = json.optJSONArray("data");
                    // A refresh starts from an empty list; a load-more appends after the items
                    // already held.
                    if (isRefresh) {
                        favourList.clear();
                    }
                    if (dataArr != null && dataArr.length() > 0) {
                        for (int i = 0; i < dataArr.length(); i++) {
                            FavourItem favourItem = FavourItem.fromJson(dataArr.getJSONObject(i));
                            favourList.add(favourItem);
                        }

                    }
                }
            } else if (urlString == "admin/favourable/add") {


            } else if (urlString == "admin/favourable/update") {


            } else if (urlString == "admin/favourable/delete") {

            } else if (urlString == "admin/coupon/detail") {


                // A successful reply replaces favourInfo, then fills the usable range and the get
                // range independently of each other.
                if (status.getSucceed() == 1) {
                    favourInfo = FAVOUR_INFO.fromJson(json.optJSONObject("data"));

                    // Only "bycategory" and "bygoods" rebuild a list. Any other usable range
                    // leaves rangeCategories and rangeGoods as they were.
                    if (favourInfo.getUsable_range().equals("bycategory")) {

                        rangeCategories.clear();
                        for (int i = 0; i < favourInfo.getUsable_object_list().size(); i++) {
                            ACT act = favourInfo.getUsable_object_list().get(i);
                            CATEGORY category = new CATEGORY();
                            // object_id must be numeric text. Integer.valueOf throws
                            // NumberFormatException otherwise, and the JSONException handler below
                            // does not catch it.
                            category.setCat_id(Integer.valueOf(act.getObject_id()));
                            category.setCat_name(act.getObject_name());
                            category.setPinyin(pinyinHelper.toPinyin(act.getObject_name()));
                            rangeCategories.add(category);
                        }
                        applyCachedCategoryParents();
                        Collections.sort(rangeCategories, categoryComparator);
                    } else if (favourInfo.getUsable_range().equals("bygoods")) {

                        rangeGoods.clear();
                        for (int i = 0; i < favourInfo.getUsable_object_list().size(); i++) {
                            ACT act = favourInfo.getUsable_object_list().get(i);
                            GOODS goods = new GOODS();
                            goods.setId(act.getObject_id() + "");
                            goods.setName(act.getObject_name());
                            // Here the goods image is the thumb of the object's img, while the
                            // activity-info branch uses the act image directly.
                            goods.setImage(act.getImg().getThumb());
                            rangeGoods.add(goods);
                        }
                    }

                    // The get range follows the same rules, but writes to getCategories and
                    // getGoods so the usable-range lists stay untouched.
                    if (favourInfo.getGet_range().equals("bycategory")) {
                        getCategories.clear();
                        for (int i = 0; i < favourInfo.getGet_object_list().size(); i++) {
                            ACT act = favourInfo.getGet_object_list().get(i);
                            CATEGORY category = new CATEGORY();
                            category.setCat_id(Integer.valueOf(act.getObject_id()));
                            category.setCat_name(act.getObject_name());
                            category.setPinyin(pinyinHelper.toPinyin(act.getObject_name()));
                            getCategories.add(category);
                        }
                        // Uses the get-range merge so that parents land on getCategories rather
                        // than rangeCategories.
                        applyCachedGetCategoryParents();
                        Collections.sort(getCategories, categoryComparator);
                    } else if (favourInfo.getGet_range().equals("bygoods")) {
                        getGoods.clear();
                        for (int i = 0; i < favourInfo.getGet_object_list().size(); i++) {
                            ACT act = favourInfo.getGet_object_list().get(i);
                            GOODS goods = new GOODS();
                            goods.setId(act.getObject_id() + "");
                            goods.setName(act.getObject_name());
                            goods.setImage(act.getImg().getThumb());
                            getGoods.add(goods);
                        }
                    }
                }
            } else if (urlString == "admin/coupon/add") {

            } else if (urlString == "admin/coupon/update") {

            } else if (urlString == "admin/coupon/delete") {

            } else if (urlString == "admin/area/list") {
                // On a failed reply areaList is left as it was, whichever flag was set.
                if (status.getSucceed() == 1) {
                    JSONArray dataArr = json.optJSONArray("data");
                    Logger.debug("===noAddressAdapte=0=" + (dataArr == null ? 0 : dataArr.length()));
                    // A first-page reply replaces the area list and a load-more reply extends it,
                    // so the next page number follows from the areas held.
                    if (!isLoadingMoreAreas) {
                        areaList.clear();
                    }
                    if (dataArr != null && dataArr.length() > 0) {
                        for (int i = 0; i < dataArr.length(); i++) {
                            ADDRESS address = ADDRESS.fromJson(dataArr.getJSONObject(i));
                            // Each loaded address and every region under it start with their
                            // selection flags set to false, whatever the server sent.
                            address.setArea(false);
                            for (int j = 0; j < address.getRegion_list().size(); j++) {
                                address.getRegion_list().get(j).setArea_address(false);
                            }
                            areaList.add(address);
                        }
                    }
                    // Logs the list size after the merge, which for a load-more includes earlier
                    // pages.
                    Logger.debug("===noAddressAdapte=1=" + areaList.size());
                }

            }
            // Runs for every path, including the empty add, update and delete branches, so
            // listeners hear about those replies too. A parse failure skips this and goes to
            // onFailure instead.
            dismissProgress();
            notifyResult(urlString, jsonString, status);
        } catch (JSONException e) {
            // status still holds the previous reply's value here, and no listener is notified
            // through notifyResult.
            e.printStackTrace();
            // Logs the raw string, because the parsed object may never have been built.
            Logger.debug("===" + urlString + "返回===" + jsonString);
            onFailure(jsonString);
        }
    }

}
