/*
 * A vertical LinearLayout that wraps one AdapterView and moves its own scroll position to show
 * refresh tips. The header tip sits above the visible area through a negative top margin, and the
 * footer is added after the list, so a negative scrollY reveals the header and a positive scrollY
 * reveals the footer. onInterceptTouchEvent takes over a vertical drag through startPull only when
 * the list is at the matching end. onTouchEvent then follows the finger at half speed and, on
 * release past the tip height, parks the tip and calls the listener. While mRefreshing is true, no
 * new pull starts until a *RefreshComplete call scrolls back to 0.
 */
package com.evbevan.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.PxdpExchange;

/**
 * 包住一个列表（AdapterView）的下拉/上拉刷新容器。列表在顶部时下拉露出顶部提示（setTopShowString），
 * 拉过提示的高度松手即回调 OnHeaderRefreshListener；列表在底部时上拉露出底部提示（setBottonShowString），
 * 拉过松手回调 OnFooterRefreshListener。提示停在原处，直到调用方调用 onHeaderRefreshComplete /
 * onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mTipHeight;
	private final int mTouchSlop;
	private AdapterView<?> mAdapterView;
	private int mDownY;
	/** 0 未拉动，1 下拉，-1 上拉 */
	private int mPullState;
	private boolean mRefreshing;
	private boolean mHeadRefresh = true;
	private boolean mFooterRefresh = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTipHeight = PxdpExchange.dip2px(context, 50);
		mHeaderView = createTip(context);
		mFooterView = createTip(context);
		// 顶部提示在列表之上、容器之外，下拉时随内容一起滚入
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mTipHeight);
		// The negative margin equal to the tip's height places it just above the top edge, where
		// scrollY = -mTipHeight shows it exactly.
		lp.topMargin = -mTipHeight;
		addView(mHeaderView, lp);
	}

	private TextView createTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(14);
		tip.setTextColor(context.getResources().getColor(R.color.text_gray));
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 底部提示排在列表之后，列表占满容器，所以它在容器之外，上拉时滚入
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mTipHeight));
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				// If several AdapterViews are inflated, the last one found is used for the top and
				// bottom checks.
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = (int) e.getY();
			mPullState = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// The DOWN event went to the child, so a take-over is decided on the first MOVE that
			// passes startPull.
			return startPull((int) e.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// mDownY comes from the DOWN seen in onInterceptTouchEvent, or from onTouchEvent when no
		// child took the DOWN.
		int deltaY = (int) e.getY() - mDownY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = (int) e.getY();
			mPullState = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Until a direction is chosen, moves are consumed without scrolling.
			if (mPullState == 0 && !startPull(deltaY)) {
				return true;
			}
			// 阻尼：拉动距离的一半
			if (mPullState > 0) {
				// Half of the drag is applied and clamped so the tip cannot be pushed the wrong
				// way. For example, with a 50 dp tip that is 100 px at density 2, the finger must
				// travel 200 px to reach the refresh threshold.
				scrollTo(0, -Math.max(0, deltaY / 2));
			} else {
				scrollTo(0, Math.max(0, -deltaY / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release at or past the tip height parks the tip fully shown and starts a refresh.
			if (mPullState > 0 && -getScrollY() >= mTipHeight) {
				mRefreshing = true;
				scrollTo(0, -mTipHeight);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mPullState < 0 && getScrollY() >= mTipHeight) {
				mRefreshing = true;
				scrollTo(0, mTipHeight);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else if (!mRefreshing) {
				// A short pull springs back; during a refresh the parked tip is left in place.
				scrollTo(0, 0);
			}
			mPullState = 0;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** 判断这次拉动是否由本容器接管：列表在顶部且向下拉，或在底部且向上拉 */
	private boolean startPull(int deltaY) {
		// Moves within the touch slop, a refresh that is running, or a missing list never start a
		// pull.
		if (mRefreshing || mAdapterView == null || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mHeadRefresh && isListTop()) {
			mPullState = 1;
		} else if (deltaY < 0 && mFooterRefresh && isListBottom()) {
			mPullState = -1;
		}
		return mPullState != 0;
	}

	private boolean isListTop() {
		View first = mAdapterView.getChildAt(0);
		// An empty list (no child views) counts as being at the top, and it also counts as being
		// at the bottom.
		return first == null || (mAdapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mAdapterView.getPaddingTop());
	}

	private boolean isListBottom() {
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// The last adapter item must be visible, and its bottom must be inside the bottom padding.
		return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		// The header and footer completions both reset the same state and scroll, so either can
		// end either kind of refresh.
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	/** 是否允许下拉刷新 */
	public void setHeadRefresh(boolean enable) {
		mHeadRefresh = enable;
	}

	/** 是否允许上拉刷新 */
	public void setFooterRefresh(boolean enable) {
		mFooterRefresh = enable;
	}

	public void setTopShowString(String text) {
		mHeaderView.setText(text);
	}

	public void setBottonShowString(String text) {
		mFooterView.setText(text);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
