/*
 * Robolectric tests of FavourableRequest against the seed behind ServerTestBase: each test
 * registers replies as the listener, calls replies.next() after every request, then checks
 * replies.url and the lists the request filled.
 */
package com.telnotix.component.favourable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavourableRequestTest extends ServerTestBase {

	/**
	 * With rank "2" four ranks come back, led by rank_id 0; with "1" only three, led by rank_id 1,
	 * so the extra leading entry appears only for "2".
	 */
	@Test
	public void rankListPutsNonMemberFirstOnlyForTwo() throws Exception {
		FavourableRequest request = new FavourableRequest(app);
		request.addResponseListener(replies);

		request.requestUserRanks("", "2");
		replies.next();
		assertEquals("admin/user/rank", replies.url);
		assertEquals(4, request.userRanks.size());
		assertEquals(0, request.userRanks.get(0).toJson().getInt("rank_id"));

		request.requestUserRanks("", "1");
		replies.next();
		assertEquals(3, request.userRanks.size());
		assertEquals(1, request.userRanks.get(0).toJson().getInt("rank_id"));
	}

	@Test
	public void actRangePicksTheListAndSortsByPinyin() throws Exception {
		FavourableRequest request = new FavourableRequest(app);
		request.addResponseListener(replies);

		// range 1: categories, with the pinyin of their names
		request.requestFavourableInfo(1, "");
		replies.next();
		assertEquals("admin/favourable/info", replies.url);
		assertEquals(1, request.rangeCategories.size());
		assertEquals("感冒用药", request.rangeCategories.get(0).getCat_name());
		assertEquals("ganmaoyongyao", request.rangeCategories.get(0).getPinyin());

		// range 2: brands 康泰, 安心 come back sorted by initial
		request.requestFavourableInfo(2, "");
		replies.next();
		assertEquals(2, request.rangeItems.size());
		// Sorting goes by pinyin, so 安心 ("anxin") comes before 康泰 ("kangtai") whatever order the
		// server used.
		assertEquals("anxin", request.rangeItems.get(0).getPinyin());
		assertEquals("kangtai", request.rangeItems.get(1).getPinyin());

		// range 3: goods stay in server order
		request.requestFavourableInfo(3, "");
		replies.next();
		assertEquals(2, request.rangeGoods.size());
		assertEquals("3", request.rangeGoods.get(0).getId());
		assertEquals("13", request.rangeGoods.get(1).getId());
		// The range-3 request leaves the category list from range 1 as it was.
		assertEquals(1, request.rangeCategories.size());
	}

	@Test
	public void areaLoadMoreAddsTheNextPage() throws Exception {
		FavourableRequest request = new FavourableRequest(app);
		request.addResponseListener(replies);
		request.requestAreaList();
		replies.next();
		// The first request fills one page of ten areas.
		assertEquals(10, request.areaList.size());
		// 11 areas in the seed
		request.loadMoreAreaList();
		replies.next();
		assertEquals(11, request.areaList.size());
		// The first area is still 北京, so loading more adds after the existing page instead of
		// replacing or reordering it.
		assertEquals("北京", request.areaList.get(0).getProvince_name());
	}
}
