/*
 * Robolectric test of GoodsListManager paging against the seed server: a first load, a load-more
 * and a second first load, each followed by replies.next() before the checks.
 */
package com.telnotix.component.favourable;

import static org.junit.Assert.assertEquals;

import com.telnotix.hamster.model.GOODS;
import com.telnotix.hamster.model.UserSession;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsListManagerTest extends ServerTestBase {

	@Test
	public void loadMoreAppendsNextPageAndRefreshReplaces() throws Exception {
		UserSession session = UserSession.getInstance();
		GoodsListManager manager = new GoodsListManager(app);
		manager.addResponseListener(replies);

		// 13 goods on sale or not, not in the trash: page 1 holds 10, page 2 the other 3.
		manager.loadGoodsList(session, "", "", "", "", 0, "", false, false);
		replies.next();
		assertEquals("admin/goods/list", replies.url);
		assertEquals(10, manager.goodsList.size());
		assertEquals(1, manager.pagination.getMore());

		manager.loadMoreGoods(session, "", "", "", "", 0, "", false);
		replies.next();
		// Counting distinct ids shows that the second page added the three missing goods instead
		// of repeating page one.
		Set<String> ids = new HashSet<>();
		for (GOODS goods : manager.goodsList) {
			ids.add(goods.getId());
		}
		assertEquals(13, ids.size());
		assertEquals(0, manager.pagination.getMore());

		manager.loadGoodsList(session, "", "", "", "", 0, "", false, false);
		replies.next();
		// Loading from the start again brings the list back to the ten goods of page one instead
		// of adding to the thirteen.
		assertEquals(10, manager.goodsList.size());
	}
}
