/*
 * Drives the coupon and favourable-activity screens against the stub shop server with the seed
 * admin signed in. open() builds each screen. Lists fill from request threads, so every check
 * waits with await() until rows() or a view shows the expected state. Screens started by a click
 * are read back through next() and opened in turn, and a child's result code 100 is passed to the
 * list with receiveResult to make it reload. FavourableRequest and UserApi calls change server
 * data or end the session between screen steps.
 */
package com.telnotix.hamster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.favourable.FavourableRequest;
import com.telnotix.component.favourable.ServerTestBase;
import com.telnotix.component.favourable.UserApi;
import com.telnotix.util.event.EventMessage;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest extends ServerTestBase {

	/**
	 * Last EventMessage given to onEvent; filled only while this object is registered with the
	 * default EventBus.
	 */
	private EventMessage posted;

	@Before
	public void signIn() {
		// JUnit runs ServerTestBase.startServer first, so this adds uid and sid to userInfo next
		// to the UserSession values set there.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", "1").putString("sid", "seed-admin-sid").commit();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass makes any intent, including one read from a started-activity record, open the
		// given screen class.
		return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The row names the list shows, header and footer left out. */
	private List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.xlv_discount);
		List<String> names = new ArrayList<>();
		// Positions 1 to count - 2 skip one header at 0 and one footer at the end; with count 4,
		// the rows are positions 1 and 2.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_coupon_name)).getText().toString());
		}
		return names;
	}

	private CouponListActivity couponList(String type, int expectedRows) throws InterruptedException {
		CouponListActivity screen = open(CouponListActivity.class, new Intent().putExtra("promotion_type", type));
		await(() -> rows(screen).size() == expectedRows);
		return screen;
	}

	private Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * EventBus finds this handler by the onEvent name and the parameter's event type.
	 */
	public void onEvent(EventMessage event) {
		posted = event;
	}

	@Test
	public void couponListIsTitledOpensGoingAndReloadsByTabRefreshAndMore() throws Exception {
		String[][] titles = { { "all", "优惠券" }, { "freeship", "包邮券" }, { "shopping", "购物券" }, { "member", "会员券" }, { "register", "注册券" } };
		for (String[] t : titles) {
			assertEquals(t[1], text(open(CouponListActivity.class, new Intent().putExtra("promotion_type", t[0])), R.id.top_view_text));
		}

		CouponListActivity screen = couponList("shopping", 2);
		assertEquals(Arrays.asList("满 100 减 10", "血压计专享 20 元"), rows(screen));
		// tv_2 in the theme colour marks the tab the list opened on; clicking rl_1 loads a tab
		// with no shopping coupons, so the empty view replaces the list.
		assertEquals(screen.getResources().getColor(R.color.bg_theme_color), ((TextView) screen.findViewById(R.id.tv_2)).getCurrentTextColor());
		screen.findViewById(R.id.rl_1).performClick();
		await(() -> screen.findViewById(R.id.rl_discount_null).getVisibility() == View.VISIBLE);
		assertEquals("暂无购物券活动", text(screen, R.id.rl_discount_text));
		assertEquals(View.GONE, screen.findViewById(R.id.xlv_discount).getVisibility());

		CouponListActivity freeship = couponList("freeship", 1);
		FavourableRequest request = new FavourableRequest(app);
		request.addResponseListener(replies);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// freeship starts with one coupon, so ten more make 11: a refresh shows a first page of
		// 10, and load-more adds the 11th.
		for (int i = 0; i < 10; i++) {
			request.addCoupon("freeship", "包邮" + i, "", "1", "1", "0", "0", today, today, "all", "", "", "all", "", "", "", "");
			assertEquals(1, replies.next().getSucceed());
		}
		freeship.onRefresh(0);
		await(() -> rows(freeship).size() == 10);
		freeship.onLoadMore(0);
		await(() -> rows(freeship).size() == 11);

		// the session ended elsewhere: the refused load-more stops its spinner
		CouponListActivity again = couponList("freeship", 10);
		UserApi out = new UserApi(again);
		out.addResponseListener(replies);
		out.signOut("seed-admin-sid");
		replies.next();
		ListView list = (ListView) again.findViewById(R.id.xlv_discount);
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// The footer text shows the load state: loading right after the click, the hint again once
		// the refused reply arrives.
		assertEquals(app.getString(R.string.xlistview_footer_loading), footer.getText().toString());
		await(() -> footer.getText().toString().equals(app.getString(R.string.xlistview_footer_hint)));
	}

	@Test
	public void addCouponWithPickedDatesReloadsTheList() throws Exception {
		CouponListActivity list = couponList("register", 0);
		list.findViewById(R.id.top_right_tv).performClick();
		Intent addIntent = next(list);
		// TYPE 0 opens the add form; a row of the shopping list opens with 1 and a finished coupon
		// with 2.
		assertEquals(0, addIntent.getIntExtra("TYPE", -1));
		AddCouponActivity add = open(AddCouponActivity.class, addIntent);
		assertEquals("添加注册券", text(add, R.id.top_view_text));
		((EditText) add.findViewById(R.id.et_coupon_name)).setText("新人 3 元");
		((EditText) add.findViewById(R.id.et_coupon_money)).setText("3");
		for (int field : new int[] { R.id.tv_start_date, R.id.tv_end_date }) {
			add.findViewById(field).performClick();
			// Finishing the picker at once posts today's date for the field that opened it, and
			// the form then shows it.
			open(DateActivity.class, next(add)).finish();
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(add, R.id.tv_start_date));
		assertEquals(today, text(add, R.id.tv_end_date));

		add.findViewById(R.id.top_right_tv).performClick();
		await(add::isFinishing);
		// Robolectric does not hand one activity's result to another, so the test passes the 100
		// to the list itself.
		assertEquals(100, shadowOf(add).getResultCode());
		shadowOf(list).receiveResult(addIntent, 100, null);
		await(() -> rows(list).size() == 1);
		assertEquals("新人 3 元", rows(list).get(0));
	}

	@Test
	public void editCouponSavesEmptiedFieldsKeepsItsTypeAndTheListReloads() throws Exception {
		CouponListActivity list = couponList("shopping", 2);
		ListView listView = (ListView) list.findViewById(R.id.xlv_discount);
		// Position 1 is the first row after the header; in the shopping list that is coupon 2,
		// opened for editing.
		listView.performItemClick(null, 1, 0);
		Intent editIntent = next(list);
		assertEquals(1, editIntent.getIntExtra("TYPE", -1));
		assertEquals(2, editIntent.getIntExtra("coupon_id", -1));
		AddCouponActivity edit = open(AddCouponActivity.class, editIntent);
		// The form fills from a detail request, so the test waits for the name before reading the
		// other fields.
		await(() -> text(edit, R.id.et_coupon_name).equals("满 100 减 10"));
		assertEquals("50", text(edit, R.id.et_get_min_amount));
		assertEquals("春季", text(edit, R.id.et_remark));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_get_min_amount).getVisibility());

		((EditText) edit.findViewById(R.id.et_coupon_name)).setText("满 100 减 15");
		((EditText) edit.findViewById(R.id.et_remark)).setText("");
		edit.findViewById(R.id.top_right_tv).performClick();
		await(edit::isFinishing);
		assertEquals(100, shadowOf(edit).getResultCode());
		shadowOf(list).receiveResult(editIntent, 100, null);
		await(() -> rows(list).contains("满 100 减 15"));
		FavourableRequest request = new FavourableRequest(app);
		request.addResponseListener(replies);
		request.requestCouponDetail(2);
		replies.next();
		// Read back from the server, the emptied remark must come back as an empty string, not as
		// its old value.
		assertEquals("", request.favourInfo.getRemark());

		// saved from the list of all coupons, the free-shipping coupon stays one
		CouponListActivity all = couponList("all", 3);
		((ListView) all.findViewById(R.id.xlv_discount)).performItemClick(null, 1, 0);
		// The first row of the all list is the coupon later checked in the freeship list; it is
		// saved with no edits.
		AddCouponActivity freeship = open(AddCouponActivity.class, next(all));
		await(() -> text(freeship, R.id.et_coupon_name).equals("全场包邮券"));
		freeship.findViewById(R.id.top_right_tv).performClick();
		await(freeship::isFinishing);
		assertEquals(Arrays.asList("全场包邮券"), rows(couponList("freeship", 1)));
	}

	@Test
	public void finishedCouponIsReadOnlyAndCanBeDeleted() throws Exception {
		CouponListActivity list = couponList("member", 0);
		list.findViewById(R.id.rl_3).performClick();
		await(() -> rows(list).size() == 1);
		((ListView) list.findViewById(R.id.xlv_discount)).performItemClick(null, 1, 0);
		Intent viewIntent = next(list);
		// TYPE 2 opens the form read-only: fields disabled, save hidden, delete still offered.
		assertEquals(2, viewIntent.getIntExtra("TYPE", -1));
		AddCouponActivity view = open(AddCouponActivity.class, viewIntent);
		await(() -> text(view, R.id.tv_user_rank).equals("银卡会员,金卡会员"));
		assertEquals("会员 5 元券", text(view, R.id.et_coupon_name));
		assertFalse(view.findViewById(R.id.et_coupon_name).isEnabled());
		assertFalse(view.findViewById(R.id.tv_start_date).isEnabled());
		assertEquals(View.GONE, view.findViewById(R.id.top_right_tv).getVisibility());

		view.findViewById(R.id.tv_coupon_delete).performClick();
		// Delete first asks in a dialog; its confirm button sends the delete, and the screen
		// finishes with 100.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button).performClick();
		await(view::isFinishing);
		assertEquals(100, shadowOf(view).getResultCode());
		shadowOf(list).receiveResult(viewIntent, 100, null);
		await(() -> rows(list).isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_discount_null).getVisibility());
	}

	@Test
	public void favourableActivitiesListedByTypeWithMore() throws Exception {
		// The value promotion_type lists every type: 10 rows, then 11 after load-more; a refresh
		// replaces them with the first 10 instead of appending.
		DiscountListActivity all = open(DiscountListActivity.class, new Intent().putExtra("promotion_type", "promotion_type"));
		await(() -> rows(all).size() == 10);
		all.onLoadMore(0);
		await(() -> rows(all).size() == 11);
		all.onRefresh(0);
		await(() -> rows(all).size() == 10);

		DiscountListActivity discount = open(DiscountListActivity.class, new Intent().putExtra("promotion_type", "promotion_discoun"));
		await(() -> rows(discount).size() == 1);
		assertEquals("折扣活动", text(discount, R.id.top_view_text));
		assertEquals("品牌九折", rows(discount).get(0));
	}

	@Test
	public void datePickerShowsGivenDateAndPostsPickForItsCode() throws Exception {
		EventBus.getDefault().register(this);
		// Given a date and time, the picker opens on that date; with the day set to 7, finishing
		// posts the edited value, with the intent's code as the event type.
		DateActivity picker = open(DateActivity.class, new Intent().putExtra("date", "2024-03-05 08:30").putExtra("code", 110));
		assertEquals(2024, ((NumberPicker) picker.findViewById(R.id.year)).getValue());
		assertEquals(3, ((NumberPicker) picker.findViewById(R.id.month)).getValue());
		((NumberPicker) picker.findViewById(R.id.day)).setValue(7);
		picker.finish();
		assertEquals("2024-03-07 08:30", posted.getMessage());
		assertEquals(110, posted.getType());

		// With code 101 and no date, the hour picker is hidden and the posted message is today's
		// date alone.
		picker = open(DateActivity.class, new Intent().putExtra("code", 101));
		assertEquals(View.GONE, picker.findViewById(R.id.hour).getVisibility());
		picker.finish();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), posted.getMessage());
		assertEquals(101, posted.getType());
		EventBus.getDefault().unregister(this);
	}
}
