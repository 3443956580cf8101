package com.telnotix.hamster.returns.finished;

import com.telnotix.component.favourable.ApiCallback;
import com.telnotix.hamster.model.RETURN_DETAIL;

/**
 * The model of the closing-steps screen (ReturnDetailModel): the detail, delivery and finished
 * requests.
 */
public interface ReturnFinishedCallback {

	void addResponseListener(ApiCallback listener);

	void refresh();

	RETURN_DETAIL getReturnDetail();

	void requestReturnDetail(String returnId);

	void finishReturn(String retrunId, String note);

	void deliverReturn(String retrunId, String note);
}
