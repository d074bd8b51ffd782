/*
 * Draws a vertical picker of text items from a WheelAdapter and turns drags and flings into item
 * changes. Touch moves feed scrollBy, which keeps a sub-row offset and shifts currentItem one
 * whole row at a time. A fast release hands the motion to a Scroller, whose steps computeScroll
 * feeds back through scrollBy. finishScrolling then snaps to the nearest row. Changes made by
 * scrolling pass through setCurrentItem, the only place the listeners are notified.
 */
package com.evbevan.calculator.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：五行可见，中间一行是当前项。拖动或甩动切换，松手后停在最近的一项。
 */
public class WheelView extends View {
	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(px)，行高 = TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT */
	public int TEXT_SIZE;
	/**
	 * The constructor sets both to 18 dp; at density 2 that is 36 px each, a 72 px row.
	 */
	public int ADDITIONAL_ITEM_HEIGHT;
	/** 当前项和其它项的文字颜色 */
	public int VALUE_TEXT_COLOR = 0xff333333;
	public int ITEMS_TEXT_COLOR = 0xff999999;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** 拖动中的偏移(px)，向下为正 */
	private float offset;
	/**
	 * Last touch Y, so each move scrolls by the difference from the previous event.
	 */
	private float lastY;
	/**
	 * Last Scroller position read in computeScroll; it is reset to 0 with each fling, whose start
	 * is 0.
	 */
	private int lastFlingY;
	/**
	 * True from touch down until finishScrolling; computeScroll steps a fling only while it is
	 * set.
	 */
	private boolean scrolling;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TEXT_SIZE = (int) (18 * density);
		ADDITIONAL_ITEM_HEIGHT = (int) (18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 换了数据后当前项不能超出新的项数(如2月29日换成平年)
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			// This clamp does not notify the listeners, unlike setCurrentItem. An empty adapter
			// sets the index to 0.
			currentItem = Math.max(count - 1, 0);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range, negatives included: with 12 items, -1 gives ((-1 % 12) + 12) % 12
			// = 11, and 13 gives 1.
			index = ((index % count) + count) % count;
		}
		// Listeners get the old and new index only when the index really changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 滚动开始/结束时调用，子类用来通知它的监听 */
	protected void onScrollingStarted() {
	}

	protected void onScrollingFinished() {
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		// After layout a row is a fifth of the real height; before layout it falls back to the
		// measured row size. The floor of 1 keeps offset / itemHeight in scrollBy finite.
		int h = getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
		return Math.max(h, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// Width fits the adapter's longest item in widths of the digit 0, at least 4, plus
		// padding, and height is five rows. resolveSize lets the parent's spec override both.
		int width = (int) (paint.measureText("0") * Math.max(adapter == null ? 0 : adapter.getMaximumLength(), 4))
				+ getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * (TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		int itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		int avail = getWidth() - getPaddingLeft() - getPaddingRight();

		// 中间一行上下两条线
		paint.setColor(ITEMS_TEXT_COLOR);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (count == 0) {
			return;
		}
		// Draws 3 rows on each side of the center, one more than the five visible rows need, so a
		// row sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!isCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setTextSize(TEXT_SIZE);
			float w = paint.measureText(text);
			// Text wider than the padded width shrinks in proportion: at size 36, a 300 px text in
			// 200 px draws at 36 * 200 / 300 = 24.
			if (w > avail && avail > 0) {
				paint.setTextSize(TEXT_SIZE * avail / w);
			}
			// The center row keeps the highlight color only while the offset is under half a row,
			// that is, while it is still the row finishScrolling would keep.
			paint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2f ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
			// Subtracting the mean of ascent and descent puts the text's vertical middle, not its
			// baseline, on the row's center line.
			float y = centerY + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
		}
	}

	/** 移动偏移，满一行就换当前项 */
	private void scrollBy(float dy) {
		int itemHeight = itemHeight();
		offset += dy;
		// The cast truncates toward zero, so only whole rows move the index. With 72 px rows,
		// offset 150 gives n = 2 and leaves 6. A downward (positive) drag steps to earlier items.
		int n = (int) (offset / itemHeight);
		if (n != 0) {
			offset -= n * itemHeight;
			setCurrentItem(currentItem - n);
		}
		// Without wrapping, the first item cannot be dragged further down and the last cannot be
		// dragged further up; dropping the offset stops the wheel at the edge.
		if (!isCyclic && ((currentItem == 0 && offset > 0) || (currentItem == itemsCount() - 1 && offset < 0))) {
			offset = 0;
		}
		invalidate();
	}

	/** 停在最近的一项并通知滚动结束 */
	private void finishScrolling() {
		int itemHeight = itemHeight();
		// Rounds to the nearest row: with 72 px rows, offset 40 moves one item back, while offset
		// -30 stays.
		if (Math.abs(offset) > itemHeight / 2f) {
			setCurrentItem(currentItem - (offset > 0 ? 1 : -1));
		}
		offset = 0;
		scrolling = false;
		invalidate();
		onScrollingFinished();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on an empty or disabled wheel lets the touch go to other views.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (!scrolling) {
				scrolling = true;
				onScrollingStarted();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second. A release faster than three rows per second (216 with
			// 72 px rows) flings; anything slower snaps at once.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			// The tracker is recycled and cleared, so the next touch obtains a fresh one.
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > itemHeight() * 3) {
				lastFlingY = 0;
				// The fling starts at 0, and its bounds are wide enough that only velocity and
				// friction end it.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scrolling && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Passes the step since the last frame, not the absolute position, so scrollBy's
			// offset keeps its meaning.
			scrollBy(y - lastFlingY);
			lastFlingY = y;
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				// Schedules the next frame while the fling lasts.
				postInvalidateOnAnimation();
			}
		}
	}
}
