/*
 * Lists bill entries as the groups of an expandable list that has no children, so every row is a
 * group row with nothing to expand. getGroupView recycles rows through a ViewHolde kept as the
 * row's tag. It writes the amount, the category, a kind label, a colour chosen by the sign of the
 * kind, the time and an optional description. It then shows an attached photo when the entry has
 * an image path. Taps on that photo go to the OnClickCallBack registered with setOnClickCallBack.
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
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillListAdapterForDay extends BaseExpandableListAdapter  {


    protected List<BillEntity> list;

    protected Context mContext;

    /**
     * Reassigned on every getGroupView call to the holder of the row being bound; nothing in it
     * lasts past one call.
     */
    ViewHolde holde;

    OnClickCallBack onClickCallBack;
    protected boolean isLiushui;

    /**
     * A null list is replaced with an empty one, so the group count is 0 rather than a failure.
     */
    public BillListAdapterForDay(List<BillEntity> mlist, Boolean isLiushui,
                                 Context context) {
        list = mlist == null ? new ArrayList<BillEntity>() : mlist;
        mContext = context;
        this.isLiushui = isLiushui;
    }



    @Override
    public int getGroupCount() {
        return list.size();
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

    /**
     * Ids are plain positions, which change when entries move, so they are reported as unstable.
     */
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
        // The amount always shows two decimals, so 12.5 is written as ¥ 12.50.
        holde.num.setText("¥ " + String.format("%.2f", list.get(groupPosition).getValue()));
        holde.type_detail.setText(list.get(groupPosition).getCategory());


        // Kinds 0, -2 and -3 show from->to, while 2 and 3 show to->from; 1 and -1 get fixed
        // labels. For example, an entry of kind 2 with from A and to B shows B->A.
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

        // The colour follows only the sign of the kind. Every positive kind uses the income
        // colour, every negative kind uses the expenses colour, and 0 uses the transfer colour.
        if (list.get(groupPosition).getKind() > 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (list.get(groupPosition).getKind() < 0) {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.num.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.time.setText(StringToTimeLong.longToString(list.get(groupPosition).getTime(), "yyyy年MM月dd日 HH:mm"));

        // The description line is set to GONE when the description is null or empty, so it takes
        // no space. Its text is also cleared so a recycled row shows nothing old.
        if (list.get(groupPosition).getDesc() != null && !(list.get(groupPosition).getDesc().equals(""))) {
            holde.desc.setText(list.get(groupPosition).getDesc());
            holde.desc.setVisibility(View.VISIBLE);
        } else {
            holde.desc.setText("");
            holde.desc.setVisibility(View.GONE);
        }

        convertView.setBackgroundResource(R.drawable.bill_list_item_selector);
        holde.imageView.setImageResource(App.getInstance().getIcon(list.get(groupPosition).getCategoryIcon()));

        holde.imageView.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min), (int) mContext.getResources().getDimension(R.dimen.margin_min));

        // Both branches set the photo area's visibility and the row background, so a recycled row
        // always ends up in the state for its new entry.
        if (list.get(groupPosition).getImagePath() != null && holde.show_image != null) {
            final String imagePath = list.get(groupPosition).getImagePath();
            final int id = list.get(groupPosition).getId();
            holde.ll_show_image.setVisibility(View.VISIBLE);
            // Picasso loads the file asynchronously, scaled to 300 by 400 and centre-cropped to
            // fill show_image.
            Picasso.with(mContext)
                    .load(new File(list.get(groupPosition).getImagePath()))//传入要加载图片的文件
                    .resize(300, 400)//裁剪尺寸
                    .centerCrop()
                    .into(holde.show_image);//图片显示在那个ImageView上

            // The listener captures this entry's path and id as final locals, so each row reports
            // its own photo even though the holder field is shared. onClickCallBack is read only
            // at tap time.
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

        // The row is tagged with its group position, and with -1 as the child index, under
        // separate keys alongside the holder tag set at inflation.
        convertView.setTag(R.id.expandable_group,groupPosition);
        convertView.setTag(R.id.expandable_child,-1);


        return convertView;

    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Implemented by the screen to react to a tap on a row's photo. url is the entry's image path
     * and id is its entity id.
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
