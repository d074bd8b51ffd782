/*
 * Thin static wrappers: a time-string formatter that defers to TimeUtils, and finishing an
 * activity together with the activities below it.
 */
package com.evbevan.calculator.utils;

import android.app.Activity;

public class Utils {

	/**
	 * Seconds as "x时x分x秒", the same text as TimeUtils.getTimeStr.
	 */
	public static String getTimeStr(int seconds) {
		return TimeUtils.getTimeStr(seconds);
	}

	/**
	 * Finishes the activity and every activity below it in its task, so leaving the lock screen
	 * does not fall back into the app.
	 */
	public static void clearActivityStack(Activity activity) {
		activity.finishAffinity();
	}
}
