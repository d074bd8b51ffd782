/*
 * Supplies the cells of a draggable grid of CarCategoryEntity items, drawing each with a name, a
 * white icon and a corner badge that depends on the current mode. The drag support works through
 * the DragGridBaseAdapter methods: setHideItem blanks the cell under the finger, and reorderItems
 * shifts an entry within the list that getList exposes, so callers read the new order from that
 * list. When mode is MODE_ORDER and pCategory equals 常用, each drawn cell plays the shake_7
 * animation. setMode, set_pCategory and setList only store values, so the grid shows the change
 * after the next notifyDataSetChanged.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.CarCategoryEntity;

import java.util.Collections;
import java.util.List;

public class SubCarCategoryGridAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CarCategoryEntity> mLists;
    /**
     * -1 means no cell is hidden, because grid positions start at 0.
     */
    private int mHidePosition = -1;// 正在拖动的position

    /**
     * Expected to be one of the six MODE_ constants; any other value leaves the badge as the
     * recycled cell had it.
     */
    private int mode;
    /**
     * Must be non-null while mode is MODE_ORDER, because getView calls equals on it.
     */
    private String pCategory;

    private final static int MODE_MORE = 0;//更多的模式
    private final static int MODE_SELF_DEF = 1;//自定义的模式
    private final static int MODE_ORDER = 2;//顺序更新
    private final static int MODE_ADD = 3; // 添加
    private final static int MODE_DEL = 4;// 删除
    private final static int MODE_MODIFY = 5;// 模式修改
    private final static String common_category = "常用";

    public void set_pCategory(String _pCategory) {
        pCategory = _pCategory;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setList(List<CarCategoryEntity> list) {
        mLists = list;
    }

    public List<CarCategoryEntity> getList() {
        return mLists;
    }

    public SubCarCategoryGridAdapter(Context mContext, List<CarCategoryEntity> list, int _mode, String _pCategory) {
        super();
        this.mContext = mContext;
        this.mLists = list;
        this.mode = _mode;
        this.pCategory = _pCategory;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/*
     * 拖动变更View时候使用
	 */

    public void reorderItems(int oldPosition, int newPosition) {
        // Shifts the entry from oldPosition to newPosition by swapping neighbours, moving every
        // entry in between one step toward oldPosition. For [A,B,C,D] with 0→3, swapping (0,1),
        // (1,2) then (2,3) gives [B,C,D,A]; with 3→0, swapping (3,2), (2,1) then (1,0) gives
        // [D,A,B,C]. The list passed to the constructor or setList is edited in place, and both
        // indexes must be inside it.
        CarCategoryEntity temp = mLists.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(mLists, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(mLists, i, i - 1);
            }
        }
        // temp is already at newPosition after the swaps, so this set keeps the order; equal
        // positions leave the list as it was.
        mLists.set(newPosition, temp);
    }

	/*
     * 设置隐藏View
	 */

    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // Triggers a redraw so the matching cell becomes INVISIBLE while keeping its slot, and a
        // cell hidden earlier becomes visible again.
        notifyDataSetChanged();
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
        // The id is the position, so it follows the slot, not the entity, after reorderItems.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            // Inflated with no parent; the holder saved as the tag lets recycled cells skip the
            // four lookups.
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

        CarCategoryEntity baseEntity = mLists.get(position);

        // For a null entry the name, icon and badge are not touched, so a recycled cell keeps the
        // previous entity's content.
        if (baseEntity != null) {
            holder.tv_item_name.setText(baseEntity.getName());
            holder.ll_info_bg.setBackgroundResource(R.drawable.theme_normal_bg_category_icon);
            // The icon id comes from the entity through the context; the background is reset on
            // each bind because cells are recycled.
            holder.iv_item_icon.setImageResource(baseEntity.getwhiteResourceId(mContext));

            if (mode == MODE_MORE) {// 隐藏勾选ICON
                holder.iv_check.setVisibility(View.GONE);

            } else if (mode == MODE_SELF_DEF) { // 显示勾选ICON，常用与否背景区分开

                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setImageResource(R.drawable.selected_category);
                // Self-defined mode puts the selected mark on a red circle when getCommon() is 1,
                // and on gray for any other value.
                if (baseEntity.getCommon() == 1) {
                    holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
                } else {
                    holder.iv_check.setBackgroundResource(R.drawable.bg_gray_circle);
                }
            } else if (mode == MODE_ORDER) {// MODE_ORDER 模式修改 ICON隐藏

                holder.iv_check.setVisibility(View.GONE);

            } else if (mode == MODE_ADD) {// 添加

                holder.iv_check.setVisibility(View.GONE);

            } else if (mode == MODE_DEL) {// 删除

                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setImageResource(R.drawable.del_category);
                holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);

            } else if (mode == MODE_MODIFY) {// 模式修改

                holder.iv_check.setVisibility(View.VISIBLE);
                holder.iv_check.setImageResource(R.drawable.edit_category);
                holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);

            }
        }

        // Both branches set visibility, since a recycled cell may have been hidden for a drag.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        // && skips the equals call unless mode is MODE_ORDER. The animation is loaded afresh for
        // each cell drawn, and clearAnimation stops it on cells reused after leaving order mode or
        // showing another category.
        if (mode == MODE_ORDER && pCategory.equals(common_category)) {
            Animation mShakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_7);
            convertView.startAnimation(mShakeAnimation);
        } else {
            convertView.clearAnimation();
        }

        return convertView;
    }

    private class GridHolder {
        View ll_info_bg;
        ImageView iv_item_icon, iv_check;
        TextView tv_item_name;
    }

}
