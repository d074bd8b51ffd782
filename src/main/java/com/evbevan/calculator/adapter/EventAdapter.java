/*
 * Drives a reorderable list of bill categories made of EventListItemView rows, each built with its
 * entry, the adapter itself and the inflater. The adapter keeps a map of rows it created while no
 * item was hidden and reuses only those. Setting a hidden position forces fresh rows until the
 * position is reset to -1. The adapter also supplies 100 ms translate animations for moving rows,
 * and forwards item clicks and long clicks to a ClickListener when one is set.
 */
package com.evbevan.calculator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.wiget.EventListItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAdapter extends android.widget.BaseAdapter {

	private LayoutInflater mInflater;
	private List<BillEntity> mEventList;
	private Context mContext;
	private ClickListener mClickListener;
	// 拖动过程中不显示的条目的position，-1表示全部显示
	private int mInvisiblePosition = -1;
	/**
	 * Marks the rows created while nothing was hidden; only these may be reused in getView.
	 */
	private Map<View, Boolean> mViewCreatMap;

	public EventAdapter(Context context, List<BillEntity> planList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mEventList = planList;
		mViewCreatMap = new HashMap<>();
	}

	// 返回Activity
	public Activity getActivity() {
		// The cast needs the context given to the constructor to be an Activity, or it throws
		// ClassCastException.
		return (Activity) mContext;
	}

	@Override
	public int getCount() {
		return mEventList.size();
	}

	public List<BillEntity> getList() {
		return mEventList;
	}

	/**
	 * removeItem and addItem edit the backing list directly without notifyDataSetChanged, so the
	 * caller must notify for the list to redraw.
	 */
	public void removeItem(BillEntity item) {
		mEventList.remove(item);
	}

	public void addItem(BillEntity item, int position) {
		mEventList.add(position, item);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventListItemView view;

		// A recycled row is reused only if it is in the map and nothing is hidden. For example,
		// with mInvisiblePosition at 3, every call builds a new row and none are recorded.
		if (convertView != null && mViewCreatMap.get(convertView) != null && mViewCreatMap.get(convertView) && mInvisiblePosition == -1){
			view = (EventListItemView) convertView;
		}else{
			view = new EventListItemView(mContext, null, mEventList.get(position), this, mInflater);
			if (mInvisiblePosition == -1){
				mViewCreatMap.put(view, true);
			}
		}
		// Row numbers are one-based: position 0 is given 1.
		view.setPosition(position + 1);

		// 下面是保存一些数据
		BillEntity currt_cate = mEventList.get(position);
		view.setCurrtEvent(currt_cate);
		TextView name = (TextView) view
				.findViewById(R.id.txt_item_content);
		name.setText(currt_cate.getCategory());

		return view;
	}

	// 设置不可见条目
	public void setInvisibleItemPosition(int position) {
		mInvisiblePosition = position;
		// Only a real hidden position triggers a redraw; resetting to -1 does not notify.
		if (mInvisiblePosition != -1)
			notifyDataSetChanged();
	}

	public Animation getFromSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	public Animation getToSelfAnimation(int x, int y) {
		TranslateAnimation go = new TranslateAnimation(
				Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0);
		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());

		return go;
	}

	public int getTopPositon() {
		return 0;
	}

	public boolean isScrollInPosition(int position) {
		if (position >= 1) {
			return true;
		} else {
			return false;
		}
	}

	// 设置点击监听器
	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	// 点击监听内部接口
	public interface ClickListener {
		public void onItemClik(BillEntity currt_cate);

		public void onItemLongClick(EventListItemView view);
	}

	// 执行长按事件
	public void onItemLongClick(EventListItemView view) {
		if (mClickListener != null)
			mClickListener.onItemLongClick(view);
	}

	// 执行点击事件
	public void onItemClick(BillEntity item) {
		if (mClickListener != null)
			mClickListener.onItemClik(item);
	}
}
