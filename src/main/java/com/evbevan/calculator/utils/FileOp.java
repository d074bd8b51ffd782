/*
 * Resolves and creates the app's external folders, copies a picture file into one of them, and
 * turns an image Uri into a file path. The copy itself is done by Fops.copyFile, whose "OK" result
 * is turned into the copy's path or null. Every method answers null instead of throwing when
 * storage, the copy or the lookup yields nothing.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Bill images: the app's external folders, copying a picture into one, and the file path behind
 * an album Uri.
 */
public class FileOp {

	/**
	 * Path of the app's external files sub-folder dir ("camera", "images"), created if missing.
	 * Null when external storage is not available.
	 */
	public static String getExternal(Context context, String dir) {
		// getExternalFilesDir returns null when external storage is not mounted, so callers must
		// handle a null path.
		File folder = context.getExternalFilesDir(dir);
		if (folder == null) {
			return null;
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath();
	}

	/**
	 * Copies srcFile into the folder dstDir under its own name and returns the copy's path, or
	 * null when the copy fails. A file that already lies in dstDir (an edited bill's stored image)
	 * is returned as it is, since copying it onto itself would empty it.
	 */
	public static String copyFile(String srcFile, String dstDir) {
		File src = new File(srcFile);
		File dst = new File(dstDir, src.getName());
		// Paths are compared after making them absolute, so a relative srcFile and an absolute
		// dstDir that name the same file still match.
		if (dst.getAbsolutePath().equals(src.getAbsolutePath())) {
			return dst.getPath();
		}
		// The destination is overwritten if a file with the same name is already in dstDir.
		if ("OK".equals(Fops.copyFile(src.getPath(), dst.getPath()))) {
			return dst.getPath();
		}
		return null;
	}

	/**
	 * File path of an image Uri: a file:// Uri gives its path, a content:// Uri (what the album
	 * pick returns) is looked up in its _data column. Null when no path is known.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// Only the _data column is requested; the provider may return no cursor, which is
			// answered with null.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				if (cursor.moveToFirst()) {
					// getColumnIndexOrThrow throws if the provider has no _data column; a row
					// whose _data is null gives null.
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}
}
