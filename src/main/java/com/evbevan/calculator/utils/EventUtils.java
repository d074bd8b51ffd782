/*
 * Process-wide singleton, so every list and row share one set of flags and one swiped row. Each
 * setter simply overwrites its value, and nothing is reset unless a caller sets it back. The list
 * forwards touch events through scroll to whichever row last registered with setView, and row
 * clicks go through onItemClick and onItemLongClick to the one registered listener.
 */
package com.evbevan.calculator.utils;

import android.view.MotionEvent;

import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.view.EventListView;
import com.evbevan.calculator.wiget.EventListItemView;

/**
 * Touch state shared by an EventListView and its rows: the gesture flags, the row being swiped
 * (which gets the list's further touch events), the row whose drag tools are open, and the
 * list's click listener.
 */
public class EventUtils {

	private static EventUtils mInstance;

	/**
	 * Only one listener is kept; a later setClickListener call replaces the earlier one.
	 */
	private EventListView.ClickListener mClickListener;
	private boolean mIsDrag = false;
	private boolean mVerticalScroll = false;
	private boolean mHorizontalScroll = false;
	/**
	 * The row being swiped; null when none.
	 */
	private ScrollListener mView;
	/**
	 * Id of the entity whose row shows its drag tools; -1 when none.
	 */
	private int mDragToolsId = -1;
	/**
	 * Paired with mDragToolsId, but each has its own setter, so callers must keep the two in step
	 * themselves.
	 */
	private EventListItemView mDragToolsView;

	public static synchronized EventUtils getInstance() {
		if (mInstance == null) {
			mInstance = new EventUtils();
		}
		return mInstance;
	}

	public void setClickListener(EventListView.ClickListener clickListener) {
		mClickListener = clickListener;
	}

	public boolean isDrag() {
		return mIsDrag;
	}

	public void setIsDrag(boolean isDrag) {
		mIsDrag = isDrag;
	}

	public boolean isVerticalScroll() {
		return mVerticalScroll;
	}

	public void setVerticalScroll(boolean verticalScroll) {
		mVerticalScroll = verticalScroll;
	}

	public boolean isHorizontalScroll() {
		return mHorizontalScroll;
	}

	public void setHorizontalScroll(boolean horizontalScroll) {
		mHorizontalScroll = horizontalScroll;
	}

	public void setView(ScrollListener view) {
		mView = view;
	}

	/**
	 * Hands a touch event the list received on to the row being swiped, if any.
	 */
	public void scroll(MotionEvent event) {
		// With no swiped row registered, the event goes nowhere.
		if (mView != null) {
			mView.onScroll(event);
		}
	}

	public int getDragToolsId() {
		return mDragToolsId;
	}

	public void setDragToolsId(int dragToolsId) {
		mDragToolsId = dragToolsId;
	}

	public EventListItemView getDragToolsView() {
		return mDragToolsView;
	}

	public void setDragToolsView(EventListItemView dragToolsView) {
		mDragToolsView = dragToolsView;
	}

	public void onItemClick(BillEntity billEntity) {
		// With no listener set, clicks are ignored.
		if (mClickListener != null) {
			mClickListener.onItemClik(billEntity);
		}
	}

	public void onItemLongClick(EventListItemView itemView) {
		if (mClickListener != null) {
			mClickListener.onItemLongClick(itemView);
		}
	}

	public interface ScrollListener {
		void onScroll(MotionEvent event);
	}
}
