/*
 * Loads an image from a URL into an ImageView by delegating to CommonUtils.showImage.
 */
package com.evbevan.calculator.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageUtils {

	/**
	 * Loads the image at url into imageView in the background (Picasso caches it).
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		CommonUtils.showImage(context, imageView, url);
	}
}
