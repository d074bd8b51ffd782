/*
 * Lists reminder-period rows in a RecyclerView and marks the saved choice with a check icon. Every
 * row other than the first also shows its saved time text. Each bind rereads the isRemind flag and
 * the JSON SelectRemindTime from the user_favorite preferences, so a row's look comes from what is
 * stored, not from adapter state. A click on the first row is handled here: it stores position 0
 * at 20:00, sends the notification broadcast and rebinds every row. A click on any other row goes
 * to the ItemOnClickListener.
 */
package com.evbevan.calculator.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.RemindActivity;
import com.evbevan.calculator.entity.SelectRemindTime;
import com.evbevan.calculator.utils.ServiceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 定期提醒页面的 RecyclerView Adapter
 */
public class SelectPeriodRemindRecyclerViewAdapter extends RecyclerView.Adapter<SelectPeriodRemindRecyclerViewAdapter.MyViewHodler> {
    private Context context;
    private List<String> list;

    /**
     * Refreshed from preferences on every bind and read by the row-0 click handler; while it is
     * false no row shows a check or a time.
     */
    public boolean isRemind;

    public SelectPeriodRemindRecyclerViewAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;

        // Period labels from the select_period_remind_time string array, loaded once when the
        // adapter is built.
        period = Arrays.asList(context.getResources().getStringArray(R.array.select_period_remind_time));
    }

    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHodler(LayoutInflater.from(context).inflate(R.layout.item_for_remind_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, int position) {
        // Read on each bind instead of being cached, so a value committed by a click shows as soon
        // as notifyDataSetChanged rebinds. When isRemind is true a stored selectRemindTime is
        // expected, since its position is read below.
        isRemind = context.getApplicationContext().getSharedPreferences("user_favorite", Context.MODE_PRIVATE).getBoolean("isRemind", false);
        SelectRemindTime selectRemindTime = new Gson().fromJson(context.getApplicationContext().getSharedPreferences("user_favorite", Context.MODE_PRIVATE).getString("selectRemindTime", null), SelectRemindTime.class);
        // With reminders off, every row hides both views, whatever choice is saved.
        if (!isRemind) {
            holder.content.setVisibility(View.GONE);
            holder.ok.setVisibility(View.GONE);
        } else {
            // Row 0 gets only the check and no time text. Any other row matching the saved
            // position shows both: a saved position 2 with time 08:30 gives row 2 a check and
            // 08:30, and every other row hides both.
            if (position == 0 && selectRemindTime.getPosition() == 0) {
                holder.ok.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
            } else {
                if (selectRemindTime.getPosition() == position) {
                    holder.content.setText(selectRemindTime.getTime());
                    holder.content.setVisibility(View.VISIBLE);
                    holder.ok.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setVisibility(View.GONE);
                    holder.ok.setVisibility(View.GONE);
                }
            }
        }


        // The title is set on every path, so a recycled holder never keeps an old label.
        holder.title.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * item的点击事件接口
     */
    public interface ItemOnClickListener {
        void onClick(View view, int position);
    }

    class MyViewHodler extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private ImageView ok;

        public MyViewHodler(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.content = (TextView) itemView.findViewById(R.id.content);
            this.ok = (ImageView) itemView.findViewById(R.id.ok);

            // Row 0 is handled inside the adapter, and only while reminders are on. Every other row
            // goes to itemOnClickListener, which must be set before the first click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //第一项需要单独处理
                    if (getPosition() != 0) {
                        itemOnClickListener.onClick(v, getPosition());
                    } else if (isRemind) {
                        // The check appears at once, before the rebind below redraws the row from
                        // the saved value.
                        ok.setVisibility(View.VISIBLE);

                        //将选择时间的信息保存下来
                        context.getSharedPreferences("user_favorite", Context.MODE_PRIVATE).edit().putString("selectRemindTime", new Gson().toJson(new SelectRemindTime(0, "20:00"))).commit();

                        // The calendar comes from RemindActivity through the adapter's context,
                        // which therefore must be an Activity or this cast throws
                        // ClassCastException.
                        ServiceUtils.sendShowNotificationBroadcase(context, RemindActivity.getCalendar((Activity) context), getPosition());

                        // commit above writes synchronously, so this rebind already reads position
                        // 0 and hides the check and time on the row chosen before.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private List<String> period;

    private ItemOnClickListener itemOnClickListener;

    /**
     * Replaces any earlier listener; one listener serves all rows.
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }
}
