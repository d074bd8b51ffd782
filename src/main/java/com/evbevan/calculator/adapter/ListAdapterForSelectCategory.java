/*
 * Feeds a list of main categories to an AdapterView, one text row per entry, showing each entry's
 * category text. Positions index straight into the list given to setList and also serve as item
 * ids.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillMainCategoryEntity;

import java.util.List;

/**
 * 添加分类时选择所属主分类的列表，每行显示一个主分类名。setList 必须在使用前调用。
 */
public class ListAdapterForSelectCategory extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so edits made through getList show up once the adapter is
	 * told the data changed.
	 */
	private List<BillMainCategoryEntity> mData;

	public ListAdapterForSelectCategory(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<BillMainCategoryEntity> mData) {
		this.mData = mData;
	}

	public List<BillMainCategoryEntity> getList() {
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
		if (convertView == null) {
			// A row is inflated only when there is no recycled view; a recycled row is reused and
			// only its text is replaced.
			convertView = mInflater.inflate(R.layout.list_item_select_category, null);
		}
		((TextView) convertView.findViewById(R.id.tv_category)).setText(mData.get(position).getCategory());
		return convertView;
	}

}
