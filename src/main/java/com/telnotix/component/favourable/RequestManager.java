/*
 * Runs each request on a cached thread pool shared by all queues and records the task under its
 * path so cancelRequest can stop it. The worker posts the reply back through a main-looper
 * handler, which drops it if the task was cancelled, clears the pending entry and hands the path
 * and reply to every listener. post writes either a plain JSON body or a multipart body and reads
 * the reply as UTF-8.
 */
package com.telnotix.component.favourable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A manager's request queue: POSTs the JSON text to the API base plus the path on a background
 * thread and hands (path, reply) to the registered managers on the main thread. A request that
 * fails on the network hands over the error text, which the manager can't parse and so reports
 * through onFailure.
 */
public class RequestManager {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Context context;

	/**
	 * Duplicates are not filtered: a manager added twice gets each reply twice.
	 */
	private final ArrayList<BaseApiManager> listeners = new ArrayList<>();

	/**
	 * One entry per path: a second request on the same path replaces the first, so cancelRequest
	 * then reaches only the newer one.
	 */
	private final Map<String, Future<?>> pending = new HashMap<>();

	public RequestManager(Context context) {
		this.context = context;
	}

	public void addResponseListener(BaseApiManager listener) {
		listeners.add(listener);
	}

	public void sendRequest(String path, String json) {
		send(path, json, null, null);
	}

	/**
	 * Multipart upload: the JSON text as part "json", then each of files as a part named fileKey
	 * (GoodsManager.addShopAttach's callers pass "upload_file").
	 */
	public void uploadFile(String path, String json, String fileKey, List<String> files) {
		send(path, json, fileKey, files);
	}

	public void cancelRequest(String path) {
		Future<?> future = pending.remove(path);
		if (future != null) {
			future.cancel(true);
		}
	}

	private void send(final String path, final String json, final String fileKey, final List<String> files) {
		final String base = apiBase(context);
		// The one-slot array lets the worker's runnable reach its own Future, which exists only
		// after submit returns.
		final Future<?>[] self = new Future<?>[1];
		self[0] = executor.submit(new Runnable() {
			@Override
			public void run() {
				String reply;
				try {
					// The base and the path are joined with no separator added, so any slash
					// between them must come from the base.
					reply = post(base + path, json, fileKey, files);
				} catch (Exception e) {
					Logger.debug("===" + path + "===" + e);
					reply = String.valueOf(e);
				}
				final String response = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A cancelled task's reply is dropped even if the exchange had already
						// finished, so no listener sees it.
						if (self[0].isCancelled()) {
							return;
						}
						// Removes the entry only while it is still this task, so a newer request
						// on the same path stays cancellable.
						if (pending.get(path) == self[0]) {
							pending.remove(path);
						}
						for (BaseApiManager listener : new ArrayList<>(listeners)) {
							listener.onResponse(path, response);
						}
					}
				});
			}
		});
		// The posted runnable runs on the main thread, so when send is called there this entry is
		// stored before the reply is handled.
		pending.put(path, self[0]);
	}

	/** The configured API base: "shopapi" in "userInfo" when set, else the built-in one. */
	public static String apiBase(Context context) {
		String base = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("shopapi", "");
		return TextUtils.isEmpty(base) ? context.getString(R.string.api_base) : base;
	}

	private static String post(String url, String json, String fileKey, List<String> files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		String boundary = "----shopkeeper" + System.currentTimeMillis();
		if (files == null) {
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		}
		OutputStream out = conn.getOutputStream();
		if (files == null) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} else {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
					+ "Content-Type: application/json; charset=utf-8\r\n\r\n" + json + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			for (String file : files) {
				File f = new File(file);
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
						+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				InputStream in = new FileInputStream(f);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		// Codes of 400 and above still yield a body from the error stream, which the manager then
		// parses like any other reply.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		copy(in, buffer);
		in.close();
		conn.disconnect();
		return buffer.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream; each chunk of up to 8192 bytes is written as
		// it is read.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
