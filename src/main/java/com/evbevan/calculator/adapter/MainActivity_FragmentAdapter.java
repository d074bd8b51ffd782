/*
 * Serves ViewPager pages from a fixed list of fragments, where page n is the list's entry n, so
 * the list's order sets the page order.
 */
package com.evbevan.calculator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面 ViewPager 的页面：第 0 页计算器，第 1 页当前账本。
 */
public class MainActivity_FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The page count follows this list's size.
	 */
	private List<Fragment> fragmentList;

	public MainActivity_FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
