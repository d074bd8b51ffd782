package com.evbevan.calculator.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageUtils {

	/**
	 * Loads the image at url into imageView in the background (Picasso caches it).
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		Picasso.with(context).load(url).into(imageView);
	}
}
