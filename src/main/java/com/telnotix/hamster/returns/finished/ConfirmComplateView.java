package com.telnotix.hamster.returns.finished;

import android.content.Context;

import com.telnotix.hamster.model.RETURN_DETAIL;

/**
 * The closing-steps screen as its presenter sees it.
 */
public interface ConfirmComplateView {

	void initView(Context context);

	void showDetail(RETURN_DETAIL returnDetail);

	void onSubmitSuccess(String message);

	void onSubmitError(String message);

	void showToast(String message);
}
