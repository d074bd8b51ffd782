/*
 * Feeds an ExpandableListView with bill data. Each group row shows a BillTotalEntity's three text
 * fields, its income and expense totals and their difference. The children under a group are the
 * BusinessEntity records held at the same index of the second list. The widget asks for counts
 * through getGroupCount and getChildrenCount, then for rows through getGroupView and getChildView,
 * which reuse inflated rows by keeping holder objects in each row's default tag. Child rows colour
 * and label the amount by the record's kind and load any attached image from disk with Picasso; a
 * tap on that image goes to the OnClickCallBack given to setOnClickCallBack.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBillBusinessListAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	/**
	 * Group data; entry i here is the header for the children in entry i of listSecond.
	 */
	private List<BillTotalEntity> list;
	/**
	 * Children per group; it must hold at least as many inner lists as list has entries, because
	 * getChildrenCount and getChildView index it by group position.
	 */
	private List<List<BusinessEntity>> listSecond;
	/**
	 * Scratch reference reassigned on every getGroupView call; the lasting link from a row to its
	 * holder is the row's default tag.
	 */
	private ViewHolder holder;
	private ViewHolderChild childholder;
	private final	String	TAG = "MyBillListAdapter";
	public MyBillBusinessListAdapter(List<BillTotalEntity> list,List<List<BusinessEntity>>listSecond,Context mContext){
		this.mContext=mContext;
		// A null argument becomes an empty list, so the widget sees zero groups instead of failing
		// on a null.
		this.list=list==null?new ArrayList<BillTotalEntity>():list;
		this.listSecond=listSecond==null?new ArrayList<List<BusinessEntity>>():listSecond;
	}
//	返回一级列表的个数
	@Override
	public int getGroupCount() {
		return list.size();
	}
//	返回指定组位置所包含的子元素的数目。 
	@Override
	public int getChildrenCount(int groupPosition) {
		return listSecond.get(groupPosition).size();
	}
//	返回与给定的组关联的数据
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}
	//	返回与给定的子元素关联的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listSecond.get(groupPosition).get(childPosition);
	}
//	返回给定组的标识
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
//	返回给定组中给定子级的标识
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the child's position, so child 1 of group 0 and child 1 of group 3
		// both get id 1; hasStableIds returning false tells the widget not to rely on them.
		return childPosition;
	}
//	返回id是否稳定
	@Override
	public boolean hasStableIds() {
		return false;
	}
//	返回并显示组的视图对象
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Views are inflated and looked up only for a new row; a recycled row already carries its
		// holder in its default tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_for_billlist_adapter, null);
			holder.tv1 =  (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 =  (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 =  (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 =  (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 =  (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 =  (TextView) convertView.findViewById(R.id.tv6);
			// Underlines the balance text; setFlags replaces the paint's whole flag set, so
			// antialiasing has to be switched back on by the next line.
			holder.tv6.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.tv6.getPaint().setAntiAlias(true);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv1.setText(list.get(groupPosition).getText1());
		holder.tv2.setText(list.get(groupPosition).getText2());
		holder.tv3.setText(list.get(groupPosition).getText3());
		holder.tv4.setText("收入:    ¥"+String.format("%.2f",(list.get(groupPosition).getReceive())));
		holder.tv5.setText("支出:    ¥"+String.format("%.2f",(list.get(groupPosition).getPay())));
		// Balance is receive minus pay, e.g. receive 150.5 and pay 40.25 give "¥ 110.25", while
		// receive 10 and pay 25 give "¥ -15.00".
		holder.tv6.setText("¥ "+String.format("%.2f",(list.get(groupPosition).getReceive()-list.get(groupPosition).getPay())));
		
		// Keyed tags store the row's position next to the holder tag; a child index of -1 marks a
		// group row, so the header of group 2 carries 2 and -1.
		convertView.setTag(R.id.expandable_group, Integer.valueOf(groupPosition));
		convertView.setTag(R.id.expandable_child,Integer.valueOf(-1));
		return convertView;
	}
	class ViewHolder{
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;

	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
//	返回并显示子级的视图对象
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Same reuse scheme as the group rows, with a separate holder type and layout for
		// children.
		if(convertView ==null){
			childholder=new ViewHolderChild();
			convertView =View.inflate(mContext, R.layout.item_for_billlist_second_adapter, null);
			childholder.show_botton1			= convertView.findViewById(R.id.show_botton1);
			childholder.show_botton2			= convertView.findViewById(R.id.show_botton2);
			childholder.ll_show_image			= convertView.findViewById(R.id.ll_show_image);
			childholder.show_top				= convertView.findViewById(R.id.show_top);
			childholder.type					= (TextView) convertView.findViewById(R.id.type);
			childholder.typeDetail				= (TextView) convertView.findViewById(R.id.typeDetail);
			childholder.num						= (TextView) convertView.findViewById(R.id.num);
			childholder.imagview				= (ImageView) convertView.findViewById(R.id.imageview);
			childholder.showImage				= (ImageView) convertView.findViewById(R.id.show_image);
			childholder.time					= (TextView) convertView.findViewById(R.id.time);
			childholder.desc					= (TextView) convertView.findViewById(R.id.desc);
			
			convertView.setTag(childholder);
		}else{
			childholder=(ViewHolderChild)convertView.getTag();
		}
		//分别来控制时间景象的显示隐藏
		if(childPosition ==0){
			Log.i(TAG,""+childPosition+isLastChild);
			childholder.show_top.setVisibility(0);
			childholder.show_botton2.setVisibility(8);
			childholder.show_botton1.setVisibility(0);
		}else{
			Log.i(TAG,""+childPosition+isLastChild);
			childholder.show_top.setVisibility(8);
			childholder.show_botton2.setVisibility(8);
			childholder.show_botton1.setVisibility(0);
		}
		// For each childPosition this branch sets the same three states as the block above, so the
		// outcome still depends only on whether the child is first.
		if(isLastChild){
			if(childPosition == 0){
				childholder.show_top.setVisibility(0);
				childholder.show_botton2.setVisibility(8);
				childholder.show_botton1.setVisibility(0);
			}else{
				childholder.show_top.setVisibility(8);
				childholder.show_botton2.setVisibility(8);
				childholder.show_botton1.setVisibility(0);
			}

		}

//		 kind(+ or -) to num's color. (Zero is transfer)
		if(listSecond.get(groupPosition).get(childPosition).getKind()>0){
			childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
		}else if(listSecond.get(groupPosition).get(childPosition).getKind()<0){
			childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
		}else {
			childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
		}

		// Label goes by exact kind: 1 and -1 get fixed labels, 0, -2 and -3 show from->to, 2 and 3
		// show to->from (from "A", to "B", kind 2 gives "B->A"); any other kind sets no text here.
		if(listSecond.get(groupPosition).get(childPosition).getKind() == 1){
			childholder.type.setText("收入");
		}else if(listSecond.get(groupPosition).get(childPosition).getKind() == -1){
			childholder.type.setText("支出");
		}else if(listSecond.get(groupPosition).get(childPosition).getKind() == 0){
			childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom() +"->"+listSecond.get(groupPosition).get(childPosition).getTo());
		}else if (listSecond.get(groupPosition).get(childPosition).getKind() == 2){
			childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getTo() +"->"+ listSecond.get(groupPosition).get(childPosition).getFrom());
		}else if (listSecond.get(groupPosition).get(childPosition).getKind() == -2){
			childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom() +"->"+listSecond.get(groupPosition).get(childPosition).getTo());
		}else if (listSecond.get(groupPosition).get(childPosition).getKind() == 3){
			childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getTo() +"->"+ listSecond.get(groupPosition).get(childPosition).getFrom());
		}else if (listSecond.get(groupPosition).get(childPosition).getKind() == -3){
			childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom() +"->"+listSecond.get(groupPosition).get(childPosition).getTo());
		}

		childholder.typeDetail.setText(listSecond.get(groupPosition).get(childPosition).getCategory());
		// Two-decimal amount after the currency sign, e.g. a value of 12.5 shows "¥ 12.50".
		childholder.num.setText("¥ " + String.format("%.2f",(listSecond.get(groupPosition).get(childPosition).getValue())));
		childholder.imagview.setImageResource(listSecond.get(groupPosition).get(childPosition).getGrayResourceId(mContext));
		// The margin_min dimension, truncated to whole pixels, is applied on all four sides.
		childholder.imagview.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min),(int) mContext.getResources().getDimension(R.dimen.margin_min),
				(int) mContext.getResources().getDimension(R.dimen.margin_min),(int) mContext.getResources().getDimension(R.dimen.margin_min));
		childholder.time.setText(StringToTimeLong.longToString(listSecond.get(groupPosition).get(childPosition).getTime(), "yyyy年MM月dd日  HH:mm"));
		// A description that is null or empty hides the view, and any other description sets both
		// text and visibility, so a recycled row never keeps an earlier state.
		if (listSecond.get(groupPosition).get(childPosition).getDesc()!=null && !listSecond.get(groupPosition).get(childPosition).getDesc().equals( "")){
			childholder.desc.setText(listSecond.get(groupPosition).get(childPosition).getDesc());
			childholder.desc.setVisibility(View.VISIBLE);
		}else{
			childholder.desc.setVisibility(View.GONE);
		}
		// The image area appears only when the record has a path and the layout contains a
		// show_image view; otherwise the whole ll_show_image container is hidden.
		if (listSecond.get(groupPosition).get(childPosition).getImagePath() !=null && childholder.showImage != null){
			// Copied into final locals so the listener built below captures this record's id and
			// path.
			final int id = listSecond.get(groupPosition).get(childPosition).getId();
			final String imagePath = listSecond.get(groupPosition).get(childPosition).getImagePath();
			// Once the container is visible, Picasso decodes the file, scales it to 300 by 400
			// with centre cropping and places it in showImage.
			childholder.ll_show_image.setVisibility(View.VISIBLE);

			//一句话搞定加载
			Picasso.with(mContext)
					.load(new File(listSecond.get(groupPosition).get(childPosition).getImagePath()))
					.resize(300, 400)
					.centerCrop()
					.into(childholder.showImage);

			childholder.showImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onClickCallBack must be set through setOnClickCallBack before any image is
					// tapped.
					onClickCallBack.onItemImageClick(v, imagePath, id);
				}
			});
		}else{
			childholder.ll_show_image.setVisibility(View.GONE);
		}


		
		// Child rows carry their real indices, e.g. 1 and 0 for the first child of group 1, unlike
		// the -1 stored on group rows.
		convertView.setTag(R.id.expandable_group, Integer.valueOf(groupPosition));
		convertView.setTag(R.id.expandable_child, Integer.valueOf(childPosition));
		return convertView;
	}
	
	class ViewHolderChild{
		View show_top;
		View show_botton1;
		View show_botton2;
		View ll_show_image;

		TextView type;
		TextView typeDetail;
		TextView num;
		ImageView imagview;
		ImageView showImage;
		TextView time;
		TextView desc;

	}

	/**
	 * Receives image taps with the tapped view, the record's image path and its id.
	 */
	public interface OnClickCallBack {
		void onItemImageClick(View v, String imagePath, int id);
	}

	OnClickCallBack onClickCallBack;

	/**
	 * Listeners read this field at click time, so a later call changes the target for rows already
	 * bound too.
	 */
	public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
		this.onClickCallBack = onClickCallBack;
	}
}
