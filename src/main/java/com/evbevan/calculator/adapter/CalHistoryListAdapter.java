/*
 * Backs a list of calculator history records, each row showing the record's process text and
 * result text in two TextViews. Rows are recycled through an ItemHolder stored as the view tag.
 * setList must supply a list before the adapter is attached, because getCount reads it directly.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.CalculatorHistoryModel;

import java.util.List;

public class CalHistoryListAdapter extends android.widget.BaseAdapter {
    private LayoutInflater mInflater;
    private List<CalculatorHistoryModel> list;
    private Context context;

    /**
     * Caches the two TextViews found at inflation, so recycled rows skip findViewById.
     */
    private class ItemHolder {
        public TextView tv_process;
        public TextView tv_result;
    }

    public CalHistoryListAdapter(Context context) {
        super();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setList(List<CalculatorHistoryModel> list) {
        this.list = list;
    }

    public List<CalculatorHistoryModel> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so it changes whenever records are added or removed ahead of
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_for_cal_history,
                    null);
            holder = new ItemHolder();
            holder.tv_process = (TextView) convertView
                    .findViewById(R.id.tv_process);
            holder.tv_result = (TextView) convertView
                    .findViewById(R.id.tv_result);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Both texts are rewritten on every bind, so a recycled row never shows a previous record.
        CalculatorHistoryModel entity = list.get(position);
        holder.tv_process.setText(entity.get_process());
        holder.tv_result.setText(entity.get_result());

        return convertView;
    }
}
