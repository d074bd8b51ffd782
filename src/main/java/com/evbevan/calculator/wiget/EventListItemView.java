/*
 * A list row whose content layer the user drags sideways by touch, drawn by changing layout
 * margins rather than by animation. Touches on the content view go to onTouchEventMainView, which
 * moves the scroll view and the drag-tools view in step through their margins. Rows share state
 * two ways: through the EventUtils singleton, which holds the open-tools id and view and the
 * scroll flags, and through static width thresholds. A right drag shows a coloured label chosen by
 * distance, and releasing it reports that level. initToolPamars places the tools open or hidden
 * depending on whether EventUtils records this row's id.
 */
package com.evbevan.calculator.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.EventAdapter;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.utils.EventUtils;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.utils.ViewUtils;

public class EventListItemView extends RelativeLayout implements EventUtils.ScrollListener {
	private LayoutInflater mInflater;
	private View mView;
	private View mBackground;
	private View mDragTools;
	private View mItemBackGroundView;
	private TextView mBackgroundText;
	private ImageView mIvFlagDegree;
	private RelativeLayout mMainView, mScrollView;
	/**
	 * Left margin that places the tools flush with the right edge, computed as row width minus the
	 * tools' natural width; 0 means not yet measured. For example, width 1080 and tools 360 give
	 * 720.
	 */
	private int mDrogToolW = 0;
	private boolean mEventComplete = false;
	
	
	private EventAdapter mEventAdater;
	private BillEntity mEventModel;
	private EventUtils mEventUtils;

	public static final int URGENCY_NORMAL = 0, URGENCY_IMPORTANT = 1, URGENCY_MOST = 2,
			STATUS_COMPLETE = 1, STATUS_NOT_COMPLETE =0;

	/**
	 * These thresholds are set from the width of whichever row gets the first ACTION_DOWN, then
	 * shared by every row, and stay -1 until then. For example, w=1000 gives min 100, first 200,
	 * second 400, delete 600.
	 */
	private static int mMinSpace = -1, mLevel_1st = -1, mLevel_2nd = -1, mLevel_del = -1;
	/**
	 * While true, every touch bypasses the drag logic and goes to the RelativeLayout default
	 * handling.
	 */
	private static boolean isDeleteIng = false;
	private static int prePosition;
	private boolean isScroll;

	private int mPosition;
	
	

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public EventListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the item layout, caches its child views and wires the content view's touch and
	 * long-click handlers. The tools listener returns true so that touches on the tools never fall
	 * through to the views behind them.
	 */
	public EventListItemView(Context context, AttributeSet attrs,
			BillEntity EventModel, EventAdapter bookListAdapter,
			LayoutInflater inflater) {
		super(context, attrs);
		this.mEventAdater = bookListAdapter;
		this.mEventModel = EventModel;
		this.mEventUtils = EventUtils.getInstance();

		this.mInflater = inflater;

		// The layout is inflated with a null root, so its root layout params are dropped; addView
		// below supplies MATCH_PARENT instead.
		mView = mInflater.inflate(R.layout.event_list_item, null);
		mBackground = mView.findViewById(R.id.background);
		mBackgroundText = (TextView) mView.findViewById(R.id.txt_background_label);
		mDragTools = mView.findViewById(R.id.drag_tools);
		mItemBackGroundView = (View)mView.findViewById(R.id.item_background);
		mIvFlagDegree = (ImageView)mView.findViewById(R.id.flag_degree);
		mMainView = (RelativeLayout) mView.findViewById(R.id.head_contentLayout);
		mMainView.setOnTouchListener(new MyTouchListenler());
		mMainView.setOnLongClickListener(new MyOnLongClickListenler());
		mScrollView = (RelativeLayout) mView.findViewById(R.id.scroll_view);

		ToolTouchListener tool_tl = new ToolTouchListener();
		mDragTools.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		addView(mView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}


	/**
	 * Swapping the model changes which id the open-tools checks compare against EventUtils.
	 */
	public void setCurrtEvent(BillEntity eventModel) {
		this.mEventModel = eventModel;
		invalidate();
	}

	public int getCurrtEventId() {
		return mEventModel.getId();
	}

	public void setMainViewVisibility(boolean visibleOrInvisible) {
		mMainView.setVisibility(visibleOrInvisible?VISIBLE:INVISIBLE);
	}


	private static final int SCROLL_TYPE_LEFT = 0;
	private static final int SCROLL_TYPE_RIGHT = 1;
	/**
	 * Stays -1 until the first nonzero move of a gesture fixes a direction, and is reset on
	 * ACTION_UP. Once set, moveX is clamped to that side.
	 */
	private int mScrollType = -1;

	/** 按下时手指的横坐标 */
	private int mStartX;
	private static boolean isDoOperation = false;

	/**
	 * Drives a whole drag gesture. haveItemShowToolsView is true only when EventUtils records this
	 * row's id as the one with its tools open. Every path returns true except the early return for
	 * isDeleteIng.
	 */
	public boolean onTouchEventMainView(MotionEvent event) {
		prePosition = mPosition;
		if (isDeleteIng) {
			return super.onTouchEvent(event);
		}
		boolean haveItemShowToolsView = mEventUtils.getDragToolsId() != -1 
				&& mEventUtils.getDragToolsView() != null
				&& mEventUtils.getDragToolsId() == mEventModel.getId();
		int w = getWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the grandparent from intercepting, so the horizontal drag is not taken over by
			// the container.
			if(getParent() != null){
				ViewUtils.disallowParentInterceptTouchEvent(getParent().getParent());
			}
			mEventComplete = false;
			// Measuring with UNSPECIFIED specs yields the tools' natural width. This is done once,
			// on the first press.
			if(mDrogToolW == 0){
				mDragTools.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mDrogToolW =getWidth() - mDragTools.getMeasuredWidth();
			}
			mView.clearAnimation();
			mEventUtils.setVerticalScroll(false);
			mEventUtils.setHorizontalScroll(false);
			mStartX = (int) event.getRawX();

			if (mLevel_1st == -1) {
				mMinSpace = w / 10;
				mLevel_1st = w / 5;
				mLevel_2nd = w * 2 / 5;
				mLevel_del = w * 3 / 5;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isScroll = !mEventUtils.isHorizontalScroll();
			moveX = (int) event.getRawX() - mStartX;

			if (EventUtils.getInstance().isHorizontalScroll() && (Math.abs((int) event.getRawX() - mStartX) > 10 && mStartX > 40 && w - mStartX > 40) && !mEventUtils.isDrag()) {
				mIsDropNotClik = true;
				mEventUtils.setHorizontalScroll(true);
			}

			mEventUtils.setView(this);
			if (mScrollType == SCROLL_TYPE_RIGHT) {
				moveX = moveX >= 0 ? moveX : 0;
			} else if (mScrollType == SCROLL_TYPE_LEFT) {
				moveX = moveX <= 0 ? moveX : 0;
			}

			if (mEventUtils.isVerticalScroll()) {
				return true;
			}
			
			// A leftward move while this row's tools are already open hands the gesture back to
			// the list; any other move drags the row.
			if (moveX >= 0 || !haveItemShowToolsView) {
				if (moveX > mLevel_del) {// 到达删除临界，此时固定住临界距离
					moveX = mLevel_del;
				}
				if (moveX < 0 && !haveItemShowToolsView) {// 拖拉向左滑
					// The tools slide in from the right and stop once they are fully shown. For
					// example, width 1000 and mDrogToolW 700 give 800 at moveX -200, while moveX
					// -500 gives 500, which is raised to 700. The scroll view then gets leftMargin
					// -1000+800 = -200.
					int toolW = getWidth() - Math.abs(moveX);
					toolW = toolW < mDrogToolW ? mDrogToolW : toolW;
					mToolParams = (LayoutParams) mDragTools.getLayoutParams();
					mToolParams.leftMargin = toolW;
					mToolParams.rightMargin = -toolW;
					mDragTools.setVisibility(View.VISIBLE);
					mDragTools.requestLayout();

					if (mScrollParams == null) {
						mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
					}
					mScrollParams.leftMargin = -getWidth() + mToolParams.leftMargin;
					mScrollParams.rightMargin = getWidth() + mToolParams.rightMargin;
					mScrollView.requestLayout();

				} else if (moveX > 0) {// 向右滑
					// When tools are already open, a right drag pushes them from mDrogToolW back
					// toward the right edge, and the content follows.
					if (haveItemShowToolsView) {
						if (mToolParams == null) {
							mToolParams = (LayoutParams) mDragTools
									.getLayoutParams();
						}
						if (mToolParams != null) {

							mToolParams.leftMargin = mDrogToolW + moveX;
							mToolParams.rightMargin = -mDrogToolW - moveX;

						}
						mDragTools.requestLayout();

						if (mScrollParams == null) {
							mScrollParams = (LayoutParams) mScrollView
									.getLayoutParams();
						}
						mScrollParams.leftMargin = -getWidth() + mToolParams.leftMargin;
						mScrollParams.rightMargin = getWidth() + mToolParams.rightMargin;
						mScrollView.requestLayout();
					} else {
						if (mScrollParams == null) {
							mScrollParams = (LayoutParams) mScrollView
									.getLayoutParams();
						}
						// With no tools open, the content shifts right by moveX, revealing the
						// background label behind it.
						mScrollParams.leftMargin = moveX;
						mScrollParams.rightMargin = -moveX;
						mScrollView.requestLayout();
					}
				}
				

				if (moveX > 0 && mScrollType == -1) {
					mScrollType = SCROLL_TYPE_RIGHT;
				}
				if (moveX < 0 && mScrollType == -1) {
					mScrollType = SCROLL_TYPE_LEFT;
				}

				// Leftward gestures return here, so only right drags update the urgency label.
				if (mScrollType != SCROLL_TYPE_RIGHT) {
					return true;
				}
				showUrgencyDegree();
			} else {
				if (getParent() == null) {
					break;
				}
				ViewUtils.allowParentInterceptTouchEvent(getParent().getParent());

			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the content snaps back, unless this row's tools are open or the drag went
			// left. A left drag leaves the tools where they were dragged.
			if(!haveItemShowToolsView && mScrollType != SCROLL_TYPE_LEFT){
				if(mScrollParams == null){
					mScrollParams = (LayoutParams) mScrollView.getLayoutParams();
				}
				mScrollParams.leftMargin = 0;
				mScrollParams.rightMargin = 0;
				mScrollView.requestLayout();
			}
			
			mEventUtils.setView(null);

			// A right drag released at or past mMinSpace reports its band. For example, with
			// w=1000, moveX 350 falls in the second band.
			if (mScrollType == SCROLL_TYPE_RIGHT && !haveItemShowToolsView
					&& moveX >= mMinSpace ) {
				updateUrgencyDegree();
			}

			mScrollType = -1;

			if (mEventUtils.isVerticalScroll() && mEventUtils.isHorizontalScroll()
					&& !isScroll && !mEventUtils.isDrag()
					&& !haveItemShowToolsView) {

				mEventUtils.onItemClick(mEventModel);
				return true;
			}

			isScroll = false;

			mStartX = 0;
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.setVerticalScroll(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Marks the gesture as interrupted so that onScroll starts forwarding events to this
			// row.
			mEventComplete = true;
			break;
		}
		return true;
	}
	private RelativeLayout.LayoutParams mToolParams;

	/**
	 * Chooses the background colour and label by comparing |moveX| with the thresholds. The first
	 * band gives the label a fixed width of mLevel_1st, and later bands size it to moveX. moveX is
	 * capped at mLevel_del before this call, so one branch always matches.
	 */
	private void showUrgencyDegree() {
		if (Math.abs(moveX) <= mLevel_1st) {
			mBackground.setBackgroundResource(R.color.bg_degree_important);
			mBackgroundText.setLayoutParams(new LinearLayout.LayoutParams(mLevel_1st, LayoutParams.MATCH_PARENT));
			mBackgroundText.setText("重要");
			mItemBackGroundView.setBackgroundResource(R.drawable.background_default_color);
		} else if (Math.abs(moveX) <= mLevel_2nd) {
			mBackground.setBackgroundResource(R.color.bg_degree_most);
			mBackgroundText.setLayoutParams(new LinearLayout.LayoutParams(moveX, LayoutParams.MATCH_PARENT));
			mBackgroundText.setText("非常重要");
			mItemBackGroundView.setBackgroundResource(R.drawable.background_default_color);
		} else if (Math.abs(moveX) <= mLevel_del) {
			mBackground.setBackgroundResource(R.color.delete);
			mBackgroundText.setLayoutParams(new LinearLayout.LayoutParams(moveX, LayoutParams.MATCH_PARENT));
			mBackgroundText.setText("删除");
		}
	}

	/**
	 * Reports the band that the released drag distance falls in, using the same bounds as
	 * showUrgencyDegree.
	 */
	private void updateUrgencyDegree(){
		App mApp = (App) getContext().getApplicationContext();
		if (Math.abs(moveX) <= mLevel_1st) {
			ToastUtils.show("已设置为重要");
		} else if (Math.abs(moveX) <= mLevel_2nd) {
			ToastUtils.show("已设置为非常重要");
		}else if (Math.abs(moveX) <= mLevel_del) {
			ToastUtils.show("删除");
		}

	}
	private int moveX = 0;

	@Override
	public void onScroll(MotionEvent event) {
		if(mEventComplete){
			if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL){
				mStartX = 0;
				RelativeLayout.LayoutParams params = (LayoutParams) mScrollView.getLayoutParams();
				params.leftMargin = 0;
				params.rightMargin = 0;
				mScrollView.requestLayout();
			}
			onTouchEventMainView(event);
		}
	}
	private RelativeLayout.LayoutParams mScrollParams;

	/**
	 * Uses the display width, not the row width. For the recorded row, the tools sit open at
	 * mDrogToolW and the row registers itself again as the tools view. Otherwise the tools are
	 * pushed off by the full width and hidden.
	 */
	public void initToolPamars(){
		int width = ((WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();

		mView.clearAnimation();
		if (mToolParams == null) {
			mToolParams = (LayoutParams) mDragTools.getLayoutParams();
		}

		boolean visibility = mEventUtils.getDragToolsId() != -1
				&& mEventUtils.getDragToolsView() != null
				&& mEventUtils.getDragToolsId() == mEventModel
				.getId();
		if (visibility) {
			if(mDrogToolW == 0){
				mDragTools.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mDrogToolW = width - mDragTools.getMeasuredWidth();
			}
			mToolParams = (LayoutParams) mDragTools
					.getLayoutParams();
			mToolParams.leftMargin = mDrogToolW;
			mToolParams.rightMargin = -mDrogToolW;
			mDragTools.setVisibility(View.VISIBLE);

			mEventUtils.setDragToolsId(mEventModel.getId());
			mEventUtils.setDragToolsView(this);

		} else {

			mToolParams.leftMargin = width;
			mToolParams.rightMargin = -width;
			mDragTools.setVisibility(View.GONE);

		}

		if (mScrollParams == null) {
			mScrollParams = (LayoutParams) mScrollView
					.getLayoutParams();
		}
		// The content is kept directly left of the tools. For example, width 1080 and tools margin
		// 720 give the content leftMargin -360 and rightMargin 360.
		mScrollParams.leftMargin = -width + mToolParams.leftMargin;
		mScrollParams.rightMargin = mToolParams.rightMargin + width;
		mScrollView.requestLayout();
		mDragTools.requestLayout();
	}
	/**
	 * Clears mIsDropNotClik on press, then forwards the event to the drag handler.
	 */
	private class ToolTouchListener implements OnTouchListener
	{

		public ToolTouchListener(){

		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mView.clearAnimation();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mIsDropNotClik = false;
			}
			onTouchEventMainView(event);
			return false;
		}
	}
	private boolean mIsDropNotClik = false;
	/**
	 * Returns false so the view's own touch handling still runs, which long-click detection relies
	 * on.
	 */
	class MyTouchListenler implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onTouchEventMainView(event);
			return false;
		}
	}

	class MyOnLongClickListenler implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// A long click is passed to EventUtils only when this row's tools are not open.
			boolean haveItemShowToolsView = mEventUtils.getDragToolsId() != -1
					&& mEventUtils.getDragToolsView() != null
					&& mEventUtils.getDragToolsId() == mEventModel
					.getId();
			if (!haveItemShowToolsView) {
				mEventUtils.onItemLongClick(EventListItemView.this);
			}
			return false;
		}
	}
}
