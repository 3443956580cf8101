package com.telnotix.component.favourable;

import com.telnotix.hamster.model.ApiResult;

/**
 * Told by a manager after it has parsed a reply: the request path, the reply text and its status.
 */
public interface ApiCallback {

	void onRequestResult(String url, String message, ApiResult result);
}
