/*
 * Drives a draggable grid of favour categories, showing each entry's white icon, name and a
 * mode-dependent corner badge. The list passed to the constructor or setList is held by reference,
 * so reorderItems reorders the caller's list directly and getList returns it. setHideItem blanks
 * the dragged cell while reorderItems moves its entry, and mode and parent category are fields
 * read on each getView, taking effect at the next redraw.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.FavourCategoryEntity;

import java.util.Collections;
import java.util.List;

public class SubFavourCategoryGridAdapter extends android.widget.BaseAdapter implements DragGridBaseAdapter {
	private LayoutInflater mInflater;
	private List<FavourCategoryEntity> mLists;
	private Context mContext;

	/**
	 * -1 matches no position, so all cells are visible until setHideItem supplies an index.
	 */
	private int mHidePosition = -1;
	// 有添加、删除、置顶、更多
	private static final int MODE_MORE = 0;
	private static final int MODE_ADD = 3;
	private static final int MODE_DEL = 4;
	private static final int MODE_SELF_DEF = 1;
	private static final int MODE_MODIFY = 5;
	private static final int MODE_ORDER = 2;
	private static final String common_category = "常用";// 正确的常用分类

	// ############ 当前分类
	private String pCategory;

	/**
	 * 界面模式：{@link SubFavourCategoryGridAdapter#MODE_MORE}底部固定分类，包含添加、删除、更多<br>
	 * {@link SubFavourCategoryGridAdapter#MODE_SELF_DEF}自定义分类，有选中<br>
	 * {@link SubFavourCategoryGridAdapter#MODE_ORDER}排序<br>
	 * {@link SubFavourCategoryGridAdapter#MODE_ADD}添加<br>
	 * {@link SubFavourCategoryGridAdapter#MODE_DEL}删除<br>
	 */
	private int mode;

	/**
	 * Stores the name without refreshing; the shake check reads it when cells are next bound.
	 */
	public void set_pCategory(String pCategory) {
		this.pCategory = pCategory;
	}

	public SubFavourCategoryGridAdapter(Context context, List<FavourCategoryEntity> lists, int mode, String _pCategory) {
		this.mContext = context;
		this.mLists = lists;
		this.mode = mode;
		this.pCategory = _pCategory;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * No notifyDataSetChanged here, so the badge style changes only after the grid rebinds.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Swaps the backing list reference without a refresh; reorderItems then works on the new list.
	 */
	public void setList(List<FavourCategoryEntity> lists) {
		this.mLists = lists;
	}

	public List<FavourCategoryEntity> getList() {
		return this.mLists;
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
		// Ids equal positions, so they follow the index, not the entity, once reorderItems has
		// run.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder lookups are done once per inflated cell and stored in its tag for reuse.
		GridHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_sub_category, null);
			holder = new GridHolder();
			holder.ll_info_bg = convertView.findViewById(R.id.ll_info_bg);
			holder.iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		FavourCategoryEntity bean = mLists.get(position);
		if (bean != null) {
			holder.tv_item_name.setText(bean.getName());
			// Every bind resets background, icon and badge, since recycled cells still show the
			// last entity bound to them.
			holder.ll_info_bg.setBackgroundResource(R.drawable.theme_normal_bg_category_icon);
			// 使用白色的
			holder.iv_item_icon.setImageResource(bean.getwhiteResourceId(mContext));

			// Badge hidden in MODE_MORE, MODE_ORDER and MODE_ADD; shown as a check in
			// MODE_SELF_DEF and as a delete or edit glyph in MODE_DEL and MODE_MODIFY.
			switch (mode) {
			case MODE_MORE:
				holder.iv_check.setVisibility(View.GONE);
				break;
			case MODE_SELF_DEF:
				// 有2类图标，判断是否被选中（根据Common状态，1表示选中）
				holder.iv_check.setVisibility(View.VISIBLE);
				holder.iv_check.setImageResource(R.drawable.selected_category);
				// Only a common value of 1 is treated as selected; any other number draws the gray
				// circle.
				if (bean.getCommon() == 1) {
					holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
				} else {
					holder.iv_check.setBackgroundResource(R.drawable.bg_gray_circle);
				}
				break;
			case MODE_ORDER:
				holder.iv_check.setVisibility(View.GONE);
				break;
			case MODE_ADD:
				holder.iv_check.setVisibility(View.GONE);
				break;
			case MODE_DEL:
				holder.iv_check.setVisibility(View.VISIBLE);
				holder.iv_check.setImageResource(R.drawable.del_category);
				holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
				break;
			case MODE_MODIFY:
				holder.iv_check.setVisibility(View.VISIBLE);
				holder.iv_check.setImageResource(R.drawable.edit_category);
				holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
				break;
			}
		}
		// INVISIBLE rather than GONE, so the cell's slot stays put during the drag.
		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		// pCategory.equals is called on each bind, so a null pCategory must never reach this
		// point.
		if (mode == MODE_ORDER && pCategory.equals(common_category)) {
			// 抖动
			convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_7));
		} else {
			// Clears a shake left on a recycled cell from an earlier MODE_ORDER bind.
			convertView.clearAnimation();
		}
		return convertView;
	}

	// 数据交换
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Bubbles the entry toward newPosition; e.g. [A,B,C,D] with old 3 and new 0 swaps (3,2),
		// (2,1), (1,0), giving [D,A,B,C].
		FavourCategoryEntity temp = mLists.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(mLists, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(mLists, i, i - 1);
			}
		}
		// The moved entry already sits here after the swaps; an index outside the list throws from
		// get or set.
		mLists.set(newPosition, temp);
	}

	/**
	 * Triggers a rebind so the newly hidden or restored cell updates immediately.
	 */
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	// ################## holder
	private class GridHolder {
		/**
		 * Icon's backing view; its theme background is applied on each bind.
		 */
		View ll_info_bg;
		// 图标
		ImageView iv_item_icon;
		// 分类名称
		TextView tv_item_name;
		// 状态控制(选中、添加、删除等)
		ImageView iv_check;
	}
}
