/*
 * Lists main bill categories, highlights the selected row and shows an extra button on some rows
 * depending on a mode number. Taps on a row's name or its button go to this adapter's own onClick,
 * which reads the row position from the view's tag. onClick then forwards that position, with a
 * mode value, to the registered OnMainCTGRListener. The data, selection and mode are changed
 * through setters, and none of them refresh the list.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillMainCategoryEntity;

import java.util.List;

/**
 * 主分类适配器
 */
public class ListMainCategoryAdapter extends BaseAdapter implements
		OnClickListener {

	private LayoutInflater mInflater;
	private List<BillMainCategoryEntity> list;
	private Typeface tf_microsoft_yahei;

	private OnMainCTGRListener mOnMainCTGRListener;
	private int mode; // 3 新增 4 删除 5 编辑
	/**
	 * Index of the row drawn with a white background; it starts at 0.
	 */
	private int curSelection;

	private Context context;

	private class ItemHolder {
		TextView tv_name;
		ImageView ib_edit_del;
	}

	/**
	 * 构造方法
	 */
	public ListMainCategoryAdapter(Context context) {

		this.context = context;
		this.curSelection = 0;

		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only this constructor loads the typeface. With the two-argument constructor,
		// tf_microsoft_yahei is still null when getView applies it.
		tf_microsoft_yahei = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/microsoft-yahei.ttf");

	}

	/**
	 * 构造方法（首先初始化了主分类上有的分类数据）
	 */
	public ListMainCategoryAdapter(Context context,
			List<BillMainCategoryEntity> list) {

		this.context = context;
		this.list = list;
		this.curSelection = 0;
		// Mode 0 matches none of the 3, 4 or 5 branches in getView, so no row shows the button.
		mode = 0;
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setCur(int curSelection) {
		this.curSelection = curSelection;
	}

	public int getCur() {
		return curSelection;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setList(List<BillMainCategoryEntity> list) {
		this.list = list;
	}

	public List<BillMainCategoryEntity> getList() {
		return list;
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.list_item_main_category,
					null);

			itemHolder = new ItemHolder();
			itemHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			itemHolder.tv_name.setTypeface(tf_microsoft_yahei);
			itemHolder.ib_edit_del = (ImageView) convertView
					.findViewById(R.id.ib_deledit_mainctgr);
			convertView.setTag(itemHolder);

		} else {

			itemHolder = (ItemHolder) convertView.getTag();

		}

		BillMainCategoryEntity itemRowData = list.get(position);
		itemHolder.tv_name.setText(itemRowData.getCategory());
		// Storing the position on both clickable views lets the single shared onClick tell which
		// row was tapped.
		itemHolder.tv_name.setTag(position);
		itemHolder.tv_name.setOnClickListener(this);

		// The button is hidden first because a recycled row may still show it from an earlier
		// position. The checks below show it again only where the mode calls for it.
		itemHolder.ib_edit_del.setVisibility(View.GONE);
		itemHolder.ib_edit_del.setTag(position);
		itemHolder.ib_edit_del.setOnClickListener(this);

		if (mode == 4 && itemRowData.get_user_add() == 1) { // 删除模式下，用户添加的主分类右边显示删除按钮

			itemHolder.ib_edit_del.setImageResource(R.drawable.del_main);
			itemHolder.ib_edit_del.setVisibility(View.VISIBLE);

		} else if (mode == 5 && itemRowData.get_user_add() == 1) { // 编辑模式下，用户添加的主分类右边显示编辑按钮

			itemHolder.ib_edit_del.setImageResource(R.drawable.edit_main);
			itemHolder.ib_edit_del.setVisibility(View.VISIBLE);

		} else if (mode == 3 && itemRowData.getCategory().equals("新增")) {

			// In mode 3, only a row whose category text equals 新增 gets the add icon, whatever its
			// _user_add flag.
			itemHolder.ib_edit_del.setImageResource(R.drawable.add_gray);
			itemHolder.ib_edit_del.setVisibility(View.VISIBLE);
		}

		// After setCur(2), row 2 is white and every other row uses more_category_list_item.
		if (position == curSelection) {

			convertView.setBackgroundColor(context.getResources().getColor(
					android.R.color.white));

		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.more_category_list_item));
		}

		return convertView;
	}

	public interface OnMainCTGRListener {

		public void onSubCtrlClick(int position, int mode);

	}

	@Override
	public void onClick(View v) {

		Integer position = (Integer) v.getTag();

		// A name tap reports mode -1 so the listener can tell it from a button tap, which reports
		// the current mode, such as 4 in delete mode. With no listener set, taps are ignored.
		switch (v.getId()) {

		case R.id.tv_name: // 主分类名称
			if (mOnMainCTGRListener != null) {
				mOnMainCTGRListener.onSubCtrlClick(position, -1);
			}
			break;

		case R.id.ib_deledit_mainctgr: // 删除编辑
			if (mOnMainCTGRListener != null) {
				mOnMainCTGRListener.onSubCtrlClick(position, mode);
			}
			break;

		default:
			break;

		}

	}

	public void setOnMainCTGRListener(OnMainCTGRListener onMainCTGRListener) {
		mOnMainCTGRListener = onMainCTGRListener;
	}

}
