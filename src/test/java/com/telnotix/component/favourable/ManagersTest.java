package com.telnotix.component.favourable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.PreferenceUtil;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Round trips of the managers against the stub shop server: request, reply parsed into the
 * manager's fields, listener told with the path.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest extends ServerTestBase {

	private Activity activity;

	@Before
	public void makeActivity() {
		// The managers show their progress dialog, which wants an activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the next reply and checks the path the listener was told. */
	private ApiResult await(String path) throws InterruptedException {
		ApiResult result = replies.next();
		assertEquals(path, replies.url);
		return result;
	}

	@Test
	public void signInStoresSessionAndRejectsWrongPassword() throws Exception {
		SignInRequest request = new SignInRequest(activity);
		request.addResponseListener(replies);
		request.signIn("1", "wrong", "admin");
		ApiResult result = await("admin/user/signin");
		assertEquals(0, result.getSucceed());
		assertFalse(result.getErrorDesc().isEmpty());
		assertNull(request.session);

		request.signIn("1", "admin123", "admin");
		assertEquals(1, await("admin/user/signin").getSucceed());
		assertEquals("admin", request.user.getUsername());
		assertEquals(request.session.getSid(), UserSession.getInstance().getSid());
		assertEquals(request.session.getSid(), activity.getSharedPreferences("userInfo", 0).getString("sid", ""));
		assertTrue(PreferenceUtil.getString(activity, "sk_userInfo", "user_permission").contains("\"goods\""));
	}

	@Test
	public void homeFiguresAndMerchantUpdate() throws Exception {
		HomeStatisticsManager statistics = new HomeStatisticsManager(activity);
		statistics.addResponseListener(replies);
		statistics.load(UserSession.getInstance(), "", true);
		await("admin/home/data");
		assertEquals(6, statistics.items.size());
		// today's seed orders: four, one of them canceled
		assertEquals("3", statistics.items.get(1).getValue());

		HomeDataManager merchant = new HomeDataManager(activity);
		merchant.addResponseListener(replies);
		merchant.getMerchantInfo(UserSession.getInstance(), "");
		await("admin/merchant/info");
		assertEquals("最安康药房", merchant.merchantInfo.getShopName());
		assertEquals(1, merchant.privilege);
		assertEquals(1, merchant.dataList.size());

		merchant.updateMerchant(UserSession.getInstance(), 0, "0571-12345678", 0, 0, "新地址", "", 1, "", "", "");
		await("admin/merchant/update");
		merchant.getMerchantInfo(UserSession.getInstance(), "");
		await("admin/merchant/info");
		assertEquals("0571-12345678", merchant.merchantInfo.getPhone());
		assertEquals("新地址", merchant.merchantInfo.getAddress());
	}

	@Test
	public void orderListPagesRefreshesAndCancelsDispatch() throws Exception {
		UserSession session = UserSession.getInstance();
		OrderListController orders = new OrderListController(activity);
		orders.addResponseListener(replies);
		orders.getOrderList(session, "", "", "", true);
		await("admin/orders/list");
		assertEquals(10, orders.orderList.size());
		assertEquals(1, orders.paginated.getMore());

		// load-more asks for page 2 and appends the last two orders
		orders.getOrderListMore(session, "", "", "");
		await("admin/orders/list");
		HashSet<String> ids = new HashSet<>();
		for (int i = 0; i < orders.orderList.size(); i++) {
			ids.add(orders.orderList.get(i).getId());
		}
		assertEquals(12, ids.size());
		assertEquals(0, orders.paginated.getMore());

		// a refresh replaces the list with the first page
		orders.getOrderList(session, "await_ship", "", "", false);
		await("admin/orders/list");
		assertEquals(3, orders.orderList.size());

		orders.getTodayOrderList(session, "payed", "2000-01-01 00:00:00", "", true);
		await("admin/orders/today");
		assertEquals(1, orders.orderList.size());
		assertEquals(1, orders.newOrderFlag);

		DispatchController dispatch = new DispatchController(activity);
		dispatch.addResponseListener(replies);
		dispatch.cancelDispatch("3");
		assertEquals(1, await("admin/order/operate/cancelgrab").getSucceed());
		// a failed reply reaches the listener with its error text
		dispatch.cancelDispatch("3");
		ApiResult result = await("admin/order/operate/cancelgrab");
		assertEquals(0, result.getSucceed());
		assertTrue(result.getErrorDesc().contains("not dispatched"));
	}

	@Test
	public void userUpdateAndConsignees() throws Exception {
		UserApi user = new UserApi(activity);
		user.addResponseListener(replies);
		user.updateUserInfo("店长小王", "", "", "avatar_img", "");
		await("admin/user/update");
		user.getUserInfo("1");
		await("admin/user/userinfo");
		assertEquals("店长小王", user.userInfo.getUsername());
		assertEquals("admin@shop.test", user.userInfo.getEmail());
		LoginSessionManager login = new LoginSessionManager(activity);
		login.addResponseListener(replies);
		login.refresh("seed-admin-sid");
		await("admin/user/userinfo");
		assertEquals("店长小王", login.session.getUsername());

		AddressApi address = new AddressApi(activity);
		address.addResponseListener(replies);
		address.getAddressList("1");
		await("admin/order/consignee/list");
		assertEquals(2, address.addresses.size());
		address.updateConsignee("1", address.addresses.get(1));
		assertEquals(1, await("admin/order/operate/consignee").getSucceed());
	}

	@Test
	public void trashSearchTrashAndRestore() throws Exception {
		TrashGoodsManager trash = new TrashGoodsManager(activity);
		trash.addResponseListener(replies);
		trash.searchTrashGoods("", true);
		await("admin/goods/list");
		assertEquals(2, trash.goodsList.size());

		trash.trashGoods(UserSession.getInstance(), "1", "");
		await("admin/goods/trash");
		trash.restoreGoods("14");
		await("admin/goods/restore");
		trash.searchTrashGoods("", false);
		await("admin/goods/list");
		assertEquals(2, trash.goodsList.size());
		assertEquals("1", trash.goodsList.get(0).getId());
	}
}
