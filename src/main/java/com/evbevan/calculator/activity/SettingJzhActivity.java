/*
 * Shows the bookkeeping settings list for one bill type, read from the "billType" extra, and
 * handles each tap by the row's text rather than its position. The rows are the fixed settings
 * array, plus "修改密码" whenever a lock pattern is saved. The lock rows start pattern activities for
 * a result, and onActivityResult then re-checks the saved pattern to add or drop that row and
 * refresh the adapter. "清除本地数据" opens the confirm dialog built in initView; its confirm button
 * runs a LoadingDataTask whose callbacks clear the bills that billtype selects. MyAdapter draws
 * each row and reads the lock and reminder state on every bind.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.SelectRemindTime;
import com.evbevan.calculator.pattern.BlockGesturePasswordActivity;
import com.evbevan.calculator.pattern.ChangeGesturePasswordActivity;
import com.evbevan.calculator.pattern.InitGesturePasswordActivity;
import com.evbevan.calculator.threadtask.IAsyncCallback;
import com.evbevan.calculator.threadtask.LoadingDataTask;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class SettingJzhActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = SettingJzhActivity.class.getSimpleName();

	private MyAdapter adapter;
	private Dialog dialog_clear_cache;
	/**
	 * Row labels in display order; onItemClick and MyAdapter match these exact strings, so a label
	 * changed here must change there too.
	 */
	private static final String settings[] = { "密码保护", "记账提醒", "数据管理", "本地数据备份与恢复", "清除本地数据" };
	private List<String> list_settings;

	private View panel_top_bar;
	
	/**
	 * Picks which store workToDo clears; 0 means the shared BillDBHelper itself.
	 */
	private int billtype  = 0;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_setting_jzh);
		// A missing extra gives 0, so clearing then goes through BillDBHelper.clearBill.
		billtype = getIntent().getIntExtra("billType", 0);
		findViewById(R.id.back_holder).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(this);
		panel_top_bar = findViewById(R.id.panel_top_bar);
		
		// The labels are copied into an ArrayList because rows are later inserted and removed,
		// which a fixed-size list would not allow.
		list_settings = new ArrayList<String>();
		for(String s:settings){
			list_settings.add(s);
		}
		LockPatternUtils patternUtils = new LockPatternUtils(mContext);
		// "修改密码" is inserted at index 1, right after "密码保护", and only when a pattern is saved.
		// onActivityResult keeps it in the same slot.
		if(!patternUtils.noPatternSaved()){
			list_settings.add(1, "修改密码");
		}
	
		ListView list_view = (ListView) findViewById(R.id.list_view);
		adapter = new MyAdapter(this, list_settings);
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
		// Matching by text means the inserted "修改密码" row can shift positions without changing
		// which action a row runs.
		if (list_settings.get(position).equals("密码保护")) {
			LockPatternUtils patternUtils = new LockPatternUtils(mContext);
			// With no pattern saved, InitGesturePasswordActivity starts with request code 15; with
			// one saved, BlockGesturePasswordActivity starts with 16. Each code is also sent as
			// "RQC", and onActivityResult acts on results 15 and 16.
			if(patternUtils.noPatternSaved()){
				Intent intent = new Intent(this, InitGesturePasswordActivity.class);
				intent.putExtra("RQC", 15);
				startActivityForResult(intent, 15);
			}else{
				Intent intent = new Intent(mContext, BlockGesturePasswordActivity.class);
				intent.putExtra("RQC", 16);
				startActivityForResult(intent, 16);
			}
	    } else if(list_settings.get(position).equals("修改密码")){
	    	LockPatternUtils patternUtils = new LockPatternUtils(mContext);
	    	// The saved pattern is checked again at tap time; if none is stored, the tap does
	    	// nothing.
	    	if(!patternUtils.noPatternSaved()){
	    		startActivity(new Intent(this,ChangeGesturePasswordActivity.class));
	    	}
	    }else if(list_settings.get(position).equals("记账提醒")){
	    	// Request code 1022; onActivityResult redraws when the result code is 23, so the
	    	// reminder switch re-reads its preference. The notifyDataSetChanged below runs at
	    	// once, before any result arrives.
	    	startActivityForResult(new Intent(this,RemindActivity.class), 1022);
	    	overridePendingTransition(R.anim.tran_in_from_right, R.anim.tran_none);
	    	adapter.notifyDataSetChanged();
		} else if (list_settings.get(position).equals("本地数据备份与恢复")) {
			startActivity(new Intent(this,SettingSaveDbActivity.class));
		} else if (list_settings.get(position).equals("网络数据备份") || list_settings.get(position).equals("导出流水账") || list_settings.get(position).equals("导入流水账")) {
			// These entries have no action.
		} else if (list_settings.get(position).equals("清除本地数据")) {
			// dialog_clear_cache is only assigned in initView, so initView must have run before
			// this row is tapped.
			dialog_clear_cache.show();
		}
	}

	private class clearCacheCallbacks implements IAsyncCallback<String, Integer, String> {

		/**
		 * Picks the store by billtype: 0 clears through BillDBHelper directly, and 1 to 6 each
		 * build their DAO on the shared helper and call its clearBill. Any other value clears
		 * nothing and returns "0". For example, billType 5 calls CarDao.clearBill and returns its
		 * int count as a string.
		 */
		@Override
		public String workToDo(String... params) {
			int clear = 0;
			BillDBHelper mHelper =  BillDBHelper.getInstance(mContext);
			switch (billtype) {
			case 0:
				 clear = mHelper.clearBill();
				break;
			case 1:
				TravelDao mTravelDao = new TravelDao(SettingJzhActivity.this, mHelper);
				clear = mTravelDao.clearBill();
				break;
			case 2:
				FavourDao mFavourDaoDao = new FavourDao(SettingJzhActivity.this, mHelper);
				clear = mFavourDaoDao.clearBill();
				break;
			case 3:
				DecorationDao mDecorationDaoDao = new DecorationDao(SettingJzhActivity.this, mHelper);
				clear = mDecorationDaoDao.clearBill();
				break;
			case 4:
				BusinessDao mBusinessDao = new BusinessDao(SettingJzhActivity.this, mHelper);
				clear = mBusinessDao.clearBill();
				break;
			case 5:
				CarDao mCarDao = new CarDao(SettingJzhActivity.this, mHelper);
				clear = mCarDao.clearBill();
				break;
			case 6:
				BabyDao mBabyDao = new BabyDao(SettingJzhActivity.this, mHelper);
				clear = mBabyDao.clearBill();
				break;
			}
			return String.valueOf(clear);
		}

		@Override
		public void onComplete(String params) {
			// The returned count is not read; the same toast shows whatever was cleared.
			ToastUtils.show("已清除");
		}
	}

	private void clearCache() {
		// The callbacks do the work; the message is set before execute, and the empty-string
		// argument is not used by workToDo.
		LoadingDataTask<String, Integer, String> task = new LoadingDataTask<String, Integer, String>(this, true, new clearCacheCallbacks());
		task.setMessage("正在执行...");
		task.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LockPatternUtils patternUtils;
		// This switches on resultCode, not requestCode, so the code returned by the launched
		// activity picks the branch.
		switch (resultCode) {
		case 23:
			adapter.notifyDataSetChanged();
			break;
		case 16:
			patternUtils = new LockPatternUtils(mContext);
        	// Result 16 clears the saved lock, so the "修改密码" row goes and the "密码保护" switch
        	// redraws as off.
        	patternUtils.clearLock();
        	// Index 1 always exists, because the five fixed labels are never removed.
        	if(list_settings.get(1).equals("修改密码")){
        		list_settings.remove(1);
        	}
			adapter.notifyDataSetChanged();
			break;
		case 15:
			patternUtils = new LockPatternUtils(mContext);
	    	// Result 15 re-reads whether a pattern is now saved. The row is added only when absent
	    	// and removed only when present, so repeated results never duplicate it or remove a
	    	// different entry.
	    	if(!patternUtils.noPatternSaved()){
	    		if(!list_settings.get(1).equals("修改密码")){
	    			list_settings.add(1, "修改密码");
	    		}
	    	}else{
	    		if(list_settings.get(1).equals("修改密码")){
	    			list_settings.remove(1);
	    		}
	    	}
	    	adapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.back_holder:
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			break;
		case R.id.btnCancel:
			dialog_clear_cache.dismiss();
			break;
		// The dialog is dismissed before the clearing task starts.
		case R.id.btnSure:
			dialog_clear_cache.dismiss();
			clearCache();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		// The dialog view is inflated once, and its two buttons share this activity's onClick with
		// the back controls.
		View clear_cache_view = getLayoutInflater().inflate(R.layout.dialog_clear_cache, null);
		Button btnCancel = (Button) clear_cache_view.findViewById(R.id.btnCancel);
		Button btnSure = (Button) clear_cache_view.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		dialog_clear_cache = DialogFactory.createDialog(this);
		dialog_clear_cache.setContentView(clear_cache_view);
		// Being cancelable lets the back key close the dialog without clearing anything.
		dialog_clear_cache.setCancelable(true);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	public class MyAdapter extends BaseAdapter {

		private Context context;
		private List<String> list;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
			this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return paramInt;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_for_jizhang_settings, null);
				itemHolder = new ItemHolder();
				itemHolder.iv_height_space = (ImageView) convertView.findViewById(R.id.iv_height_space);
				itemHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				itemHolder.iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			itemHolder.tv_title.setText(list.get(position));
			// The spacer's layout params are changed on every bind because rows are recycled:
			// 30×10 dp for the "数据管理" row and 50×20 dp for all others.
			android.view.ViewGroup.LayoutParams params = itemHolder.iv_height_space.getLayoutParams();
			if (list.get(position).equals("数据管理")) {
				params.height = PxdpExchange.dip2px(context, 30);
				params.width = PxdpExchange.dip2px(context, 10);
				// "数据管理" shows as a section header with no indicator and the bg_data_manager
				// background.
				itemHolder.iv_indicator.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.drawable.bg_data_manager);
			} else {
				params.height = PxdpExchange.dip2px(context, 50);
				params.width = PxdpExchange.dip2px(context, 20);
				// The indicator is made visible again, because a recycled header row may have
				// hidden it.
				itemHolder.iv_indicator.setVisibility(View.VISIBLE);
				
				if(list.get(position).equals("密码保护")){
					LockPatternUtils patternUtils = new LockPatternUtils(SettingJzhActivity.this.mContext);
					// With no pattern saved the switch shows switch_off. With a pattern it shows
					// switch_on.
					if(patternUtils.noPatternSaved()){
						itemHolder.iv_indicator.setImageResource(R.drawable.switch_off);
					}else{
						itemHolder.iv_indicator.setImageResource(R.drawable.switch_on);
					}
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				} else if(list.get(position).equals("记账提醒")){
					
					// Default reminder: enabled at 20:00
					SharedPreferences sp = getApplicationContext().getSharedPreferences("user_favorite", Context.MODE_PRIVATE);
					// Both keys are written only when no selectRemindTime is stored, so a time
					// already saved is never overwritten.
					if(sp.getString("selectRemindTime", null) == null){
						getApplicationContext().getSharedPreferences("user_favorite", Context.MODE_PRIVATE).edit()
						.putString("selectRemindTime", new Gson().toJson(new SelectRemindTime(0, "20:00"))).commit();
						getApplicationContext().getSharedPreferences("user_favorite", Context.MODE_PRIVATE).edit().putBoolean("isRemind", true).commit();
					}
					
					// The switch follows isRemind, which is false if missing; after the defaults
					// above it reads true, so a first launch shows switch_on.
					if(SettingJzhActivity.this.getSharedPreferences("user_favorite", Context.MODE_PRIVATE).getBoolean("isRemind", false)){
						itemHolder.iv_indicator.setImageResource(R.drawable.switch_on);
					}else{
						itemHolder.iv_indicator.setImageResource(R.drawable.switch_off);
					}
					itemHolder.iv_indicator.setVisibility(View.VISIBLE);
				}else{
					// Plain rows get the right-arrow indicator and the selector background.
					itemHolder.iv_indicator.setImageResource(R.drawable.button_right);
					convertView.setBackgroundResource(R.drawable.selector_list_item);
				}
				
			}

			return convertView;
		}

		private class ItemHolder {
			ImageView iv_height_space;
			TextView tv_title;
			ImageView iv_indicator;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		switch (keyCode) {     
		// The back key acts like the back button and returns true, so the default back handling is
		// skipped; other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
			return true;
		}  
		return super.onKeyDown(keyCode, event); 
	} 

	@Override
	protected void clearMemory() {
		
	}

}
