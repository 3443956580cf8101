/*
 * Sends return-order requests to the server and parses the replies for a presenter. The requests
 * cover the detail lookup, the paged list, and the receive, agree, deliver, finish and refund
 * operations. Each request method shows the progress dialog, builds a JSON body, sends it under
 * its endpoint path and ties cancelling the dialog to cancelling that same path. The model
 * registers itself as a response listener, so replies come back through onResponse, which fills
 * returnDetail or returnList, dismisses the dialog and passes the url and status on through
 * notifyResult. The list state is shared by the two list requests and onResponse, so a load-more
 * reply appends to the list and a first-page reply replaces it.
 */
package com.telnotix.hamster.returns.detail;

import android.content.Context;
import android.content.DialogInterface;

import com.telnotix.component.favourable.BaseApiManager;
import com.telnotix.component.favourable.PagingCallback;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.DEVICE;
import com.telnotix.hamster.model.Pagination;
import com.telnotix.hamster.model.PageInfo;
import com.telnotix.hamster.model.RETURN_DETAIL;
import com.telnotix.hamster.model.ReturnDetailData;
import com.telnotix.hamster.model.ReturnOrder;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.hamster.returns.finished.ReturnFinishedCallback;
import com.telnotix.hamster.returns.payback.ReturnPaybackCallback;
import com.telnotix.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnDetailModel extends BaseApiManager implements PagingCallback, ReturnDetailCallback, ReturnDetailActions, ReturnFinishedCallback, ReturnPaybackCallback {

    /**
     * Set only by a detail reply with a success status. It stays null until then and keeps the
     * earlier detail when a later detail reply fails.
     */
    public RETURN_DETAIL returnDetail;
    // 加载更多信息
    boolean loadingMore = false;
    // 分页信息
    private Pagination paginated;

    /**
     * The page size for both list requests, and also the divisor requestReturnListMore uses to
     * work out the next page number. Changing one use without the other would make the page
     * numbers wrong.
     */
    private final int pageSize = 8;
    /**
     * Overwritten by the status of each parsed reply, whatever its endpoint.
     */
    private ApiResult responseStatus;

    public ArrayList<ReturnOrder> returnList; // 售后信息
    public String returnType; // 售后服务类型
    /**
     * Kept so refresh can repeat the last detail request. It is null until requestReturnDetail
     * first runs.
     */
    private String detailReturnId; // 最近请求详情的售后单

    public ReturnDetailModel(Context context) {
        super(context);
        returnList = new ArrayList<>();
        // This registration is how replies to this model's requests reach onResponse.
        requestManager.addResponseListener(this);
    }

    @Override
    public void onResponse(String url, String responseResult) {
        super.onResponse(url, responseResult);
        try {
            // A reply that is not a JSON object throws here, before any field is changed, and goes
            // to the catch block.
            JSONObject object = new JSONObject(responseResult);
            Logger.debug("===" + url + "返回===" + object.toString());
            // This changes only the string handed to notifyResult. The JSONObject was already
            // parsed from the unmodified text.
            responseResult = responseResult.replace(":null,", ":\"\",");

            // The status is parsed for every endpoint, including the operate replies, whose data
            // this method does not read.
            responseStatus = ApiResult.fromJson(object.optJSONObject("status"));//状态

            if (url == "admin/order/return/detail") {
                if (responseStatus.getSucceed() == 1) {
                    returnDetail = RETURN_DETAIL.fromBean(ReturnDetailData.fromJson(object.optJSONObject("data")));
                }
            } else if (url == "admin/order/return/list") {

                // requestReturnList leaves loadingMore false, so its reply replaces the list. A
                // reply to requestReturnListMore appends instead.
                if (!loadingMore) {
                    returnList.clear();
                }

                // Reset here so the next list reply counts as a first page unless
                // requestReturnListMore sets the flag again.
                loadingMore = false;

                // Replaced on every list reply. hasMore reads its more flag.
                paginated = Pagination.fromJson(object.optJSONObject("paginated"));

                JSONArray dataArray = object.optJSONArray("data");
                // A missing or empty data array adds nothing, so a first-page reply without data
                // leaves the list empty.
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0, len = dataArray.length(); i < len; i++) {
                        ReturnOrder order = ReturnOrder.fromJson(dataArray.optJSONObject(i));
                        returnList.add(order);
                    }
                }
            }
            // The dialog is dismissed before listeners are told, for success and failure statuses
            // alike.
            dismissProgress();
            notifyResult(url, responseResult, responseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("===" + url + "返回===" + responseResult);

            // Unparseable responses skip notifyResult and go to onFailure with the raw text.
            onFailure(responseResult);
        }
    }

    @Override
    public RETURN_DETAIL getReturnDetail() {
        return returnDetail;
    }


    @Override
    public void requestReturnDetail(String returnId) {
        // Stored before sending so that refresh repeats this id.
        detailReturnId = returnId;
        progressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("device", device.toJson());
            object.put("session", UserSession.getInstance().toJson());
            object.put("return_id", returnId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/detail", object.toString());
        // The cancel listener is set after the send. Cancelling the dialog dismisses it and
        // cancels the request by its endpoint path.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/detail");
            }
        });
    }

    // 重新加载最近请求的售后单详情
    @Override
    public void refresh() {
        // Before any requestReturnDetail call, this passes null as the id.
        requestReturnDetail(detailReturnId);
    }

    @Override
    public void receiveReturn(String returnId) {
        progressDialog.show();
        JSONObject object = new JSONObject();
        try {
            // Like the detail request, this sends the device field and the whole session object.
            // The list and operate requests further down send DEVICE.getInstance() and the session
            // token instead.
            object.put("device", device.toJson());
            object.put("session", UserSession.getInstance().toJson());
            object.put("return_id", returnId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/operate/receive", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/operate/receive");
            }
        });
    }

    @Override
    public void agreeReturn(String returnId) {
        progressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("device", device.toJson());
            object.put("session", UserSession.getInstance().toJson());
            object.put("return_id", returnId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/operate/agree", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/operate/agree");
            }
        });
    }

    @Override
    public void requestReturnList(String status) {
        progressDialog.show();
        // 重置加载状态
        this.loadingMore = false;

        UserSession userSession = UserSession.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("device", DEVICE.getInstance().toJson());
            object.put("token", userSession.getSid());
            object.put("return_type", status);

            PageInfo pi = new PageInfo();
            // Always page 1, so onResponse replaces returnList with this reply.
            pi.setPage(1);
            pi.setCount(pageSize);
            object.put("pagination", pi.toJson());
            // withoutToken logs a copy of the body with the token removed.
            Logger.debug("=====getReturnList传参=====" + withoutToken(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/list", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/list");
            }
        });
    }

    @Override
    public void requestReturnListMore(String status) {
        progressDialog.show();
        // Set before sending so the reply appends instead of clearing. requestReturnList resets
        // it.
        loadingMore = true;
        UserSession userSession = UserSession.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("device", DEVICE.getInstance().toJson());
            object.put("token", userSession.getSid());
            object.put("return_type", status);
            PageInfo pi = new PageInfo();
            // The next page comes from the number of items held. With 0 items, 0 / 8 + 1 = 1. With
            // 16 items, 16 / 8 + 1 = 3.
            int page = returnList.size() / pageSize + 1;
            pi.setPage(page);
            pi.setCount(pageSize);
            object.put("pagination", pi.toJson());
            Logger.debug("======getReturnListMore传参=====" + withoutToken(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/list", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/list");
            }
        });
    }

    @Override
    public boolean hasMore() {
        // No list reply has been parsed yet, so there is nothing more to load.
        if (paginated == null) {
            return false;
        }
        // Only a more value of exactly 1 counts as having further pages.
        return paginated.getMore() == 1;
    }

    @Override
    public void finishReturn(String retrunId, String note) {
        progressDialog.show();

        UserSession userSession = UserSession.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("device", DEVICE.getInstance().toJson());
            object.put("token", userSession.getSid());
            object.put("return_id", retrunId);
            // finishReturn and deliverReturn send the same body and differ only in the endpoint.
            object.put("action_note", note);
            Logger.debug("======退款传参=====" + withoutToken(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/operate/finished", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/operate/finished");
            }
        });

    }

    @Override
    public void deliverReturn(String retrunId, String note) {
        progressDialog.show();

        UserSession userSession = UserSession.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("device", DEVICE.getInstance().toJson());
            object.put("token", userSession.getSid());
            object.put("return_id", retrunId);
            object.put("action_note", note);
            Logger.debug("======退款传参=====" + withoutToken(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/operate/delivery", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/operate/delivery");
            }
        });
    }

    @Override
    public void refundReturn(String retrunId, String refundType, String refundAmount, String shippingFee, String note) {
        progressDialog.show();

        UserSession userSession = UserSession.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("device", DEVICE.getInstance().toJson());
            object.put("token", userSession.getSid());
            object.put("return_id", retrunId);
            object.put("refund_type", refundType);
            // The amounts are sent as the strings given. Nothing here parses or checks them.
            object.put("refund_amount", refundAmount);
            object.put("shipping_fee", shippingFee);
            object.put("action_note", note);
            Logger.debug("======退款传参=====" + withoutToken(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.sendRequest("admin/order/return/operate/refund", object.toString());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgress();
                requestManager.cancelRequest("admin/order/return/operate/refund");
            }
        });
    }

    // 日志用的请求参数副本, 不含会话 token
    private static String withoutToken(JSONObject object) {
        try {
            // The round trip through text gives a separate object, so removing the token leaves
            // the body that is sent unchanged.
            JSONObject copy = new JSONObject(object.toString());
            copy.remove("token");
            return copy.toString();
        } catch (JSONException e) {
            // Logging gets an empty string if the copy cannot be parsed.
            return "";
        }
    }
}
