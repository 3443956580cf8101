/*
 * Robolectric tests that drive the order and return screens against the test server, using the
 * open, await, text, confirm, lastMessage, app and replies members inherited from
 * GoodsScreensBase. The private helpers all read the same listview: rows counts the adapter
 * entries between header and footer, cell renders one row, menu taps a row's more icon and checks
 * the visible labels of the newest popup, and pick then taps one item and returns the Intent it
 * started. Each test opens a screen with an order_type or id extra, waits for the list or detail
 * to fill, and then acts through menus, the footer, refreshes or fed-back results. It then checks
 * the result in the views, or on the server through a controller or model whose reply is taken
 * with replies.next() before it is read.
 */
package com.telnotix.hamster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.telnotix.component.favourable.OrderDetailController;
import com.telnotix.component.favourable.OrderListController;
import com.telnotix.consts.OrderType;
import com.telnotix.hamster.goods.GoodsScreensBase;
import com.telnotix.hamster.model.ADDRESS;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.hamster.order.detail.OrderDetailActivity;
import com.telnotix.hamster.order.today.TodayOrdersActivity;
import com.telnotix.hamster.returns.detail.ReturnDetailActivity;
import com.telnotix.hamster.returns.detail.ReturnDetailModel;
import com.telnotix.hamster.returns.finished.ConfirmComplateActivity;
import com.telnotix.hamster.returns.payback.PayBackActivity;
import com.telnotix.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends GoodsScreensBase {

	/**
	 * Every order, return and search-result screen tested here names its list R.id.listview, and
	 * the cast assumes it is a ListView.
	 */
	private ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** Rows of the order or return list, pull header and load-more footer left out. */
	private int rows(Activity a) {
		// Gives -1 while no adapter is bound, so a wait such as rows == 3 cannot pass before
		// loading; three orders make an adapter count of five, and rows then gives 3.
		return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount() - 2;
	}

	private String cell(Activity a, int row, int id) {
		// Position row + 1 skips the header at position 0; a null convertView makes the adapter
		// build a fresh view from its current data, not the one on screen.
		return ((TextView) list(a).getAdapter().getView(row + 1, null, list(a)).findViewById(id)).getText().toString();
	}

	private boolean loadMoreOn(Activity a) {
		// The footer sits at rows + 1, the last adapter position, for example position 11 under
		// ten rows.
		return list(a).getAdapter().getView(rows(a) + 1, null, list(a)).getVisibility() == View.VISIBLE;
	}

	/** Taps the row's "more" icon and gives the menu with the labels of the items it shows. */
	private PopupWindow menu(Activity a, int row, List<String> shown) {
		list(a).getAdapter().getView(row + 1, null, list(a)).findViewById(R.id.iv_orderlist_more).performClick();
		// The popup is the newest one the shadowed application recorded, so it must be read right
		// after the click.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		List<String> labels = new ArrayList<>();
		View item;
		// getChildAt returns null past the last child, which ends the walk; hidden items are
		// skipped, so the labels reflect only what this row's state shows.
		for (int i = 0; (item = ((ViewGroup) menu.getContentView()).getChildAt(i)) != null; i++) {
			if (item.getVisibility() == View.VISIBLE) labels.add(((TextView) item).getText().toString());
		}
		// The labels must match exactly and in order, so an item shown or hidden for the wrong row
		// state fails here.
		assertEquals(shown, labels);
		return menu;
	}

	/** Taps a menu item of the row and gives the screen it started. */
	private Intent pick(Activity a, int row, List<String> shown, int item) {
		menu(a, row, shown).getContentView().findViewById(item).performClick();
		// Takes the next queued start from the screen's shadow, or null if the item started
		// nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private void assertOpens(Intent started, Class<?> screen, String key, String id) {
		// Checks the target class by name and then one string extra, which is the order or return
		// id the screen was handed.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getStringExtra(key));
	}

	@Test
	public void ordersByTypeListMenuDetailAndCancelDispatch() throws Exception {
		// The seed has three orders awaiting shipment; the first row is order id 3 with sn
		// 2026000003, and all three fit on one page, so the footer is hidden.
		MyOrdersActivity ship = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.AWAIT_SHIP));
		await(() -> rows(ship) == 3);
		assertEquals("待发货", text(ship, R.id.top_view_text));
		assertEquals("2026000003", cell(ship, 0, R.id.tv_orderlist_sn));
		assertEquals(false, loadMoreOn(ship));
		// Position 1 is the first row; its processing badge is visible before the cancel below.
		assertEquals(View.VISIBLE, list(ship).getAdapter().getView(1, null, list(ship)).findViewById(R.id.iv_orderlist_deal).getVisibility());

		// The first row's menu offers cancel dispatch, and the second row's (order 10) offers
		// modify/dispatch instead, so the labels depend on the row.
		List<String> grabbed = Arrays.asList("发货", "取消派单", "操作日志");
		Intent send = pick(ship, 0, grabbed, R.id.tv_order_menu_send_goods);
		assertOpens(send, SendGoodsActivity.class, "order_id", "3");
		// The send-goods screen shows the id it was given in tv_plain_content.
		assertEquals("3", text(open(SendGoodsActivity.class, send), R.id.tv_plain_content));
		assertOpens(pick(ship, 0, grabbed, R.id.tv_order_menu_action_list), com.telnotix.hamster.order.actionlist.ActionListActivity.class, "order_id", "3");
		assertOpens(pick(ship, 1, Arrays.asList("发货", "修改/派单", "操作日志"), R.id.tv_order_menu_dispatch), DispatchOrdersActivity.class, "order_id", "10");

		// cancel dispatch asks twice over (two taps); the first confirm succeeds and reloads, the second fails
		menu(ship, 0, grabbed).getContentView().findViewById(R.id.tv_order_menu_cancel_dispatch).performClick();
		menu(ship, 0, grabbed).getContentView().findViewById(R.id.tv_order_menu_cancel_dispatch).performClick();
		// Each confirm() answers one of the two prompts opened by the two taps, in turn.
		confirm();
		await(() -> "取消派单成功".equals(lastMessage()));
		// After the successful cancel, the list reloads and the rebuilt first row hides its badge.
		await(() -> list(ship).getAdapter().getView(1, null, list(ship)).findViewById(R.id.iv_orderlist_deal).getVisibility() == View.GONE);
		confirm();
		// The second prompt still targets order 2026000003, which is no longer dispatched, so the
		// server's error text becomes the last message.
		await(() -> "order 2026000003 is not dispatched".equals(lastMessage()));

		// a row opens the order's detail, which loads it
		list(ship).getAdapter().getView(1, null, list(ship)).findViewById(R.id.ll_orderlist_item).performClick();
		Intent started = shadowOf(ship).getNextStartedActivity();
		assertOpens(started, OrderDetailActivity.class, "order_id", "3");
		OrderDetailActivity detail = open(OrderDetailActivity.class, started);
		// The detail text opens with the sn and then the status of the loaded order.
		await(() -> text(detail, R.id.tv_plain_content).startsWith("2026000003\n待发货"));
		// the sub-order screen lists the sub-orders of the detail it is given
		OrderDetailController parent = new OrderDetailController(app);
		parent.addResponseListener(replies);
		parent.loadOrderDetail("10");
		// Waits for the detail reply before getOrderDetail is read.
		replies.next();
		SubOrderActivity subs = open(SubOrderActivity.class, new Intent().putExtra("data", parent.getOrderDetail().toJson().toString()));
		ListView subList = (ListView) subs.findViewById(R.id.lv_sub_orders);
		// This sub-order list has no header, so adapter position 0 is the first sub-order.
		assertEquals("2026000012", ((TextView) subList.getAdapter().getView(0, null, subList).findViewById(R.id.tv_orderlist_sn)).getText().toString());

		// Two orders await payment; the first is order id 1, and its menu offers change price,
		// confirm payment and close.
		MyOrdersActivity pay = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.AWAIT_PAY));
		await(() -> rows(pay) == 2);
		List<String> awaitPay = Arrays.asList("改价", "确认付款", "关闭订单", "操作日志");
		assertOpens(pick(pay, 0, awaitPay, R.id.tv_order_menu_change_price), com.telnotix.hamster.order.changeprice.ChangePriceActivity.class, "order_id", "1");
		assertOpens(pick(pay, 0, awaitPay, R.id.tv_order_menu_sure_pay), com.telnotix.hamster.order.surepay.SurePayActivity.class, "order_id", "1");
		assertOpens(pick(pay, 0, awaitPay, R.id.tv_order_menu_close_order), com.telnotix.hamster.order.close.CloseOrderActivity.class, "order_id", "1");
		MyOrdersActivity done = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.FINISHED));
		// Ten rows with the footer shown mean the finished orders fill the first page and more
		// remain.
		await(() -> rows(done) == 10 && loadMoreOn(done));
		assertOpens(pick(done, 0, Arrays.asList("配送信息", "操作日志"), R.id.tv_order_menu_express_info), com.telnotix.hamster.order.expressinfo.ExpressInfoActivity.class, "order_id", "6");
		// the load-more footer brings the second and last page, then turns load-more off
		list(done).getAdapter().getView(rows(done) + 1, null, list(done)).performClick();
		// The second page adds one order, 11 in all, and with no page after it the footer turns
		// off.
		await(() -> rows(done) == 11);
		assertEquals(false, loadMoreOn(done));
		// a refresh goes back to the first page
		((OrdersFragment) done.getSupportFragmentManager().findFragmentById(R.id.fl_orders_content)).onRefresh(0);
		await(() -> rows(done) == 10 && loadMoreOn(done));

		// No closed orders are seeded, so the empty view shows instead of rows.
		MyOrdersActivity none = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.CLOSED));
		await(() -> none.findViewById(R.id.fl_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void todayOrdersTellOfANewOrder() throws Exception {
		TodayOrdersActivity today = open(TodayOrdersActivity.class, new Intent());
		// One order falls under today, sn 2026000002; the first load announces nothing but writes
		// a non-empty sound_time setting.
		await(() -> rows(today) == 1);
		assertEquals("2026000002", cell(today, 0, R.id.tv_orderlist_sn));
		assertNull(lastMessage());
		assertTrue(PreferenceUtil.getString(app, "setting", "sound_time").length() > 0);
		// a refresh with nothing newer than the last look announces nothing
		OrdersFragment orders = (OrdersFragment) today.getSupportFragmentManager().findFragmentById(R.id.fl_orders_content);
		// The listener goes on the fragment's private ordersManager so that replies.next() can
		// wait for this refresh's reply.
		ReflectionHelpers.<OrderListController>getField(orders, "ordersManager").addResponseListener(replies);
		orders.onRefresh(0);
		replies.next();
		// Idling the main looper runs any work posted after the reply, so a late announcement
		// would be caught by the check that follows.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastMessage());

		// an order paid after the last look is announced
		PreferenceUtil.putString(app, "setting", "sound_time", "2000-01-01 00:00:00");
		orders.onRefresh(0);
		await(() -> "您有新的订单".equals(lastMessage()));
	}

	@Test
	public void returnsAgreeReceiveRefundConfirmAndDetail() throws Exception {
		MyOrdersActivity returns = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.RETURN));
		// The seed has five returns on one page, so the footer is hidden.
		await(() -> rows(returns) == 5);
		assertEquals(false, loadMoreOn(returns));
		// the processing badge is for dispatched orders only
		assertEquals(View.GONE, list(returns).getAdapter().getView(1, null, list(returns)).findViewById(R.id.iv_orderlist_deal).getVisibility());
		// A fresh return offers only agree besides the action log.
		menu(returns, 0, Arrays.asList("同意", "操作日志")).getContentView().findViewById(R.id.tv_return_menu_agree).performClick();
		await(() -> "已同意该申请".equals(lastMessage()));
		// the reloads after agree and receive keep the tile's type: the 5 returns, no service
		await(() -> "已同意".equals(cell(returns, 0, R.id.tv_orderlist_status)));
		// The row count stays 5 after the reload, so the returns were not replaced by or mixed
		// with service entries.
		assertEquals(5, rows(returns));
		menu(returns, 0, Arrays.asList("确认收货", "操作日志")).getContentView().findViewById(R.id.tv_return_menu_receive).performClick();
		await(() -> "已确认收货".equals(lastMessage()) && "已收货".equals(cell(returns, 0, R.id.tv_orderlist_status)));
		assertEquals(5, rows(returns));

		// After the return is received, its menu offers refund by the original route.
		Intent log = pick(returns, 0, Arrays.asList("原路退回", "操作日志"), R.id.tv_return_menu_action_list);
		assertOpens(log, com.telnotix.hamster.returns.actionlist.ActionListActivity.class, "return_id", "1");
		// The action-log screen shows the return id it was handed.
		assertEquals("1", text(open(com.telnotix.hamster.returns.actionlist.ActionListActivity.class, log), R.id.tv_plain_content));
		Intent refund = pick(returns, 0, Arrays.asList("原路退回", "操作日志"), R.id.tv_return_menu_pay_back);
		assertOpens(refund, PayBackActivity.class, "return_id", "1");
		PayBackActivity payBack = open(PayBackActivity.class, refund);
		((TextView) payBack.findViewById(R.id.et_pay_back_amount)).setText("29.00");
		((TextView) payBack.findViewById(R.id.et_pay_back_shipping_fee)).setText("1.00");
		// The submit sends an amount of 29.00 and a shipping fee of 1.00; the detail read back
		// below shows a refund of ￥30.00, their sum, with status refunded.
		payBack.findViewById(R.id.btn_pay_back_submit).performClick();
		await(payBack::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(payBack).getResultCode());
		// A separate model reads the return straight from the server, independent of the pay-back
		// screen.
		ReturnDetailModel model = new ReturnDetailModel(app);
		model.addResponseListener(replies);
		model.requestReturnDetail("1");
		replies.next();
		assertEquals("refunded", model.returnDetail.getReturn_status());
		assertEquals("￥30.00", model.returnDetail.getOrder().getFormattedRefundPrice());

		// the confirm-complete screen's result reloads the tile's services
		MyOrdersActivity service = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.SERVICE));
		// The service tile lists four entries, and its second row is return 5.
		await(() -> rows(service) == 4);
		Intent confirm = pick(service, 1, Arrays.asList("寄出商品", "操作日志"), R.id.tv_return_menu_confirm_complete);
		assertOpens(confirm, ConfirmComplateActivity.class, "return_id", "5");
		// The server-side step is done through the model, and the list gets only the confirm
		// screen's RESULT_OK through receiveResult; the reload that follows must show the new
		// status in row 1.
		model.deliverReturn("5", "x");
		replies.next();
		shadowOf(service).receiveResult(confirm, Activity.RESULT_OK, null);
		await(() -> "已寄出".equals(cell(service, 1, R.id.tv_orderlist_status)));

		// Position 2 is the second return row, return id 2, whose detail shows sn 2026000005 as
		// agreed.
		list(returns).getAdapter().getView(2, null, list(returns)).findViewById(R.id.ll_orderlist_item).performClick();
		Intent started = shadowOf(returns).getNextStartedActivity();
		assertOpens(started, ReturnDetailActivity.class, "return_id", "2");
		ReturnDetailActivity detail = open(ReturnDetailActivity.class, started);
		await(() -> text(detail, R.id.tv_plain_content).startsWith("2026000005\n已同意"));
	}

	@Test
	public void confirmCompleteDeliversOrFinishesByStatusAndNeedsANote() throws Exception {
		// Each case gives a return id, the button label its status yields, and the status after
		// submitting: return 5 ends shipped, and return 6 ends finished.
		String[][] cases = { { "5", "确认寄出", "shipped" }, { "6", "完成维修", "finished" } };
		for (String[] c : cases) {
			ConfirmComplateActivity screen = open(ConfirmComplateActivity.class, new Intent().putExtra("return_id", c[0]));
			// The button label is set only once the detail has loaded, so the wait also waits for
			// the load.
			await(() -> text(screen, R.id.sure_change).equals(c[1]));
			screen.findViewById(R.id.sure_change).performClick();
			// An empty remark is refused with a toast before any request is made.
			assertEquals("备注不能是空白的", ShadowToast.getTextOfLatestToast());
			// Clears posted work so the second tap starts from a settled screen.
			shadowOf(Looper.getMainLooper()).idle();
			((TextView) screen.findViewById(R.id.remark)).setText("ok");
			screen.findViewById(R.id.sure_change).performClick();
			await(screen::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			ReturnDetailModel model = new ReturnDetailModel(app);
			model.addResponseListener(replies);
			model.requestReturnDetail(c[0]);
			replies.next();
			assertEquals(c[2], model.returnDetail.getReturn_status());
		}
		// a step the server refuses (return 4 sent back meanwhile) keeps the screen open
		ConfirmComplateActivity late = open(ConfirmComplateActivity.class, new Intent().putExtra("return_id", "4"));
		await(() -> text(late, R.id.sure_change).equals("确认寄出"));
		ReturnDetailModel model = new ReturnDetailModel(app);
		model.addResponseListener(replies);
		// Delivering return 4 through the model first means the screen's own deliver is refused;
		// the failure toast shows and the screen does not finish.
		model.deliverReturn("4", "x");
		replies.next();
		((TextView) late.findViewById(R.id.remark)).setText("ok");
		late.findViewById(R.id.sure_change).performClick();
		await(() -> "寄出商品操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, late.isFinishing());
	}

	@Test
	public void orderListTabsAndSearch() throws Exception {
		OrderListActivity screen = open(OrderListActivity.class, new Intent().putExtra("order_type", OrderType.FINISHED));
		// A finished list opens on its first tab, labelled finished, with closed as the second
		// tab.
		await(() -> rows(screen) == 10);
		assertEquals("已完成", text(screen, R.id.tv_1));
		assertEquals("已关闭", text(screen, R.id.tv_2));
		screen.findViewById(R.id.rl_2).performClick();
		// The closed tab has no orders, so the empty view shows and the second tab's underline is
		// visible.
		await(() -> screen.findViewById(R.id.fl_null).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line_2).getVisibility());
		OrderListActivity ship = open(OrderListActivity.class, new Intent().putExtra("order_type", OrderType.AWAIT_SHIP));
		await(() -> rows(ship) == 3);
		ship.findViewById(R.id.rl_2).performClick();
		// For orders awaiting shipment, the second tab lists one order, sn 2026000005.
		await(() -> rows(ship) == 1 && "2026000005".equals(cell(ship, 0, R.id.tv_orderlist_sn)));

		ship.findViewById(R.id.fragment_order_searchlayout).performClick();
		Intent[] started = new Intent[1];
		// The start is polled because it may come after the click returns; the one-slot array lets
		// the lambda store the Intent, since a lambda cannot assign a local.
		await(() -> (started[0] = shadowOf(ship).getNextStartedActivity()) != null);
		assertEquals(SearchActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("order", started[0].getStringExtra("type"));
		SearchActivity search = open(SearchActivity.class, started[0]);
		((TextView) search.findViewById(R.id.et_search_keywords)).setText("13900000002");
		search.findViewById(R.id.tv_search_submit).performClick();
		ListView found = (ListView) search.findViewById(R.id.lv_search_orders);
		await(() -> found.getAdapter().getCount() == 1);
		search.findViewById(R.id.top_view_back).performClick();
		// Back sets result code 100; fed to the list screen, it shows the ll_bottom bar.
		assertEquals(100, shadowOf(search).getResultCode());
		shadowOf(ship).receiveResult(started[0], 100, null);
		assertEquals(View.VISIBLE, ship.findViewById(R.id.ll_bottom).getVisibility());
	}

	/** A load-more whose reply fails (a stale session) ends its spinner, so the next tap loads. */
	private void failedLoadMoreEnds(Activity a) throws Exception {
		// The footer view is taken once and kept, so its text can be watched after the failed
		// reply.
		View footer = list(a).getAdapter().getView(rows(a) + 1, null, list(a));
		UserSession.getInstance().setSid("stale");
		footer.performClick();
		// The footer returning to its idle text shows that the failed load ended its spinner.
		await(() -> "查看更多".equals(((TextView) footer).getText().toString()));
		// Restores the seed admin session so the second tap loads; the caller waits for the
		// eleventh row.
		UserSession.getInstance().setSid("seed-admin-sid");
		footer.performClick();
	}

	@Test
	public void orderListsSurviveAFailedLoadMoreKeepTheirPlaceAndARebuiltView() throws Exception {
		OrderListActivity screen = open(OrderListActivity.class, new Intent().putExtra("order_type", OrderType.FINISHED));
		await(() -> rows(screen) == 10 && loadMoreOn(screen));
		// Scrolling to row 8 and then laying out gives a first visible position above 0; after the
		// appended page it must be unchanged, not reset to the top.
		list(screen).setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		int first = list(screen).getFirstVisiblePosition();
		assertTrue(first > 0);
		failedLoadMoreEnds(screen);
		await(() -> rows(screen) == 11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, list(screen).getFirstVisiblePosition());

		MyOrdersActivity done = open(MyOrdersActivity.class, new Intent().putExtra("order_type", OrderType.FINISHED));
		await(() -> rows(done) == 10 && loadMoreOn(done));
		failedLoadMoreEnds(done);
		await(() -> rows(done) == 11);
		// the fragment's view built again (as back from the back stack) lists again
		FragmentManager fm = done.getSupportFragmentManager();
		Fragment orders = fm.findFragmentById(R.id.fl_orders_content);
		// Detach and then attach with commitNow rebuild the fragment's view at once, and the list
		// reloads from the first page: 10 rows, not the 11 it had.
		fm.beginTransaction().detach(orders).commitNow();
		fm.beginTransaction().attach(orders).commitNow();
		await(() -> rows(done) == 10);
	}

	@Test
	public void customerAddressesPickAndEdit() throws Exception {
		ADDRESS given = ADDRESS.fromJson(new JSONObject("{\"consignee\":\"王小明\",\"mobile\":\"13900000001\",\"address\":\"学院路 1 号\"}"));
		// The order's current consignee goes in as the "address" extra beside order id 5.
		Intent extras = new Intent().putExtra("order_id", "5").putExtra("address", given);
		CustomerAddressListActivity pickList = open(CustomerAddressListActivity.class, extras);
		ListView rows = (ListView) pickList.findViewById(R.id.lv_address_list);
		// Two addresses are listed, and the first is the given one.
		await(() -> rows.getAdapter().getCount() == 2);
		assertEquals("学院路 1 号", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_address_detail)).getText().toString());
		// Tapping the second address picks it: the screen finishes OK, and the server's consignee
		// for order 5 now holds that address.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_address_item).performClick();
		await(pickList::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pickList).getResultCode());
		assertEquals("南京路 5 号", consignee("5").getString("address"));

		CustomerAddressListActivity editList = open(CustomerAddressListActivity.class, extras);
		ListView rows2 = (ListView) editList.findViewById(R.id.lv_address_list);
		await(() -> rows2.getAdapter().getCount() == 2);
		// The edit icon on the first row starts the edit screen, which is opened from the queued
		// Intent.
		rows2.getAdapter().getView(0, null, rows2).findViewById(R.id.ll_edit_address).performClick();
		CustomerAddressEditActivity edit = open(CustomerAddressEditActivity.class, shadowOf(editList).getNextStartedActivity());
		// the region: 江苏, then 无锡, from the area list
		edit.findViewById(R.id.ll_address_area).performClick();
		Intent choose = shadowOf(edit).getNextStartedActivity();
		AddressChooseActivity region = open(AddressChooseActivity.class, choose);
		ListView areas = (ListView) region.findViewById(R.id.lv_address);
		// Item positions are offset by the header count; the wait for at least ten entries waits
		// for the area list to load.
		int header = areas.getHeaderViewsCount();
		await(() -> areas.getCount() - header - areas.getFooterViewsCount() >= 10);
		areas.performItemClick(null, header + 3, 0);
		// The first click picks 江苏 from the province list, and the list then shows its cities,
		// where position header + 1 is 无锡.
		areas.performItemClick(null, header + 1, 0);
		shadowOf(edit).receiveResult(choose, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		// The area text shows province then city, padded with spaces.
		assertEquals(" 江苏 无锡 ", text(edit, R.id.tv_address_area));
		// Each step gives a name, a mobile number, a detail address and the expected message; each
		// leaves one field empty, and the last uses a 10-digit mobile.
		String[][] steps = { { "", "1", "x", "请输入收货人姓名" }, { "李四", "", "x", "请输入手机号码" }, { "李四", "1", "", "请输入详细地址" },
				{ "李四", "1390000000", "x", "请输入11位手机号码" } };
		for (String[] s : steps) {
			fill(edit, s[0], s[1], s[2]);
			assertEquals(s[3], lastMessage());
		}
		fill(edit, "李四", "13900000009", "长江路 9 号");
		await(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The saved consignee carries the new mobile and the region codes the area pick produced.
		JSONObject saved = consignee("5");
		assertEquals("13900000009", saved.getString("mobile"));
		assertEquals("32", saved.getString("province"));
		assertEquals("3202", saved.getString("city"));
	}

	/**
	 * Fills the three fields and submits; idling the main looper lets the posted message or save
	 * show before the caller checks it.
	 */
	private void fill(CustomerAddressEditActivity edit, String name, String mobile, String detail) {
		((TextView) edit.findViewById(R.id.et_consignee)).setText(name);
		((TextView) edit.findViewById(R.id.et_mobile)).setText(mobile);
		((TextView) edit.findViewById(R.id.et_address_detail)).setText(detail);
		edit.findViewById(R.id.tv_edit_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads order orderId's consignee straight from the server, to check what a pick or edit
	 * saved.
	 */
	private JSONObject consignee(String orderId) throws Exception {
		OrderDetailController controller = new OrderDetailController(app);
		controller.addResponseListener(replies);
		controller.loadOrderDetail(orderId);
		replies.next();
		return controller.getOrderDetail().toJson().getJSONObject("consignee");
	}

	@Test
	public void confirmCompleteButtonBeforeADetailKeepsTheScreen() throws Exception {
		// return 99 is not on the server: its detail fails, so no status is known
		ConfirmComplateActivity screen = open(ConfirmComplateActivity.class, new Intent().putExtra("return_id", "99"));
		// The latest dialog closing shows that the failed detail request has ended, with no status
		// loaded.
		await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		((TextView) screen.findViewById(R.id.remark)).setText("ok");
		screen.findViewById(R.id.sure_change).performClick();
		// Without a known status, the button does nothing that finishes the screen, even with a
		// remark filled in.
		assertEquals(false, screen.isFinishing());
	}
}
