/*
 * Feeds an expandable list with travel entries grouped under the same summary rows and layouts as
 * the bill list. Each BillTotalEntity in list is a group with income, expense and net. The
 * TravelEntity list at the same index of listSecond supplies its children. The list widget asks
 * for counts, then calls getGroupView or getChildView per visible row with recycled views carrying
 * a holder in their default tag. Child rows take colour and label from the entry's kind and their
 * icon from the entry's getGrayResourceId. They show a formatted time, an optional description and
 * an optional Picasso-loaded photo whose taps reach the registered OnClickCallBack.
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
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBillTravelListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<BillTotalEntity> list;
    /**
     * listSecond.get(i) holds the travel entries under group i of list; both lists are read by the
     * same index.
     */
    private List<List<TravelEntity>> listSecond;

    /**
     * Used only to tag the log lines written while binding child rows.
     */
    private final String TAG = "MyBillListAdapter";

    public MyBillTravelListAdapter(List<BillTotalEntity> list, List<List<TravelEntity>> listSecond, Context mContext) {
        super();
        this.mContext = mContext;
        // Null lists become empty ones, so the adapter reports no groups rather than throwing.
        this.list = list == null ? new ArrayList<BillTotalEntity>() : list;
        this.listSecond = listSecond == null ? new ArrayList<List<TravelEntity>>() : listSecond;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires an inner list at every group index of list, or this throws
        // IndexOutOfBoundsException.
        return listSecond.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listSecond.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so an id names a place in the list, not a particular entry.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids change whenever the data shifts, so the widget is told not to rely on them across
        // updates.
        return false;
    }

    /**
     * Reassigned on every bind call; outside one call they point at whatever row was bound last.
     */
    private ViewHolder holder;
    private ViewHolderChild childholder;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Only a new row pays for inflating and findViewById; recycled rows recover their views
        // from the default tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_for_billlist_adapter, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);

            // setFlags overwrites all paint flags with underline, and anti-aliasing is then added.
            // This is done once per inflated view, because recycling keeps the paint.
            holder.tv6.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            holder.tv6.getPaint().setAntiAlias(true);// 抗锯齿

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv1.setText(list.get(groupPosition).getText1());
        holder.tv2.setText(list.get(groupPosition).getText2());
        holder.tv3.setText(list.get(groupPosition).getText3());
        // Amounts use two decimals, formatted in the default locale.
        holder.tv4.setText("收入:    ¥" + String.format("%.2f", list.get(groupPosition).getReceive()));
        holder.tv5.setText("支出:    ¥" + String.format("%.2f", list.get(groupPosition).getPay()));
        // Net is receive minus pay: receive 300 and pay 125.25 give "¥ 174.75".
        holder.tv6.setText("¥ " + String.format("%.2f", (list.get(groupPosition).getReceive() - list.get(groupPosition).getPay())));

        // Child -1 in the keyed tag marks this view as a group row for code that inspects the
        // tags.
        convertView.setTag(R.id.expandable_group, groupPosition);
        convertView.setTag(R.id.expandable_child, -1);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows use the same recycling scheme as group rows, with their own holder type.
        if (convertView == null) {
            childholder = new ViewHolderChild();
            convertView = View.inflate(mContext, R.layout.item_for_billlist_second_adapter, null);

            childholder.show_botton1 = (View) convertView.findViewById(R.id.show_botton1);
            childholder.show_botton2 = (View) convertView.findViewById(R.id.show_botton2);

            childholder.ll_show_image = (View) convertView.findViewById(R.id.ll_show_image);
            childholder.show_top = (View) convertView.findViewById(R.id.show_top);

            childholder.type = (TextView) convertView.findViewById(R.id.type);
            childholder.typeDetail = (TextView) convertView.findViewById(R.id.typeDetail);
            childholder.num = (TextView) convertView.findViewById(R.id.num);
            childholder.imagview = (ImageView) convertView.findViewById(R.id.imageview);
            childholder.showImage = (ImageView) convertView.findViewById(R.id.show_image);

            childholder.time = (TextView) convertView.findViewById(R.id.time);
            childholder.desc = (TextView) convertView.findViewById(R.id.desc);

            convertView.setTag(childholder);
        } else {
            childholder = (ViewHolderChild) convertView.getTag();
        }
        // 当item条目是组中的第一个的时候，隐藏第一个后面的条线
        if (childPosition == 0) {
            // Writes position and last-child flag concatenated, for example "2false".
            Log.i(TAG, "" + childPosition + isLastChild);
            childholder.show_top.setVisibility(View.VISIBLE);
            childholder.show_botton2.setVisibility(View.GONE);
            childholder.show_botton1.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "" + childPosition + isLastChild);
            childholder.show_top.setVisibility(View.GONE);
            childholder.show_botton2.setVisibility(View.GONE);
            childholder.show_botton1.setVisibility(View.VISIBLE);
        }

        // For the last child the result still depends only on whether childPosition is 0, which
        // shows show_top. show_botton1 stays visible and show_botton2 hidden.
        if (isLastChild) {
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

        // Colour depends on the sign of kind alone. Positive kinds get the income colour, negative
        // kinds the expense colour and zero the transfer colour.
        if (listSecond.get(groupPosition).get(childPosition).getKind() > 0) {
            childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() < 0) {
            childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else
            childholder.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));

        // Kinds 1 and -1 show the income and expense labels. Kinds 0, -2 and -3 show "from->to",
        // and 2 and 3 reverse it. For example, kind 3 with from "X" and to "Y" shows "Y->X".
        if (listSecond.get(groupPosition).get(childPosition).getKind() == 1) {
            childholder.type.setText("收入");
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() == -1) {
            childholder.type.setText("支出");
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() == 0) {
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom() + "->" + listSecond.get(groupPosition).get(childPosition).getTo());
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() == 2) {
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getTo() + "->" + listSecond.get(groupPosition).get(childPosition).getFrom());
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() == -2) {
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom() + "->" + listSecond.get(groupPosition).get(childPosition).getTo());
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() == 3) {
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getTo() + "->" + listSecond.get(groupPosition).get(childPosition).getFrom());
        } else if (listSecond.get(groupPosition).get(childPosition).getKind() == -3) {
            childholder.type.setText(listSecond.get(groupPosition).get(childPosition).getFrom() + "->" + listSecond.get(groupPosition).get(childPosition).getTo());
        }

        // Category text fills the detail line under the type label.
        childholder.typeDetail.setText(listSecond.get(groupPosition).get(childPosition).getCategory());
        // The value keeps its stored sign and is printed with two decimals, for example 12.5 as "¥
        // 12.50".
        childholder.num.setText("¥ " + String.format("%.2f", (listSecond.get(groupPosition).get(childPosition).getValue())));

        // Unlike the bill list, the icon id is resolved by the travel entry itself from the
        // context.
        childholder.imagview.setImageResource(
                listSecond.get(groupPosition).get(childPosition).getGrayResourceId(mContext));
        // The margin_min dimension comes back in pixels as a float and is truncated to int for
        // each side.
        childholder.imagview.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min));

        // Time is rendered with a year, month, day, hour and minute pattern through
        // StringToTimeLong.
        childholder.time.setText(StringToTimeLong.longToString(listSecond.get(groupPosition).get(childPosition).getTime(), "yyyy年MM月dd日  HH:mm"));
        // An empty or null description hides the view, so a recycled row shows no old text.
        if (listSecond.get(groupPosition).get(childPosition).getDesc() != null && !listSecond.get(groupPosition).get(childPosition).getDesc().equals("")) {
            childholder.desc.setText(listSecond.get(groupPosition).get(childPosition).getDesc());
            childholder.desc.setVisibility(View.VISIBLE);
        } else
            childholder.desc.setVisibility(View.GONE);

        // The photo appears only with a non-null image path and a show_image view present in the
        // layout; otherwise its container is hidden.
        if (listSecond.get(groupPosition).get(childPosition).getImagePath() != null && childholder.showImage != null) {
            // Final copies let the listener report the entry bound at this moment.
            final int id = listSecond.get(groupPosition).get(childPosition).getId();
            final String imagePath = listSecond.get(groupPosition).get(childPosition).getImagePath();
            childholder.ll_show_image.setVisibility(View.VISIBLE);
            // Picasso decodes the file to 300 by 400 pixels, cropping from the centre to fill.
            Picasso.with(mContext)
                    .load(new File(listSecond.get(groupPosition).get(childPosition).getImagePath()))
                    .resize(300, 400)
                    .centerCrop()
                    .into(childholder.showImage);
            // The listener is replaced on each bind. The callback field is read only when tapped,
            // so setOnClickCallBack must be called before any photo is tapped.
            childholder.showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onItemImageClick(v, imagePath, id);
                }
            });
        } else
            childholder.ll_show_image.setVisibility(View.GONE);

        // The keyed tags record this row's group and child positions for later lookup from the
        // view.
        convertView.setTag(R.id.expandable_group, groupPosition);
        convertView.setTag(R.id.expandable_child, childPosition);

        return convertView;
    }

    /**
     * Caches the six text views of a group row.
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
     * Caches the dividers, the photo container and the content views of a child row.
     */
    class ViewHolderChild {
        View show_botton1;
        View show_botton2;

        View ll_show_image;

        View show_top;
        TextView type;
        TextView typeDetail;
        TextView num;
        ImageView imagview;
        ImageView showImage;

        TextView time;
        TextView desc;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are reported as selectable so the list passes on their clicks.
        return true;
    }

    /**
     * Set through setOnClickCallBack and read when a photo is tapped.
     */
    OnClickCallBack onClickCallBack;

    /**
     * Gets the tapped view, the image file path and the entry id.
     */
    public interface OnClickCallBack {
        void onItemImageClick(View view, String imagePath, int id);
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }
}
