/*
 * Shows one image fitted and centred, zoomable by pinch from 1x to 4x and pannable once zoomed.
 * fitImage rebuilds mBaseMatrix whenever the drawable or size changes. Both gesture listeners then
 * edit mMatrix in place and push it with setImageMatrix, while mScale holds the zoom relative to
 * that base. Each touch goes to the scale detector first and then to the gesture detector.
 */
package com.evbevan.calculator.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看图片：图片按比例居中显示，两指缩放（1 到 4 倍），放大后可拖动；单击交给 OnClickListener。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the MATRIX scale type lets setImageMatrix take effect; other scale types compute
		// their own matrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total zoom, e.g. mScale 2 times a factor of 3 gives 6, which is
				// clamped to 4.
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				if (scale == 1f) {
					// At 1x the base matrix is restored exactly, so any pan is dropped and the
					// image is centred again.
					mMatrix.set(mBaseMatrix);
				} else {
					// postScale takes the step ratio, not the total zoom: going from 2 to 4 scales
					// by 2 around the pinch focus.
					mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
				}
				mScale = scale;
				setImageMatrix(mMatrix);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					// distanceX/Y are the previous position minus the current one, so they are
					// negated to move the image with the finger.
					mMatrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 缩放回 1 倍，图片按比例完整地居中显示。ImageView 的构造过程中也会调用，那时尚无尺寸。
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (getWidth() == 0 || drawable == null || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		// CENTER scales uniformly to fit inside the view and centres the remainder: a 200x100
		// image in a 400x400 view gets scale 2 and a 100-pixel top offset.
		mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mMatrix.set(mBaseMatrix);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
