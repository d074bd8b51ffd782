/*
 * Static file helpers: a byte-for-byte copy between two paths that reports "OK" or "FAIL" instead
 * of throwing, a delete, and decoding of a raw drawable resource into a bitmap with a smaller
 * pixel format. Streams are always closed through close, which ignores null and logs any error
 * raised while closing.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations on full paths (database backup and restore), and bitmap loading.
 */
public class Fops {

	/**
	 * Copies the file at from over the file at to. Returns "OK" on success and "FAIL" when either
	 * file cannot be opened or the copy breaks off.
	 */
	public static String copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			// A missing source also ends up in the catch block, because FileNotFoundException is
			// an IOException; the target is then never opened or truncated.
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return "OK";
		} catch (IOException e) {
			e.printStackTrace();
			// A failure partway through can leave a partly written target file, because nothing is
			// removed.
			return "FAIL";
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean deleteSDFile(String path) {
		// File.delete gives false when nothing was removed, including when the path does not
		// exist.
		return new File(path).delete();
	}

	/**
	 * Decodes a large drawable (the help overlays) as RGB_565, which takes half the memory of the
	 * default ARGB_8888.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 has no alpha channel, so transparent areas of the drawable are not kept.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			close(is);
		}
	}

	/**
	 * Accepts null so that the finally blocks can close streams that were never opened.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
