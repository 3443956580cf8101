/*
 * Drives a ReturnDetailModel against the stub shop server and reads its public fields once each
 * reply has reached the Replies listener. The first test covers paging of the return list and the
 * hasMore flag. The second covers the detail fields and a refused agree operation.
 */
package com.telnotix.component.favourable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.returns.detail.ReturnDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReturnDetailModelTest extends ServerTestBase {

	@Test
	public void listPagesByEightAndMoreFlagFollowsReply() throws Exception {
		ReturnDetailModel model = new ReturnDetailModel(app);
		model.addResponseListener(replies);
		// Before any load, hasMore is false.
		assertFalse(model.hasMore());

		// 9 returns in the seed
		model.requestReturnList("");
		replies.next();
		assertSame("admin/order/return/list", replies.url);
		// The page size is 8: of the 9 seeded returns the first page holds 8, so hasMore turns
		// true; load-more then appends the ninth (id "9"), and with nothing left hasMore goes
		// false.
		assertEquals(8, model.returnList.size());
		assertTrue(model.hasMore());

		model.requestReturnListMore("");
		replies.next();
		assertEquals(9, model.returnList.size());
		assertEquals("9", model.returnList.get(8).getReturnId());
		assertFalse(model.hasMore());
	}

	@Test
	public void detailAndRefusedOperation() throws Exception {
		ReturnDetailModel model = new ReturnDetailModel(app);
		model.addResponseListener(replies);

		model.requestReturnDetail("6");
		assertEquals(1, replies.next().getSucceed());
		assertEquals("admin/order/return/detail", replies.url);
		assertEquals("shipped", model.returnDetail.getReturn_status());

		// a shipped return can't be agreed: the server's error text reaches the listener
		model.agreeReturn("6");
		ApiResult result = replies.next();
		assertEquals("admin/order/return/operate/agree", replies.url);
		assertEquals(0, result.getSucceed());
		// The error text doubles as the assertion message, so a failure shows what the server
		// actually said.
		assertTrue(result.getErrorDesc(), result.getErrorDesc().contains("cannot agree"));
	}
}
