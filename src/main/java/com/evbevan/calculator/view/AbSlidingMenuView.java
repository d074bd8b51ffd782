/*
 * A horizontal pager with two full-size screens. Child i is laid out at x = i * width, so a
 * scrollX of 0 shows the first child (open) and a scrollX equal to the width shows the second
 * (closed). open, close and a released drag all go through snapTo, which starts a Scroller
 * animation that computeScroll advances frame by frame until it finishes. Touch handling takes
 * over a gesture only when it is mostly horizontal and beyond the touch slop. While the finger is
 * down, the view follows the finger, and on release it snaps to a screen chosen by how far it was
 * dragged.
 */
package com.evbevan.calculator.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.evbevan.calculator.utils.PxdpExchange;

/**
 * 左右两屏的滑动视图：第一个子视图所在的一屏为打开状态(1)，第二个为关闭状态(0)。
 * open()/close() 滑到对应的一屏；横向拖动超过构造时给出的距离(dp)松手即切换，否则弹回。
 * 滑动过程中 getScrollState() 为 1。
 */
public class AbSlidingMenuView extends ViewGroup {

	public interface OnScreenStateChangedListener {
		void OnScreenStateChanged(int screenState);
	}

	private static final int SCREEN_STATE_CLOSE = 0;
	private static final int SCREEN_STATE_OPEN = 1;
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_SCROLLING = 1;
	private static final int SNAP_DURATION = 300;

	private final Scroller scroller;
	/**
	 * This is the drag in px, converted once from the dp given to the constructor, that must be
	 * passed before a release switches screens.
	 */
	private final int switchDistance;
	private final int touchSlop;
	private int screenState = SCREEN_STATE_OPEN;
	private int scrollState = SCROLL_STATE_IDLE;
	private float downX, downY, lastX;
	private OnScreenStateChangedListener listener;

	public AbSlidingMenuView(Context context, int switchDistanceDp) {
		super(context);
		scroller = new Scroller(context);
		switchDistance = PxdpExchange.dip2px(context, switchDistanceDp);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenStateChangedListener(OnScreenStateChangedListener listener) {
		this.listener = listener;
	}

	public int getScrollState() {
		return scrollState;
	}

	public void open() {
		snapTo(SCREEN_STATE_OPEN);
	}

	public void close() {
		snapTo(SCREEN_STATE_CLOSE);
	}

	private int screenX(int state) {
		// Maps a screen state to its scrollX: open is 0 and closed is one view width.
		return state == SCREEN_STATE_OPEN ? 0 : getWidth();
	}

	private void snapTo(int state) {
		scrollState = SCROLL_STATE_SCROLLING;
		// The scroll starts from the current position, so a snap during a drag or an earlier
		// animation continues smoothly. A zero distance still runs for SNAP_DURATION.
		scroller.startScroll(getScrollX(), 0, screenX(state) - getScrollX(), 0, SNAP_DURATION);
		invalidate();
		// The listener fires when the animation starts, not when it ends, and only if the target
		// state differs from the current one.
		if (state != screenState) {
			screenState = state;
			if (listener != null) {
				listener.OnScreenStateChanged(state);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation is done, so after the final frame
		// the loop of invalidations stops.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			if (scroller.isFinished()) {
				scrollState = SCROLL_STATE_IDLE;
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child gets exactly the container's size, so each one fills a whole screen.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a width of 1080, child 0 spans 0 to 1080 and child 1 spans 1080 to 2160.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// 尺寸变了就不再滑动，直接停在当前一屏
		if (changed && !scroller.isFinished()) {
			scroller.forceFinished(true);
			scrollState = SCROLL_STATE_IDLE;
		}
		if (scroller.isFinished()) {
			// When idle, the layout pins the scroll to the current screen, so a new width keeps
			// the closed screen fully in view.
			scrollTo(screenX(screenState), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A touch that lands during an animation is taken over, so onTouchEvent can stop the
			// animation and the finger can catch the screen.
			return !scroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// The move must exceed the touch slop and be more horizontal than vertical. Otherwise
			// the child keeps the gesture, so vertical scrolling inside it still works.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				scrollState = SCROLL_STATE_SCROLLING;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollState = SCROLL_STATE_SCROLLING;
			int x = getScrollX() + (int) (lastX - ev.getX());
			// The scroll is clamped to the range from 0 to the width, so the drag cannot go past
			// either screen.
			scrollTo(Math.max(0, Math.min(getWidth(), x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// This is the offset from the current screen's position. For example, when open with a
			// switch distance of 60 px, releasing at scrollX 80 gives 80 > 60 and closes. When
			// closed at width 1080, releasing at 1000 gives -80 < -60 and opens. Anything in
			// between snaps back.
			int moved = getScrollX() - screenX(screenState);
			if (moved > switchDistance) {
				snapTo(SCREEN_STATE_CLOSE);
			} else if (moved < -switchDistance) {
				snapTo(SCREEN_STATE_OPEN);
			} else {
				snapTo(screenState);
			}
			break;
		}
		return true;
	}
}
