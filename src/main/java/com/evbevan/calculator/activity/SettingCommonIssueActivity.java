/*
 * Shows a list of strings taken from Const.issues and opens IssueAnswerActivity for whichever row
 * is tapped, passing that row's index. MyAdapter draws each row from the same list, reusing
 * recycled row views through a tag-held ItemHolder. The on-screen back holder, the back image
 * button and the hardware back key all close the screen the same way: finish, then the tran_none /
 * tran_out_to_right transition pair.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.Const;

import java.util.Arrays;
import java.util.List;

public class SettingCommonIssueActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private View panel_top_bar;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_setting_common_issue);
		
		findViewById(R.id.back_holder).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(this);
		panel_top_bar = findViewById(R.id.panel_top_bar);
		
		ListView list_view = (ListView) findViewById(R.id.list_view);

		// Arrays.asList wraps the array as a fixed-size list in array order, so a row's position
		// is its index in Const.issues.
		MyAdapter adapter = new MyAdapter(this, Arrays.asList(Const.issues));
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, IssueAnswerActivity.class);
		// The 0-based row position goes out under "RQC"; tapping the third row sends 2.
		intent.putExtra("RQC", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_holder:
		case R.id.ib_back:
			finish();
			// overridePendingTransition must come right after finish to replace the default exit
			// animation with this pair.
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			break;
		}
	}
	
	public class MyAdapter extends BaseAdapter{
		
		private Context context;
		private List<String> list;
		private LayoutInflater mInflater;

		/**
		 * The inflater comes from the given context's LAYOUT_INFLATER_SERVICE and is used for
		 * every new row.
		 */
		public MyAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
			this.mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return list.get(paramInt);
		}

		@Override
		public long getItemId(int paramInt) {
			// The id is just the position, matching the index used for "RQC".
			return paramInt;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			// A fresh row is inflated once with no parent and its child views are cached in the
			// tag; a recycled row reads them back from the tag instead of searching again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_for_jizhang_settings, null);
				itemHolder = new ItemHolder();
				itemHolder.iv_height_space = (ImageView) convertView.findViewById(R.id.iv_height_space);
				itemHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				itemHolder.iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
				convertView.setTag(itemHolder);
			}else {
				itemHolder = (ItemHolder)convertView.getTag();
			}
			
			itemHolder.tv_title.setText(list.get(position));
			// The background is set on every bind, so recycled and new rows look the same.
			convertView.setBackgroundResource(R.drawable.selector_list_item);
			
			return convertView;
		}
		private class ItemHolder{
			ImageView iv_height_space;
			TextView tv_title;
			ImageView iv_indicator;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The back key does the same as the back button and returns true, so the default back
		// handling does not run as well; any other key goes to the superclass.
		switch (keyCode) {     
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			return true;
		}  
		return super.onKeyDown(keyCode, event); 
	} 
	
}
