/*
 * Reads History directly on every call, so counts and rows follow the list once History notifies
 * this adapter. Rows are plain TextViews, and one is reused when the list passes it back.
 */
package com.evbevan.calculator.jsq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * History 的列表 Adapter：每行一个算式和它的结果。
 */
public class HistoryAdapter extends BaseAdapter {

	private final Context mContext;
	private final History mHistory;
	private final Logic mLogic;

	public HistoryAdapter(Context context, History history, Logic logic) {
		mContext = context;
		mHistory = history;
		mLogic = logic;
	}

	@Override
	public int getCount() {
		return mHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		String expression = mHistory.get(position);
		// The result is computed again on every bind instead of being stored. Because evaluate
		// adds the leading '=', a row reads like '3+4=7', and trig results follow the angle mode
		// in effect now, not the mode at the time of entry.
		view.setText(expression + mLogic.evaluate(expression));
		return view;
	}
}
