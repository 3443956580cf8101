/*
 * Robolectric tests of the shop info, user center, lock and shop-account check screens against the
 * server from ServerTestBase. Every screen opened through open has its controller kept in started
 * and is paused, stopped and destroyed after each test. signedIn writes the userInfo preferences
 * and the session sid, signIn goes through LoginActivity, and shop waits for the merchant data to
 * load. pickAndCrop answers the gallery pick and then the crop with a small file, and endSession
 * signs a sid out on the server so the next upload is refused.
 */
package com.telnotix.hamster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.ecmoban.android.shopkeeper.zuiankang.TelnoTixApplication;
import com.telnotix.component.favourable.CustomerModel;
import com.telnotix.component.favourable.HomeDataManager;
import com.telnotix.component.favourable.ServerTestBase;
import com.telnotix.component.favourable.UserApi;
import com.telnotix.component.view.PhotoPickDialog;
import com.telnotix.component.view.ProgressDialog;
import com.telnotix.consts.ShopDbHelper;
import com.telnotix.hamster.model.CustomerInfo;
import com.telnotix.hamster.model.Entry;
import com.telnotix.hamster.model.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShopAndAccountTest extends ServerTestBase {
	/**
	 * Controllers of the screens opened through open, kept so they can be torn down.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@After
	public void destroyScreens() {
		// ShopActivity and CustomerCenterActivity stay on the shared EventBus until destroyed
		for (ActivityController<?> c : started) c.pause().stop().destroy();
		// Clearing the list keeps a mid-test call from leaving controllers that the @After would
		// destroy a second time.
		started.clear();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		// Message text of the newest dialog, used to read prompts and refusals.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the screen through creation to resumed and visible before it is returned.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	private Intent next(Activity from, Class<?> expected) {
		// Takes the next queued start and checks its target class; nothing started leaves a null
		// Intent, and the next line then fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void signedIn(String uid, String sid, String uname) {
		// commit() writes synchronously, so screens opened next read the new uid, sid and uname;
		// the sid also goes to UserSession.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", uid).putString("sid", sid).putString("uname", uname).commit();
		UserSession.getInstance().setSid(sid);
	}

	private void signIn(String user, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_login_user_name)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		await(login::isFinishing);
	}

	private ShopActivity shop(String uid, String sid, String uname) throws Exception {
		signedIn(uid, sid, uname);
		ShopActivity shop = open(ShopActivity.class, null);
		// A non-empty dataList on the private merchantRequest shows that the shop reply arrived.
		await(() -> ReflectionHelpers.<HomeDataManager>getField(shop, "merchantRequest").dataList.size() > 0);
		return shop;
	}

	/** Ends the session on the server, as a sign-out on another device does. */
	private void endSession(Activity screen, String sid) throws Exception {
		UserApi out = new UserApi(screen);
		out.addResponseListener(replies);
		out.signOut(sid);
		// A succeed value of 1 means the server ended the session.
		assertEquals(1, replies.next().getSucceed());
	}

	/** Answers the pick or crop the screen asked for; the crop writes a picture to its output file. */
	private void pickAndCrop(Activity screen, PhotoPickDialog dialog) throws Exception {
		// Granting storage first makes the gallery button start the pick straight away.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		dialog.galleryButton.performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Environment.getExternalStorageDirectory().mkdirs();
		File source = new File(Environment.getExternalStorageDirectory(), "picked.png");
		Files.write(source.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// The pick result carries a file Uri, and the screen answers it by starting a crop.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A tiny file is copied to the crop's EXTRA_OUTPUT path, where the screen expects the
		// cropped picture, before the crop reports OK.
		Files.copy(source.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void shopInfoPrivilegesAndArea() throws Exception {
		ShopActivity shop = shop("1", "seed-admin-sid", "admin");
		assertEquals("最安康药房", text(shop, R.id.tv_name));
		assertEquals("admin", text(shop, R.id.tv_api));
		assertEquals("0571-88886666", text(shop, R.id.tv_phone));
		assertEquals("文一路 88 号", text(shop, R.id.tv_shop_address));
		// The area shows city before province.
		assertEquals("杭州 浙江", text(shop, R.id.tv_shop_area));
		assertEquals("感冒用药", text(shop, R.id.tv_shop_category));
		assertEquals("社区药房", text(shop, R.id.tv_shop_introduction));
		assertEquals("未审核", text(shop, R.id.shop_examine));
		assertEquals(View.GONE, shop.findViewById(R.id.fl_shopinfo_null).getVisibility());
		// privilege 1: no arrow, the area row opens nothing
		assertEquals(View.GONE, shop.findViewById(R.id.tv_shop_area_img).getVisibility());
		shop.findViewById(R.id.ll_shop_area).performClick();
		assertNull(shadowOf(shop).getNextStartedActivity());

		ShopActivity clerk = shop("2", "seed-clerk-sid", "clerk");
		// The clerk has no shop info, so the empty view shows and the name stays blank.
		assertEquals(View.VISIBLE, clerk.findViewById(R.id.fl_shopinfo_null).getVisibility());
		assertEquals("", text(clerk, R.id.tv_name));
		// Ends the admin and clerk shop screens, which stay on the shared EventBus, before the
		// owner's screen opens.
		destroyScreens();

		// the owner (privilege 2) picks 江苏 / 无锡 from the area list
		ShopActivity owner = shop("3", "seed-owner-sid", "owner");
		assertEquals(View.VISIBLE, owner.findViewById(R.id.tv_shop_area_img).getVisibility());
		owner.findViewById(R.id.ll_shop_area).performClick();
		AddressActivity area = open(AddressActivity.class, next(owner, AddressActivity.class));
		ListView list = (ListView) area.findViewById(R.id.lv_address);
		int header = list.getHeaderViewsCount();
		await(() -> list.getCount() - header - list.getFooterViewsCount() >= 10);
		// Position header + 3 in the province list is 江苏; clicking it loads its cities, where
		// header + 1 is 无锡, and that second click finishes the screen.
		assertEquals("江苏", list.getItemAtPosition(header + 3));
		list.performItemClick(null, header + 3, 0);
		assertEquals("无锡", list.getItemAtPosition(header + 1));
		list.performItemClick(null, header + 1, 0);
		assertTrue(area.isFinishing());
		// The shop's area updates to city then province once the pick arrives.
		await(() -> text(owner, R.id.tv_shop_area).equals("无锡 江苏"));
	}

	@Test
	public void editPhoneAddressIntroduction() throws Exception {
		ShopActivity shop = shop("1", "seed-admin-sid", "admin");
		// Each pair is an edit row and the field it fills; the edit screen opens with type 1, 2 or
		// 3 in this order and is prefilled with the field's current value.
		int[][] rows = {{R.id.edit_phone, R.id.tv_phone}, {R.id.edit_address, R.id.tv_shop_address}, {R.id.edit_introduction, R.id.tv_shop_introduction}};
		String[] values = {"0571-12345678", "文二路 1 号", "二十四小时营业"};
		for (int i = 0; i < 3; i++) {
			shop.findViewById(rows[i][0]).performClick();
			Intent intent = next(shop, ShopEditActivity.class);
			assertEquals(i + 1, intent.getIntExtra("type", 0));
			ShopEditActivity edit = open(ShopEditActivity.class, intent);
			assertEquals(text(shop, rows[i][1]), text(edit, R.id.et_shop_edit));
			((EditText) edit.findViewById(R.id.et_shop_edit)).setText(values[i]);
			edit.findViewById(R.id.top_right_tv).performClick();
			// A copy of i, because the lambda needs an effectively final value.
			int row = i;
			await(() -> edit.isFinishing() && text(shop, rows[row][1]).equals(values[row]));
		}
		// the other fields kept their values
		assertEquals("0571-12345678", text(shop, R.id.tv_phone));
	}

	@Test
	public void logoRowUploadsForAMerchantOnly() throws Exception {
		// sign-in tells the app that admin is a merchant
		signIn("admin", "admin123");
		ShopActivity shop = shop("1", "seed-admin-sid", "admin");
		shop.findViewById(R.id.ll_customer_center).performClick();
		// the gallery asks for storage: a cancelled request or another request's result opens no picker
		PhotoPickDialog dialog = ReflectionHelpers.getField(shop, "photoPickDialog");
		dialog.galleryButton.performClick();
		String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// With the queue cleared, neither a cancelled result (empty arrays) nor a grant under
		// another request code may start the picker.
		shadowOf(shop).clearNextStartedActivities();
		shop.onRequestPermissionsResult(988, new String[0], new int[0]);
		shop.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		assertNull(shadowOf(shop).getNextStartedActivity());
		pickAndCrop(shop, dialog);
		HomeDataManager merchant = ReflectionHelpers.getField(shop, "merchantRequest");
		// The new logo URL points under the server's files path.
		await(() -> merchant.merchantInfo.getLogo().startsWith(server.apiBase() + "files/"));
		// a refused upload frees the screen
		endSession(shop, "seed-admin-sid");
		shop.findViewById(R.id.ll_customer_center).performClick();
		pickAndCrop(shop, ReflectionHelpers.getField(shop, "photoPickDialog"));
		await(() -> !ReflectionHelpers.<ProgressDialog>getField(shop, "progressDialog").isShowing());

		// a saved clerk session: the user info the home screen loads tells that clerk is not
		signedIn("2", "seed-clerk-sid", "clerk");
		open(TelnoTixMainActivity.class, null);
		// The home screen's user-info load sets merchantType to 0 for the clerk.
		await(() -> ((TelnoTixApplication) app).merchantType == 0);
		ShopActivity clerk = shop("2", "seed-clerk-sid", "clerk");
		// a result that reaches a screen which asked for nothing (recreated meanwhile) is passed over
		clerk.onRequestPermissionsResult(988, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		clerk.findViewById(R.id.ll_customer_center).performClick();
		assertNull(ReflectionHelpers.getField(clerk, "photoPickDialog"));
	}

	@Test
	public void customerCenterInfoRowsRenameAndAvatar() throws Exception {
		signedIn("1", "seed-admin-sid", "admin");
		CustomerCenterActivity center = open(CustomerCenterActivity.class, null);
		// The center shows the admin's name once user info loads, with phone and email filled.
		await(() -> text(center, R.id.tv_center_name).equals("admin"));
		assertEquals("13800000001", text(center, R.id.customercenter_phone));
		assertEquals("admin@shop.test", text(center, R.id.customercenter_email));
		assertEquals(View.VISIBLE, center.findViewById(R.id.ll_phone).getVisibility());
		center.findViewById(R.id.ll_phone).performClick();
		ShowPhoneActivity shown = open(ShowPhoneActivity.class, next(center, ShowPhoneActivity.class));
		// The phone screen shows its type, staff_modify_mobile, and the number it was handed.
		assertEquals("staff_modify_mobile 13800000001", text(shown, R.id.tv_plain_content));

		// rename: empty and unchanged names are refused, a new one comes back
		center.findViewById(R.id.ll_center_name).performClick();
		Intent rename = next(center, ChangeUsernameActivity.class);
		ChangeUsernameActivity change = open(ChangeUsernameActivity.class, rename);
		EditText name = (EditText) change.findViewById(R.id.et_name);
		name.setText("");
		change.findViewById(R.id.top_right_tv).performClick();
		// An empty name is refused with a prompt, and so is the current name; a new name finishes
		// the screen.
		assertEquals("请输入用户名", dialogText());
		name.setText("admin");
		change.findViewById(R.id.top_right_tv).performClick();
		assertEquals("新用户名与原用户名相同", dialogText());
		name.setText("店长小王");
		change.findViewById(R.id.top_right_tv).performClick();
		await(change::isFinishing);
		// The rename result is fed back by hand, and the center shows the new name from it.
		shadowOf(center).receiveResult(rename, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("店长小王", text(center, R.id.tv_center_name));

		center.findViewById(R.id.customercenter_layout_img).performClick();
		pickAndCrop(center, ReflectionHelpers.getField(center, "dialog"));
		// The avatar upload stores a URL under the server's files path in the center's user info.
		await(() -> ReflectionHelpers.<UserApi>getField(center, "model").userInfo
				.getAvatorImg().startsWith(server.apiBase() + "files/"));
		// a refused upload frees the screen
		endSession(center, "seed-admin-sid");
		center.findViewById(R.id.customercenter_layout_img).performClick();
		pickAndCrop(center, ReflectionHelpers.getField(center, "dialog"));
		// After the session ends, the refused upload must close dialog2.
		await(() -> !ReflectionHelpers.<ProgressDialog>getField(center, "dialog2").isShowing());

		// the owner has no phone or mail: mail "未绑定" opens binding, the phone row is hidden
		signedIn("3", "seed-owner-sid", "owner");
		CustomerCenterActivity owner = open(CustomerCenterActivity.class, null);
		await(() -> text(owner, R.id.tv_center_name).equals("owner"));
		// The owner has no phone or email: the phone row is hidden, and the email row reads
		// unbound and opens binding with type staff_modify_mail.
		assertEquals(View.GONE, owner.findViewById(R.id.ll_phone).getVisibility());
		assertEquals("未绑定", text(owner, R.id.customercenter_email));
		owner.findViewById(R.id.ll_email).performClick();
		assertEquals("staff_modify_mail", next(owner, BindingPhoneActivity.class).getStringExtra("type"));
	}

	@Test
	public void lockRowAndSignOut() throws Exception {
		signedIn("1", "seed-admin-sid", "admin");
		// The controller is kept so pause and resume can run, which is when the lock state text
		// refreshes.
		ActivityController<CustomerCenterActivity> controller = Robolectric.buildActivity(CustomerCenterActivity.class).setup();
		started.add(controller);
		CustomerCenterActivity center = controller.get();
		assertEquals("未设置", text(center, R.id.tv_state));
		center.findViewById(R.id.set_lock).performClick();
		LockFStartActivity intro = open(LockFStartActivity.class, next(center, LockFStartActivity.class));
		intro.findViewById(R.id.btn_set_lock).performClick();
		SetLockActivity set = open(SetLockActivity.class, next(intro, SetLockActivity.class));
		set.findViewById(R.id.btn_set_lock_done).performClick();
		assertTrue(set.isFinishing());
		controller.pause().resume();
		// Finishing the lock setup shows enabled after resume; toggling the checkbox on the lock
		// screen then shows closed.
		assertEquals("已开启", text(center, R.id.tv_state));
		center.findViewById(R.id.set_lock).performClick();
		LockStartActivity toggle = open(LockStartActivity.class, next(center, LockStartActivity.class));
		((CheckBox) toggle.findViewById(R.id.cb_lock_state)).performClick();
		controller.pause().resume();
		assertEquals("已关闭", text(center, R.id.tv_state));

		// sign out (the dialog's confirm button) leads to sign-in and ends the session
		center.findViewById(R.id.exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button).performClick();
		await(center::isFinishing);
		next(center, LoginActivity.class);
		// Confirming sign-out finishes the center, starts the login screen and clears the saved
		// sid.
		assertEquals("", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("sid", ""));

		// signed out, the lock row only tells to sign in
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().remove("uname").commit();
		CustomerCenterActivity out = open(CustomerCenterActivity.class, null);
		out.findViewById(R.id.set_lock).performClick();
		// Without a saved uname, the lock row only prompts to sign in and starts nothing.
		assertEquals("请先登录", dialogText());
		assertNull(shadowOf(out).getNextStartedActivity());
	}

	@Test
	public void shopAccountsCheck() throws Exception {
		// both accounts signed in here before, none picked yet
		signIn("admin", "admin123");
		signIn("clerk", "clerk123");
		ShopDbHelper helper = new ShopDbHelper(app);
		LockActivity lock = open(LockActivity.class, null);
		lock.findViewById(R.id.tv_forget_password).performClick();
		ForgetPasswordActivity check = open(ForgetPasswordActivity.class, next(lock, ForgetPasswordActivity.class));
		ListView list = (ListView) check.findViewById(R.id.shop_list);
		assertEquals(2, list.getAdapter().getCount());
		View next = check.findViewById(R.id.btn_next);
		// Next stays disabled until an account's password has been checked.
		assertFalse(next.isEnabled());
		// Each try opens the password dialog on row 0: empty and wrong passwords give their
		// messages, and the right one, with null, checks none and selects the account.
		String[][] tries = {{"", "密码不能为空"}, {"wrong", "密码错误，验证失败"}, {"admin123", null}};
		for (String[] t : tries) {
			list.getAdapter().getView(0, null, list).performClick();
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.dialog_password_input)).setText(t[0]);
			dialog.findViewById(R.id.dialog_confirm_button).performClick();
			if (t[1] != null) assertEquals(t[1], dialogText());
		}
		assertTrue(next.isEnabled());

		next.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button).performClick();
		await(check::isFinishing);
		// Confirming leads to settings with fromForget set, and makes admin the signed-in user.
		assertTrue(next(check, SettingActivity.class).getBooleanExtra("fromForget", false));
		assertEquals("admin", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uname", ""));
		// only the checked account is kept, recorded as signed in, selection cleared
		List<Entry> shops = helper.queryShops(helper.getReadableDatabase());
		assertEquals(1, shops.size());
		assertEquals("admin", shops.get(0).getUserName());
		// Only the checked account remains in the database, with its selection cleared to 0.
		assertEquals(0, shops.get(0).getSelectState());

		// back leads to the lock screen and clears the selection
		ForgetPasswordActivity again = open(ForgetPasswordActivity.class, null);
		ListView list2 = (ListView) again.findViewById(R.id.shop_list);
		list2.getAdapter().getView(0, null, list2).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_password_input)).setText("admin123");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_button).performClick();
		// Checking the password again marks the row selected (1); back then opens the lock screen
		// and resets it to 0.
		assertEquals(1, helper.queryShops(helper.getReadableDatabase()).get(0).getSelectState());
		again.findViewById(R.id.top_view_back).performClick();
		next(again, LockActivity.class);
		assertEquals(0, helper.queryShops(helper.getReadableDatabase()).get(0).getSelectState());
		helper.close();
	}

	@Test
	public void customerDetailShowsTheModelsCustomer() throws Exception {
		// Each case gives a sex value, a mobile, and the expected badge colour, or null where the
		// badge is hidden.
		String[][] cases = {{"1", "13900000000", "#FF3A8EE6"}, {"2", "", "#FFF06292"}, {"0", "", null}};
		for (String[] c : cases) {
			// The detail screen reads the customer from the CustomerModel singleton, so it is set
			// before each open.
			CustomerModel.getInstance().customerInfo = CustomerInfo.fromJson(new JSONObject().put("user_name", "张三").put("user_level", "金牌")
					.put("balance", "12.50").put("order_count", 4).put("bonus_count", 2).put("integral", "300").put("mobile", c[1])
					.put("email", "z@s.cn").put("sex", c[0]));
			CustomerDetailActivity detail = open(CustomerDetailActivity.class, null);
			// An empty mobile shows as the not-filled label instead.
			String[] shown = {"张三", "金牌", "12.50", "4", "2", "300", c[1].isEmpty() ? "未填写" : c[1], "z@s.cn"};
			int[] ids = {R.id.user_name, R.id.user_level, R.id.user_balance, R.id.orders_num, R.id.red_pager_num, R.id.integral_num, R.id.mobile_num, R.id.user_email};
			for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(detail, ids[i]));
			View sex = detail.findViewById(R.id.user_sex);
			// Sex 0 hides the badge; the other values colour the badge's GradientDrawable
			// background.
			if (c[2] == null) assertEquals(View.GONE, sex.getVisibility());
			else assertEquals(android.graphics.Color.parseColor(c[2]), ((GradientDrawable) sex.getBackground()).getColor().getDefaultColor());
		}
	}
}
