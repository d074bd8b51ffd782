/*
 * Feeds an expandable list where each group row summarizes one BillTotalEntity and each child row
 * shows one FavourEntity from the inner list at the same group index. The list view asks for
 * counts, then calls getGroupView and getChildView. These inflate a row once, keep its widgets in
 * a holder stored as the view tag, and rebind every field on each call. Child rows derive a colour
 * and a label from their kind, show an optional description and image, and forward image taps to
 * the OnClickCallBack set through setOnClickCallBack. Both row kinds are tagged with their
 * positions.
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
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 收藏 适用于我的账单界面
 */
public class MyBillFavourListAdapter extends BaseExpandableListAdapter {
    /**
     * Group data; entry i is paired with listSecond.get(i).
     */
    private List<BillTotalEntity> list;
    /**
     * Child rows per group; it needs an inner list for every group index, since getChildrenCount
     * and getChild index it by group position unchecked.
     */
    private List<List<FavourEntity>> listSecond;
    private Context mContext;
    /**
     * Scratch holders overwritten on every bind call; they only point at the row being bound right
     * now.
     */
    private ViewHolder holder;
    private ViewHolderChild childholder;
    private final String TAG="MyBillListAdapter";
    /**
     * Target for image taps; the click listener dereferences it, so it must be set through
     * setOnClickCallBack before any child image is tapped.
     */
    OnClickCallBack onClickCallBack;
    public MyBillFavourListAdapter(List<BillTotalEntity> list,List<List<FavourEntity>> listSecond, Context mContext) {
        this.mContext = mContext;
        // Null arguments become empty lists, so a null group list gives zero groups rather than a
        // failure.
        this.list =list==null?new ArrayList<BillTotalEntity>():list;
        this.listSecond = listSecond==null?new ArrayList<List<FavourEntity>>():listSecond;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException when listSecond has fewer inner lists than there are
        // groups.
        return listSecond.get(groupPosition).size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so an id tracks the slot and not the record, consistent with
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild( int groupPosition,  int childPosition) {
        return listSecond.get(groupPosition).get(childPosition);
    }

    @Override
    public View getGroupView( int groupPosition, boolean isExpanded, View convertView,  ViewGroup parent) {

        // Inflation and widget lookup happen only for a new row; a recycled row returns its holder
        // via getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =  View.inflate(mContext, R.layout.item_for_billlist_adapter, null);
            holder.tv1=(TextView) convertView.findViewById(R.id.tv1);
            holder.tv2=(TextView) convertView.findViewById(R.id.tv2);
            holder.tv3=(TextView) convertView.findViewById(R.id.tv3);
            holder.tv4=(TextView) convertView.findViewById(R.id.tv4);
            holder.tv5=(TextView) convertView.findViewById(R.id.tv5);
            // tv6 holds the net total and is underlined; setFlags overwrites all paint flags, so
            // anti-aliasing must be enabled after it, not before.
            holder.tv6=(TextView) convertView.findViewById(R.id.tv6);
            //添加下划线
            holder.tv6.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            //抗锯齿
            holder.tv6.getPaint().setAntiAlias(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv1.setText(list.get(groupPosition).getText1());
        holder.tv2.setText(list.get(groupPosition).getText2());
        holder.tv3.setText(list.get(groupPosition).getText3());
        // Two-decimal formatting in the default locale, e.g. pay 7 shows "支出:    ¥7.00".
        holder.tv4.setText("收入:    ¥" + String.format("%.2f", list.get(groupPosition).getReceive()));
        holder.tv5.setText("支出:    ¥" + String.format("%.2f", list.get(groupPosition).getPay()));
        // Net equals receive minus pay: receive 50 and pay 12.25 give "¥ 37.75"; receive 10 and
        // pay 25 give "¥ -15.00".
        holder.tv6.setText("¥ " + String.format("%.2f", list.get(groupPosition).getReceive() - list.get(groupPosition).getPay()));
        // Keyed tags are stored apart from the holder in the plain tag; child -1 flags a group
        // header for code that reads them.
        convertView.setTag(R.id.expandable_group, groupPosition);
        convertView.setTag(R.id.expandable_child, -1);
        return convertView;
    }

    @Override
    public View getChildView( int groupPosition,  int childPosition,  boolean isLastChild, View convertView,  ViewGroup parent) {
        // Same inflate-once pattern as the group rows, using the child layout and holder.
        if (convertView == null) {
            childholder = new ViewHolderChild();
            convertView = View.inflate(mContext, R.layout.item_for_billlist_second_adapter, null);
            childholder.show_botton1 =convertView.findViewById(R.id.show_botton1);
            childholder.show_botton2 = convertView.findViewById(R.id.show_botton2);
            childholder.ll_show_image=convertView.findViewById(R.id.ll_show_image);
            childholder.show_top=convertView.findViewById(R.id.show_top);
            childholder.type = (TextView) convertView.findViewById(R.id.type);
            childholder.typeDetail= (TextView) convertView.findViewById(R.id.typeDetail);
            childholder.num = (TextView) convertView.findViewById(R.id.num);
            childholder.imagview= (ImageView) convertView.findViewById(R.id.imageview);
            childholder.showImage= (ImageView) convertView.findViewById(R.id.show_image);
            childholder.time= (TextView) convertView.findViewById(R.id.time);
            childholder.desc= (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(childholder);
        } else {
            childholder = (ViewHolderChild) convertView.getTag();
        }
        /** 设置折叠部分的组合效果*/
        if(childPosition==0){
            // Combined with the isLastChild block below, show_top shows only on the first child,
            // show_botton1 is always visible and show_botton2 always hidden, so a single-child
            // group shows both top and bottom pieces.
            Log.i(TAG, "" + childPosition + isLastChild);
            childholder.show_top.setVisibility(View.VISIBLE);
            childholder.show_botton2.setVisibility(View.GONE);
            childholder.show_botton1.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG,""+childPosition+isLastChild);
            childholder.show_top.setVisibility(View.GONE);
            childholder.show_botton2.setVisibility(View.GONE);
            childholder.show_botton1.setVisibility(View.VISIBLE);
        }
        if(isLastChild){
            if(childPosition==0){
                childholder.show_top.setVisibility(View.VISIBLE);
                childholder.show_botton2.setVisibility(View.GONE);
                childholder.show_botton1.setVisibility(View.VISIBLE);
            }else {
                childholder.show_top.setVisibility(View.GONE);
                childholder.show_botton2.setVisibility(View.GONE);
                childholder.show_botton1.setVisibility(View.VISIBLE);
            }
        }
        /** 设置金额的颜色*/
        if(listSecond.get(groupPosition).get(childPosition).getKind() >0){
            // Only the sign of kind picks the colour: above zero income, below zero expense,
            // exactly zero transfer.
            childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        }else if(listSecond.get(groupPosition).get(childPosition).getKind()<0){
            childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        }else {
            childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        /**消费类型和流向*/
        if(listSecond.get(groupPosition).get(childPosition).getKind()==1){
            // Kinds 1 and -1 use fixed income and expense words; 0, -2 and -3 show from->to, and 2
            // and 3 show to->from, e.g. kind 3 with from "X" and to "Y" shows "Y->X".
            childholder.type.setText("收入");
        }else if(listSecond.get(groupPosition).get(childPosition).getKind()==-1){
            childholder.type.setText("支出");
        }else if(listSecond.get(groupPosition).get(childPosition).getKind()==0){
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom()+"->"+listSecond.get(groupPosition).get(childPosition).getTo());
        }else if(listSecond.get(groupPosition).get(childPosition).getKind()==2){
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getTo()+"->"+listSecond.get(groupPosition).get(childPosition).getFrom());
        }else if(listSecond.get(groupPosition).get(childPosition).getKind()==-2){
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom()+"->"+listSecond.get(groupPosition).get(childPosition).getTo());
        }else  if(listSecond.get(groupPosition).get(childPosition).getKind()==3){
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getTo()+"->"+listSecond.get(groupPosition).get(childPosition).getFrom());
        }else if(listSecond.get(groupPosition).get(childPosition).getKind()==-3){
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom()+"->"+listSecond.get(groupPosition).get(childPosition).getTo());
        }
        childholder.typeDetail.setText(listSecond.get(groupPosition).get(childPosition).getCategory());
        // The amount has no sign here; the colour above carries its direction.
        childholder.num.setText("¥ "+String.format("%.2f", listSecond.get(groupPosition).get(childPosition).getValue()));
        childholder.imagview.setImageResource(listSecond .get(groupPosition).get(childPosition).getGrayResourceId(mContext));
        // getDimension yields pixels as a float, truncated by the int cast; margin_min pads the
        // icon equally on all four sides.
        childholder.imagview.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min),(int) mContext.getResources().getDimension(R.dimen.margin_min),
                (int) mContext.getResources().getDimension(R.dimen.margin_min),(int) mContext.getResources().getDimension(R.dimen.margin_min));
        // The timestamp is rendered with a year-month-day hour:minute pattern.
        childholder.time.setText(StringToTimeLong.longToString(listSecond.get(groupPosition).get(childPosition).getTime(),"yyyy年MM月dd日  HH:mm"));
        // The description is hidden with GONE, taking no space, when it is null or empty.
        if(listSecond.get(groupPosition).get(childPosition).getDesc()!=null&& !listSecond.get(groupPosition).get(childPosition).getDesc().equals("")) {
            childholder.desc.setText(listSecond.get(groupPosition).get(childPosition).getDesc());
            childholder.desc.setVisibility(View.VISIBLE);
        } else {
            childholder.desc.setVisibility(View.GONE);
        }
        // The image container is shown only when a path exists and the layout contains show_image;
        // otherwise it is hidden.
        if(listSecond.get(groupPosition).get(childPosition).getImagePath()!=null&&childholder.showImage!=null){
            // Captured as finals so the listener reports this record's id and path; the next bind
            // that shows an image installs a fresh listener.
            final int id=listSecond.get(groupPosition).get(childPosition).getId();
            final String imagePath=listSecond.get(groupPosition).get(childPosition).getImagePath();
            childholder.ll_show_image.setVisibility(View.VISIBLE);
            // Picasso decodes the local file off the UI thread, resizes it to 300x400 and
            // center-crops it into the thumbnail.
            Picasso.with(mContext).load(new File(listSecond.get(groupPosition).get(childPosition).getImagePath())).resize(300,400).centerCrop().into(childholder.showImage);
            childholder.showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onItemImageClick(v,imagePath,id);
                }
            });
        } else {
            childholder.ll_show_image.setVisibility(View.GONE);
        }
        // Both positions are stored so a handler can locate the record in listSecond from the
        // view.
        convertView.setTag(R.id.expandable_group, groupPosition);
        convertView.setTag(R.id.expandable_child, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children are selectable, so child click events reach the list's listener.
        return true;
    }

    /**
     * Group widgets: tv1 to tv3 carry the entity texts, tv4 and tv5 receive and pay, tv6 the net.
     */
    class ViewHolder {
        TextView tv1,tv2,tv3,tv4,tv5,tv6;
    }

    /**
     * Widgets of a child row, found once when the view is inflated.
     */
    class ViewHolderChild{
        TextView type;
        TextView typeDetail;
        TextView num;
        ImageView imagview;
        ImageView showImage;
        TextView time;
        TextView desc;
        View show_botton1;
        View show_botton2;
        View ll_show_image;
        View show_top;
    }
    /**
     * Overwrites any previous callback; a single receiver is kept.
     */
    public void setOnClickCallBack(OnClickCallBack onClickCallBack){
        this.onClickCallBack=onClickCallBack;
    }
    /**
     * Invoked with the tapped view, the record's image path and its id.
     */
    public interface OnClickCallBack{
        void onItemImageClick(View v,String path,int id);
    }
}
