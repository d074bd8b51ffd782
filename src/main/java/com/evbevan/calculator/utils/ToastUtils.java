/*
 * Shows short toasts through one shared Toast, built on the application context that init stores.
 * init must run before any show call.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

	private static Toast mToast;
	private static Context mContext;
	
	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
	
	/**
	 * The first call creates the toast. Later calls reuse it by resetting its text and duration,
	 * so a new message replaces the current one instead of queuing.
	 */
	public static void show(int resId) {
		if(mToast == null) {
			mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static void show(String resId) {
		if(mToast == null) {
			mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static void show(int resId, Object... args) {
		if(mToast == null) {
			// resId names a format string, which Context.getString fills with args.
			mToast = Toast.makeText(mContext, mContext.getString(resId, args), Toast.LENGTH_SHORT);
		} else {
			mToast.setText(mContext.getString(resId, args));
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
}
