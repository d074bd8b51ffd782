/*
 * Ensures that a "files" sub-folder exists under the app's cache directory when constructed, and
 * keeps nothing afterwards.
 */
package com.evbevan.calculator.utils;

import android.content.Context;

import java.io.File;

/**
 * Folder for cached downloaded files, under the app's cache dir; created when built.
 */
public class FileCache {

	public FileCache(Context context) {
		File cacheDir = new File(context.getCacheDir(), "files");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
