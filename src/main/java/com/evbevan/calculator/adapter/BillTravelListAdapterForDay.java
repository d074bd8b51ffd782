/*
 * Lists travel entries as the groups of an expandable list whose groups all report zero children,
 * so each entry is one row that cannot expand. getGroupView recycles rows through a ViewHolde held
 * in the row tag. It fills in the amount, category, kind label, an amount colour based on the sign
 * of the kind, the time and an optional description, then takes the icon from the entry's own
 * getGrayResourceId. When an entry has an image path, the row shows its photo, and a tap on the
 * photo is forwarded to the OnClickCallBack set through setOnClickCallBack.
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
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillTravelListAdapterForDay extends BaseExpandableListAdapter  {


    protected List<TravelEntity> list;

    protected Context mContext;

    /**
     * A shared holder field, overwritten on each getGroupView call with the holder of the row
     * being bound.
     */
    ViewHolde holde;

    OnClickCallBack onClickCallBack;
    protected boolean isLiushui;

    public BillTravelListAdapterForDay(List<TravelEntity> mlist, Boolean isLiushui,
                                       Context context) {
        // A null list becomes an empty ArrayList, so getGroupCount returns 0 instead of failing.
        list = mlist == null ? new ArrayList<TravelEntity>() : mlist;
        mContext = context;
        this.isLiushui = isLiushui;
    }



    @Override
    public int getGroupCount() {
        return list.size();
    }

    /**
     * Every group has zero children, so no entry can be expanded.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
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
            holde.show_image = (ImageView)convertView.findViewById(R.id.show_image);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolde) convertView.getTag();
        }
        holde.show_image.setTag(list.get(groupPosition).getImagePath());
        // %.2f rounds to two places, so 3.456 becomes ¥ 3.46.
        holde.num.setText("¥ " + String.format("%.2f", list.get(groupPosition).getValue()));
        holde.type_detail.setText(list.get(groupPosition).getCategory());


        // Labels by kind: 1 and -1 get fixed texts; 0, -2 and -3 read from->to; 2 and 3 read
        // to->from. So kind 3 with from X and to Y shows Y->X.
        int kindType = list.get(groupPosition).getKind();
        if (kindType == 1) {
            holde.type.setText("收入");
        } else if (kindType == -1) {
            holde.type.setText("支出");
        } else if (kindType == 0) {
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        } else if (kindType == 2) {
            holde.type.setText(list.get(groupPosition).getTo() + "->" + list.get(groupPosition).getFrom());
        } else if (kindType == -2) {
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        } else if (kindType == 3) {
            holde.type.setText(list.get(groupPosition).getTo() + "->" + list.get(groupPosition).getFrom());
        } else if (kindType == -3) {
            holde.type.setText(list.get(groupPosition).getFrom() + "->" + list.get(groupPosition).getTo());
        }

        // Only the sign of the kind picks the amount colour: above zero is income, below zero is
        // expenses, and zero is transfer. Kind -3 therefore uses the expenses colour.
        if (list.get(groupPosition).getKind() > 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (list.get(groupPosition).getKind() < 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.time.setText(StringToTimeLong.longToString(list.get(groupPosition).getTime(), "yyyy年MM月dd日 HH:mm"));

        // An empty or null description hides the line with GONE and clears its text, so nothing
        // from a recycled row is left behind.
        if (list.get(groupPosition).getDesc() != null && !(list.get(groupPosition).getDesc().equals(""))) {
            holde.desc.setText(list.get(groupPosition).getDesc());
            holde.desc.setVisibility(View.VISIBLE);
        } else {
            holde.desc.setText("");
            holde.desc.setVisibility(View.GONE);
        }

        convertView.setBackgroundResource(R.drawable.bill_list_item_selector);

        // The entry itself resolves the icon resource from the context, rather than through a
        // category lookup.
        holde.imageView.setImageResource(list.get(groupPosition).getGrayResourceId(mContext));

        // Applies equal padding of the margin_min dimension on all four sides, truncated from
        // float to whole pixels.
        holde.imageView.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min));

        // Both branches set the photo area's visibility and the row background, so a recycled row
        // always ends in the state for its new entry.
        if (list.get(groupPosition).getImagePath() != null && holde.show_image != null) {
            final String imagePath = list.get(groupPosition).getImagePath();
            final int id = list.get(groupPosition).getId();
            holde.ll_show_image.setVisibility(View.VISIBLE);
            // Picasso decodes the file asynchronously into a 300 by 400 centre-cropped image for
            // show_image.
            Picasso.with(mContext)
                    .load(new File(list.get(groupPosition).getImagePath()))//传入要加载图片的文件
                    .resize(300, 400)//裁剪尺寸
                    .centerCrop()
                    .into(holde.show_image);//图片显示在那个ImageView上

            // Path and id are final locals captured when the row is bound, so the listener reports
            // this entry even after the shared holde field moves on. onClickCallBack is read only
            // at tap time, so it must be set before the user taps a photo.
            holde.show_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onItemImageClick(v, imagePath, id);
                }
            });
            holde.ll_bg.setBackgroundColor(Color.parseColor("#fbfbfb"));
        } else {
            holde.ll_show_image.setVisibility(View.GONE);
            holde.ll_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Group position, and -1 as the child index, are stored under their own tag keys next to
        // the holder tag.
        convertView.setTag(R.id.expandable_group,groupPosition);
        convertView.setTag(R.id.expandable_child,-1);


        return convertView;

    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Receives a tap on a row's photo, with the tapped view, the entry's image path and its id.
     */
    public interface OnClickCallBack {
        void onItemImageClick(View view, String url, int id);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    class ViewHolde {
        TextView time;
        TextView type_detail;
        TextView type;
        ImageView imageView;
        TextView desc;
        TextView num;
        LinearLayout ll_bg;
        View ll_show_image;
        ImageView show_image;

    }


}
