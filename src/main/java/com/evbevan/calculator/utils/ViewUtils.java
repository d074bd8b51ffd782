/*
 * Sets the ViewGroup flag that stops a parent from intercepting touch events, or lifts it; the
 * flag also passes further up the parent chain. ViewGroup resets it on each ACTION_DOWN, so it has
 * to be set again for every gesture.
 */
package com.evbevan.calculator.utils;

import android.view.ViewParent;

public class ViewUtils {

	/**
	 * 父容器可以拦截触摸事件
	 */
	public static void allowParentInterceptTouchEvent(ViewParent parent) {
		parent.requestDisallowInterceptTouchEvent(false);
	}

	/**
	 * 父容器不拦截触摸事件，事件交给子view处理
	 */
	public static void disallowParentInterceptTouchEvent(ViewParent parent) {
		parent.requestDisallowInterceptTouchEvent(true);
	}
}
