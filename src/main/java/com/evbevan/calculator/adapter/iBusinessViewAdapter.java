/*
 * Serves one page of a paged business-category grid, copying up to PAGE_SIZE entries from the full
 * list for its page index. Highlighting works through the curPage and curItem fields: a cell gets
 * the white icon, theme background and selected color only when curPage equals this page and
 * curItem equals the cell's position within the page; all others get the gray icon and normal
 * color.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BusinessCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class iBusinessViewAdapter extends android.widget.BaseAdapter {

    /**
     * Ten entries per page; page n holds full-list indices from n*10 to n*10+9.
     */
    public static final int PAGE_SIZE = 10;
    private LayoutInflater mInflater;
    // 此adapter所加载的页码
    private int pageIndex;
    // 数据源
    private List<BusinessCategoryEntity> mLists = new ArrayList<BusinessCategoryEntity>();
    /** 记录当前项 */
    private int curPage = -1;
    /**
     * Defaults of -1 match no page or position, so the grid starts with no highlighted cell.
     */
    private int curItem = -1;
    private Context mContext;

    /**
     * Copies entry references into a new list, so the full list can change later without altering
     * this page's contents.
     */
    public iBusinessViewAdapter(Context context, List<BusinessCategoryEntity> lists, int pageIndex) {
        this.mContext = context;
        this.pageIndex = pageIndex;
        // 加载当前页所对应的数据
        int start = pageIndex * PAGE_SIZE;
        // E.g. page 1 of a 14-entry list: start 10, end 20, and the loop stops at index 13, so
        // this page holds four entries.
        int end = start + PAGE_SIZE;
        // 设置数据源
        for (int i = start; i < lists.size() && i < end; i++) {
            mLists.add(lists.get(i));
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Page-relative index; the caller must refresh the grid for the highlight to move.
     */
    public void setCurItem(int curItem) {
        this.curItem = curItem;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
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
        // Page-relative positions serve as ids, so they repeat across pages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jz_item, null);
            holder = new GridHolder();
            holder.item_bg = convertView.findViewById(R.id.item_bg);
            holder.appImage = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.appName = (TextView) convertView.findViewById(R.id.itemText);
            // Cell background stays transparent; only item_bg marks the selected cell.
            convertView.setBackgroundResource(android.R.color.transparent);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        BusinessCategoryEntity bean = mLists.get(position);
        if (bean != null) {
            holder.appName.setText(bean.getName());

            // curPage must match as well, since positions restart at 0 on each page and curItem
            // alone would highlight the same slot on all pages.
            if (pageIndex == curPage && curItem == position) {
                // 白图
                holder.appImage.setImageResource(bean.getwhiteResourceId(mContext));
                holder.item_bg.setBackgroundResource(R.drawable.theme_normal_bg_category_icon);
                holder.appName.setTextColor(mContext.getResources().getColor(R.color.jiyibi_category_name_selected_color));
            } else {
                // 灰图
                holder.appImage.setImageResource(bean.getGrayResourceId(mContext));
                // Resets the background on cells recycled from a highlighted bind.
                holder.item_bg.setBackgroundResource(android.R.color.transparent);
                holder.appName.setTextColor(mContext.getResources().getColor(R.color.jiyibi_category_name_normal_color));
            }
        }
        return convertView;
    }

    /** 记录图片名称和图片 */
    private class GridHolder {
        // Icon
        ImageView appImage;
        // 名称
        TextView appName;
        View item_bg;
    }
}
