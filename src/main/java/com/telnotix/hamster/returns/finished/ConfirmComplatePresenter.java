/*
 * Sits between ConfirmComplateView and a ReturnDetailModel. It checks inputs before calling the
 * model, receives the model's replies in onRequestResult and turns them into view calls. A detail
 * reply with a success status hands the model's parsed detail to the view. Delivery and finished
 * replies become a success or failure message chosen by the endpoint path.
 */
package com.telnotix.hamster.returns.finished;

import android.content.Context;
import android.text.TextUtils;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.hamster.presenter.BasePresenter;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.RETURN_DETAIL;
import com.telnotix.hamster.returns.detail.ReturnDetailModel;

public class ConfirmComplatePresenter extends BasePresenter<ConfirmComplateView> implements ConfirmComplateActions {

	/**
	 * Created in initModel. The methods that use it throw a NullPointerException if initModel has
	 * not run.
	 */
	private ReturnFinishedCallback model;
	
	public ConfirmComplatePresenter(Context context, ConfirmComplateView view) {
		super(context, view);
	}
	
	@Override
	public void onDetailLoaded(RETURN_DETAIL returnDetail) {
		view.showDetail(returnDetail);
	}

	@Override
	public void onOperateResult(String type, boolean success) {
		if (success) {
			// A type other than the delivery or finished path shows no message, whether or not it
			// succeeded.
			if(type.equals("admin/order/return/operate/delivery")){
				view.onSubmitSuccess("商品已寄出");
			}else if(type.equals("admin/order/return/operate/finished")){
				view.onSubmitSuccess("完成维修");
			}
			
		} else {
			if(type.equals("admin/order/return/operate/delivery")){
				view.onSubmitError("寄出商品操作失败");
			}else if(type.equals("admin/order/return/operate/finished")){
				view.onSubmitError("完成维修操作失败");
			}
		}
	}

	@Override
	public void refresh() {
		model.refresh();
	}
	
	@Override
	public void initModel(Context context) {
		model = new ReturnDetailModel(context);
		// Registers this presenter so the model's replies reach onRequestResult.
		model.addResponseListener(this);
	}

	@Override
	public void submitFinished(String _return_id, String note) {
		// The remark is checked before the id, so when both are empty only the remark toast
		// appears.
		if (TextUtils.isEmpty(note)) {
			view.showToast("备注不能是空白的");
			return;
		}
		if (TextUtils.isEmpty(_return_id)) {
			view.showToast("没有该订单的相关信息");
			return;
		}
		// This toast appears before the request is sent, separate from the result message shown
		// later.
		view.showToast("完成维修");
		model.finishReturn(_return_id, note);
	}

	@Override
	public void submitDelivery(String _return_id, String note) {
		if (TextUtils.isEmpty(note)) {
			view.showToast("备注不能是空白的");
			return;
		}
		if (TextUtils.isEmpty(_return_id)) {
			view.showToast("没有该订单的相关信息");
			return;
		}
		view.showToast("寄出商品");
		model.deliverReturn(_return_id, note);
	}
	
	@Override
	public void onRequestResult(String url, String responseResult, ApiResult responseStatus) {
		if (url.equals("admin/order/return/detail")) {
			// A failed detail reply is not passed to the view, so the screen keeps its earlier
			// content and status.
			if (responseStatus.getSucceed() == 1) {
				
				RETURN_DETAIL returnDetail = model.getReturnDetail();
				onDetailLoaded(returnDetail);
			}
		} else if(url.equals("admin/order/return/operate/delivery")){
			if (responseStatus.getSucceed() == 1) {
				onOperateResult(url, true);
			} else {
				onOperateResult(url, false);
			}
		} else if(url.equals("admin/order/return/operate/finished")){
			if (responseStatus.getSucceed() == 1) {
				onOperateResult(url, true);
			} else {
				onOperateResult(url, false);
			}
		}
	}

	@Override
	public RETURN_DETAIL getReturnDetail() {
		return model.getReturnDetail();
	}

	@Override
	public void requestDetail(String returnId) {
		if (TextUtils.isEmpty(returnId)) {
			view.showToast("没有该订单的相关信息");
			return;
		}
		model.requestReturnDetail(returnId);
	}

	/**
	 * Network errors, pausing and cancellation cause nothing here.
	 */
	@Override
	public void onNetworkError(ApiCallback api) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onCancelled(ApiCallback api) {
	}

}
