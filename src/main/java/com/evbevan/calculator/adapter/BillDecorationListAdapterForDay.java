/*
 * Shows a list of DecorationEntity records in an ExpandableListView as flat group rows with no
 * children. getGroupView builds or reuses a row through the ViewHolde cache. It then writes the
 * record's amount, category, kind label, timestamp, optional note, icon and, when an image path is
 * present, a Picasso-loaded photo. A tap on that photo goes to the OnClickCallBack that the caller
 * supplies through setOnClickCallBack.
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
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillDecorationListAdapterForDay extends BaseExpandableListAdapter {

    /**
     * Stored as the caller's own list rather than a copy, so later edits to it show up when rows
     * are rebound.
     */
    protected List<DecorationEntity> list;
    protected Context mContext;
    protected boolean isLiushui;

    /**
     * Points at the holder of whichever row was bound most recently; each getGroupView call
     * overwrites it.
     */
    ViewHolde holde;
    OnClickCallBack onClickCallBack;

    /**
     * The list may be null, but a null isLiushui fails with a NullPointerException when unboxed
     * into the boolean field.
     */
    public BillDecorationListAdapterForDay(List<DecorationEntity> list, Boolean isLiushui, Context mContext) {
        // Substituting an empty list lets getGroupCount return 0 rather than throw.
        list = list == null ? new ArrayList<DecorationEntity>() : list;
        this.list = list;
        this.mContext = mContext;
        this.isLiushui = isLiushui;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is just the position, so it changes when items are inserted or removed; this is
        // why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group ever has children, so getChild and getChildView returning null is never reached
        // for a real child.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and has its views looked up; a reused row takes its holder
        // from the plain tag.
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

        holde.show_image.setTag(list.get(groupPosition).getImagePath());
        // Rounds to two decimals, e.g. 7 is shown as "¥ 7.00"; the decimal mark depends on the
        // default locale.
        holde.num.setText("¥ " + String.format("%.2f", list.get(groupPosition).getValue()));
        holde.type_detail.setText(list.get(groupPosition).getCategory());
        // Kind 1 and -1 use fixed labels; 0, -2 and -3 print from->to, 2 and 3 print to->from.
        // Other kinds leave the previous text on a reused view.
        if (list.get(groupPosition).getKind() == 1) {
            holde.type.setText("收入");
        } else if (list.get(groupPosition).getKind() == -1) {
            holde.type.setText("支出");
        } else if (list.get(groupPosition).getKind() == 0) {
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        } else if (list.get(groupPosition).getKind() == 2) {
            holde.type.setText(list.get(groupPosition).getTo() + "->" + list.get(groupPosition).getFrom());
        } else if (list.get(groupPosition).getKind() == -2) {
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        } else if (list.get(groupPosition).getKind() == 3) {
            holde.type.setText(list.get(groupPosition).getTo() + "->" + list.get(groupPosition).getFrom());
        } else if (list.get(groupPosition).getKind() == -3) {
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        }
        // Only the sign of kind picks the colour, so kind 2 gets the income colour, -3 the expense
        // colour, and 0 the transfer colour.
        if (list.get(groupPosition).getKind() > 0) {
            //收入
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (list.get(groupPosition).getKind() < 0) {
            //支出
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            //转账
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }

        holde.time.setText(StringToTimeLong.longToString(list.get(groupPosition).getTime(), "yyyy年MM月dd日 HH:mm"));

        // A note that is null or empty is set to GONE so the row closes up around it.
        if (list.get(groupPosition).getDesc() != null && !list.get(groupPosition).getDesc().equals("")) {
            holde.desc.setText(list.get(groupPosition).getDesc());
            holde.desc.setVisibility(View.VISIBLE);
        } else {
            holde.desc.setVisibility(View.GONE);
        }
        convertView.setBackgroundResource(R.drawable.bill_list_item_selector);
        holde.imageView.setImageResource(list.get(groupPosition).getGrayResourceId(mContext));
        // The float pixel size from getDimension is truncated by the cast and used as equal
        // padding on every side.
        holde.imageView.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min));

        // Rows without a path hide the photo area and use the plain background; rows with one show
        // it on a different background colour.
        if (list.get(groupPosition).getImagePath() == null || holde.show_image == null) {
            //为空
            holde.ll_show_image.setVisibility(View.GONE);
            holde.ll_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // Captured as finals so the listener keeps this record's path and id after holde is
            // reassigned for another row.
            final String imagePath = list.get(groupPosition).getImagePath();
            final int id = list.get(groupPosition).getId();
            // The file is decoded at 300 by 400 pixels and centre-cropped to fill it; Picasso
            // drops any earlier request aimed at this reused view.
            holde.ll_show_image.setVisibility(View.VISIBLE);
            //显示图片
            Picasso.with(mContext)
                    .load(new File(list.get(groupPosition).getImagePath()))
                    .resize(300, 400) //指定图片的尺寸
                    .centerCrop().into(holde.show_image);
            // onClickCallBack is looked up only when the click happens and is not null-checked, so
            // it has to be registered before any photo is tapped.
            holde.show_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //接口回调(imagePath、id)
                    onClickCallBack.onItemImageClick(v, imagePath, id);
                }
            });
            holde.ll_bg.setBackgroundColor(Color.parseColor("#fbfbfb"));
        }
        // These keyed tags do not overwrite the holder tag; a child tag of -1 identifies the view
        // as a group row.
        convertView.setTag(R.id.expandable_group, groupPosition);  //tag在此处使用
        convertView.setTag(R.id.expandable_child, -1);
        return convertView;
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Gets the tapped view together with the image path and id of the record behind the photo.
     */
    public interface OnClickCallBack {
        void onItemImageClick(View v, String imagePath, int id);
    }

    /**
     * Caches the row's views so the findViewById lookups happen once, when the row is inflated.
     */
    class ViewHolde {
        TextView type;
        ImageView imageView;
        TextView type_detail;
        TextView num;
        TextView time;
        TextView desc;
        ImageView show_image;
        View ll_show_image;
        LinearLayout ll_bg;
    }
}
