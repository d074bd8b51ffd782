/*
 * Static shortcuts over Build and the display metrics. Sizes are in pixels for the current
 * configuration, so width and height swap when the device is rotated.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class DeviceUtils {

	/**
	 * True when the device runs the given API level or a newer one.
	 */
	public static boolean hasTargetApi(int api) {
		return Build.VERSION.SDK_INT >= api;
	}

	public static int getScreenWidth(Resources res) {
		return res.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Resources res) {
		return res.getDisplayMetrics().heightPixels;
	}

	public static int dp2px(Context context, int dp) {
		// Delegates to PxdpExchange.dip2px, so rounding follows that method.
		return PxdpExchange.dip2px(context, dp);
	}
}
