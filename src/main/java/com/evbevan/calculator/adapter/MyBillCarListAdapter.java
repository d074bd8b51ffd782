/*
 * Drives an ExpandableListView of bills. Group rows summarise a BillTotalEntity's texts, income,
 * expense and balance, and child rows show the CarEntity records stored at the matching index of
 * the second list. The widget asks for counts first, then builds rows through getGroupView and
 * getChildView, which recycle inflated layouts by keeping holders in the row's default tag. Each
 * child row picks its amount colour and label from the record's kind and shows a stored image
 * loaded from disk with Picasso. A tap on that image is passed on to the OnClickCallBack set by
 * setOnClickCallBack.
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
import com.evbevan.calculator.entity.CarEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBillCarListAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	/**
	 * Group headers; position i here pairs with the child list at position i of listSecond.
	 */
	private List<BillTotalEntity> list;
	/**
	 * Needs an inner list for every group in list, since both getChildrenCount and getChildView
	 * look it up by group position.
	 */
	private List<List<CarEntity>> listSecond;
	/**
	 * Reassigned on each bind; the row's default tag is what actually keeps its holder.
	 */
	private ViewHolder holder;
	private ViewHolderChild childholder;
	private final	String	TAG = "MyBillListAdapter";
	public MyBillCarListAdapter(List<BillTotalEntity> list,List<List<CarEntity>>listSecond,Context mContext){
		this.mContext=mContext;
		// A null argument is replaced by an empty list, so the adapter reports zero groups.
		this.list=list==null?new ArrayList<BillTotalEntity>():list;
		this.listSecond=listSecond==null?new ArrayList<List<CarEntity>>():listSecond;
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
		// Ids repeat across groups, e.g. child 2 of group 0 and child 2 of group 5 both return 2,
		// which matches hasStableIds answering false.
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
		// Inflation and view lookups happen only when there is no row to recycle.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_for_billlist_adapter, null);
			holder.tv1 =  (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 =  (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 =  (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 =  (TextView) convertView.findViewById(R.id.tv4);
			holder.tv5 =  (TextView) convertView.findViewById(R.id.tv5);
			holder.tv6 =  (TextView) convertView.findViewById(R.id.tv6);
			// Underline for the balance; because setFlags overwrites every paint flag,
			// antialiasing is enabled again right after.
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
		// Balance equals receive minus pay, e.g. 200 and 75.5 give "¥ 124.50", and 30 and 50 give
		// "¥ -20.00".
		holder.tv6.setText("¥ "+String.format("%.2f",(list.get(groupPosition).getReceive()-list.get(groupPosition).getPay())));
		
		// A child index of -1 marks this row as a group header, so the header of group 4 is tagged
		// 4 and -1.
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
		// Child rows recycle the same way, with their own holder type and layout.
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
		// This branch sets the same states as the block above for each position, so the result is
		// decided by whether childPosition is 0.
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

		// Exact kind picks the label: 1 and -1 are fixed texts, 0, -2 and -3 print from->to, 2 and
		// 3 print to->from (from "X", to "Y", kind 3 gives "Y->X"); other kinds leave the text
		// unset.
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
		// Amount to two decimals, e.g. 8 shows "¥ 8.00".
		childholder.num.setText("¥ " + String.format("%.2f",(listSecond.get(groupPosition).get(childPosition).getValue())));
		childholder.imagview.setImageResource(listSecond.get(groupPosition).get(childPosition).getGrayResourceId(mContext));
		// margin_min is converted to whole pixels and used as padding on every side.
		childholder.imagview.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min),(int) mContext.getResources().getDimension(R.dimen.margin_min),
				(int) mContext.getResources().getDimension(R.dimen.margin_min),(int) mContext.getResources().getDimension(R.dimen.margin_min));
		childholder.time.setText(StringToTimeLong.longToString(listSecond.get(groupPosition).get(childPosition).getTime(), "yyyy年MM月dd日  HH:mm"));
		// Null or empty descriptions hide the view, and any other text is shown, so each bind sets
		// the visibility explicitly.
		if (listSecond.get(groupPosition).get(childPosition).getDesc()!=null && !listSecond.get(groupPosition).get(childPosition).getDesc().equals( "")){
			childholder.desc.setText(listSecond.get(groupPosition).get(childPosition).getDesc());
			childholder.desc.setVisibility(View.VISIBLE);
		}else{
			childholder.desc.setVisibility(View.GONE);
		}
		// Images are shown only when a path exists and the layout has a show_image view; otherwise
		// ll_show_image is hidden.
		if (listSecond.get(groupPosition).get(childPosition).getImagePath() !=null && childholder.showImage != null){
			// Final locals let the click listener keep this record's id and path.
			final int id = listSecond.get(groupPosition).get(childPosition).getId();
			final String imagePath = listSecond.get(groupPosition).get(childPosition).getImagePath();
			// After the container is shown, Picasso loads the file at 300 by 400, centre-cropped,
			// into showImage.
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
					// A callback must already be set through setOnClickCallBack when the image is
					// tapped.
					onClickCallBack.onItemImageClick(v, imagePath, id);
				}
			});
		}else{
			childholder.ll_show_image.setVisibility(View.GONE);
		}


		
		// Real group and child indices, e.g. 3 and 2 for the third child of group 3, in contrast
		// to the -1 on headers.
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
	 * Callback for image taps, given the view, the record's image path and its id.
	 */
	public interface OnClickCallBack {
		void onItemImageClick(View v, String imagePath, int id);
	}

	OnClickCallBack onClickCallBack;

	/**
	 * The field is read when a click happens, so replacing it also affects rows that were bound
	 * earlier.
	 */
	public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
		this.onClickCallBack = onClickCallBack;
	}
}
