/*
 * Shows a flat list of bill entries, one inflated row per entry, for an Android list view. The
 * caller supplies the entries through setList before the list is shown, because getCount reads the
 * list directly. getView recycles rows through a holder stored as the row's tag. It then fills in
 * the category, a kind label, the formatted time, an amount drawn in two colours and a category
 * icon looked up through the App singleton.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.utils.StringTime;

import java.util.List;

public class BillListAdapter extends android.widget.BaseAdapter {
	private LayoutInflater mInflater;
	private List<BillEntity> list;
	private Context context;
	/**
	 * Kind codes stored on BillEntity: the three negative codes are labelled with the zhichu
	 * string, the three positive codes with the shouru string, and 0 shows the from and to
	 * accounts joined by an arrow.
	 */
	private static final int KIND_BORROW_OUT = -2;
	private static final int KIND_EXPENSES = -1;
	private static final int KIND_TRANSFER = 0;
	private static final int KIND_INCOME = 1;
	private static final int KIND_BORROW_IN = 2;
	private static final int KIND_COLLECT = 3;
	private static final int KIND_PAY_DEBT = -3;
	/**
	 * Holds the child views found once at inflation, so recycled rows skip findViewById.
	 */
	private class GridJzHis {
		public View ll_icon_bg;
		public TextView tv_BillName;
		public TextView tv_BillKind;
		public TextView tv_BillValue;
		public TextView tv_BillTime;
		public ImageView iv_BillIcon;
		public View v_dividor;
	}

	public BillListAdapter(Context context) {
		super();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	public void setList(List<BillEntity> list){
		this.list = list;
	}
	
	public List<BillEntity> getList(){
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
		GridJzHis holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bill_liushui_detail_item,
					null);
			holder = new GridJzHis();
			holder.ll_icon_bg = convertView.findViewById(R.id.ll_icon_bg);
			holder.iv_BillIcon = (ImageView) convertView
					.findViewById(R.id.BillIcon);
			holder.tv_BillName = (TextView) convertView
					.findViewById(R.id.BillName);
			holder.tv_BillKind = (TextView) convertView
					.findViewById(R.id.BillKind);
			holder.tv_BillTime = (TextView) convertView
					.findViewById(R.id.BillTime);
			holder.tv_BillValue = (TextView) convertView
					.findViewById(R.id.BillValue);
			// The typeface is set only when a row is first inflated; recycled rows keep it, so it
			// need not be applied again on each bind.
			holder.tv_BillValue.setTypeface(App.getInstance().jz_value_keyboard);
			holder.v_dividor = convertView.findViewById(R.id.v_dividor);
			convertView.setTag(holder);
		} else {
			holder = (GridJzHis) convertView.getTag();
		}
		BillEntity entity = list.get(position);
		// A null entry skips all binding, and the row is returned as it was inflated or recycled.
		if (entity != null) {
			
			holder.tv_BillName.setText(entity.getCategory());
			if (entity.getKind() == KIND_EXPENSES || entity.getKind() == KIND_BORROW_OUT || entity.getKind() == KIND_PAY_DEBT) {
                holder.tv_BillKind.setText(context.getResources()
                        .getText(R.string.zhichu).toString());
            }else if(entity.getKind() == KIND_INCOME || entity.getKind() == KIND_BORROW_IN || entity.getKind() == KIND_COLLECT){
				holder.tv_BillKind.setText(context.getResources()
						.getText(R.string.shouru).toString());
			}else if(entity.getKind() == KIND_TRANSFER){
				holder.tv_BillKind.setText(entity.getFrom()+"->"+entity.getTo());
			}
			
			holder.tv_BillTime.setText(StringTime.GetStringFromLongWithFormat(
					entity.getTime(), "yyyy年MM月dd日   HH:mm"));
			double value = entity.getValue();
			// The amount is rounded to whole cents, then integer division truncates toward zero.
			// For example, 12.5 gives 12 and 50, and -3.75 gives -3 and -375 % 100 = -75.
			long cents = Math.round(value * 100);
			int before_value = (int) (cents / 100);
			int before_f = (int) (cents % 100);
			if (before_f < 0) {
				before_f = -before_f;
			}
			// The whole part and the cents get separate colours, and cents under 10 get a leading
			// zero. For example, 7.05 gives cents 705, whole part 7 and fraction 5, and the text
			// ￥7.05.
			String before_value_s = "<font color=\"#333333\">￥" + before_value
					+ "</font>";
			String after_f = "<font color=\"#a1a19f\">." + (before_f < 10 ? "0" : "") + before_f + "</font>";
			String after_f_ling = "<font color=\"#a1a19f\">.00</font>";
			// Zero cents uses the fixed .00 span, which is the same text the padding would give.
			if (before_f == 0) {
				after_f = after_f_ling;
			}
			holder.tv_BillValue.setText(Html.fromHtml(before_value_s + after_f));
			holder.iv_BillIcon.setImageResource(App.getInstance().getIcon(entity.getCategoryIcon()));
		}
		return convertView;

	}

}
