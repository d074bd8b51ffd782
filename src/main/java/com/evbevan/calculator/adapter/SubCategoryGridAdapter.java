/*
 * Backs a draggable grid of bill categories, drawing each entry as a white icon, its name and a
 * corner badge whose look depends on the current mode. The list handed to the constructor or to
 * setList is kept by reference, so reorderItems rewrites that same list in place and getList
 * returns it with the new order. During a drag, setHideItem blanks one cell and reorderItems moves
 * the entry as it crosses cells. Mode and parent category are plain fields read on each getView,
 * so changes to them show only when the grid next redraws.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillCategoryEntity;

import java.util.Collections;
import java.util.List;

public class SubCategoryGridAdapter extends android.widget.BaseAdapter implements DragGridBaseAdapter {
    private LayoutInflater mInflater;
    private List<BillCategoryEntity> mLists;
    private Context mContext;

    /**
     * Index of the cell drawn invisible; the default -1 matches no position, so no cell is hidden
     * until setHideItem passes a real index.
     */
    private int mHidePosition = -1;
    // 有添加、删除、置顶、更多
    private static final int MODE_MORE = 0;
    /**
     * Mode codes compared in getView's switch; MODE_ORDER also decides, together with pCategory,
     * whether cells shake.
     */
    private static final int MODE_ADD = 3;
    private static final int MODE_DEL = 4;
    private static final int MODE_SELF_DEF = 1;
    private static final int MODE_MODIFY = 5;
    private static final int MODE_ORDER = 2;
    private static final String common_category = "常用";// 正确的常用分类

    // ############ 当前分类
    private String pCategory;

    /**
     * 界面模式：{@link SubCategoryGridAdapter#MODE_MORE}底部固定分类，包含添加、删除、更多<br>
     * {@link SubCategoryGridAdapter#MODE_SELF_DEF}自定义分类，有选中<br>
     * {@link SubCategoryGridAdapter#MODE_ORDER}排序<br>
     * {@link SubCategoryGridAdapter#MODE_ADD}添加<br>
     * {@link SubCategoryGridAdapter#MODE_DEL}删除<br>
     */
    private int mode;

    /**
     * Only stores the name; getView's shake check reads it on the next redraw, so the caller must
     * trigger one for it to show.
     */
    public void set_pCategory(String pCategory) {
        this.pCategory = pCategory;
    }

    public SubCategoryGridAdapter(Context mContext, List<BillCategoryEntity> mLists, int mode, String _pCategory) {
        this.mContext = mContext;
        this.mLists = mLists;
        this.mode = mode;
        this.pCategory = _pCategory;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Like set_pCategory, this does not call notifyDataSetChanged, so visible cells keep their old
     * badges until the grid rebinds them.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces the backing list without a refresh; later reorderItems calls then mutate this new
     * list.
     */
    public void setList(List<BillCategoryEntity> lists) {
        this.mLists = lists;
    }

    public List<BillCategoryEntity> getList() {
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
        // The id is the position itself, so after reorderItems an id names whichever entity now
        // sits at that index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell carries its GridHolder in its tag, so the findViewById lookups run once
        // per inflated cell rather than on each bind.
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
        BillCategoryEntity bean = mLists.get(position);
        if (bean != null) {
            holder.tv_item_name.setText(bean.getName());
            // Background, icon and badge are set again on each bind because a recycled cell still
            // shows the previous entity's state.
            holder.ll_info_bg.setBackgroundResource(R.drawable.theme_normal_bg_category_icon);
            // 使用白色的
            holder.iv_item_icon.setImageResource(App.getInstance().getIcon(bean.getWhiteIcon()));
            // Badge per mode: hidden in MODE_MORE, MODE_ORDER and MODE_ADD; a check mark over red
            // or gray in MODE_SELF_DEF; a delete or edit glyph over red in MODE_DEL and
            // MODE_MODIFY.
            switch (mode) {
                case MODE_MORE:
                    holder.iv_check.setVisibility(View.GONE);
                    break;
                case MODE_SELF_DEF:
                    // 有2类图标，判断是否被选中（根据Common状态，1表示选中）
                    holder.iv_check.setVisibility(View.VISIBLE);
                    holder.iv_check.setImageResource(R.drawable.selected_category);
                    // A common value of exactly 1 gives the red circle; 0 or any other value gives
                    // gray.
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
        // INVISIBLE keeps the cell's slot in the layout, so the other cells do not shift while the
        // hidden one is being dragged.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        // pCategory is dereferenced here, so it must be non-null whenever the grid draws, in any
        // mode.
        if (mode == MODE_ORDER && pCategory.equals(common_category)) {
            // 抖动
            convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_7));
        } else {
            // A recycled cell may still be running the shake from an earlier bind, so cells that
            // should stay still clear it explicitly.
            convertView.clearAnimation();
        }
        return convertView;
    }

    // 数据交换
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves one entry by adjacent swaps, shifting the entries in between one step toward the
        // vacated slot; e.g. [A,B,C,D] with old 1 and new 3 swaps (1,2) then (2,3), giving
        // [A,C,D,B]. Equal positions skip both loops.
        BillCategoryEntity temp = mLists.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(mLists, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(mLists, i, i - 1);
            }
        }
        // Writes the moved entry at newPosition, where the swaps have carried it; positions
        // outside the list make get or set throw.
        mLists.set(newPosition, temp);
    }

    /**
     * notifyDataSetChanged makes the grid rebind, so the hidden cell changes at once.
     */
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    // ################## holder
    private class GridHolder {
        /**
         * Backing view behind the icon, given the theme background on each bind.
         */
        View ll_info_bg;
        // 图标
        ImageView iv_item_icon;
        // 分类名称
        TextView tv_item_name;
        // 状态控制
        ImageView iv_check;
    }
}
