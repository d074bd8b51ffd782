/*
 * Converts dp to px with the display density, and reads window and status bar sizes from the app
 * resources.
 */
package com.evbevan.calculator.utils;

import android.app.Activity;
import android.content.Context;

/**
 * dp/px conversion and window sizes, all in px.
 */
public class PxdpExchange {

	/**
	 * Callers pass int, float and double values, so the parameter is a double. Rounds to the
	 * nearest px.
	 */
	public static int dip2px(Context context, double dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The 0.5 rounds to the nearest px before the cast truncates. For example, 50 dp at
		// density 2.75 is 137.5, plus 0.5 gives 138.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Read from the system dimen status_bar_height; 0 when the system has none.
	 */
	public static int getStatusBarHeight(Activity activity) {
		// The identifier is looked up by name in the "android" package; an id of 0 means the dimen
		// is absent.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return activity.getResources().getDimensionPixelSize(resId);
		}
		return 0;
	}
}
