/*
 * Renders a single page of favour categories, at most ten, in a grid, drawing at most one cell as
 * selected. The constructor takes the page's slice out of the full list, and getView builds or
 * recycles a cell, reaching its child views through a GridHolder tag before setting label, icon,
 * background and color. The selected cell comes from setCurPage and setCurItem: the page must
 * match this adapter's pageIndex and the item must match the cell's position.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.FavourCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class iFavourViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<FavourCategoryEntity> mLists = new ArrayList<FavourCategoryEntity>();
	public final static  int PAGE_SIZE = 10; 
	private int pageIndex;
	private int curItem = -1;
	private int curPage = -1;
	
	public iFavourViewAdapter(Context context, List<FavourCategoryEntity> objs, int pageIndex) {
		this.mContext = context;
		this.pageIndex = pageIndex;
		
		// keep only the entries that belong to this page
		int start = pageIndex * PAGE_SIZE;
		int end = start + PAGE_SIZE;
		// The loop stops at whichever bound comes first: pageIndex 0 over 3 entries copies indices
		// 0 to 2, and pageIndex 5 over 30 entries starts at 50 and copies nothing.
		for (int i = start; i < objs.size() && i < end; i++) {
			mLists.add(objs.get(i));
		}
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Position is counted within this page, so position 3 on page 1 is list index 13.
	 */
	public void setCurItem(int i){
		curItem=i;
	}
	public void setCurPage(int page){
		curPage=page;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;  
        if (convertView == null) {  
        	convertView = mInflater.inflate(R.layout.jz_item, null);   
            holder = new GridHolder();  
            holder.item_bg = convertView.findViewById(R.id.item_bg);
            holder.appImage = (ImageView) convertView.findViewById(R.id.itemImage);  
            holder.appName = (TextView) convertView.findViewById(R.id.itemText);  
            // The root stays transparent; only item_bg shows the selected background.
            convertView.setBackgroundResource(android.R.color.transparent);
            convertView.setTag(holder);  
        }else {  
            holder = (GridHolder) convertView.getTag();  
        } 
        FavourCategoryEntity entity = mLists.get(position); 
        if (entity != null) {
        	holder.appName.setText(entity.getName());
        	// Positions run 0 to 9 here, so curItem must be page-relative; the else branch resets
        	// every attribute a recycled cell may carry.
        	if(pageIndex == curPage && curItem == position){
				holder.appImage.setImageResource(entity.getwhiteResourceId(mContext));
        		holder.item_bg.setBackgroundResource(R.drawable.theme_normal_bg_category_icon);
        		holder.appName.setTextColor(mContext.getResources().getColor(R.color.jiyibi_category_name_selected_color));
        	}else{
				holder.appImage.setImageResource(entity.getGrayResourceId(mContext));
        		holder.item_bg.setBackgroundResource(android.R.color.transparent);
        		holder.appName.setTextColor(mContext.getResources().getColor(R.color.jiyibi_category_name_normal_color));
        	}
        }

		return convertView;
	}
	
	private class GridHolder{
		ImageView appImage;
		TextView appName;
		View item_bg;
	}

}
