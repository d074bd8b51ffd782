/*
 * Shared base for list adapters: the count and the items come straight from the list, and an
 * item's id is its position.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<E> extends android.widget.BaseAdapter{

	protected List<E> list;
	protected Context mContext;
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public BaseAdapter(List<E> list, Context context){
		// A null list becomes an empty ArrayList, so getCount returns 0.
		if (list == null){
			this.list = new ArrayList<E>();
		}else {
			this.list = list;
		}
		this.mContext = context;
	}

}
