/*
 * Renders a window's decor view off screen and writes it as a PNG named by the caller. Activities
 * are laid out at exactly 1080 by 1920; dialogs measure at most that, keeping their own size.
 */
package com.evbevan.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws an activity's window into target/screens/NAME.png, so that a run can be looked at. */
public final class Screens {
	private Screens() {
	}

	public static void save(Activity activity, String name) {
		save(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY, name);
	}

	/** A dialog's window, at its own size. */
	public static void save(Dialog dialog, String name) {
		save(dialog.getWindow().getDecorView(), View.MeasureSpec.AT_MOST, name);
	}

	private static void save(View root, int mode, String name) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, mode), View.MeasureSpec.makeMeasureSpec(1920, mode));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		// Grey fill first, so transparent parts of the window show in the image.
		bitmap.eraseColor(0xFF808080);
		root.draw(new Canvas(bitmap));
		// The screens.dir system property overrides the folder; write errors are rethrown
		// unchecked, so callers need no throws clause.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
