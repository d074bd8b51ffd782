/*
 * Shows stored bills either as a paged flat list (level 0) or for one day, week, month or year
 * (levels 1 to 4), with income, expense and balance totals for the shown period. The period lives
 * in start/end string fields in the "yyyy.MM.dd HH:mm:ss" form. The level chooser, both pull
 * directions and returning editors update those strings and then call getData, which clears and
 * refills the shared lists, rebinds an adapter and relabels the pull view. Week, month and year
 * views group bills into per-day or per-month sections held in the parallel lists billTotalList
 * and list, while levels 0 and 1 show entities directly, one bill per group. A long press stores
 * the pressed group and child positions, which the later edit or delete click reads, so those
 * clicks depend on a preceding long press.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.BillListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.view.PullToRefreshView;
import com.evbevan.calculator.wiget.DialogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The activity is the listener for its own clicks, pull refreshes, list clicks, long presses and
 * scrolling, so each handler branches on the view id or on the current level.
 */
public class BillListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,AdapterView.OnItemLongClickListener,AbsListView.OnScrollListener{

	/**
	 * Bounds of the shown day as "yyyy.MM.dd HH:mm:ss" text. Paging parses them to millis, shifts
	 * them by ONE_DAY and formats them back, so this pattern must match every stringToLong and
	 * longToString call.
	 */
	private String startDayTime;
	private String endtDayTime;
	/**
	 * 86,400,000 ms. The int product fits before it widens to long, so no L suffix is needed here.
	 */
	private final long ONE_DAY = 1000 * 60 * 60 * 24;
	private final long ONE_HOUR = 1000 * 60 * 60;
	private final long ONE_MINUTE = 1000 * 60;
	/**
	 * Thirty days is 2,592,000,000 ms, which is above the int maximum, so the 1000L literal keeps
	 * the product from overflowing.
	 */
	private final long ONE_MONTH = 1000L * 60 * 60 * 24 * 30;
	private final long ONE_WEEK = 1000L * 60 * 60 * 24 * 7;
	/**
	 * A 360-day span, not a calendar year; year paging below steps by 365 or 366 days instead.
	 */
	private final long ONE_YEAR = 1000L * 60 * 60 * 24 * 360;
	private String TAG="BillListActivity";
	private ImageView iv_bill_i_know;
	private ImageView iv_help_long_pressed;
	private View ll_help_long_pressed;
	private Button btn_del_sure;
	private Button btn_del_cancel;
	private TextView tv_del_title;
	private ImageView back;
	private ImageView add;
	private TextView time;
	/**
	 * Period income and expense from the database, recomputed at the end of every getData call.
	 */
	double allShouRu;
	double AllZhiChu;
	private PullToRefreshView pull;
	private ExpandableListView listview;
	/**
	 * Sections for levels 2 to 4. list.get(i) holds the bills summarised by billTotalList.get(i),
	 * so the two lists are always appended together.
	 */
	List<List<BillEntity>> list;
	/**
	 * Flat query result. It is replaced by a new list on every getData call and is used directly
	 * as the groups for levels 0 and 1.
	 */
	List<BillEntity> entities;
	List<BillTotalEntity> billTotalList;
	private View view;
	private TextView set_current;//设置流水，当天，当月，当年
	private TextView num;
	private TextView income;
	private TextView expend;
	private TextView income_num;
	private TextView expend_num;
	private BillDBHelper billDBHelper;
	private LinearLayout ll_show;
	private BillListAdapterForDay adapterForDay;
	private MyBillListAdapter adapter;
	private PopupWindow popupWindow;
	private String startWeekTime;
	private String endWeekTime;
	private String startMonThTime;
	private String endMonthTime;
	private String endYeayTime;
	private String startYearTime;
	private String endTime;
	private String startTime;
	/**
	 * Page counter for the level 0 flat list only. The footer raises it while pages keep coming
	 * back full.
	 */
	private int curPage=1;
	/**
	 * 0 = flat list, 1 = day, 2 = week, 3 = month, 4 = year. initDataLocal overwrites this value
	 * from the intent.
	 */
	private int level=1;//默认显示当天的流水
	private View fun_holder;
	private ImageView set_current_angle;
	/**
	 * Request code for ShowImageActivity when it is launched from the flat adapter. A returned
	 * SHOW_IMAGE_RESULT_CODE only redraws the flat list.
	 */
	public static final int SHOW_IMAGE_REQUEST_CODE=0x11;
	public static final int SHOW_IMAGE_RESULT_CODE=0x22;
	private View view_dialog_del_category;
	private Dialog dialog_del_category;
	/**
	 * Set by onItemLongClick and read by the edit and delete clicks. Levels 0 and 1 use only the
	 * group index, as an index into entities.
	 */
	private int pop_click_childPosition=-1;
	private int pop_click_groupPosition=-1;
	private View bill_list_title_bg;
	private FinalBitmap finalBitmap;
	private Button btn_share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper and the bitmap loader are created before init and initDataLocal, which query
		// the database and bind views.
		billDBHelper = BillDBHelper.getInstance(mContext);
		finalBitmap=FinalBitmap.create(mContext);
		isBillActivity=true;
		setContentView(R.layout.activity_billlist);
		// Paging of the flat list starts again from the first page.
		curPage=1;
		init();
		initDataLocal();
	}	


	/**
	 * Binds views and listeners. The totals views sit in a separately inflated header, view, which
	 * initDataLocal adds to the list only for levels 1 to 4. For level 0, getData still writes
	 * these views, but they are not on screen.
	 */
	public void init(){
		view = View.inflate(mContext, R.layout.item_bill_list_top, null);
		num = (TextView) view.findViewById(R.id.num);
		income = (TextView) view.findViewById(R.id.inconme);
		income_num = (TextView) view.findViewById(R.id.income_num);
		expend = (TextView) view.findViewById(R.id.expend);
		expend_num = (TextView) view.findViewById(R.id.expend_num);
		ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		fun_holder=findViewById(R.id.fun_holder);
		fun_holder.setOnClickListener(this);
		set_current_angle=(ImageView)findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		add=(ImageView)findViewById(R.id.add);
		time=(TextView)findViewById(R.id.time);
		pull=(PullToRefreshView)findViewById(R.id.pull);
		listview=(ExpandableListView)findViewById(R.id.listview);
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
		listview.setOnItemLongClickListener(this);
		listview.setOnScrollListener(this);
		// Both pull directions start enabled; getData later turns header refresh off for level 0.
		pull.setFooterRefresh(true);
		pull.setHeadRefresh(true);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		add.setOnClickListener(this);		
		btn_share=(Button)findViewById(R.id.btn_share);
		bill_list_title_bg=findViewById(R.id.bill_list_title_bg);
		bill_list_title_bg.setOnClickListener(this);
	}
	/**
	 * Does nothing when no popup exists or the popup is hidden, so callers run it before they
	 * build a new popup.
	 */
	private void dismissPopupWindow(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Reads the level from the intent, using 0 when the extra is absent, and sets up the matching
	 * adapter and period. It writes ll_help_long_pressed and iv_help_long_pressed, so initView
	 * must have assigned them first.
	 */
	public void initDataLocal(){
		level = getIntent().getIntExtra("level", 0);
		// These three lists are created only here. getData clears and refills list and
		// billTotalList in place, so the grouped adapter built below on them is re-set and
		// notified rather than rebuilt.
		list=new ArrayList<List<BillEntity>>();
		entities=new ArrayList<BillEntity>();
		billTotalList=new ArrayList<BillTotalEntity>();
		if(level!=0){
			fun_holder.setVisibility(View.VISIBLE);
			// The totals header is added only for the grouped levels, before setAdapter.
			listview.addHeaderView(view);
			adapter=new MyBillListAdapter(billTotalList,list, mContext);
			listview.setAdapter(adapter);	
			adapter.setOnClickCallBack(new MyBillListAdapter.OnClickCallBack() {
				
				@Override
				public void onItemImageClick(View v,String imagePath,int id) {
					// Here the image viewer is opened without a result, unlike the flat adapter's
					// callback in getData.
					Intent intent=new Intent(BillListActivity.this,ShowImageActivity.class);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			// Each case sets the chooser label, the share button and the period strings, then
			// loads the data. onClick repeats the same steps for the chooser popup, so both places
			// must change together.
			switch (level) {
			
			case 1:
				set_current.setText("今天");
				btn_share.setVisibility(View.VISIBLE);
				level = 1;
				time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
				startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
				endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
				getData(startDayTime, endtDayTime);
				break;
			case 2:
				set_current.setText("本周");
				btn_share.setVisibility(View.GONE);
				level = 2;
				time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-"+ StringTime.GetWeekEndWithFmt("MM.dd"));
				startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
				endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startWeekTime, endWeekTime);
				break;
			case 3:
				set_current.setText("本月");
				btn_share.setVisibility(View.VISIBLE);
				level = 3;
				time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01")+ " - "+ StringTime.GetMonthBeginWithFmt("MM.dd"));
				startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
				endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startMonThTime, endMonthTime);
				break;
			case 4:
				set_current.setText("本年");
				btn_share.setVisibility(View.VISIBLE);
				level = 4;
				time.setText(StringTime.GetYear() + ".01.01" + " - "+ StringTime.GetMonthBeginWithFmt("MM.dd"));
				// Year bounds are built as text from the current year: ".01.01 00:00:00" and
				// ".12.31 23:59:59" are appended to it.
				startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
				endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
				getData(startYearTime, endYeayTime);
				break;
			}
		}else{
		// Level 0 skips the grouped setup; getData(null, null) creates the flat adapter and loads
		// page curPage.
		btn_share.setVisibility(View.GONE);
		fun_holder.setVisibility(View.GONE);
		time.setText("流水");
		getData(null, null);
		}
		// With no bill stored at all, the pull view is hidden. getData repeats this check on every
		// reload.
		BillEntity lastBill = billDBHelper.get_last_bill();
		if(lastBill==null){
			pull.setVisibility(View.GONE);
		}else{
			pull.setVisibility(View.VISIBLE);
		}
		if(lastBill!=null){
			// The long-press hint appears only when at least one bill exists and the preference
			// flag is still true; the iv_bill_i_know click clears the flag. Levels above 0 show
			// one teaching image and level 0 shows the other.
			if(PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Billlist_Long_pressed", true)){//判断是需要显示长按提示
				if(level>0){
					iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed));
				}else{
					iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed_liushui));
				}
				ll_help_long_pressed.setVisibility(View.VISIBLE);
			}else{
				ll_help_long_pressed.setVisibility(View.GONE);
			}
		}else{
			ll_help_long_pressed.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so the editor must return 1 or 5 to trigger a
		// reload. The reload reuses the stored bounds, so the paged-to period is kept.
		switch (resultCode) {
		case 1:
		case 5:
			switch (level) {
			case 0:
				getData(null, null);
				break;
			case 1:
				getData(startDayTime, endtDayTime);
				break;
			case 2:
				getData(startWeekTime, endWeekTime);
				break;
			case 3:
				getData(startMonThTime, endMonthTime);
				break;
			case 4:
				getData(startYearTime, endYeayTime);
				break;

			default:
				break;
			}
			break;
		case SHOW_IMAGE_RESULT_CODE:
			// The image viewer is started for a result only from the flat adapter's callback, so
			// only the flat adapter is redrawn here.
			adapterForDay.notifyDataSetChanged();
			listview.invalidate();
			break;
		}

	}

	/**
	 * Loads bills between s and e, or page curPage of all bills when both are null. It then
	 * rebuilds the display for the current level, relabels the pull view and refreshes the totals.
	 * Because it also completes both pull animations, every refresh path ends by calling it.
	 */
	public void getData(String s, String e){
		BillEntity last_bill = billDBHelper.get_last_bill();
		if(last_bill==null){
			pull.setVisibility(View.GONE);
		}else{
			pull.setVisibility(View.VISIBLE);
		}
		long st =0;
		long ed =0;
		// Clearing first keeps stale sections out. entities is then replaced by the query result
		// rather than filled.
		billTotalList.clear();
		entities.clear();
		list.clear();
		Log.i("TAG", s+"-"+e);
		if(s==null&&e==null){	
			entities=billDBHelper.getBillList(curPage);
		}else{
			// Bounds are parsed with the same pattern used to build them. For level 0, st and ed
			// stay 0 and are passed unchanged to the totals queries below.
			st=StringToTimeLong.stringToLong(s, "yyyy.MM.dd HH:mm:ss");
			ed=StringToTimeLong.stringToLong(e, "yyyy.MM.dd HH:mm:ss");
			entities=billDBHelper.getBillList(st,ed);
		}
		// A null or empty result takes the else branch, which shows the empty hint ll_show and
		// only relabels the pull view.
		if(entities!=null&&entities.size()!=0){
			listview.setDividerHeight(1);
			ll_show.setVisibility(View.GONE);	
			// The flat adapter's boolean differs by level: true for the paged list and false for
			// the single day.
			if(level==0){
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("更多");
				adapterForDay=new BillListAdapterForDay(entities,true,mContext);
				adapterForDay.setOnClickCallBack(new BillListAdapterForDay.OnClickCallBack() {					
					@Override
					public void onItemImageClick(View v,String imagePath,int id) {
						Intent intent=new Intent(BillListActivity.this,ShowImageActivity.class);
						intent.putExtra("imagePath", imagePath);
						intent.putExtra("id", id);
						startActivityForResult(intent,SHOW_IMAGE_REQUEST_CODE );
					}
				});
				listview .setAdapter(adapterForDay);
				time.setText("流水");
			}else if(level==1){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				adapterForDay=new BillListAdapterForDay(entities,false,mContext);
				adapterForDay.setOnClickCallBack(new BillListAdapterForDay.OnClickCallBack() {					
					@Override
					public void onItemImageClick(View v,String imagePath,int id) {
						Intent intent=new Intent(BillListActivity.this,ShowImageActivity.class);
						intent.putExtra("imagePath", imagePath);
						intent.putExtra("id", id);
						startActivityForResult(intent,SHOW_IMAGE_REQUEST_CODE );
					}
				});
				listview .setAdapter(adapterForDay);	
				// Pull labels name the neighbouring periods. The header shows the next day only
				// once the shown day's end has passed, so the current day stays on itself. The
				// footer shows ed - ONE_DAY, which lands on the previous day because ed is
				// 23:59:59.
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong .longToString(st+ONE_DAY,"yyyy.MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(st,"yyyy.MM.dd"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(ed-ONE_DAY,"yyyy.MM.dd"));
				time.setText(StringToTimeLong .longToString(st,"yyyy.MM.dd"));
			}else if(level==2){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				// Groups bills by day of month; entities is non-empty here, so get(0) can seed
				// tmp1. Only adjacent rows with the same day join one section, so a day that
				// reappears after another starts a second section. Example: days 5, 5, 4 with
				// kinds +1, -1, +1 and values 10, 3, 7 give two sections: day 5 with receive 10
				// and pay 3, then day 4 with receive 7.
				BillEntity tmp1 = entities.get(0);
				BillEntity tmp2 = null;
				double receive = 0;// 每一天的收入
				double pay = 0;// 每一天的支出
				BillTotalEntity billTotalEntity = new BillTotalEntity();
				List<BillEntity> entities2 = new ArrayList<BillEntity>();
				for (int i=0;i<entities.size(); i++) {
					tmp2 = entities.get(i);
					// A change of day flushes the finished section, labelled from tmp1 (the last
					// row of that day), before tmp2 opens the next section.
					if(tmp2.getDayOfMonth()!=tmp1.getDayOfMonth()){
						billTotalEntity.setLevel(2);
						billTotalEntity.setPay(pay);
						billTotalEntity.setReceive(receive);
						billTotalEntity.setText1(tmp1.getDay());
						billTotalEntity.setText2("日");
						billTotalEntity.setText3(tmp1.getWeedDay());
						billTotalList.add(billTotalEntity);
						list.add(entities2);
						entities2 = new ArrayList<BillEntity>();
						billTotalEntity = new BillTotalEntity();
						receive = 0;
						pay = 0;
					}
					entities2.add(tmp2);
					// A positive kind counts as income and a negative kind as expense; kind 0 adds
					// to neither.
					if(tmp2.getKind()>0){
						receive+=tmp2.getValue();
					}else if(tmp2.getKind()<0){
						pay+=tmp2.getValue();
					}
					tmp1=tmp2;
				}
				// The last section never meets a change of day inside the loop, so it is flushed
				// here.
				billTotalEntity.setLevel(2);
				billTotalEntity.setPay(pay);
				billTotalEntity.setReceive(receive);
				billTotalEntity.setText1(tmp1.getDay());
				billTotalEntity.setText2("日");
				billTotalEntity.setText3(tmp1.getWeedDay());
				billTotalList.add(billTotalEntity);
				list.add(entities2);

				listview .setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(st,"yyyy.MM.dd-")+ StringToTimeLong.longToString(ed,"MM.dd"));
				// For a week, the header label shifts both ends by 7 days only once the week has
				// ended. The footer always shows the week before.
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong
							.longToString(st + 7 * ONE_DAY, "yyyy.MM.dd")
							+ "-"+ StringToTimeLong.longToString(ed + 7* ONE_DAY,"MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(st,"MM.dd")+"-"+StringToTimeLong.longToString(ed, "MM.dd"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(st-7*ONE_DAY,"yyyy.MM.dd")+"-"+StringToTimeLong.longToString(ed-7*ONE_DAY, "MM.dd"));
			}else if(level==3){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);

				// The month view uses the same per-day grouping as the week branch, with its own
				// copy of the loop.
				BillEntity tmp1 = entities.get(0);
				BillEntity tmp2 = null;
				double receive = 0;// 每一天的收入
				double pay = 0;// 每一天的支出
				BillTotalEntity billTotalEntity = new BillTotalEntity();
				List<BillEntity> entities2 = new ArrayList<BillEntity>();
				for (int i=0;i<entities.size(); i++) {
					tmp2 = entities.get(i);
					if(tmp2.getDayOfMonth()!=tmp1.getDayOfMonth()){
						billTotalEntity.setLevel(2);
						billTotalEntity.setPay(pay);
						billTotalEntity.setReceive(receive);
						billTotalEntity.setText1(tmp1.getDay());
						billTotalEntity.setText2("日");
						billTotalEntity.setText3(tmp1.getWeedDay());
						billTotalList.add(billTotalEntity);
						list.add(entities2);
						entities2 = new ArrayList<BillEntity>();
						billTotalEntity = new BillTotalEntity();
						receive = 0;
						pay = 0;
					}
					entities2.add(tmp2);
					if(tmp2.getKind()>0){
						receive+=tmp2.getValue();
					}else if(tmp2.getKind()<0){
						pay+=tmp2.getValue();
					}
					tmp1=tmp2;
				}
				billTotalEntity.setLevel(2);
				billTotalEntity.setPay(pay);
				billTotalEntity.setReceive(receive);
				billTotalEntity.setText1(tmp1.getDay());
				billTotalEntity.setText2("日");
				billTotalEntity.setText3(tmp1.getWeedDay());
				billTotalList.add(billTotalEntity);
				list.add(entities2);

				listview .setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(st,"yyyy.MM.dd")+ "-"+ StringToTimeLong.longToString(ed, "MM.dd"));
				if(System.currentTimeMillis()>ed){
					// ed + ONE_DAY crosses into the next month and st - ONE_DAY into the previous
					// one, so formatting them as yyyy.MM names the neighbouring months.
					pull.setTopShowString(StringToTimeLong .longToString(ed+ONE_DAY,"yyyy.MM"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(ed,"yyyy.MM"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(st-ONE_DAY,"yyyy.MM"));
			}else if(level==4){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				BillEntity tmp1 = entities.get(0);
				BillEntity tmp2 = null;
				double receive = 0;// 每个月的收入
				double pay = 0;// 每个月的支出
				BillTotalEntity billTotalEntity = new BillTotalEntity();
				List<BillEntity> entities2 = new ArrayList<BillEntity>();
				for (int i=0;i<entities.size(); i++) {
					tmp2 = entities.get(i);
					// The year view groups consecutive rows by month instead of by day.
					if(tmp2.getMonth()!=tmp1.getMonth()){
						billTotalEntity.setLevel(2);
						billTotalEntity.setPay(pay);
						billTotalEntity.setReceive(receive);
						// Months below 10 get a leading zero, so 3 becomes "03". text3 shows the
						// first-to-last-day range of that month.
						billTotalEntity.setText1(tmp1.getMonth()<10?("0"+tmp1.getMonth()):(tmp1.getMonth()+""));
						billTotalEntity.setText2("月");
						billTotalEntity.setText3(tmp1.getFirstDayOfMonth() + "-" + tmp1.getLastDayOfMonth()+"日");
						billTotalList.add(billTotalEntity);
						list.add(entities2);
						entities2 = new ArrayList<BillEntity>();
						billTotalEntity = new BillTotalEntity();
						receive = 0;
						pay = 0;
					}
					entities2.add(tmp2);
					if(tmp2.getKind()>0){
						receive+=tmp2.getValue();
					}else if(tmp2.getKind()<0){
						pay+=tmp2.getValue();
					}
					tmp1=tmp2;
				}
				billTotalEntity.setLevel(2);
				billTotalEntity.setPay(pay);
				billTotalEntity.setReceive(receive);
				billTotalEntity.setText1(tmp1.getMonth()<10?("0"+tmp1.getMonth()):(tmp1.getMonth()+""));
				billTotalEntity.setText2("月");
				billTotalEntity.setText3(tmp1.getFirstDayOfMonth() + "-" + tmp1.getLastDayOfMonth()+"日");
				billTotalList.add(billTotalEntity);
				list.add(entities2);

				listview .setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Same neighbour rule as the month view: one day past ed falls in the next year,
				// and one day before st falls in the previous year.
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong .longToString(ed+ONE_DAY,"yyyy年"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(ed,"yyyy年"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(st-ONE_DAY,"yyyy年"));
				time.setText(StringToTimeLong .longToString(st, "yyyy")+"年");
			}
		}else{
			// For an empty result, the hint replaces the rows and the dividers are hidden. For
			// levels 2 to 4, the just-cleared section lists are shown through the existing
			// adapter.
			ll_show.setVisibility(View.VISIBLE);
			listview.setDividerHeight(0);
			if(level==0){
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("上拉加载更多");
				adapterForDay=new BillListAdapterForDay(entities,true,mContext);
				listview .setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				time.setText("流水");
			}else if(level==1){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);				
				adapterForDay=new BillListAdapterForDay(entities,false,mContext);
				listview .setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				// The pull labels are computed as in the non-empty branch, so the user can still
				// page away from an empty period.
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong .longToString(st+ONE_DAY,"yyyy.MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(st,"yyyy.MM.dd"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(ed-ONE_DAY,"yyyy.MM.dd"));
				time.setText(StringToTimeLong .longToString(st,"yyyy.MM.dd"));
			}else if(level==2){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview .setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(st,"yyyy.MM.dd-")+ StringToTimeLong.longToString(ed,"MM.dd"));
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong
							.longToString(st + 7 * ONE_DAY, "yyyy.MM.dd")
							+ "-"+ StringToTimeLong.longToString(ed + 7* ONE_DAY,"MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(st,"MM.dd")+"-"+StringToTimeLong.longToString(ed, "MM.dd"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(st-7*ONE_DAY,"yyyy.MM.dd")+"-"+StringToTimeLong.longToString(ed-7*ONE_DAY, "MM.dd"));
			}else if(level==3){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview .setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(st,"yyyy.MM.dd")+ "-"+ StringToTimeLong.longToString(ed, "MM.dd"));
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong .longToString(ed+ONE_DAY,"yyyy.MM"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(ed,"yyyy.MM"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(st-ONE_DAY,"yyyy.MM"));
			}else if(level==4){
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview .setAdapter(adapter);
				adapter.notifyDataSetChanged();	
				if(System.currentTimeMillis()>ed){
					pull.setTopShowString(StringToTimeLong .longToString(ed+ONE_DAY,"yyyy年"));
				}else{
					pull.setTopShowString(StringToTimeLong .longToString(ed,"yyyy年"));
				}
				pull .setBottonShowString(StringToTimeLong .longToString(st-ONE_DAY,"yyyy年"));
				time.setText(StringToTimeLong .longToString(st, "yyyy")+"年");
			}
		}	
		// Totals come from separate period queries, not from the loaded rows.
		allShouRu=billDBHelper.getPeriodShouru(st,ed);
		AllZhiChu = billDBHelper.getPeriodZhichu(st, ed);
		// Amounts of 100000 or more shrink the label and the value to 13sp so they fit.
		if(allShouRu>=100000){
			income.setTextSize(13f);
			income_num.setTextSize(13f);
		}
		income_num.setText("¥ "+String.format("%.2f", allShouRu));
		if(AllZhiChu>=100000){
			expend.setTextSize(13f);
			expend_num.setTextSize(13f);
		}
		expend_num.setText("¥ "+String.format("%.2f", AllZhiChu));
		// The balance is income minus expense with two decimals; for example, 1200.5 and 300 give
		// "¥  900.50".
		num.setText("¥  "+ String .format("%.2f",  allShouRu- AllZhiChu));
		// Both refresh spinners are completed on every load, whichever direction triggered it.
		pull .onHeaderRefreshComplete();
		pull .onFooterRefreshComplete();
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_delctgr_cancel){
			dialog_del_category.dismiss();
		}else if(v.getId()==R.id.btn_delctgr_sure){
			dialog_del_category.dismiss();
			// Levels 0 and 1 index the flat entities list by the group position alone; grouped
			// levels use both the group and the child position.
			if(level<2){
				billDBHelper.del_a_bill(entities.get(pop_click_groupPosition));
			}else{
				billDBHelper.del_a_bill(list.get(pop_click_groupPosition).get(pop_click_childPosition));
			}
			// Counts the sections before the reload. If the delete leaves the same number of
			// sections, the touched section is expanded again after getData. Example: deleting one
			// of two bills in section 1 of 3 keeps 3 sections, so section 1 opens again. Deleting
			// that section's only bill drops the count to 2, and nothing is expanded.
			int count = 0;
			if(level>1){
				count = list.size();
			}
			switch (level) {
			case 0:
				getData(null, null);
				break;
			case 1:
				getData(startDayTime, endtDayTime);
				break;
			case 2:
				getData(startWeekTime, endWeekTime);
				break;
			case 3:
				getData(startMonThTime, endMonthTime);
				break;
			case 4:
				getData(startYearTime, endYeayTime);
				break;
			default:
				break;
			}
			if(level>1&&count==list.size()){
				listview.expandGroup(pop_click_groupPosition);
			}
		}else if(v.getId()==R.id.iv_bill_i_know){
			ll_help_long_pressed.setVisibility(View.GONE);
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Billlist_Long_pressed", false);
		}else if (v.getId() == R.id.back) {
			finish();
		} else if (v == add) {
			Intent intent = new Intent(mContext,JiyibiV2Activity.class);
			intent.putExtra("RQC", 1);
			startActivityForResult(intent, 1);
		}else if(v.getId()==R.id.ll_bill_op_del){
			dismissPopupWindow();
			dialog_del_category.show();
		}else if(v.getId()==R.id.ll_bill_op_edit){
			dismissPopupWindow();
			if(level<2){
				BillEntity entity = entities.get(pop_click_groupPosition);
				Intent intent=new Intent(this,JiyibiV2Activity.class);
				intent.putExtra("ID", entity.getId());
				intent.putExtra("RQC", 5);
				startActivityForResult(intent, 5);
			}else{
				BillEntity entity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
				Intent intent=new Intent(this,JiyibiV2Activity.class);
				intent.putExtra("ID", entity.getId());
				intent.putExtra("RQC", 5);
				startActivityForResult(intent, 5);
			}
		}
		switch (v.getId()) {
		case R.id.set_current_angle:
		case R.id.set_current:
		case R.id.fun_holder:
			dismissPopupWindow();
			// The chooser popup hides the entry that matches the current label, so it offers only
			// the other periods.
			View contentView=View.inflate(getApplicationContext(), R.layout.popup_item_bill_level, null);
			LinearLayout ll_popup_jt=(LinearLayout)contentView.findViewById(R.id.ll_popup_jt);
			LinearLayout ll_popup_bz=(LinearLayout)contentView.findViewById(R.id.ll_popup_bz);
			LinearLayout ll_popup_by=(LinearLayout)contentView.findViewById(R.id.ll_popup_by);
			LinearLayout ll_popup_bn=(LinearLayout)contentView.findViewById(R.id.ll_popup_bn);
			ll_popup_jt.setVisibility(View.VISIBLE);
			ll_popup_bz.setVisibility(View.VISIBLE);
			ll_popup_by.setVisibility(View.VISIBLE);
			ll_popup_bn.setVisibility(View.VISIBLE);
			if(set_current.getText().toString().equals("今天")){
				ll_popup_jt.setVisibility(View.GONE);
			}else if(set_current.getText().toString().equals("本周")){
				ll_popup_bz.setVisibility(View.GONE);
			}else if(set_current.getText().toString().equals("本月")){
				ll_popup_by.setVisibility(View.GONE);
			}else if(set_current.getText().toString().equals("本年")){
				ll_popup_bn.setVisibility(View.GONE);
			}
			ll_popup_jt.setOnClickListener(this);
			ll_popup_bz.setOnClickListener(this);
			ll_popup_by.setOnClickListener(this);
			ll_popup_bn.setOnClickListener(this);
			LinearLayout ll_popup_container=(LinearLayout)contentView.findViewById(R.id.ll_popup_container);
			// Grows vertically from zero to full height over 300 ms, pivoting at the top by
			// default.
			ScaleAnimation scaleAnimation=new ScaleAnimation(1, 1, 0, 1);
			scaleAnimation.setDuration(300);
			// The popup is the full window width and 45dp plus 2px high, placed directly under
			// bill_list_title_bg using that view's window coordinates.
			popupWindow = new PopupWindow(contentView,PxdpExchange .getWindowWidth(mContext)-(0*2),PxdpExchange.dip2px(getApplicationContext(), 45)+2);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			int[] location=new int[2];
			bill_list_title_bg.getLocationInWindow(location);
			popupWindow.showAtLocation(bill_list_title_bg,Gravity.TOP|Gravity.LEFT,
					location[0]+(0),location[1]+bill_list_title_bg.getHeight());
			ll_popup_container.startAnimation(scaleAnimation);
			break;
		case R.id.ll_popup_jt:
			// Each chooser entry resets the period to the current day, week, month or year,
			// dropping any paging done so far.
			set_current.setText("今天");
			btn_share.setVisibility(View.VISIBLE);
			level = 1;
			time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
			startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
			endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
			getData(startDayTime, endtDayTime);
			break;
		case R.id.ll_popup_bz:
			set_current.setText("本周");
			btn_share.setVisibility(View.GONE);
			level = 2;
			time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-"+ StringTime.GetWeekEndWithFmt("MM.dd"));
			startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
			endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
			getData(startWeekTime, endWeekTime);
			break;
		case R.id.ll_popup_by:
			set_current.setText("本月");
			btn_share.setVisibility(View.VISIBLE);
			level = 3;
			time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01")+ " - "+ StringTime.GetMonthBeginWithFmt("MM.dd"));			
			startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
			endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
			getData(startMonThTime, endMonthTime);
			break;
		case R.id.ll_popup_bn:
			set_current.setText("本年");
			btn_share.setVisibility(View.VISIBLE);
			level = 4;
			time.setText(StringTime.GetYear() + ".01.01" + " - "
					+ StringTime.GetMonthBeginWithFmt("MM.dd"));
			startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
			endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
			getData(startYearTime, endYeayTime);
			break;
		default:
			break;
		}
	}
	@Override
	protected void clearMemory() {
	}
	@Override
	protected void initData() {
	}

	/**
	 * Pulling up moves to the previous period after a 500 ms delay, which lets the pull animation
	 * show. For level 0 it loads the next page instead.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pull.postDelayed(new Runnable() {					
			@Override
			public void run() {
				if(level==0){			
					// Another page is requested only while the list is full up to curPage*15. With
					// curPage 1 and 15 rows, 15 > 15 is false, so page 2 is loaded. With 12 rows,
					// 15 > 12 is true, so loading stops with a toast.
					if(curPage*15>entities.size()){
						pull.onFooterRefreshComplete();
						ToastUtils.show("已经全部加载完毕");
					}else{
						curPage++;
						getData(null, null);
					}
				}else if(level==1){
					// Both day bounds step back by exactly ONE_DAY, keeping their clock times.
					endtDayTime = StringToTimeLong .longToString(
							StringToTimeLong .stringToLong (endtDayTime,
									"yyyy.MM.dd HH:mm:ss")- ONE_DAY,
									"yyyy.MM.dd HH:mm:ss");
					startDayTime = StringToTimeLong .longToString(StringToTimeLong .stringToLong(
									startDayTime,"yyyy.MM.dd HH:mm:ss")- ONE_DAY,
									"yyyy.MM.dd HH:mm:ss");
					getData(startDayTime, endtDayTime);
				}else if(level==2){
					// Both week bounds move back 7 days, so the start and end keep their weekdays.
					endWeekTime = StringToTimeLong.longToString(
							StringToTimeLong .stringToLong (endWeekTime,
									"yyyy.MM.dd HH:mm:ss")- ONE_DAY * 7,"yyyy.MM.dd HH:mm:ss");
					startWeekTime = StringToTimeLong.longToString(StringToTimeLong .stringToLong(
									startWeekTime, "yyyy.MM.dd HH:mm:ss")- 7 * ONE_DAY,
									"yyyy.MM.dd HH:mm:ss");
					getData(startWeekTime, endWeekTime);
				}else if(level==3){
					// Month lengths vary, so the step is taken from the start month's calendar
					// fields instead of a fixed ONE_MONTH.
					long mEdTime = StringToTimeLong.stringToLong(endMonthTime,
							"yyyy.MM.dd HH:mm:ss");
					long mStTime = StringToTimeLong.stringToLong(
							startMonThTime, "yyyy.MM.dd HH:mm:ss");
					Date lastMonthLastDay = StringToTimeLong .longToDate(
							mStTime, "yyyy.MM.dd HH:mm:ss");
					Calendar c = Calendar.getInstance();
					c.setTime(lastMonthLastDay);					
					// Calendar.MONTH is zero-based. For a start in the third month it is 2, so the
					// end steps back getMonthLastDay(year, 3) days and the start steps back
					// getMonthLastDay(year, 2) days.
					mEdTime -= StringToTimeLong.getMonthLastDay(
							c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
							* ONE_DAY;
					mStTime -= StringToTimeLong.getMonthLastDay(
							c.get(Calendar.YEAR), c.get(Calendar.MONTH))
							* ONE_DAY;

					startMonThTime = StringToTimeLong.longToString(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(mEdTime,
							"yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				}else if(level==4){
					long mEdTime = StringToTimeLong.stringToLong(endYeayTime,
							"yyyy.MM.dd HH:mm:ss");
					long mStTime = StringToTimeLong.stringToLong(
							startYearTime, "yyyy.MM.dd HH:mm:ss");
					Date lastYearLastDay = StringToTimeLong.longToDate(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					Calendar c = Calendar.getInstance();
					c.setTime(lastYearLastDay);					
					int year = c.get(Calendar.YEAR);
					// The leap-year test uses the year of the current start. That year picks the
					// step back for the end, and the year before it picks the step for the start.
					if ((year % 4 == 0 && year % 100 != 0)
							|| (year % 400 == 0)) {
						// A year divisible by 4 but not by 100, or divisible by 400, has 366 days.
						// Subtracting the start year's own length from its last second lands on
						// the last second of the previous year.
						mEdTime -= ONE_DAY * 366;
					} else {
						mEdTime -= ONE_DAY * 365;
					}
					int prevYear = year - 1;
					if ((prevYear % 4 == 0 && prevYear % 100 != 0)
							|| (prevYear % 400 == 0)) {
						// Subtracting the previous year's length from the first second of the
						// start year lands on the first second of the previous year.
						mStTime -= ONE_DAY * 366;
					} else {
						mStTime -= ONE_DAY * 365;
					}
					startYearTime = StringToTimeLong.longToString(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(mEdTime,
							"yyyy.MM.dd HH:mm:ss");
					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);

	}

	/**
	 * Pulling down moves to the next period after 500 ms, but only when the shown period's end is
	 * already in the past. Otherwise the same bounds are reloaded, so paging never goes past the
	 * current period.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pull.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (level == 1) {
					long mEdTime = StringToTimeLong.stringToLong(endtDayTime,
							"yyyy.MM.dd HH:mm:ss");
					long mStTime = StringToTimeLong.stringToLong(startDayTime,
							"yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > mEdTime) {
						mEdTime += ONE_DAY;
						mStTime += ONE_DAY;
					}
					startDayTime = StringToTimeLong.longToString(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					endtDayTime = StringToTimeLong.longToString(mEdTime,
							"yyyy.MM.dd HH:mm:ss");

					getData(startDayTime, endtDayTime);
				} else if (level == 2) {
					long mEdTime = StringToTimeLong.stringToLong(endWeekTime,
							"yyyy.MM.dd HH:mm:ss");
					long mStTime = StringToTimeLong.stringToLong(
							startWeekTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > mEdTime) {
						mEdTime += ONE_DAY * 7;
						mStTime += ONE_DAY * 7;
					}
					startWeekTime = StringToTimeLong.longToString(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(mEdTime,
							"yyyy.MM.dd HH:mm:ss");
					getData(startWeekTime, endWeekTime);
				} else if (level == 3) {
					long mEdTime = StringToTimeLong.stringToLong(endMonthTime,
							"yyyy.MM.dd HH:mm:ss");
					long mStTime = StringToTimeLong.stringToLong(
							startMonThTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > mEdTime) {
						Date lastMonthLastDay = StringToTimeLong.longToDate(
								mStTime, "yyyy.MM.dd HH:mm:ss");
						Calendar c = Calendar.getInstance();
						c.setTime(lastMonthLastDay);						
						// getMonthLastDay receives the one-based shown month for the start step
						// and the month after it for the end step.
						mStTime += StringToTimeLong.getMonthLastDay(
								c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
								* ONE_DAY;
						mEdTime += StringToTimeLong.getMonthLastDay(
								c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 2)
								* ONE_DAY;
					}
					startMonThTime = StringToTimeLong.longToString(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(mEdTime,
							"yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				} else if (level == 4) {
					long mEdTime = StringToTimeLong.stringToLong(endYeayTime,
							"yyyy.MM.dd HH:mm:ss");
					long mStTime = StringToTimeLong.stringToLong(
							startYearTime, "yyyy.MM.dd HH:mm:ss");
					Date lastYearLastDay = StringToTimeLong.longToDate(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					Calendar c = Calendar.getInstance();
					c.setTime(lastYearLastDay);
					int year = c.get(Calendar.YEAR);
					if (System.currentTimeMillis() > mEdTime) {
						// The start moves by the length of the year being left, and the end by
						// the length of the year being entered.
						if ((year % 4 == 0 && year % 100 != 0)|| (year % 400 == 0)) {
							mStTime += ONE_DAY * 366;
						} else {
							mStTime += ONE_DAY * 365;
						}
						// Adding the next year's length to the end moves it from the last second
						// of the shown year to the last second of the following year.
						int nextYear = year + 1;
						if ((nextYear % 4 == 0 && nextYear % 100 != 0)|| (nextYear % 400 == 0)) {
							mEdTime += ONE_DAY * 366;
						} else {
							mEdTime += ONE_DAY * 365;
						}
					}
					startYearTime = StringToTimeLong.longToString(mStTime,
							"yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(mEdTime,
							"yyyy.MM.dd HH:mm:ss");
					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);
	}

	/**
	 * Children exist only in the grouped levels; clicking one opens the editor with RQC 5.
	 * Returning true consumes the click at every level.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(level>1){
			BillEntity entity = list.get(groupPosition).get(childPosition);
			Intent intent=new Intent(this,JiyibiV2Activity.class);
			intent.putExtra("ID", entity.getId());
			intent.putExtra("RQC", 5);
			startActivityForResult(intent, 5);
		}
		return true;
	}

	/**
	 * For levels 0 and 1 each group is one bill, so a group click edits that bill. Returning false
	 * leaves the list's own group handling in place, so the grouped levels still expand and
	 * collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if(level==0||level==1){
			BillEntity entity = entities.get(groupPosition);
			Intent intent=new Intent(this,JiyibiV2Activity.class);
			intent.putExtra("ID", entity.getId());
			intent.putExtra("RQC", 5);
			startActivityForResult(intent, 5);
		}
		return false;

	}


	@Override
	protected void initView() {
		ll_help_long_pressed=findViewById(R.id.ll_help_long_pressed);
		iv_help_long_pressed=(ImageView)findViewById(R.id.iv_help_long_pressed);
		iv_bill_i_know=(ImageView)findViewById(R.id.iv_bill_i_know);

		//-------------------------------------删除类型
		view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category, null);
		tv_del_title = (TextView)view_dialog_del_category.findViewById(R.id.tv_del_title);
		tv_del_title.setText("是否删除这笔账目?");
		btn_del_sure = (Button)view_dialog_del_category.findViewById(R.id.btn_delctgr_sure);
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button)view_dialog_del_category.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);

		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);				
		dialog_del_category.setCancelable(true);
	}
	@Override
	protected void initListener() {
		// Tapping the help image hides the overlay and stores the flag, so the hint stays hidden
		// on later visits.
		iv_bill_i_know.setOnClickListener(this);
	}


	/**
	 * Shows an edit/delete popup beside the pressed row and stores the row's positions for
	 * onClick. A row missing either position tag is consumed without action. In the grouped
	 * levels, a child position of -1 marks a section header, which also gets no popup.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		//取出索引值
		if(view.getTag(R.id.expandable_group)==null||view.getTag(R.id.expandable_child)==null){
			return true;
		}
		int group_position = (Integer) view.getTag(R.id.expandable_group);
		int child_position = (Integer) view.getTag(R.id.expandable_child);
		pop_click_groupPosition=group_position;
		pop_click_childPosition=child_position;
		int itemViewHeight = view.getHeight();
		int x = 0;
		int y = 0;
		int popupWindowWidth = 0;
		int popupWindowHeight = 0;
		if(level>1&&child_position==-1){
			return true;
		}
		dismissPopupWindow();
		View contentView=View.inflate(getApplicationContext(),R.layout.popup_bill_operation, null);
		contentView.findViewById(R.id.ll_bill_op_edit).setOnClickListener(this);
		contentView.findViewById(R.id.ll_bill_op_del).setOnClickListener(this);
		BillEntity billEntity = null;
		if(level<2){
			billEntity = entities.get(pop_click_groupPosition);
		}else{
			billEntity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
		}
		// A row with an image gets a smaller popup.
		boolean haveImagePath = !TextUtils.isEmpty(billEntity.getImagePath());
		if(haveImagePath){
			popupWindowWidth = itemViewHeight/2;
			popupWindowHeight = itemViewHeight;
		}else{
			popupWindowWidth = itemViewHeight;
			popupWindowHeight = 2*itemViewHeight+80;
		}
		// The constructor takes width then height, so popupWindowHeight becomes the width and
		// popupWindowWidth the height. For a 120px row, the popup is 120 wide and 60 high with an
		// image, and 320 wide and 120 high without one.
		popupWindow = new PopupWindow(contentView,popupWindowHeight,popupWindowWidth);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		int[] location=new int[2];
		view.getLocationInWindow(location);
		// Places the popup so that its right and bottom edges meet the row's right and bottom
		// edges; x and y stay 0.
		popupWindow.showAtLocation(view,Gravity.TOP|Gravity.LEFT,x+location[0]+(view.getWidth()-popupWindowHeight),y+location[1]+(view.getHeight()-popupWindowWidth));
		// Scales horizontally from 0 to full width with the pivot at the parent's right edge, so
		// the popup opens leftwards.
		ScaleAnimation scaleAnimation=new ScaleAnimation(0, 1, 1, 1,Animation.RELATIVE_TO_PARENT,1, Animation.RELATIVE_TO_SELF, 0);
		scaleAnimation.setDuration(300);
		View ll_popup_container=contentView.findViewById(R.id.ll_popup_container);
		ll_popup_container.startAnimation(scaleAnimation);
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Any scroll closes the popup, which would otherwise stay at the old row's screen
		// position.
		dismissPopupWindow();
	}


	/**
	 * Passes the level and the current period in millis to BillShareActivity. For level 0, which
	 * has no period, both values stay 0.
	 */
	public void onclickShareBill(View v){
		Intent intent = new Intent(this, BillShareActivity.class);
		intent.putExtra("level", level);
		long startMills = 0;
		long endMills = 0;
		if(level==1){
			startMills = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
			endMills = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
		}else if(level==2){
			startMills = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
			endMills = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
		}else if(level==3){
			startMills = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
			endMills = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
		}else if(level==4){
			startMills = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
			endMills = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
		}
		intent.putExtra("start", startMills);
		intent.putExtra("end", endMills);
		startActivity(intent);
	}
}
