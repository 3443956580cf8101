/*
 * Robolectric tests drive the sign-in screen and the home screen against the stub server from the
 * base class. They check that a wrong password shows the server's message, and that a correct one
 * records the shop and opens home with the figures the server computes. signedInHome seeds the
 * saved session and the permission list in shared preferences, so a test can open home without
 * signing in. header reads the home list's header views by their offset from the last header: 2 is
 * the figures block and 1 is the permission grids. Tile clicks are checked through the intent the
 * activity starts next, and each asynchronous reply is waited on with await before asserting.
 */
package com.telnotix.hamster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.PushActivity;
import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.favourable.ServerTestBase;
import com.telnotix.component.view.MessageDialog;
import com.telnotix.component.view.XListView;
import com.telnotix.consts.ShopDbHelper;
import com.telnotix.hamster.adapter.HomeDownAdapter;
import com.telnotix.hamster.fragment.HomeFragment;
import com.telnotix.hamster.model.AdminUser;
import com.telnotix.hamster.order.today.TodayOrdersActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest extends ServerTestBase {

	/**
	 * JSON list stored under user_permission by signedInHome, with one entry per home module
	 * (goods, orders, events) and two function entries (actions 6002 and 6007). The service-tile
	 * test expects the web title to be the name of the 6007 entry.
	 */
	private static final String PERMISSIONS = "[{\"module\":\"goods\",\"action\":1002,\"name\":\"在售商品\"},"
			+ "{\"module\":\"orders\",\"action\":2005,\"name\":\"今日订单\"},"
			+ "{\"module\":\"events\",\"action\":3006,\"name\":\"优惠券\"},"
			+ "{\"module\":\"function\",\"action\":6002,\"name\":\"推送\"},"
			+ "{\"module\":\"function\",\"action\":6007,\"name\":\"服务\"}]";

	/**
	 * Searches only below root, so it works on a dialog's decor view, one header or a single tile
	 * alike.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The home list's header views: the figures block, then the permission grids. */
	private static View header(TelnoTixMainActivity home, int fromLast) {
		XListView list = (XListView) home.findViewById(R.id.home_listview);
		// Headers come first in a ListView adapter, so positions below getHeaderViewsCount() are
		// headers and the view returned is the header on screen; for example, with 3 headers,
		// fromLast 2 asks for position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() - fromLast, null, list);
	}

	/** The figures the stub server computes, asked for directly. */
	private JSONArray serverFigures() throws Exception {
		// Posts the same uid and sid that signedInHome seeds, so the server answers for the same
		// admin the screen shows.
		HttpURLConnection conn = (HttpURLConnection) new URL(server.apiBase() + "admin/home/data").openConnection();
		conn.setDoOutput(true);
		// The body is written and the stream closed before the reply is read.
		try (OutputStream out = conn.getOutputStream()) {
			out.write("{\"session\":{\"uid\":\"1\",\"sid\":\"seed-admin-sid\"}}".getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
	}

	/**
	 * Items 0, 1, 3 and 4 of the server's list are expected in today's income, today's orders,
	 * yesterday's income and yesterday's orders; item 2 is not compared.
	 */
	private void assertFigures(View figures) throws Exception {
		JSONArray items = serverFigures();
		assertEquals(items.getJSONObject(0).getString("value"), text(figures, R.id.tv_today_income));
		assertEquals(items.getJSONObject(1).getString("value"), text(figures, R.id.tv_today_order));
		assertEquals(items.getJSONObject(3).getString("value"), text(figures, R.id.tv_yesterday_income));
		assertEquals(items.getJSONObject(4).getString("value"), text(figures, R.id.tv_yesterday_order));
	}

	private TelnoTixMainActivity signedInHome() throws Exception {
		// Both preference files must be written before the activity is built, because setup runs
		// its start-up.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", "1").putString("sid", "seed-admin-sid")
				.putString("uname", "admin").commit();
		app.getSharedPreferences("sk_userInfo", Context.MODE_PRIVATE).edit().putString("user_permission", PERMISSIONS).commit();
		TelnoTixMainActivity home = Robolectric.buildActivity(TelnoTixMainActivity.class).setup().get();
		// Returns only once the user name has filled in, which shows the session was accepted.
		await(() -> text(home.getWindow().getDecorView(), R.id.tv_uname).length() > 0);
		return home;
	}

	/**
	 * Builds a fresh tile from the grid's adapter and clicks it, so the click handler must be set
	 * in getView rather than on the grid.
	 */
	private static void click(View footer, int grid, int position) {
		GridView view = (GridView) footer.findViewById(grid);
		((HomeDownAdapter) view.getAdapter()).getView(position, null, view).performClick();
	}

	@Test
	public void signInLandsOnHomeAndWrongPasswordShowsServerError() throws Exception {
		// A launcher intent with no saved session keeps the sign-in screen open.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		((EditText) login.findViewById(R.id.et_login_user_name)).setText("admin");
		((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The error reaches the user as a MessageDialog carrying the server's text.
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("用户名或密码错误", text(error.getWindow().getDecorView(), R.id.dialog_message_text));
		// A failed sign-in starts no activity and leaves this screen open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.et_login_password)).setText("admin123");
		login.findViewById(R.id.btn_login).performClick();
		// The correct password ends with this screen finishing after it starts home.
		await(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TelnoTixMainActivity.class.getName(), next.getComponent().getClassName());
		// Sign-in saves the shop under the user name in the local database.
		ShopDbHelper shops = new ShopDbHelper(app);
		assertTrue(shops.containsShop(shops.getReadableDatabase(), "admin"));
		shops.close();

		// Home is built from the exact intent sign-in started, so its extras carry over.
		TelnoTixMainActivity home = Robolectric.buildActivity(TelnoTixMainActivity.class, next).setup().get();
		await(() -> text(header(home, 2), R.id.tv_today_income).length() > 0
				&& text(home.getWindow().getDecorView(), R.id.tv_uname).equals("最安康药房"));
		assertFigures(header(home, 2));
		// the seed admin's permissions fill every section
		assertEquals(View.VISIBLE, header(home, 1).findViewById(R.id.ll_home_down_function_part).getVisibility());
		// each promotion tile opens a screen titled with the tile's name
		GridView events = (GridView) header(home, 1).findViewById(R.id.mgv_home_down_events);
		// For every promotion tile, the started intent's class is loaded by name and built, so
		// that its title can be compared with the tile's label.
		for (int i = 0; i < events.getAdapter().getCount(); i++) {
			View tile = events.getAdapter().getView(i, null, events);
			tile.performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
			assertEquals(text(tile, R.id.tv_home_down_item_name), text(screen.getWindow().getDecorView(), R.id.top_view_text));
		}

		// the launcher goes straight on while the session is saved
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// With the session now saved, the launcher forwards straight to home at setup.
		assertEquals(TelnoTixMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneTilePerSectionAndTheAvatarOpenTheirScreens() throws Exception {
		TelnoTixMainActivity home = signedInHome();
		View grids = header(home, 1);

		click(grids, R.id.mgv_home_down_goods, 0);
		Intent goods = shadowOf(home).getNextStartedActivity();
		assertEquals(com.telnotix.flutter.host.MainActivity.class.getName(), goods.getComponent().getClassName());
		// The route extra is itself a JSON string whose route field names the goods list.
		assertEquals("goods_list", new JSONObject(goods.getStringExtra("route")).getString("route"));

		click(grids, R.id.mgv_home_down_orders, 0);
		assertEquals(TodayOrdersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		click(grids, R.id.mgv_home_down_events, 0);
		Intent coupons = shadowOf(home).getNextStartedActivity();
		assertEquals(CouponListActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals("all", coupons.getStringExtra("promotion_type"));

		click(grids, R.id.mgv_home_down_function, 0);
		assertEquals(PushActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.civ_user_center).performClick();
		assertEquals(CustomerCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// the home view built again (as back from the back stack) shows the tiles again
		FragmentManager fm = home.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.main_container);
		// Detaching and attaching with commitNow tears down and rebuilds the fragment's view at
		// once, as a return from the back stack does.
		fm.beginTransaction().detach(fragment).commitNow();
		fm.beginTransaction().attach(fragment).commitNow();
		// The header is fetched again because the earlier one belonged to the destroyed view.
		click(header(home, 1), R.id.mgv_home_down_orders, 0);
		assertEquals(TodayOrdersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullToRefreshReloadsTheFigures() throws Exception {
		TelnoTixMainActivity home = signedInHome();
		// The figures view is captured once, so the refilled values must land in this same header.
		View figures = header(home, 2);
		XListView list = (XListView) home.findViewById(R.id.home_listview);
		// a second pull works too: the reply ends the first refresh
		for (int pull = 0; pull < 2; pull++) {
			// Each pass first waits for loaded figures, then clears two fields, so a refill can be
			// seen.
			await(() -> text(figures, R.id.tv_today_order).length() > 0);
			((TextView) figures.findViewById(R.id.tv_today_order)).setText("");
			((TextView) figures.findViewById(R.id.tv_yesterday_income)).setText("");
			// A down at y 0, a move to y 1000 and an up make a 1000-pixel downward drag, which the
			// test expects to start a refresh.
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1000, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 1000, 0));
		}
		// This passes only if the second pull refreshed too, which needs the first reply to have
		// ended the first refresh.
		await(() -> text(figures, R.id.tv_today_order).length() > 0);
		assertFigures(figures);
	}

	@Test
	public void serviceTileAddsTheSessionOnlyToSyncLinksOfTheApiHost() throws Exception {
		TelnoTixMainActivity home = signedInHome();
		Object fragment = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
		// Private fields are read by reflection; the wait makes sure the session that supplies
		// openid, user type and token has loaded.
		Object loginManager = ReflectionHelpers.getField(fragment, "loginManager");
		await(() -> "admin".equals(ReflectionHelpers.<AdminUser>getField(loginManager, "session").getUserType()));
		// the merchant's link on the server: login=syncapp&user_id=guest
		click(header(home, 1), R.id.mgv_home_down_function, 1);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("服务", web.getStringExtra("webtitle"));
		// For example, the server link ending in login=syncapp&user_id=guest becomes this URL
		// followed by &user_id=1: login=syncapp is replaced by the session parameters and the user
		// id by the signed-in uid.
		String synced = server.apiBase() + "m/index.php?origin=app&openid=admin-openid&user_type=admin&token=admin-web-token";
		assertEquals(synced + "&user_id=1", web.getStringExtra("webUrl"));
		// a link without user_id, or with one short value found elsewhere in it, changes no other part
		Object merchant = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "homeDataManager"), "merchantInfo");
		// Pairs of the appended suffix and the expected suffix: no user_id gives none, and
		// user_id=0 becomes user_id=1.
		String[][] links = {{"", ""}, {"&user_id=0", "&user_id=1"}};
		for (String[] l : links) {
			// Replaces the merchant's link in memory before each click, without asking the server
			// again.
			ReflectionHelpers.setField(merchant, "webUrl", server.apiBase() + "m/index.php?login=syncapp" + l[0]);
			click(header(home, 1), R.id.mgv_home_down_function, 1);
			assertEquals(synced + l[1], shadowOf(home).getNextStartedActivity().getStringExtra("webUrl"));
		}
		// only the API host (127.0.0.1) and its subdomains get the session
		String[][] hosts = {{"127.0.0.1", "true"}, {"m.127.0.0.1", "true"}, {"my127.0.0.1", "false"}, {null, "false"}};
		for (String[] h : hosts) {
			assertEquals(h[0], Boolean.parseBoolean(h[1]), ReflectionHelpers.<Boolean>callStaticMethod(HomeFragment.class, "isHostWithin",
					ClassParameter.from(String.class, h[0]), ClassParameter.from(String.class, "127.0.0.1")));
		}
	}
}
