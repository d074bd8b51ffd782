/*
 * Shows a list of monthly amounts. Each string in the list becomes one row, titled with its month
 * number and showing the value passed through numc.MyChangstr followed by 元. The adapter stores
 * the caller's list reference, so both remove methods change that same list.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.ChangeNum;

import java.util.ArrayList;

public class FangDaiAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Context context;
	ChangeNum numc = new ChangeNum();

	public FangDaiAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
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
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.fangdaiitem, parent,false);

		viewHolder.jisuangongsi = (TextView) view
				.findViewById(R.id.fangdailisttitle);
		viewHolder.jieguo = (TextView) view.findViewById(R.id.fangdailistyuejun);

		// Positions start at 0, so position 2 is shown as month 3.
		viewHolder.jisuangongsi.setText("第"+(position+1) +"月");
		String str = numc.MyChangstr(list.get(position));
		viewHolder.jieguo.setText(str + "   元");

		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder {
		// 计算公式
		TextView jisuangongsi;
		// 结果
		TextView jieguo;
		

	}

	public void remove(int i) {
		list.remove(i);
	}
	

	public void remove() {		
		// Removing every element of the list from itself empties it, while the list object stays
		// in place.
		list.removeAll(list);		
	}
}
