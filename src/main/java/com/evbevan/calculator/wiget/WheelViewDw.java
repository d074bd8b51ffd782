/*
 * Adapts a WheelAdapterDw onto the base WheelView's adapter. It fans the base class's scroll start
 * and finish hooks out to registered OnWheelScrollListenerDw listeners, each receiving this wheel.
 */
package com.evbevan.calculator.wiget;

import android.content.Context;
import android.util.AttributeSet;

import com.evbevan.calculator.datepicker.WheelAdapter;
import com.evbevan.calculator.datepicker.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * 币种/单位滚轮：与日期滚轮相同，数据来自 WheelAdapterDw，滚动开始和停下时通知监听。
 */
public class WheelViewDw extends WheelView {
	private final List<OnWheelScrollListenerDw> scrollingListeners = new LinkedList<OnWheelScrollListenerDw>();

	public WheelViewDw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final WheelAdapterDw adapter) {
		// Every call is forwarded to the given adapter when it is made, so later changes in its
		// data show through the wrapper.
		setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public String getItem(int index) {
				return adapter.getItem(index);
			}

			@Override
			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}

	public void addScrollingListener(OnWheelScrollListenerDw listener) {
		// Listeners are never removed, and a listener added twice is called twice.
		scrollingListeners.add(listener);
	}

	@Override
	protected void onScrollingStarted() {
		// Listeners are called in the order they were added.
		for (OnWheelScrollListenerDw listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	@Override
	protected void onScrollingFinished() {
		for (OnWheelScrollListenerDw listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
