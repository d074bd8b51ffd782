/*
 * Feeds an ExpandableListView one group row per BabyEntity with no children, so the list behaves
 * like a flat list of bill records. getGroupView fills a recycled row through a ViewHolde kept as
 * the view's tag. Each row shows the amount, a kind label, the category, the time, an optional
 * note, a gray icon and an optional photo. Photos load from a local file path through Picasso, and
 * tapping one calls the OnClickCallBack given to setOnClickCallBack.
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
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝图片,显示cell
 */
public class BillBabyListAdapterForDay extends BaseExpandableListAdapter {

    protected boolean isLiushui;
    protected Context mContext;
    protected List<BabyEntity> list;
    /**
     * Holds the views of the row most recently bound. It is shared by all rows, so it only refers
     * to the right row during a getGroupView call.
     */
    ViewHolde holde;
    /**
     * Must be set before a photo can be tapped, because the click handler calls it without a null
     * check.
     */
    OnClickCallBack onClickCallBack;

    /**
     * A null list is replaced by an empty one. The Boolean isLiushui is unboxed, so passing null
     * throws a NullPointerException.
     */
    public BillBabyListAdapterForDay(List<BabyEntity> list, Boolean isLiushui, Context context) {
        if (list == null) {
            this.list = new ArrayList<BabyEntity>();
        } else {
            this.list = list;
        }
        this.mContext = context;
        this.isLiushui = isLiushui;

    }

    @Override
    public int getGroupCount() {
        // Each entity is one group. getChildrenCount returns 0, so groups never expand and the
        // child methods below return placeholders.
        return list.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // holder stored in its tag.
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

        // Example: a value of 12.5 shows as "¥ 12.50". String.format uses the default locale, so
        // the decimal mark follows the device settings.
        holde.num.setText("¥ " + String.format("%.2f", list.get(groupPosition).getValue()));
        holde.type_detail.setText(list.get(groupPosition).getCategory());
        // Kind 1 is income and -1 is expense. Kinds 0, -2 and -3 show from->to, and kinds 2 and 3
        // show to->from. Any other kind leaves whatever text the recycled row showed before.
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

        // The colour follows the sign of the kind: positive uses the income colour, negative the
        // expense colour and zero the transfer colour. For example, kind 2 shows to->from in the
        // income colour.
        if (list.get(groupPosition).getKind() > 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (list.get(groupPosition).getKind() < 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }

        // The stored long time is formatted as year, month, day, hour and minute.
        holde.time.setText(StringToTimeLong.longToString(list.get(groupPosition).getTime(), "yyyy年MM月dd日 HH:mm"));

        // A null or empty note hides the note line, so the row takes no space for it.
        if (list.get(groupPosition).getDesc() != null && !list.get(groupPosition).getDesc().equals("")) {
            holde.desc.setText(list.get(groupPosition).getDesc());
            holde.desc.setVisibility(View.VISIBLE);
        } else {
            holde.desc.setVisibility(View.GONE);
        }
        convertView.setBackgroundResource(R.drawable.bill_list_item_selector);
        // The icon is the entity's gray resource, with margin_min padding on all four sides.
        holde.imageView.setImageResource(list.get(groupPosition).getGrayResourceId(mContext));
        holde.imageView.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min),
                (int) mContext.getResources().getDimension(R.dimen.margin_min),
                (int) mContext.getResources().getDimension(R.dimen.margin_min),
                (int) mContext.getResources().getDimension(R.dimen.margin_min));

        final String image_path = list.get(groupPosition).getImagePath();
        final int entity_id = list.get(groupPosition).getId();
        // Rows without an image path hide the photo area on a white background. Other rows load
        // the file into show_image, centre-cropped to 300 by 400 pixels, on a slightly darker
        // background.
        if (image_path == null || holde.show_image == null) {
            holde.ll_show_image.setVisibility(View.GONE);
            holde.ll_bg.setBackgroundColor(Color.parseColor("#ffffff"));

        } else {
            holde.ll_show_image.setVisibility(View.VISIBLE);
            File file = new File(list.get(groupPosition).getImagePath());
            Picasso.with(mContext).load(file).
                    resize(300, 400)
                    .centerCrop().into(holde.show_image);
            // The listener keeps this row's path and id as finals, so a recycled view always
            // reports the row it was last bound to.
            holde.show_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onItemImageClick(v, image_path, entity_id);
                }
            });
            holde.ll_bg.setBackgroundColor(Color.parseColor("#fbfbfb"));
        }

        // The group position and a child index of -1 are stored under their own tag keys, next to
        // the holder tag, so other code can tell which group row this view shows.
        convertView.setTag(R.id.expandable_group, Integer.valueOf(groupPosition));
        convertView.setTag(R.id.expandable_child, Integer.valueOf(-1));
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, so an item's id changes whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    public void setOnClickCallBack(OnClickCallBack callback) {
        onClickCallBack = callback;
    }


    class ViewHolde {
        ImageView imageView;
        TextView num;
        TextView type_detail;
        TextView type;
        TextView time;
        TextView desc;
        ImageView show_image;
        LinearLayout ll_bg;
        View ll_show_image;
    }

    /**
     * Receives the tapped view, the photo's file path and the entity's id.
     */
    public interface OnClickCallBack {
        void onItemImageClick(View view, String path, int id);
    }
}
