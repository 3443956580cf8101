package com.telnotix.component.favourable;

/**
 * A paged list loaded by status: the first page, the next page, and whether there is one.
 */
public interface PagingCallback {

	void requestReturnList(String status);

	void requestReturnListMore(String status);

	boolean hasMore();
}
