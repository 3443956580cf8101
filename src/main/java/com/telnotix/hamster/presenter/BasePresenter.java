package com.telnotix.hamster.presenter;

import android.content.Context;

import com.telnotix.component.favourable.ApiCallback;

/**
 * A screen's presenter: holds its view, makes its model in the constructor and hears the model's
 * replies as an ApiCallback.
 */
public abstract class BasePresenter<V> implements ApiCallback {

	protected V view;

	public BasePresenter(Context context, V view) {
		this.view = view;
		initModel(context);
	}

	public abstract void initModel(Context context);

	public abstract void refresh();

	public abstract void onPause();

	public abstract void onNetworkError(ApiCallback api);

	public abstract void onCancelled(ApiCallback api);
}
