/*
 * Static helpers around the package manager and intents. Each one catches its expected failure and
 * returns or shows a fallback instead of throwing.
 */
package com.evbevan.calculator.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApplicationUtils {

	/**
	 * Reads a <meta-data> value of the <application> tag; null when the key is absent.
	 */
	public static String getApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application tag has no meta-data at all, which is a
			// different case from a missing key.
			if (info.metaData == null) {
				return null;
			}
			Object value = info.metaData.get(key);
			// String.valueOf turns numbers and booleans into text; e.g. an integer 5 becomes '5'.
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The manifest's versionName; "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Opens the uri in a browser. When nothing can open it, noBrowserMsg is toasted instead.
	 */
	public static void launchUri(Context context, String uri, String noBrowserMsg) {
		// Uri.parse does no checking, so a malformed uri is passed on unchanged.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing handler is caught; any other failure to start the activity still
			// propagates.
			ToastUtils.show(noBrowserMsg);
		}
	}
}
