/*
 * Wraps one private SharedPreferences file with getters and setters. Each change is written with
 * commit, so it is on disk by the time the setter returns. Download ids are kept as a string set,
 * and every update reads the set, copies it, edits the copy and writes it back.
 */
package com.evbevan.calculator.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用自身的杂项记录（私有文件 "calculator"）：启动广告当天的展示次数（"当天0点毫秒:次数"），
 * 以及本应用交给 DownloadManager 的下载 id。
 */
public class CalculatorPreference {
	private static final String PREFERENCE_NAME = "calculator";
	private static final String KEY_SPLASH_AD_COUNT = "splash_ad_count";
	private static final String KEY_DOWNLOAD_IDS = "download_ids";

	private SharedPreferences mPref;

	private CalculatorPreference(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * SharedPreferences 本身已由系统缓存，这里每次包一层即可。
	 */
	public static CalculatorPreference getInstance(Context context) {
		return new CalculatorPreference(context);
	}

	public String getSplashAdCount() {
		// Gives null when nothing has been stored yet.
		return mPref.getString(KEY_SPLASH_AD_COUNT, null);
	}

	public void setSplashAdCount(String record) {
		mPref.edit().putString(KEY_SPLASH_AD_COUNT, record).commit();
	}

	public void setDownloadID(long id) {
		// The set from getStringSet must not be modified in place, so a copy is edited; adding an
		// id that is already present leaves the set unchanged.
		Set<String> ids = new HashSet<String>(mPref.getStringSet(KEY_DOWNLOAD_IDS, new HashSet<String>()));
		ids.add(String.valueOf(id));
		mPref.edit().putStringSet(KEY_DOWNLOAD_IDS, ids).commit();
	}

	/**
	 * 是本应用发起的下载就返回 id，否则返回 -1。
	 */
	public long getDownloadID(long id) {
		// Example: after setDownloadID(42), getDownloadID(42) gives 42 and getDownloadID(7) gives
		// -1.
		return mPref.getStringSet(KEY_DOWNLOAD_IDS, new HashSet<String>()).contains(String.valueOf(id)) ? id : -1;
	}

	public void removeDownloadID(long id) {
		Set<String> ids = new HashSet<String>(mPref.getStringSet(KEY_DOWNLOAD_IDS, new HashSet<String>()));
		ids.remove(String.valueOf(id));
		mPref.edit().putStringSet(KEY_DOWNLOAD_IDS, ids).commit();
	}
}
