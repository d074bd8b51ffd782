/*
 * Keeps touch state for this list in the shared EventUtils instance, whose drag, vertical and
 * horizontal flags steer how each gesture is handled. onTouchEvent clears the flags on down and
 * hands each move to EventUtils.scroll. It consumes the move unless a vertical scroll is flagged
 * with no drag, and clears the flags again on up. onInterceptTouchEvent ends an active drag on up
 * or cancel by telling the EventAdapter that no item is hidden any more. Two helpers build 100 ms
 * translate animations that keep their end position.
 */
package com.evbevan.calculator.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.evbevan.calculator.adapter.EventAdapter;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.utils.EventUtils;
import com.evbevan.calculator.utils.ViewUtils;
import com.evbevan.calculator.wiget.EventListItemView;

public class EventListView extends ListView {
	
	private EventUtils mEventUtils;
	/**
	 * Default listener with empty bodies, registered with EventUtils in initData, so clicks and
	 * long clicks routed through it do nothing.
	 */
	private ClickListener mClickLisenter = new ClickListener() {

		@Override
		public void onItemLongClick(EventListItemView itemView) {
		
		}

		@Override
		public void onItemClik(BillEntity billEntity) {
			
		}
	};
	/**
	 * Raw screen Y of a touch, with -1 meaning not yet recorded. Every intercepted event resets it
	 * to -1, and onTouchEvent fills it only while the first row is visible.
	 */
	private int mStartPositionY = 0;
	private Context mContext;
	private EventAdapter mEventAdater;
	
	public EventListView(Context context) {
		super(context);
		initData(context);
	}

	public EventListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public EventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}
	
	/**
	 * Requires the view to have been built with an Activity context; any other Context makes this
	 * cast throw ClassCastException.
	 */
	public Activity getActivity(){
		return (Activity) mContext;
	}
	
	private void initData(Context context) {
		mContext = context;
		mEventUtils = EventUtils.getInstance();
		mEventUtils.setClickListener(mClickLisenter);
		setHeaderDividersEnabled(false);
		setDivider(null);
		setItemsCanFocus(false);
	}
	

	

	/**
	 * 拦截所有事件，用于处理抬起事件消失不可见item的显示
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mStartPositionY = -1;
		int action = ev.getAction();
		// The intercept step runs before a child gets the event, so the drag is ended here even
		// when an item consumes the up or cancel.
		if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mEventUtils.isDrag()){
			mEventUtils.setIsDrag(false);
			ListAdapter adapter = getAdapter();
			// ListView wraps the adapter, for example when header or footer views are added, so it
			// is unwrapped to reach the EventAdapter.
			if(adapter instanceof WrapperListAdapter){
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			if(adapter instanceof EventAdapter){
				mEventAdater = (EventAdapter) adapter;
				// -1 means no item is hidden, and notifyDataSetChanged rebinds the rows so the
				// hidden one is drawn again.
				mEventAdater.setInvisibleItemPosition(-1);
				mEventAdater.notifyDataSetChanged();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(getFirstVisiblePosition() == 0 && mStartPositionY == -1){
			mStartPositionY = (int) event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mEventUtils.setVerticalScroll(false);
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.setIsDrag(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// With a vertical scroll flagged and no drag, the move falls through to super so the
			// list scrolls. Otherwise EventUtils takes it, and returning true keeps the list from
			// scrolling.
			if(mEventUtils.isVerticalScroll() && !mEventUtils.isDrag()){
				mEventUtils.setVerticalScroll(true);
			}else {
				mEventUtils.scroll(event);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			//父容器拦截触摸事件
			ViewUtils.allowParentInterceptTouchEvent(getParent());
			break;
		case MotionEvent.ACTION_CANCEL:
			EventUtils.getInstance().setVerticalScroll(false);
			break;

		default:
			break;
		}
		// Down, up, cancel and vertical moves all reach this call; only the moves returned early
		// above skip it.
		mEventUtils.scroll(event);
		// The flags are cleared after scroll, so EventUtils still sees the up with the gesture
		// state set.
		if(event.getAction() == MotionEvent.ACTION_UP){
			mEventUtils.setHorizontalScroll(false);
			mEventUtils.setVerticalScroll(false);
			mEventUtils.setIsDrag(false);
		}
		return super.onTouchEvent(event);
	}
	

	
	/** 
	* @return Animation 返回类型 
	* 返回一个从当前view到目标view偏移的动画
	*/
	public Animation getFromSelfAnimation(int toXDelta, int toYDelta) {
		// Starts at the view's own position and moves by absolute pixels; for example (0, 50) ends
		// 50 px lower, and fill-after holds it there once the 100 ms are over.
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
				toXDelta, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, toYDelta);
		go.setFillAfter(true);
		go.setDuration(100);
		return go;
	}

	/**
	 * @return Animation 返回类型 返回一个从偏移位置回到当前view的动画
	 */
	public Animation getToSelfAnimation(int fromXDelta, int fromYDelta) {
		// Mirror of getFromSelfAnimation: the view starts offset by the given pixels and slides
		// back to its own position.
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE,
				fromXDelta, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, fromYDelta, Animation.RELATIVE_TO_SELF, 0.0f);
		go.setFillAfter(true);
		go.setDuration(100);
		return go;
	}
	

	public interface DropViewListener {
		public void drop(int from, int to);
	}
	
	public interface ClickListener{
		/**
		 * 长按监听
		 */
		public void onItemLongClick(EventListItemView itemView);
		/**
		 * 单击监听
		 */
		public void onItemClik(BillEntity billEntity);
	} 
}
