package com.telnotix.component.favourable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.UserSession;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Runs the stub shop server, points the app's API base at it and signs in with the seed session.
 * {@link Replies} records what a manager tells its listeners.
 */
public abstract class ServerTestBase {

	protected ShopServer server;
	protected Application app;
	protected final Replies replies = new Replies();

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("shopapi", server.apiBase()).commit();
		UserSession.getInstance().setUid("1");
		UserSession.getInstance().setSid("seed-admin-sid");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the paused main looper while the request threads work, until ok holds (10 s at most). */
	public static void await(BooleanSupplier ok) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!ok.getAsBoolean()) {
			assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	public static class Replies implements ApiCallback {
		public String url;
		public String message;
		public ApiResult result;
		private int count;
		private int seen;

		@Override
		public void onRequestResult(String url, String message, ApiResult result) {
			this.url = url;
			this.message = message;
			this.result = result;
			count++;
		}

		/** Idles the paused main looper until the next reply reaches the listener. */
		public ApiResult next() throws InterruptedException {
			await(() -> count != seen);
			seen = count;
			return result;
		}
	}
}
