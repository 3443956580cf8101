/*
 * Reads the metrics of the activity's default display once, at construction, and returns the pixel
 * height from that snapshot.
 */
package com.telnotix.component.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of an activity's display.
 */
public class ScreenInfo {
	private DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getHeight() {
		return metrics.heightPixels;
	}
}
