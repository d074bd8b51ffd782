/*
 * Shows a list of strings, one TextView per row, using the dialog_list_item layout and a holder
 * kept in each row's tag so recycled rows are reused.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevan.calculator.R;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Null until setList is called; getCount, getItem and getView all dereference it, so setList
     * must run before the list view queries the adapter.
     */
    private List<String> list;

    public SimpleListAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the reference without notifying observers; the rows change after
     * notifyDataSetChanged.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int postion) {
        return list.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // The position doubles as the row id.
        return postion;
    }

    @Override
    public View getView(int postion, View contrentView, ViewGroup parent) {
        ItemHolder holder = null;

        // The holder is created and tagged only for freshly inflated rows; recycled rows take it
        // back from the tag.
        if (contrentView == null) {
            contrentView = mInflater.inflate(R.layout.dialog_list_item, null);
            holder = new ItemHolder();
            holder.tv_txt = (TextView) contrentView.findViewById(R.id.title);
            contrentView.setTag(holder);
        } else {
            holder = (ItemHolder) contrentView.getTag();
        }


        holder.tv_txt.setText(list.get(postion));

        return contrentView;
    }

    private class ItemHolder {
        TextView tv_txt;
    }
}
