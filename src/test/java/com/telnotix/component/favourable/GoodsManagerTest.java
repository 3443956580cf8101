/*
 * Drives a GoodsManager against the stub shop server that ServerTestBase starts, and checks what
 * reaches its registered listener. A detail reply fills the manager's goods and goodsDetail
 * fields. A non-JSON body, an unreachable host and refused requests all come back with a succeed
 * value of 0. Each test registers the shared Replies recorder first, then blocks in replies.next()
 * until the main looper delivers that call's result, so each request's checks follow its own
 * reply.
 */
package com.telnotix.component.favourable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.telnotix.hamster.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsManagerTest extends ServerTestBase {

	@Test
	public void detailReplyFillsGoodsAndTellsListenerThePath() throws Exception {
		GoodsManager manager = new GoodsManager(app);
		manager.addResponseListener(replies);
		manager.loadGoodsDetailByToken("1");

		assertEquals(1, replies.next().getSucceed());
		// assertSame demands the identical String instance, not just equal text, so a path the
		// manager built at runtime, for example by concatenation, would fail here even with the
		// same characters.
		assertSame("admin/goods/detail", replies.url);
		assertEquals("板蓝根颗粒", manager.goods.getName());
		assertEquals("1", manager.goodsDetail.getGoods_id());
	}

	@Test
	public void malformedReplyAndNetworkErrorGoToFailure() throws Exception {
		GoodsManager manager = new GoodsManager(app);
		manager.addResponseListener(replies);

		// Calls the reply handler directly, without any network, to show that a body that is not
		// the expected JSON is passed on whole as the error description.
		manager.onResponse("admin/goods/desc", "<html>busy</html>");
		ApiResult result = replies.next();
		assertEquals(0, result.getSucceed());
		assertEquals("<html>busy</html>", result.getErrorDesc());
		assertSame("admin/goods/desc", replies.url);

		// nothing listens on port 1
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("shopapi", "http://127.0.0.1:1/").commit();
		// The test relies on the base URL being read when the request is made, not when the
		// manager was built; otherwise this call would still go to the running stub server.
		manager.loadGoodsDescByToken("1");
		assertEquals(0, replies.next().getSucceed());
		assertSame("admin/goods/desc", replies.url);
	}

	@Test
	public void refusedSuggestToggleAndProductDetailReachTheListener() throws Exception {
		GoodsManager manager = new GoodsManager(app);
		manager.addResponseListener(replies);
		// goods and product no longer on the server: no data comes back
		manager.toggleSuggest("99", "hot", 1);
		assertEquals(0, replies.next().getSucceed());
		manager.loadProductDetail("1", "99");
		assertEquals(0, replies.next().getSucceed());
		assertSame("admin/goods/product/detail", replies.url);
	}
}
