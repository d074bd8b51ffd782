/*
 * Renders bill records as rows with an icon, category name, time, kind label and a two-colour
 * amount. setList must run before the list asks for rows, because it supplies both the data and
 * the inflater that getView uses. Rows are recycled through the GridJzHis holder kept in each
 * view's tag.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class JzHisAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BillEntity> list;
	private Context context;

	private class GridJzHis {
		ImageView iv_categoryIcon; // 图标
		TextView tv_categoryName; // 名字
		TextView tv_time; // 时间
		TextView tv_value; // 钱数
		TextView tv_kind; // 类别
	}

	public JzHisAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The inflater is fetched here and not in the constructor, so getCount or getView called
	 * before setList find both fields null.
	 */
	public void setList(List<BillEntity> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		GridJzHis gridJzHis = null;
		// Child views are looked up only when no recycled view is offered; otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jzhis_item, null);
			gridJzHis = new GridJzHis();
			gridJzHis.iv_categoryIcon = (ImageView) convertView
					.findViewById(R.id.itemImage);
			gridJzHis.tv_categoryName = (TextView) convertView
					.findViewById(R.id.itemText);
			gridJzHis.tv_time = (TextView) convertView
					.findViewById(R.id.itemTime);
			gridJzHis.tv_value = (TextView) convertView
					.findViewById(R.id.itemValue);
			gridJzHis.tv_kind = (TextView) convertView
					.findViewById(R.id.itemKind);

			convertView.setTag(gridJzHis);
		} else {

			gridJzHis = (GridJzHis) convertView.getTag();
		}
		BillEntity billEntity = list.get(position);

		if (billEntity != null) {

			gridJzHis.iv_categoryIcon.setImageResource(App
					.getInstance().getIcon(billEntity.getCategoryIcon()));
			gridJzHis.tv_categoryName.setText(billEntity.getCategory());

			// A positive time is treated as milliseconds and formatted as a year-month-day
			// hour:minute string. Zero or less falls back to the stored text time.
			if (billEntity.getTime() > 0) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm");
				// 获取指定时间格式的时间
				java.sql.Date date = new java.sql.Date(billEntity.getTime());
				String time = simpleDateFormat.format(date);
				gridJzHis.tv_time.setText(time);
			} else {
				gridJzHis.tv_time.setText(billEntity.getTimeStr());
			}

			// Kind -1 picks the zhichu string and kind 1 picks shouru; every other value shows
			// jieyu.
			if (billEntity.getKind() == -1) {
				gridJzHis.tv_kind.setText(context.getResources().getText(
						R.string.zhichu).toString());
			} else if (billEntity.getKind() == 1) {
				gridJzHis.tv_kind.setText(context.getResources().getText(
						R.string.shouru).toString());
			} else {
				gridJzHis.tv_kind.setText(context.getResources().getText(
						R.string.jieyu).toString());
			}

			// 整数
			int intValue = (int) (Math.round(billEntity.getValue() * 100) / 100);

			// 小数（两位）
			int floatValue = (int) (Math.round(billEntity.getValue() * 100) % 100);

			// The fraction is rounded to two digits: 12.34 gives 1234 % 100 = 34. A negative
			// value such as -3.25 gives -25, made positive so only the integer part carries the
			// minus sign.
			if (floatValue < 0) {
				floatValue = (-floatValue);
			}

			// Both parts come from the value rounded to cents. For 12.345, Math.round gives 1235,
			// so the integer part is 1235 / 100 = 12 by long division and the fraction is 35. Each
			// part is wrapped in a font tag of its own colour.
			String foreColorIntValue = "<font color=\"" + "#333333" + "\">"
					+ intValue + "</font>";
			// A one-digit fraction gets a leading zero, so 5 cents shows as .05 rather than .5.
			String foreColorFloatValue = "<font color=\"" + "#a1a19f" + "\">."
					+ (floatValue < 10 ? "0" : "") + floatValue + "</font>";
			if (floatValue == 0) {
				foreColorFloatValue = "<font color=\"" + "#a1a19f" + "\">.00"
						+ "</font>";
			}

			// Html.fromHtml turns the two tagged pieces into styled text, for example 12 in dark
			// grey followed by .35 in light grey.
			gridJzHis.tv_value.setText(Html.fromHtml(foreColorIntValue
					+ foreColorFloatValue));

		}

		return convertView;
	}

}
