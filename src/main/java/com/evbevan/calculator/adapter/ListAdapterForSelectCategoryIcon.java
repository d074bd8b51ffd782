/*
 * Shows a grid of category icons from a list of strings, looking up each icon by name among the
 * app's drawables. setList must supply the list before the grid queries it. Each cell keeps its
 * ImageView in an ItemHolder tag so a recycled view skips the lookup.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evbevan.calculator.R;

import java.util.List;

public class ListAdapterForSelectCategoryIcon extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mData;

	private class ItemHolder {
		ImageView iv_icon;
	}

	private Context context;

	public ListAdapterForSelectCategoryIcon(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public void setList(List<String> mData) {
		this.mData = mData;
	}

	public List<String> getList() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder vh;
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.grid_item_add_category_selected_icon, null);
			vh = new ItemHolder();
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

			convertView.setTag(vh);
		} else {

			vh = (ItemHolder) convertView.getTag();

		}
		// 条目格式为 "名称,,图标名"
		String substring = mData.get(position).split(",,")[1];
		// getIdentifier resolves the text after ",," as a drawable name in this package, so an
		// entry "food,,ic_food" yields the drawable ic_food. A name with no matching drawable
		// resolves to 0, and an entry without ",," has no index 1 after split.
		vh.iv_icon.setImageResource(context.getResources().getIdentifier(
				substring, "drawable", context.getPackageName()));

		return convertView;
	}

}
