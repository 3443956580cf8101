package com.telnotix.component.favourable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.telnotix.hamster.model.UserSession;
import com.telnotix.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The other manager families' round trips run through their screens' tests (StartAndHomeTest,
 * ShopAndAccountTest, OrderScreensTest, CouponScreensTest and the goods screen tests); this one
 * checks what a sign-in stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest extends ServerTestBase {

	@Test
	public void signInStoresSessionUserAndPermissions() throws Exception {
		// the progress dialog wants an activity
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SignInRequest request = new SignInRequest(activity);
		request.addResponseListener(replies);
		request.signIn("1", "admin123", "admin");
		assertEquals(1, replies.next().getSucceed());
		assertEquals("admin/user/signin", replies.url);

		SharedPreferences prefs = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals(request.session.getSid(), UserSession.getInstance().getSid());
		assertEquals(request.session.getSid(), prefs.getString("sid", ""));
		assertEquals("1", prefs.getString("uid", ""));
		assertEquals("admin", prefs.getString("uname", ""));
		assertTrue(PreferenceUtil.getString(activity, "sk_userInfo", "user_permission").contains("\"goods\""));
	}
}
