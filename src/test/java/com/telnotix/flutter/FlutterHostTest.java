/*
 * Exercises the Flutter host activity by sending method calls into the four channels it registers
 * and checking each answer. send() posts a MethodCall on the host's messenger with a Reply that
 * records the outcome. Handlers that need a permission, a camera, a picker, a crop or another
 * screen only answer once the test plays those steps: respond() delivers a permission result, and
 * answer() pops the pending start and feeds it a result. setUp() points the API base at a closed
 * port, so only a test that starts its own ShopServer reaches a server.
 */
package com.telnotix.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ecmoban.android.shopkeeper.zuiankang.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telnotix.flutter.handler.ImageHandler;
import com.telnotix.flutter.handler.PlatformHandler;
import com.telnotix.flutter.handler.ShareHandler;
import com.telnotix.flutter.handler.UtilsHandler;
import com.telnotix.flutter.host.MainActivity;
import com.telnotix.flutter.other.GoodsEditorActivity;
import com.telnotix.flutter.route.FlutterRouteBuilder;
import com.telnotix.component.favourable.ServerTestBase;
import com.telnotix.component.view.XListView;
import com.telnotix.hamster.activity.TelnoTixMainActivity;
import com.telnotix.hamster.adapter.HomeDownAdapter;
import com.telnotix.hamster.model.UserSession;

import cn.itguy.zxingportrait.CaptureActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import shopserver.ShopServer;

/** Plays the Dart side: calls go in through the host's FlutterView (the stand-in messenger). */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostTest {

	private Application app;
	private MainActivity host;

	/**
	 * Only success() sets answered, so answered with a null value means the handler replied null,
	 * while answered false means no reply yet; an unknown method is recorded apart in
	 * notImplemented.
	 */
	static class Reply implements MethodChannel.Result {
		Object value;
		boolean notImplemented, answered;

		public void success(Object result) { value = result; answered = true; }
		public void notImplemented() { notImplemented = true; }
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Port 1 has no listener, so any network request fails; the sid set here is what the first
		// test expects as the route's token.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("sid", "sid-1").putString("shopapi", "http://127.0.0.1:1/").commit();
		// a host as the home goods tiles start it (see the first test)
		Intent intent = new Intent(app, MainActivity.class).putExtra("route", FlutterRouteBuilder.build(app, "goods_list"));
		host = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Turns alternating key, value arguments into the call's map, so keyValues needs an even
	 * length (an odd one throws ArrayIndexOutOfBoundsException). The reply may be filled at once,
	 * or only after later permission or activity results.
	 */
	private Reply send(String channel, String method, Object... keyValues) {
		Map<String, Object> args = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
		Reply reply = new Reply();
		host.registrarFor("dart").messenger().send(channel, new MethodCall(method, args), reply);
		return reply;
	}

	/** Answers the activity the host started last for a result; returns its intent. */
	private Intent answer(int resultCode, Intent data) {
		// Removes the start it answers, so the next call reaches a different one; idling the main
		// looper then runs work the result posted, so the Reply is filled before the caller
		// asserts.
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(started, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	private void grant(int requestCode, String permission) {
		// The permission is granted in the shadow application before the result arrives, so a
		// check made on receipt finds it held.
		shadowOf(app).grantPermissions(permission);
		respond(requestCode, permission, PackageManager.PERMISSION_GRANTED);
	}

	private void deny(int requestCode, String permission) {
		respond(requestCode, permission, PackageManager.PERMISSION_DENIED);
	}

	/** Answers the last permission request as the system does, which ends that request. */
	private void respond(int requestCode, String permission, int result) {
		// Fails unless the pending request has this code and asks first for this permission, which
		// pins the handlers' codes: 2001 for the scanner's camera, 2002 for storage, 2003 for the
		// capture camera.
		ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
		assertEquals(requestCode, request.requestCode);
		assertEquals(permission, request.requestedPermissions[0]);
		// Activity.requestPermissions starts its request as an activity for result, so answer()
		// pops it, and these names and results extras reach onRequestPermissionsResult.
		answer(Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
	}

	private static String png(File file, Bitmap bitmap) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static String photo(String path) throws Exception {
		// Writes a blank 40 × 30 PNG at path and returns the path; the tests check that files
		// exist, not their pixels.
		return png(new File(path), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void homeGoodsTilesOpenHostWithBuiltRouteAndAllChannels() throws Exception {
		// Each tile pairs a goods action code with the route name the host must get for it; tile i
		// is clicked and matched against tiles[i], so the order matters.
		String[][] tiles = {{"1001", "add_goods"}, {"1002", "goods_list"}, {"1003", "goods_off_sale"},
				{"1004", "goods_recycle"}, {"1005", "goods_category"}, {"10044", "goods_sold_out"}};
		JSONArray permissions = new JSONArray();
		for (String[] tile : tiles) permissions.put(new JSONObject().put("module", "goods").put("action", Integer.parseInt(tile[0])).put("name", tile[1]));
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", "1").putString("uname", "admin").commit();
		app.getSharedPreferences("sk_userInfo", Context.MODE_PRIVATE).edit().putString("user_permission", permissions.toString()).commit();
		TelnoTixMainActivity home = Robolectric.buildActivity(TelnoTixMainActivity.class).setup().get();
		XListView list = (XListView) home.findViewById(R.id.home_listview);
		// The goods tiles sit in the list's last header view, at position getHeaderViewsCount() -
		// 1.
		View grids = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		GridView goods = (GridView) grids.findViewById(R.id.mgv_home_down_goods);
		for (int i = 0; i < tiles.length; i++) {
			((HomeDownAdapter) goods.getAdapter()).getView(i, null, goods).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			MainActivity tileHost = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
			// The messenger keeps the route JSON in a field named initialRoute; reflection reads
			// it to check route, token (the sid from setUp) and api (the shopapi from setUp).
			JSONObject route = new JSONObject((String) ReflectionHelpers.getField(tileHost.registrarFor("dart").messenger(), "initialRoute"));
			assertEquals(tiles[i][1], route.getString("route"));
			assertEquals("sid-1", route.getString("token"));
			assertEquals("http://127.0.0.1:1/", route.getString("api"));
		}
		// The handlers map must be keyed by exactly these four channel names, so adding or
		// dropping a channel fails here.
		Map<String, ?> channels = ReflectionHelpers.getField(host.registrarFor("dart").messenger(), "handlers");
		assertEquals(new HashSet<>(Arrays.asList(PlatformHandler.CHANNEL_NAME, UtilsHandler.CHANNEL_NAME,
				ImageHandler.CHANNEL_NAME, ShareHandler.CHANNEL_NAME)), channels.keySet());
		// without a shopapi setting the route carries the built-in API base
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().remove("shopapi").commit();
		assertEquals(app.getString(R.string.api_base), new JSONObject(FlutterRouteBuilder.build(app, "add_goods")).getString("api"));
	}

	@Test
	public void platformPopFinishesHostAndUnknownIsNotImplemented() {
		assertTrue(send(PlatformHandler.CHANNEL_NAME, "nothing").notImplemented);
		assertFalse(host.isFinishing());
		send(PlatformHandler.CHANNEL_NAME, "SystemNavigator.pop");
		assertTrue(host.isFinishing());
	}

	@Test
	public void myCaptureAsksForCameraThenReturnsScannedText() throws Exception {
		Reply reply = send(UtilsHandler.CHANNEL_NAME, "MyCapture");
		grant(2001, Manifest.permission.CAMERA);

		// Renders 6901234567892 as a 300 × 100 EAN-13 matrix, painting set cells black and the
		// rest white.
		BitMatrix matrix = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 300, 100);
		Bitmap barcode = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < matrix.getWidth(); x++)
			for (int y = 0; y < matrix.getHeight(); y++) barcode.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
		// peek leaves the scan request pending, so answer() can pop it after the capture screen
		// has run on the image passed through EXTRA_IMAGE_PATH.
		Intent scan = shadowOf(host).peekNextStartedActivityForResult().intent;
		scan.putExtra(CaptureActivity.EXTRA_IMAGE_PATH, png(new File(Environment.getExternalStorageDirectory(), "code.png"), barcode));
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
		// Relays the result the capture screen set back to the host, whose handler replies with
		// the decoded text.
		answer(shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("6901234567892", reply.value);
	}

	@Test
	public void utilsCallsAnswerNullWhenDeniedOrCancelled() {
		Reply scan = send(UtilsHandler.CHANNEL_NAME, "MyCapture");
		deny(2001, Manifest.permission.CAMERA);
		assertTrue(scan.answered && scan.value == null);
		scan = send(UtilsHandler.CHANNEL_NAME, "MyCapture");
		grant(2001, Manifest.permission.CAMERA);
		answer(Activity.RESULT_CANCELED, null);
		assertTrue(scan.answered);
		Reply desc = send(UtilsHandler.CHANNEL_NAME, "WorldPress", "desc", "<p>old</p>", "goodsId", "1");
		GoodsEditorActivity editor = Robolectric.buildActivity(GoodsEditorActivity.class, shadowOf(host).peekNextStartedActivityForResult().intent).setup().get();
		// Leaving the editor through top_left_tv returns a result for which WorldPress answers
		// null.
		editor.findViewById(R.id.top_left_tv).performClick();
		answer(shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertTrue(desc.answered && desc.value == null);
	}

	@Test
	public void imageCaptureAndPickCropAndReplyUploadPath() throws Exception {
		// widthRatio 0 and heightRatio 2 must reach the crop as aspectX 1 and aspectY 2, so a zero
		// ratio becomes 1 instead of passing through.
		Reply capture = send(ImageHandler.CHANNEL_NAME, "ImageCapture", "imgName", "a", "widthRatio", 0, "heightRatio", 2);
		// The capture asks for the camera (2003) and then storage (2002); respond() fails if that
		// order changes.
		grant(2003, Manifest.permission.CAMERA);
		grant(2002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent camera = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera gets EXTRA_OUTPUT, so the test writes the photo at that path and answers OK
		// with no intent, as a camera does.
		photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		answer(Activity.RESULT_OK, null);
		Intent crop = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(1, crop.getIntExtra("aspectX", -1));
		assertEquals(2, crop.getIntExtra("aspectY", -1));
		photo(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		answer(Activity.RESULT_OK, new Intent());
		String upload = (String) capture.value;
		// The result copy lies in the cache's DCIM/Upload folder, named after imgName with a
		// number and _upload.png, for example a_<digits>_upload.png for imgName a.
		assertTrue(upload, upload.matches(".*/cache/DCIM/Upload/a_\\d+_upload\\.png") && new File(upload).isFile());

		Reply pick = send(ImageHandler.CHANNEL_NAME, "ImagePick", "imgName", "b");
		// No prompt comes here: storage was granted for the capture above, so the picker starts at
		// once.
		Intent picker = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		String picked = photo(new File(Environment.getExternalStorageDirectory(), "picked.png").getPath());
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
		crop = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(picked)), crop.getData());
		photo(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		answer(Activity.RESULT_OK, new Intent());
		assertTrue(new File((String) pick.value).isFile());
	}

	@Test
	public void imageCallsAnswerNullWhenCancelledOrDenied() throws Exception {
		Reply capture = send(ImageHandler.CHANNEL_NAME, "ImageCapture", "imgName", "a");
		grant(2003, Manifest.permission.CAMERA);
		deny(2002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(capture.answered && capture.value == null);
		// denyPermissions withdraws the camera granted above, so the next capture asks again, and
		// that denial must still be answered.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		Reply denied = send(ImageHandler.CHANNEL_NAME, "ImageCapture", "imgName", "a");
		deny(2003, Manifest.permission.CAMERA);
		assertTrue(denied.answered);
		Reply pick = send(ImageHandler.CHANNEL_NAME, "ImagePick", "imgName", "b");
		grant(2002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		answer(Activity.RESULT_CANCELED, null);
		assertTrue(pick.answered && pick.value == null);
		// a crop given an output file may answer OK with no intent
		pick = send(ImageHandler.CHANNEL_NAME, "ImagePick", "imgName", "c");
		// Storage was granted earlier in this test, so this answer goes straight to the picker;
		// the next answer goes to the crop, after its output file is written.
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo(new File(Environment.getExternalStorageDirectory(), "p.png").getPath())))));
		photo(((Uri) shadowOf(host).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		answer(Activity.RESULT_OK, null);
		assertTrue(new File((String) pick.value).isFile());
	}

	@Test
	public void imageSaveAsksForStorageThenWritesIntoFolder() throws Exception {
		String source = photo(new File(Environment.getExternalStorageDirectory(), "goods.png").getPath());
		Reply reply = send(ImageHandler.CHANNEL_NAME, "ImageSave", "imgName", "qr", "filePath", source);
		assertEquals(null, reply.value);
		grant(2002, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The reply is a fixed text prefix followed by the folder; with the prefix stripped, the
		// folder must hold the copy named from imgName, qr.png.
		String folder = ((String) reply.value).replace("图片保存至：", "");
		assertTrue(new File(folder, "qr.png").isFile());
	}

	@Test
	public void shareRepliesForInstalledAndMissingApps() {
		String missing = "未检测到手机中安装对应应用", found = "暂不支持分享功能";
		for (String method : new String[]{"QQ", "WX", "WXCircle"}) assertEquals(missing, send(ShareHandler.CHANNEL_NAME, method).value);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing the package set on weChat switches WX and WXCircle to the text in found,
		// while QQ keeps the text in missing until the package set on qq is installed too.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		assertEquals(found, send(ShareHandler.CHANNEL_NAME, "WX").value);
		assertEquals(found, send(ShareHandler.CHANNEL_NAME, "WXCircle").value);
		assertEquals(missing, send(ShareHandler.CHANNEL_NAME, "QQ").value);
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(app.getPackageManager()).installPackage(qq);
		assertEquals(found, send(ShareHandler.CHANNEL_NAME, "QQ").value);
	}

	@Test
	public void worldPressOpensEditorThatInsertsAPickedUploadedImageAndDoneReturnsContent() throws Exception {
		// The editor uploads the picked image, so this test starts its own stub server; finally
		// stops it even when an assertion fails.
		ShopServer server = ShopServer.start(0);
		try {
			app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("shopapi", server.apiBase()).commit();
			UserSession.getInstance().setSid("seed-admin-sid");
			Reply reply = send(UtilsHandler.CHANNEL_NAME, "WorldPress", "desc", "<p>old</p>", "goodsId", "1");
			Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
			assertEquals("1", intent.getStringExtra("goods_id"));
			GoodsEditorActivity editor = Robolectric.buildActivity(GoodsEditorActivity.class, intent).setup().get();
			ViewGroup fragment = (ViewGroup) editor.getFragmentManager().findFragmentById(R.id.goodseditor_fragment).getView();
			// The editor fragment's child 0 is the add-media button and child 1 the text field
			// holding the HTML passed as desc.
			EditText text = (EditText) fragment.getChildAt(1);
			assertEquals("<p>old</p>", text.getText().toString());
			text.setText("<p>new</p>");
			// With the cursor at the end, the inserted image follows <p>new</p>, which the final
			// startsWith check relies on.
			text.setSelection(text.length());
			// the editor's add-media button opens the picker through the screen's context menu
			fragment.getChildAt(0).performClick();
			ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
			assertEquals(GoodsEditorActivity.REQUEST_PICK_IMAGE, chooser.requestCode);
			String image = photo(new File(Environment.getExternalStorageDirectory(), "desc.png").getPath());
			// a cancelled picker that still answers with an empty intent inserts nothing
			shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_CANCELED, new Intent());
			fragment.getChildAt(0).performClick();
			chooser = shadowOf(editor).getNextStartedActivityForResult();
			shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image))));
			// The upload runs on a request thread, so the test idles the main looper until an img
			// tag with a src under the server's files/ path appears in the text.
			ServerTestBase.await(() -> text.getText().toString().contains("<img src=\"" + server.apiBase() + "files/"));
			editor.findViewById(R.id.top_right_tv).performClick();
			answer(shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
			assertTrue((String) reply.value, ((String) reply.value).startsWith("<p>new</p><img src=\"" + server.apiBase() + "files/"));
		} finally {
			server.stop();
		}
	}
}
