/*
 * Lets a grid cell be long-pressed and dragged to a new position. dispatchTouchEvent watches every
 * event to time the press with longPressRunnable. Once startDrag has run, onTouchEvent takes over
 * and swaps data through the adapter as the finger crosses cells, while dispatchDraw paints a
 * snapshot of the cell under the finger. The adapter must be a DragGridBaseAdapter, because every
 * step casts to it.
 */
package com.evbevan.calculator.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.evbevan.calculator.adapter.DragGridBaseAdapter;

/**
 * 可拖动排序的网格：按住一个格子 dragResponseMS 毫秒后开始拖动，拖到别的格子上时由适配器
 * (DragGridBaseAdapter) 交换数据，松手后通知 OnDragFinishedListener。
 */
public class DragGridView extends GridView {

	/**
	 * 拖动完成
	 */
	public interface OnDragFinishedListener {
		void dragFinished();
	}

	private long dragResponseMS = 1000;
	private OnDragFinishedListener onDragFinishedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;

	private boolean isDrag;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private int downX, downY, moveX, moveY;
	// 按下点在格子内的偏移，拖动时影像跟着手指走
	private int offsetX, offsetY;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 按住多久开始拖动（毫秒）
	 */
	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMS = dragResponseMS;
	}

	public void setOnDragFinishedListener(OnDragFinishedListener onDragFinishedListener) {
		this.onDragFinishedListener = onDragFinishedListener;
	}

	/**
	 * Working in dispatchTouchEvent lets the timer see events that a child cell might consume
	 * before they reach onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				dragPosition = pointToPosition(downX, downY);
				// A press on empty space gives INVALID_POSITION and never starts the timer.
				if (dragPosition != INVALID_POSITION) {
					handler.postDelayed(longPressRunnable, dragResponseMS);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 长按前手指移开则不再拖动
				if (!isDrag && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
					handler.removeCallbacks(longPressRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting the finger before dragResponseMS elapses cancels the pending drag, so a
				// short tap stays a click.
				handler.removeCallbacks(longPressRunnable);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				// A move over another cell swaps at once; moving within the dragged cell or
				// outside all cells does nothing.
				swapTo(pointToPosition(moveX, moveY));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
		}
		return true;
	}

	private void startDrag() {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one. A cell that is off screen yields null, and then no drag starts.
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		isDrag = true;
		dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		// The press offset inside the cell: a press at (130, 60) on a cell at (100, 40) gives (30,
		// 20), so the snapshot is drawn at the finger minus (30, 20).
		offsetX = downX - item.getLeft();
		offsetY = downY - item.getTop();
		moveX = downX;
		moveY = downY;
		// 取消网格自己的按下状态，松手时不再触发点击
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
		invalidate();
	}

	private void swapTo(int position) {
		if (position == INVALID_POSITION || position == dragPosition) {
			return;
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		// Data moves first, then the hidden slot follows: dragging from 2 to 5 calls
		// reorderItems(2, 5), hides 5 and sets dragPosition to 5.
		adapter.reorderItems(dragPosition, position);
		adapter.setHideItem(position);
		dragPosition = position;
	}

	private void stopDrag() {
		// Clearing isDrag hands later events back to GridView; setHideItem(-1) then shows every
		// cell again, including the dropped one.
		isDrag = false;
		dragBitmap = null;
		((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
		invalidate();
		if (onDragFinishedListener != null) {
			onDragFinishedListener.dragFinished();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the snapshot sits on top of every cell.
		super.dispatchDraw(canvas);
		if (isDrag && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, null);
		}
	}
}
