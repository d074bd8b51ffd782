/*
 * Shows one day's FavourEntity records as a flat list: each record is a group with no children.
 * getGroupView fills a row with the amount, category, kind text, time, an optional description and
 * an optional photo. Rows are recycled through a ViewHolde kept in the view tag. A tap on a photo
 * goes to the OnClickCallBack registered by the caller, along with that record's photo path and
 * id.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillFavourListAdapterForDay extends BaseExpandableListAdapter {

    /**
     * Never null: the constructor replaces a null argument with an empty list, so getGroupCount
     * returns 0 instead of failing.
     */
    protected List<FavourEntity> list;
    protected boolean isLiushui;
    protected Context mContext;
    /**
     * Holder for the row currently being bound; because it is a field, each getGroupView call
     * overwrites it, which is why the click listener captures path and id in locals.
     */
    ViewHolde holde;
    /**
     * Must be set before any photo is tapped, since the click handler calls it without a null
     * check.
     */
    OnClickCallBack onClickCallBack;

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    public interface OnClickCallBack {
        public void onItemImageClick(View v, String path, int id);
    }


    public BillFavourListAdapterForDay(List<FavourEntity> objects, Boolean IsLiuShui, Context context) {
        super();
        if (objects == null) {
            objects = new ArrayList<FavourEntity>();
        }
        this.list = objects;
        this.mContext = context;
        this.isLiushui = IsLiuShui;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildrenCount returns 0, so groups have no children and these child methods only
        // return placeholders.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_for_billlist_forday_adapter, null);

            holde = new ViewHolde();
            holde.ll_bg = (LinearLayout) convertView.findViewById(R.id.forday_ll);
            holde.ll_show_image = convertView.findViewById(R.id.ll_show_image);
            holde.num = (TextView) convertView.findViewById(R.id.num);
            holde.type_detail = (TextView) convertView.findViewById(R.id.typeDetail);
            holde.type = (TextView) convertView.findViewById(R.id.type);
            holde.time = (TextView) convertView.findViewById(R.id.time);
            holde.desc = (TextView) convertView.findViewById(R.id.desc);
            holde.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holde.show_image = (ImageView) convertView.findViewById(R.id.show_image);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolde) convertView.getTag();
        }

        // The photo view's tag carries the current record's image path, which is null when the
        // record has none.
        holde.show_image.setTag(list.get(groupPosition).getImagePath());
        // String.format with the default locale always shows two decimals, so 3.5 becomes "¥
        // 3.50"; the decimal separator follows the device locale.
        holde.num.setText("\u00a5 " + String.format("%.2f", list.get(groupPosition).getValue()));
        holde.type_detail.setText(list.get(groupPosition).getCategory());
        // Transfers and negative kinds show from->to, while kinds 2 and 3 reverse the order to
        // to->from.
        if (list.get(groupPosition).getKind() == 1) {//收入
            holde.type.setText("收入");
        } else if (list.get(groupPosition).getKind() == -1) {//支出
            holde.type.setText("支出");
        } else if (list.get(groupPosition).getKind() == 0) {//转账
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        } else if (list.get(groupPosition).getKind() == 2) {//借钱
            holde.type.setText(list.get(groupPosition).getTo() + "->" + list.get(groupPosition).getFrom());
        } else if (list.get(groupPosition).getKind() == -2) {//借出
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        } else if (list.get(groupPosition).getKind() == 3) {//债收
            holde.type.setText(list.get(groupPosition).getTo() + "->" + list.get(groupPosition).getFrom());
        } else if (list.get(groupPosition).getKind() == -3) {//债还
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        }
        //根据收入、支出、转账设置颜色
        if (list.get(groupPosition).getKind() > 0) {
            // The colour follows only the sign of the kind: positive kinds use the income colour,
            // negative kinds the expense colour, and 0 the transfer colour.
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (list.get(groupPosition).getKind() < 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        // The stored time is a long and is rendered with the given pattern through
        // StringToTimeLong.
        holde.time.setText(StringToTimeLong.longToString(list.get(groupPosition).getTime(), "yyyy年MM月dd日 HH:mm"));
        // Null and empty descriptions both hide the field, and the text is cleared so a recycled
        // row doesn't keep an earlier description.
        if (list.get(groupPosition).getDesc() != null && !list.get(groupPosition).getDesc().equals("")) {
            holde.desc.setText(list.get(groupPosition).getDesc());
            holde.desc.setVisibility(View.VISIBLE);
        } else {
            holde.desc.setText("");
            holde.desc.setVisibility(View.GONE);
        }
        convertView.setBackgroundResource(R.drawable.bill_list_item_selector);
        holde.imageView.setImageResource(list.get(groupPosition).getGrayResourceId(mContext));
        // The same margin_min dimension is applied on all four sides, truncated from float to int
        // pixels.
        holde.imageView.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min),
                (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min));

        //有照片就加载，没有不加载
        if (list.get(groupPosition).getImagePath() != null && holde.show_image != null) {
            // Picasso loads the photo from the local file, resized to 300x400 and center-cropped;
            // the listener is replaced on each bind so it carries this row's path and id.
            final String path = list.get(groupPosition).getImagePath();
            final int id = list.get(groupPosition).getId();
            holde.ll_show_image.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(new File(list.get(groupPosition).getImagePath())).resize(300, 400).centerCrop().into(holde.show_image);
            holde.show_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onItemImageClick(v, path, id);
                }
            });

            holde.ll_bg.setBackgroundColor(Color.parseColor("#fbfbfb"));
        } else {
            // Rows without a photo hide the photo area and get a different background colour, so a
            // recycled row doesn't keep the look of a photo row.
            holde.ll_show_image.setVisibility(View.GONE);
            holde.ll_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        //将项与组绑定
        convertView.setTag(R.id.expandable_group, groupPosition);
        // Together with the group position stored under R.id.expandable_group, -1 under
        // R.id.expandable_child marks this view as a group row for code that only holds the view.
        convertView.setTag(R.id.expandable_child, -1);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    class ViewHolde {
        LinearLayout ll_bg;
        View ll_show_image;
        ImageView imageView, show_image;
        TextView type, time, type_detail, desc, num;
    }

}
