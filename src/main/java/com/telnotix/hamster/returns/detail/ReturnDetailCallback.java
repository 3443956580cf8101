package com.telnotix.hamster.returns.detail;

import com.telnotix.hamster.model.RETURN_DETAIL;

/**
 * The return detail the model holds after a detail reply.
 */
public interface ReturnDetailCallback {

    RETURN_DETAIL getReturnDetail();
}
