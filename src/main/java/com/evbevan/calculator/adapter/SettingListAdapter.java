/*
 * Feeds a settings ListView where row i shows listItems[i] as its title and iconArray[i] as its
 * icon, reusing recycled rows through a tagged ViewHolder.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.calculator.R;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
    private Context context;
    private List<String> listItems;
    private int[] iconArray;

    /**
     * iconArray is indexed by the same position as listItems, so it needs at least as many
     * entries; a shorter array throws ArrayIndexOutOfBoundsException in getView.
     */
    public SettingListAdapter(Context context, List<String> listItems, int[] iconArray) {
        this.context = context;
        this.listItems = listItems;
        this.iconArray = iconArray;
    }

    /**
     * Only the reference changes, and iconArray is not replaced to match; the list on screen
     * updates after notifyDataSetChanged is called on this adapter.
     */
    public void setListItems(List<String> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its children looked up once; the holder stored as the tag lets
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_item_settings, null);

            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.iv_icon.setImageResource(iconArray[position]);
        viewHolder.tv_title.setText(listItems.get(position));

        return convertView;
    }


    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
    }
}
