/*
 * Records the pixel height of the activity's default display once, at construction.
 */
package com.evbevan.calculator.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the activity's display, in px, taken once when built.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// The value is not refreshed later, so rotation or a window change after construction is
		// not reflected.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
