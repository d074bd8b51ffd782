/*
 * Supplies the cells of a draggable category grid built from BabyCategoryEntity items: each cell
 * shows a name, a white icon and a corner badge whose look depends on the current mode. Dragging
 * goes through the DragGridBaseAdapter methods. setHideItem blanks the cell being dragged, and
 * reorderItems moves an entry within the shared list that getList returns. In order mode, and only
 * when pCategory is 常用, each drawn cell plays the shake_7 animation. setMode, set_pCategory and
 * setList only store their values, so the grid reflects them after the next notifyDataSetChanged.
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
import com.evbevan.calculator.entity.BabyCategoryEntity;

import java.util.Collections;
import java.util.List;

public class SubBabyCategoryGridAdapter extends BaseAdapter implements DragGridBaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<BabyCategoryEntity> mLists;
	/**
	 * -1 means no cell is hidden, because positions start at 0.
	 */
	private int mHidePosition = -1;// 正在拖动的position

    /**
     * Expected to be one of MODE_MORE through MODE_MODIFY; any other value leaves the badge as the
     * recycled cell had it.
     */
    private int mode;
    /**
     * Compared with common_category in getView, so it must be non-null whenever mode is
     * MODE_ORDER.
     */
    private String pCategory;
    
    private final static int MODE_MORE = 0;//更多的模式
    private final static int MODE_SELF_DEF = 1;//自定义的模式
    private final static int MODE_ORDER = 2;//顺序更新
    private final static int MODE_ADD = 3; // 添加
    private final static int MODE_DEL = 4;// 删除
    private final static int MODE_MODIFY = 5;// 模式修改
    private final static String common_category = "常用";

	public void set_pCategory(String _pCategory){
		pCategory = _pCategory;		
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
    public void setList(List<BabyCategoryEntity> list) {
        mLists = list;
    }
	public List<BabyCategoryEntity> getList() {
		return mLists;
	}
  
	public SubBabyCategoryGridAdapter(Context mContext, List<BabyCategoryEntity> list, int _mode,String _pCategory) {
		super();
		this.mContext = mContext;
		this.mLists = list;
        this.mode = _mode;
        this.pCategory = _pCategory;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 拖动变更View时候使用
	 */
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves the entry at oldPosition to newPosition by swapping neighbours, shifting the
		// entries between them by one. For [A,B,C,D] and 0→2, swapping (0,1) then (1,2) gives
		// [B,C,A,D]; for 3→1, swapping (3,2) then (2,1) gives [A,D,B,C]. The list passed in is
		// changed in place, and both positions must be valid indexes.
		BabyCategoryEntity temp = mLists.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(mLists, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(mLists, i, i - 1);
			}
		}
		// After the swaps temp already sits at newPosition, so this set keeps the result; with
		// equal positions nothing moves.
		mLists.set(newPosition, temp);
	}

	/**
	 * 设置隐藏View
	 */
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Redraws the grid so the hidden cell turns INVISIBLE and keeps its space, while a cell
		// hidden before shows again.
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
		// Ids are positions, so an entity's id changes whenever reorderItems moves it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder keeps the four child views so recycled cells
			// skip the lookups.
			convertView = mInflater.inflate(R.layout.grid_item_sub_category, null);
			holder = new GridHolder();

			holder.ll_info_bg = convertView.findViewById(R.id.ll_info_bg);
			holder.iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.iv_check = (ImageView)convertView.findViewById(R.id.iv_check);
			
			convertView.setTag(holder);

		} else {
			holder = (GridHolder) convertView.getTag();
		}

		BabyCategoryEntity baseEntity = mLists.get(position);
		
		// A null entry skips the text, icon and badge updates, so a recycled cell keeps the
		// previous entity's content.
		if (baseEntity != null) {
			holder.tv_item_name.setText(baseEntity.getName());
			holder.ll_info_bg.setBackgroundResource(R.drawable.theme_normal_bg_category_icon);
			holder.iv_item_icon.setImageResource(baseEntity.getwhiteResourceId(mContext));
		    
			if(mode == MODE_MORE){// 隐藏勾选ICON
	        	holder.iv_check.setVisibility(View.GONE);
	        	
	        }else if (mode == MODE_SELF_DEF){ // 显示勾选ICON，常用与否背景区分开
	        
	        	holder.iv_check.setVisibility(View.VISIBLE);
	        	holder.iv_check.setImageResource(R.drawable.selected_category);
	        	// In self-defined mode the badge is the selected mark; getCommon() of 1 puts it on
	        	// a red circle, any other value on gray.
	        	if (baseEntity.getCommon() == 1) {
					holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
				}else {
					holder.iv_check.setBackgroundResource(R.drawable.bg_gray_circle);
				}	        	
            }else if (mode == MODE_ORDER){// MODE_ORDER 模式修改 ICON隐藏
            	
            	holder.iv_check.setVisibility(View.GONE);   
            	
            }else if (mode == MODE_ADD){// 添加
            	
            	holder.iv_check.setVisibility(View.GONE);
            	
            }else if (mode == MODE_DEL){// 删除
            	
            	holder.iv_check.setVisibility(View.VISIBLE);
            	holder.iv_check.setImageResource(R.drawable.del_category);
            	holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
            	   			
            }else if (mode == MODE_MODIFY){// 模式修改
            	
            	holder.iv_check.setVisibility(View.VISIBLE);
            	holder.iv_check.setImageResource(R.drawable.edit_category);
            	holder.iv_check.setBackgroundResource(R.drawable.bg_red_circle);
            	
            }
		}

		// Visibility is set in both branches because a recycled cell may have been the hidden one.
		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		// pCategory is only dereferenced when mode is MODE_ORDER, since && stops at the first
		// false operand. The animation is loaded again for each cell drawn, and clearAnimation
		// stops the shaking on cells reused after order mode ends.
		if(mode == MODE_ORDER && pCategory.equals(common_category)){
			Animation mShakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_7);
			convertView.startAnimation(mShakeAnimation);
		}else{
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
