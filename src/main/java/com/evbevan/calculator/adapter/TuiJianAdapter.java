/*
 * Lists recommended apps with icon, name and company text, plus a button that logs an analytics
 * event and opens the app's download address in whatever handles ACTION_VIEW. A null list is
 * treated as empty by the count, id and item methods.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.TuiJianModel;
import com.evbevan.calculator.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TuiJianAdapter extends android.widget.BaseAdapter {

	private Context context;
	private List<TuiJianModel> list;

	public TuiJianAdapter(Context context, List<TuiJianModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the grid never asks getView for a row.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed Integer 0, not a TuiJianModel.
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below captures this row's model.
		final TuiJianModel tuijian = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tuijian_item, parent, false);
			holder.appimage = (ImageView) convertView.findViewById(R.id.appimage);
			holder.appjieshao = (TextView) convertView.findViewById(R.id.appjieshao);
			holder.appname = (TextView) convertView.findViewById(R.id.appname);
			holder.appstart = (ImageView) convertView.findViewById(R.id.appstart);
			holder.btnanzhuang = (Button) convertView.findViewById(R.id.appdown);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 图标显示
		if (!TextUtils.isEmpty(tuijian.getAppicon())) {
			// Loads the icon URL with a loading placeholder; an empty URL skips the load.
			CommonUtils.showImage(context, holder.appimage, R.drawable.bg_img_loading, tuijian.getAppicon());
		}
		// 标题显示
		holder.appname.setText(tuijian.getAppname());
		// 介绍显示
		holder.appjieshao.setText(tuijian.getAppcompany());
		// A new listener is set on each bind, so a recycled row's button acts on the entity now
		// shown, not the earlier one.
		holder.btnanzhuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the click under the "huanliangapp" event with the app name before
				// leaving the screen.
				MobclickAgent.onEvent(context, "huanliangapp", tuijian.getAppname());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tuijian.getAppdown()));
				// Required for startActivity when context is not an Activity, such as an
				// application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView appimage;
		TextView appjieshao;
		TextView appname;
		ImageView appstart;
		Button btnanzhuang;
	}
}
