package com.telnotix.hamster.returns.payback;

/**
 * The refund request of the payback screen.
 */
public interface ReturnPaybackCallback {

	void refundReturn(String retrunId, String refundType, String refundAmount, String shippingFee, String note);
}
