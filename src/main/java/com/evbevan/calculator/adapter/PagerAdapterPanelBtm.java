/*
 * Shows a caller-built list of views as ViewPager pages; each page's key object is the view
 * itself.
 */
package com.evbevan.calculator.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerAdapterPanelBtm extends PagerAdapter {

    private List<View> mListViews;

    public PagerAdapterPanelBtm(List<View> list) {
        super();
        this.mListViews = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the list keeps it for reuse.
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt view at index 0 and returns that view as its key.
        container.addView(mListViews.get(position), 0);
        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check works because each key is the page view itself.
        return view == object;
    }
}
