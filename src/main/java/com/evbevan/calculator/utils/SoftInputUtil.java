/*
 * Hides the soft keyboard for an activity.
 */
package com.evbevan.calculator.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

	/**
	 * Hides the soft keyboard shown for the activity's focused view (or its window when nothing
	 * has focus).
	 */
	public static void closeSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// The decor view supplies a window token when no view has focus, so the hide request
			// still targets this window.
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
