package com.telnotix.component.favourable;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnotix.component.view.ProgressDialog;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.DEVICE;
import com.telnotix.hamster.model.UserSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the managers: its own request queue, the progress dialog, the device and token sent
 * with each request, and the listeners told after a reply is parsed.
 */
public class BaseApiManager {

	protected Context context;

	protected DEVICE device = DEVICE.getInstance();

	/** The signed-in session's sid when the manager is made. */
	protected String token;

	protected SharedPreferences sharedPreferences;

	protected ProgressDialog progressDialog;

	protected RequestManager requestManager;

	private ArrayList<ApiCallback> listeners = new ArrayList<>();

	/** The path whose reply is being handled, for onFailure. */
	private String currentUrl;

	public BaseApiManager(Context context) {
		this.context = context;
		token = UserSession.getInstance().getSid();
		sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		progressDialog = ProgressDialog.createDialog(context);
		requestManager = new RequestManager(context);
	}

	public void addResponseListener(ApiCallback listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Called by the queue on the main thread with the path passed to sendRequest.
	 */
	public void onResponse(String url, String response) {
		currentUrl = url;
	}

	protected void dismissProgress() {
		progressDialog.dismiss();
	}

	protected void notifyResult(String url, String message, ApiResult result) {
		for (ApiCallback listener : new ArrayList<>(listeners)) {
			listener.onRequestResult(url, message, result);
		}
	}

	/**
	 * A reply that can't be parsed (or a request that failed on the network): listeners are told
	 * with a failed status whose error text is the reply.
	 */
	protected void onFailure(String response) {
		dismissProgress();
		ApiResult result = null;
		try {
			result = ApiResult.fromJson(new JSONObject().put("succeed", 0).put("error_desc", response));
		} catch (JSONException e) {
		}
		notifyResult(currentUrl, response, result);
	}
}
