package com.telnotix.hamster.returns.detail;

/**
 * The requests of the return detail screen.
 */
public interface ReturnDetailActions {

    void requestReturnDetail(String returnId);

    void receiveReturn(String returnId);

    void agreeReturn(String returnId);
}
