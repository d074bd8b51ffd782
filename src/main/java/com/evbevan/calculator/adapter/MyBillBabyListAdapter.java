/*
 * Feeds an expandable list. Each group row summarises a BillTotalEntity's income, spending and
 * balance, and its children are the BabyEntity records at the same index of listSecond. The two
 * lists must stay aligned, because group i reads list.get(i) and its children read
 * listSecond.get(i). Both view methods reuse rows through holders kept in each view's tag and also
 * tag each view with its group and child positions. Taps on a child's picture go to the
 * OnClickCallBack given to setOnClickCallBack.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBillBabyListAdapter extends BaseExpandableListAdapter {

	private Context mContext;// 环境
	private List<BillTotalEntity> list;// 数据源_一级列表
	private List<List<BabyEntity>> listSecond;// 数据源_二级列表
	final private String TAG = "MyBillListAdapter";
	/**
	 * holder and childholder are shared fields that are reassigned on every bind, so each refers
	 * only to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private ViewHolderChild childholder;

	// 带参构造函数
	public MyBillBabyListAdapter(List<BillTotalEntity> list,
			List<List<BabyEntity>> listSecond, Context mContext) {
		this.mContext = mContext;
		// 如果传入的列表为空的话，就在这里重新初始化一个列表对象
		this.list = list == null ? new ArrayList<BillTotalEntity>() : list;
		// A null argument becomes an empty list, so getGroupCount returns 0 instead of failing.
		this.listSecond = listSecond == null ? new ArrayList<List<BabyEntity>>()
				: listSecond;
	}

	// 获取组的个数
	@Override
	public int getGroupCount() {
		return list.size();
	}

	// 获取一级列表组的对象，其中groupPosition指的是父列表的位置
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	// 获取子列表的个数，其中groupPosition指的是父列表的位置
	@Override
	public int getChildrenCount(int groupPosition) {
		// listSecond needs an entry for every group index, and the child count is that entry's
		// size.
		return listSecond.get(groupPosition).size();
	}

	// 获取子列表的对象
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listSecond.get(groupPosition).get(childPosition);
	}

	// 获取group的在combined中的独立的id
	// 这个id必须在group中唯一，且不能为负数
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 获取child的在combined中的独立的id
	// 这个id必须在child中唯一，且不能为负数
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 当一组计算的id被视为稳定的时候，返回真。如果为真，那么使用相同id返回的group和child值总是指相同的对象
	// 否则返回false
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 用来判定在给定类别中的给定类别响应是否有选择的东西
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 这个方法是非常重要的，用来获取每一个group在列表中的视图
	// 参数groupPosition代表了哪个父列表组在显示

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_for_billlist_adapter, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
			// 在以障眼法的方式生成下划线，代码的更改并没有影响布局文件的内容
			holder.tv6.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.tv6.getPaint().setAntiAlias(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置组的名字
		holder.tv1.setText(list.get(groupPosition).getText1());
		holder.tv2.setText(list.get(groupPosition).getText2());
		holder.tv3.setText(list.get(groupPosition).getText3());
		holder.tv4.setText("收入:    ¥"
				+ String.format("%.2f", list.get(groupPosition).getReceive()));
		// Amounts use two decimals, so receive 120.5 and pay 80 show as ¥120.50 and ¥80.00, and
		// tv6 shows their difference as ¥ 40.50.
		holder.tv5.setText("支出:    ¥"
				+ String.format("%.2f", list.get(groupPosition).getPay()));
		// 计算结余
		holder.tv6.setText("¥ "
				+ String.format(
						"%.2f",
						list.get(groupPosition).getReceive()
								- list.get(groupPosition).getPay()));

		// Group rows store -1 as the child position, so any code reading these tags can tell a
		// group view from a child view.
		convertView.setTag(R.id.expandable_group, groupPosition);
		convertView.setTag(R.id.expandable_child, -1);

		return convertView;

	}

	// 最为重要的方法getChildView，这是用来显示每个组中的子元素视图的，参数groupPosition代表哪个父列表组在显示，参数childPosition代表该父列表组的哪个子列表被显示

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// 设置子列表结点
		if (convertView == null) {

			// A child row looks up its parts once, when first inflated; later binds read them back
			// from the tag.
			childholder = new ViewHolderChild();
			convertView = View.inflate(mContext,
					R.layout.item_for_billlist_second_adapter, null);
			childholder.show_botton1 = convertView
					.findViewById(R.id.show_botton1);
			childholder.show_botton2 = convertView
					.findViewById(R.id.show_botton2);
			childholder.ll_show_image = convertView
					.findViewById(R.id.ll_show_image);
			childholder.show_top = convertView.findViewById(R.id.show_top);
			childholder.type = (TextView) convertView.findViewById(R.id.type);
			childholder.typeDetail = (TextView) convertView
					.findViewById(R.id.typeDetail);
			childholder.num = (TextView) convertView.findViewById(R.id.num);
			childholder.imagview = (ImageView) convertView
					.findViewById(R.id.imageview);
			childholder.showImage = (ImageView) convertView
					.findViewById(R.id.show_image);
			childholder.time = (TextView) convertView.findViewById(R.id.time);
			childholder.desc = (TextView) convertView.findViewById(R.id.desc);

			convertView.setTag(childholder);
		} else {
			childholder = (ViewHolderChild) convertView.getTag();
		}

		// 一个group中的第一个child，则头结点显示
		if (childPosition == 0) {
			Log.i(TAG, "" + childPosition + isLastChild);
			// The first child shows the top part and any later child hides it. show_botton2 is
			// always hidden and show_botton1 always shown.
			childholder.show_top.setVisibility(View.VISIBLE);
			childholder.show_botton2.setVisibility(View.GONE);
			childholder.show_botton1.setVisibility(View.VISIBLE);
		}

		// 其余的child不显示头结点
		else {
			Log.i(TAG, "" + childPosition + isLastChild);
			childholder.show_top.setVisibility(View.GONE);
			childholder.show_botton2.setVisibility(View.GONE);
			childholder.show_botton1.setVisibility(View.VISIBLE);
		}

		// 一个group中的最后一个child
		if (isLastChild) {
			// The last-child case applies the same states as above, so a group's single child,
			// which is both first and last, still shows its top part.
			if (childPosition == 0) {
				childholder.show_top.setVisibility(View.VISIBLE);
				childholder.show_botton2.setVisibility(View.GONE);
				childholder.show_botton1.setVisibility(View.VISIBLE);
			} else {
				childholder.show_top.setVisibility(View.GONE);
				childholder.show_botton2.setVisibility(View.GONE);
				childholder.show_botton1.setVisibility(View.VISIBLE);
			}
		}

		// Positive kinds use the income colour, negative kinds the expense colour and 0 the
		// transfer colour.
		if (listSecond.get(groupPosition).get(childPosition).getKind() > 0) {
			childholder.num.setTextColor(mContext.getResources().getColor(
					R.color.bill_list_item_income_value_color));
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() < 0) {
			childholder.num.setTextColor(mContext.getResources().getColor(
					R.color.bill_list_item_expenses_value_color));
		} else {
			childholder.num.setTextColor(mContext.getResources().getColor(
					R.color.bill_list_item_transfer_value_color));
		}
		// 按类型显示收入、支出或转账方向
		if (listSecond.get(groupPosition).get(childPosition).getKind() == 1) {
			// Kinds 1 and -1 show fixed labels. Kinds 0, -2 and -3 show from->to, and kinds 2 and
			// 3 show to->from, so kind 2 with from A and to B shows B->A.
			childholder.type.setText("收入");
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() == -1) {
			childholder.type.setText("支出");
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() == 0) {
			childholder.type.setText(listSecond.get(groupPosition).get(
					childPosition).getFrom()
					+ "->"
					+ listSecond.get(groupPosition).get(childPosition)
							.getTo());
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() == 2) {
			childholder.type.setText(listSecond.get(groupPosition).get(
					childPosition).getTo()
					+ "->"
					+ listSecond.get(groupPosition).get(childPosition)
							.getFrom());
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() == -2) {
			childholder.type.setText(listSecond.get(groupPosition).get(
					childPosition).getFrom()
					+ "->"
					+ listSecond.get(groupPosition).get(childPosition)
							.getTo());
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() == 3) {
			childholder.type.setText(listSecond.get(groupPosition).get(
					childPosition).getTo()
					+ "->"
					+ listSecond.get(groupPosition).get(childPosition)
							.getFrom());
		} else if (listSecond.get(groupPosition).get(childPosition).getKind() == -3) {
			childholder.type.setText(listSecond.get(groupPosition).get(
					childPosition).getFrom()
					+ "->"
					+ listSecond.get(groupPosition).get(childPosition)
							.getTo());
		}

		childholder.typeDetail.setText(listSecond.get(groupPosition).get(
				childPosition).getCategory());
		// The amount uses two decimals, so 15 shows as ¥ 15.00. Any sign comes from the stored
		// value, not from the kind.
		childholder.num.setText("¥ "
				+ String.format("%.2f", listSecond.get(groupPosition).get(childPosition)
						.getValue()));

		childholder.imagview.setImageResource(listSecond.get(groupPosition)
				.get(childPosition).getGrayResourceId(mContext));
		// Padding of margin_min is applied on all four sides on every bind.
		childholder.imagview.setPadding((int) mContext.getResources()
				.getDimension(R.dimen.margin_min), (int) mContext
				.getResources().getDimension(R.dimen.margin_min),
				(int) mContext.getResources().getDimension(R.dimen.margin_min),
				(int) mContext.getResources().getDimension(R.dimen.margin_min));
		// The stored time goes to StringToTimeLong.longToString with a year-month-day hour:minute
		// pattern.
		childholder.time.setText(StringToTimeLong.longToString(
				listSecond.get(groupPosition).get(childPosition).getTime(),
				"yyyy年MM月dd日  HH:mm"));

		// The description is shown only when it is non-null and non-empty, and hidden otherwise,
		// so a recycled row never keeps an old description visible.
		if ((listSecond.get(groupPosition).get(childPosition).getDesc() != null)
				&& !listSecond.get(groupPosition).get(childPosition).getDesc()
						.equals("")) {
			childholder.desc.setText(listSecond.get(groupPosition).get(
					childPosition).getDesc());
			childholder.desc.setVisibility(View.VISIBLE);
		} else {
			childholder.desc.setVisibility(View.GONE);
		}

		// The picture area needs both a stored path and a show_image view in the layout; otherwise
		// it is hidden.
		if (listSecond.get(groupPosition).get(childPosition).getImagePath() != null
				&& childholder.showImage != null) {

			// The id and path are copied into final locals so that the click listener created
			// below carries this child's values.
			final int id = listSecond.get(groupPosition).get(childPosition)
					.getId();
			final String imagePath = listSecond.get(groupPosition).get(
					childPosition).getImagePath();
			childholder.ll_show_image.setVisibility(View.VISIBLE);

			// Picasso loads the file from disk, scales it to 300 by 400 pixels, centre-crops it
			// and places it in showImage.
			Picasso.with(mContext)
					.load(new File(listSecond.get(groupPosition).get(
							childPosition).getImagePath())).resize(300, 400)
					.centerCrop().into(childholder.showImage);

			childholder.showImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The tap reports the view, the image path and the record id as the threadId
					// argument. onClickCallBack is called without a null check, so it must be set
					// before a picture is tapped.
					onClickCallBack.onItemImageClick(v, imagePath, id);
				}
			});

		} else {
			childholder.ll_show_image.setVisibility(View.GONE);
		}

		// Child rows carry their real child position here, unlike the -1 stored on group rows.
		convertView.setTag(R.id.expandable_group, groupPosition);
		convertView.setTag(R.id.expandable_child, childPosition);

		return convertView;

	}

	/**
	 * Holds a group row's six TextViews: three entity texts, income, spending and the underlined
	 * balance.
	 */
	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
	}

	/**
	 * Holds a child row's parts. ll_show_image, show_botton1, show_botton2 and show_top are plain
	 * Views that are only switched between visible and gone.
	 */
	class ViewHolderChild {
		TextView type;
		TextView typeDetail;
		TextView num;
		TextView time;
		TextView desc;
		ImageView imagview;
		ImageView showImage;
		View ll_show_image;
		View show_botton1;
		View show_botton2;
		View show_top;

	}

	public interface OnClickCallBack {
		public void onItemImageClick(View v, String image, int threadId);
	}

	/**
	 * The image listener reads this field when a tap happens, not at bind time, so setting it
	 * after the rows are drawn still takes effect.
	 */
	OnClickCallBack onClickCallBack;

	public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
		this.onClickCallBack = onClickCallBack;
	}

}
