/*
 * Pages a ViewPager over ready-made GridViews. Each page's key object is the GridView itself,
 * added to the container when shown and removed when dropped.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 记账分类的分页：每页是一个分类 GridView（10 个分类），按列表顺序。
 */
public class iViewPagerAdapter extends PagerAdapter {

	private List<GridView> mLists;

	/**
	 * context is not kept; only the list is stored.
	 */
	public iViewPagerAdapter(Context context, List<GridView> lists) {
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mLists.get(position));
		return mLists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
