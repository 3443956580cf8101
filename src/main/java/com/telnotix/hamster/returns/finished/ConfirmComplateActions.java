/*
 * Declares what the closing-steps screen asks of its presenter: loading a return's detail, sending
 * delivery or finish with a note, and taking back the loaded detail and each operation's result.
 */
package com.telnotix.hamster.returns.finished;

import com.telnotix.hamster.model.RETURN_DETAIL;

/**
 * What the closing-steps screen asks of its presenter.
 */
public interface ConfirmComplateActions {

	void requestDetail(String returnId);

	void submitDelivery(String _return_id, String note);

	void submitFinished(String _return_id, String note);

	void onDetailLoaded(RETURN_DETAIL returnDetail);

	void onOperateResult(String type, boolean success);

	RETURN_DETAIL getReturnDetail();
}
