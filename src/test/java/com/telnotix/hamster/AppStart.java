/*
 * Boots the app's launcher screen against the stub shop server in a plain JVM test, so its
 * rendering can be inspected without a device. start() walks the screens. show() waits, prints the
 * visible texts through print() and saves a PNG. settle() is the fixed wait used before each
 * capture and after the sign-in click.
 */
package com.telnotix.hamster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start command (see README): runs the stub shop server on 127.0.0.1, points the app at it
 * through the "shopapi" setting and starts the launcher activity under Robolectric, then prints the
 * visible texts of the screen and writes a PNG of it to target/start.png.
 * With -Dsignin=user:password it signs in on that screen and shows the next one (target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server take a free port; apiBase() carries it into the shopapi setting.
		ShopServer server = ShopServer.start(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("shopapi", server.apiBase()).commit();
			// The launch intent from the package manager names the launcher activity, so the test
			// follows whatever screen the manifest marks as launcher.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			show(screen, "target/start.png");
			String signin = System.getProperty("signin");
			if (signin != null) {
				// The limit of 2 splits only at the first colon, so a password may contain colons;
				// a value with no colon leaves no account[1] and throws.
				String[] account = signin.split(":", 2);
				((EditText) screen.findViewById(R.id.et_login_user_name)).setText(account[0]);
				((EditText) screen.findViewById(R.id.et_login_password)).setText(account[1]);
				screen.findViewById(R.id.btn_login).performClick();
				settle();
				Intent next = shadowOf(screen).getNextStartedActivity();
				// No started activity means sign-in did not move on, so the login screen is
				// captured again over target/start.png.
				if (next == null) {
					show(screen, "target/start.png");
				} else {
					show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get(), "target/home.png");
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Lets the request threads answer and the main looper deliver their replies. */
	private static void settle() throws InterruptedException {
		// A fixed wait, not a condition: 150 rounds with at least 10 ms of sleep each, so 1.5 s or
		// more.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void show(Activity activity, String png) throws Exception {
		settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
		print(root);
		// Sized from the laid-out decor view, which the 360 × 640 dp screen at xhdpi's 2× density
		// bounds to 720 × 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// A hidden or zero-height view ends the walk for its whole subtree.
		if (!view.isShown() || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint, so empty input fields still print their label.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
