/*
 * Shows the bills saved under one bill name for a chosen period in an ExpandableListView, with a
 * header row of income, expense and balance totals. The period is one of five levels: 0 is a paged
 * flow list, and 1 to 4 are day, week, month and year. initDataLocal reads the level and name from
 * the Intent, sets the period's string bounds and calls getData. getData queries CarDao, refills
 * the shared entities, list and billTotalList collections, picks an adapter and updates the
 * labels. Pull refresh, the period popup and the edit and delete actions all change those bounds
 * or the database, then call getData again.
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
import com.evbevan.calculator.adapter.BillCarListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillCarListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.entity.CarEntity;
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
 * The activity is its own listener for clicks, pull refresh, group and child clicks, long clicks
 * and scrolling, so onClick has to tell its sources apart by view id or by reference.
 */
public class BillCarListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Request code passed when a day-adapter row opens ShowImageActivity; onActivityResult matches
	 * on the result code SHOW_IMAGE_RESULT_CODE, not on this value.
	 */
	public static final int SHOW_IMAGE_REQUEST_CODE = 17;
	public static final int SHOW_IMAGE_RESULT_CODE = 34;

	private PullToRefreshView pull;
	private ExpandableListView listview;
	/**
	 * Grouped adapter for the week, month and year levels; it is built around billTotalList and
	 * list, so getData refills those same list objects instead of replacing them.
	 */
	private MyBillCarListAdapter adapter;
	private List<BillTotalEntity> billTotalList;
	private ImageView add,back;
	/**
	 * Flat adapter for the flow and day levels; getData builds a new one around the current
	 * entities on every reload at those levels.
	 */
	private BillCarListAdapterForDay adapterForDay;
	
	/**
	 * Header row holding the totals; it is only added to the list when level is not 0, but getData
	 * writes its text views at every level.
	 */
	private View view;
	private TextView num, income, income_num, expend, expend_num, time;
	/**
	 * Child rows per group for levels 2 to 4, index-aligned with billTotalList: group i's rows are
	 * list.get(i) and its sums are billTotalList.get(i).
	 */
	private List<List<CarEntity>> list ;
	/**
	 * Rows of the latest query; getData swaps this reference for the DAO result, so an adapter
	 * built earlier keeps the older list object.
	 */
	private List<CarEntity> entities;
	private TextView set_current;
	
	
	
	/** 时间相关 */
    private final long ONE_DAY = 24*60*60*1000;
    private final long ONE_HOUR = 60*60*1000;
    private final long ONE_MINUTE = 60*1000;
    /**
     * The 30L forces long arithmetic: 30*24*60*60*1000 is 2,592,000,000, which overflows int,
     * while ONE_WEEK's 604,800,000 still fits in int.
     */
    private final long ONE_MONTH = 30L*24*60*60*1000;
    private final long ONE_WEEK = 7*24*60*60*1000;
    private final long ONE_YEAR = 30L*12*24*60*60*1000;
	/**
	 * Period bounds are kept as "yyyy.MM.dd HH:mm:ss" strings, for example 00:00:00 to 23:59:59
	 * for a day; the refresh handlers parse them, shift them and store them back before calling
	 * getData.
	 */
	private String startDayTime;
	private String endWeekTime;
	private String startWeekTime;
	private String endtDayTime;
	private String endMonthTime;
	private String startMonThTime;
	private String startYearTime;
	private String endYeayTime;

	private String TAG=BillCarListActivity.class.getSimpleName();
	private String startTime;
	private String endTime;

	private ImageView set_current_angle;

	private Button share;
	private View fun_holder;

	private PopupWindow popupWindow;

	private String carName;
	private CarDao dao;

	/**
	 * Page counter for the flow level, passed to getBills; footer refresh increments it, and only
	 * onCreate resets it to 1.
	 */
	private int curPage=1;
	/**
	 * 0 is the flow list, 1 day, 2 week, 3 month and 4 year. Below 2, a group position indexes
	 * entities directly; from 2 up, group and child index into list.
	 */
	private int level = 1;
	private Dialog dialog_del_category;
	private ImageView iv_help_long_pressed;
	private Button btn_del_cancel;
	private Button btn_del_sure;
	private TextView tv_del_title;

	private View view_dialog_del_category;

	private ImageView iv_bill_i_know;
	private View ll_help_long_pressed;

	/**
	 * Row of the open long-press popup, read later by the edit and delete actions; it stays -1
	 * until the first long press.
	 */
	private int pop_click_childPosition = -1;

	private int pop_click_groupPosition = -1;

	private LinearLayout ll_show;

	private View bill_list_title_bg;

	private FinalBitmap finalBitmap;

	private BillDBHelper billDBHelper;

	
	
	/**
	 * Period totals shown in the header; the balance shown is income minus expense.
	 */
	private double allShouRu;

	private double AllZhiChu;



	
	/**
	 * Does nothing when no popup has been made or it is already hidden, so callers can invoke it
	 * without checking first.
	 */
	private void dismissPopupWindow() {
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO has to exist before initDataLocal runs, because getData queries it straight
		// away.
		billDBHelper = BillDBHelper.getInstance(mContext);
		dao = new CarDao(this, billDBHelper);
		finalBitmap = FinalBitmap.create(mContext);
		isBillActivity=true;
		setContentView(R.layout.activity_billlist);
		curPage=1;
		// init must come before initDataLocal, which uses fun_holder, listview, share, time and
		// pull as looked up here.
		init();
		initDataLocal();
	}

	/**
	 * 初始化view和click
	 */
	public void init() {
		// Inflated without a parent; its child views are found now, but the row itself is attached
		// later in initDataLocal.
		view = View.inflate(mContext, R.layout.item_bill_list_top, null);
		num = (TextView) view.findViewById(R.id.num);
		income = (TextView) view.findViewById(R.id.inconme);
		income_num = (TextView) view.findViewById(R.id.income_num);
		expend = (TextView) view.findViewById(R.id.expend);
		expend_num = (TextView) view.findViewById(R.id.expend_num);
		ll_show=(LinearLayout)view.findViewById(R.id.ll_show);
		set_current=(TextView)findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		fun_holder=findViewById(R.id.fun_holder);
		fun_holder.setOnClickListener(this);
		set_current_angle=(ImageView)findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		add=(ImageView)findViewById(R.id.add);
		time=(TextView)findViewById(R.id.time);
		pull = (PullToRefreshView) findViewById(R.id.pull);
		listview = (ExpandableListView) findViewById(R.id.listview);
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
		listview.setOnItemLongClickListener(this);
		listview.setOnScrollListener(this);
		// Both pull directions start enabled; getData switches header refresh off at level 0.
		pull.setFooterRefresh(true);
		pull.setHeadRefresh(true);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		add.setOnClickListener(this);
		share=(Button)findViewById(R.id.btn_share);
		bill_list_title_bg = findViewById(R.id.bill_list_title_bg);
		bill_list_title_bg.setOnClickListener(this);
	}

	/**
	 * Left empty; loading is driven by initDataLocal from onCreate.
	 */
	@Override
	protected void initData() {
	}
	/**
	 * 获取界面初始化数据
	 */
	public void initDataLocal() {
		// A missing "level" extra gives 0, the paged flow list, and overrides the field's starting
		// value of 1.
		level = getIntent().getIntExtra("level", 0);
		carName=getIntent().getStringExtra("billname");
		
		list = new ArrayList<List<CarEntity>>();
		entities = new ArrayList<CarEntity>();
		billTotalList = new ArrayList<BillTotalEntity>();
		if (level != 0) {
			fun_holder.setVisibility(View.VISIBLE);
			// The header is added before setAdapter, the order older ListView versions require.
			listview.addHeaderView(view);
			adapter = new MyBillCarListAdapter(billTotalList, list, mContext);
			listview.setAdapter(adapter);
			// Image taps in the grouped adapter use startActivity, so no result comes back; the
			// day adapters in getData use startActivityForResult instead.
			adapter.setOnClickCallBack(new MyBillCarListAdapter.OnClickCallBack() {
				
				@Override
				public void onItemImageClick(View v, String imagePath, int _id) {

					Intent intent = new Intent(BillCarListActivity.this,
							ShowImageActivity.class);
					intent.putExtra("imagePath",imagePath);
					intent.putExtra("id",_id);
					startActivity(intent);
				}
			});
			// Each case sets the selector label, the share button, the period text and the bounds
			// for its level, then loads. onClick repeats the same blocks for the popup choices.
			switch (level) {

			case 1:
				set_current.setText("今天");
				share.setVisibility(View.VISIBLE);
				level = 1;
				time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
				startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
				endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
				
				getData(startDayTime, endtDayTime);
				break;
			case 2:
				set_current.setText("本周");
				share.setVisibility(View.GONE);
				level = 2;
				time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-"
						+ StringTime.GetWeekEndWithFmt("MM.dd"));
				startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
				endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startWeekTime, endWeekTime);
				break;
			case 3:
				set_current.setText("本月");
				share.setVisibility(View.VISIBLE);
				level = 3;
				time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM"));
				// The start pattern fixes the day at 01, so the month always starts on its first
				// day, whatever today is.
				startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
				endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");

				getData(startMonThTime, endMonthTime);
				break;
			case 4:
				set_current.setText("本年");
				share.setVisibility(View.VISIBLE);
				level = 4;
				// The label runs from January 1 to today's month and day, while the query bounds
				// cover the whole year through 12.31.
				time.setText(StringTime.GetYear() + ".01.01" +" - "+StringTime.GetMonthBeginWithFmt("MM.dd"));
				startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
				endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
				getData(startYearTime, endYeayTime);
				break;
				
			default:
				break;
			}
		}else {
			// Flow level: no totals header and no period selector; getData(null, null) loads by
			// page instead of by time range.
			share.setVisibility(View.GONE);
			fun_holder.setVisibility(View.GONE);
			time.setText("流水");
			getData(null, null);
		}
		// The pull view is hidden when the DAO finds no last bill for this name; getData repeats
		// this check on every reload.
		CarEntity last = dao.get_last_bill(carName);
		if (last==null) {
			pull.setVisibility(View.GONE);
		}else{
			pull.setVisibility(View.VISIBLE);
		}
		// The help overlay shows only if a bill exists and the preference is still true (its
		// default); tapping iv_bill_i_know stores false. The views used here are assigned in
		// initView, so initView must have run first.
		if (last!=null&&PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Billlist_Long_pressed", true)) {
			if (level>0) {
				iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed));
			}else {
				iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed_liushui));
			}
			ll_help_long_pressed.setVisibility(View.VISIBLE);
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
        // This switches on resultCode, not requestCode. Codes 1 and 5 reload the current range for
        // the current level, and SHOW_IMAGE_RESULT_CODE only redraws the rows of the day adapter.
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
		// Redraws the rows from data already in memory, without a new query.
		case SHOW_IMAGE_RESULT_CODE:
			adapterForDay.notifyDataSetChanged();
    		listview.invalidate();
			break;

		default:
			break;
		}
		
		
	}

	/**
	 * 根据时间获取数据
	 */
	@SuppressWarnings("deprecation")
	public void getData(String startTime, String endTime) {
		// Both arguments null means the paged flow list; otherwise both strings are parsed to
		// milliseconds for a range query. The empty and non-empty branches then pick the adapter
		// and labels for each level, the header totals are queried, and both refresh spinners are
		// stopped.
		CarEntity last = dao.get_last_bill(carName);
		if (last==null) {
			pull.setVisibility(View.GONE);
		}else{
			pull.setVisibility(View.VISIBLE);
		}
		// The lists are cleared in place so the grouped adapter, which holds these objects, sees
		// the rebuilt content; entities is then given a new reference by the query.
		billTotalList.clear();
		entities.clear();
		list.clear();
		Log.i("TAG", startTime+"-"+endTime);
		// Both stay 0 at the flow level, so the period totals below are also queried with 0 and 0.
		long currentTimeStart = 0;
		long currentTimeEnd = 0;
		if (startTime == null && endTime == null) {
			entities = dao.getBills(carName,curPage);
		} else {
			currentTimeStart = StringToTimeLong.stringToLong(startTime,"yyyy.MM.dd HH:mm:ss");
			currentTimeEnd = StringToTimeLong.stringToLong(endTime,"yyyy.MM.dd HH:mm:ss");
			entities = dao.getBills(currentTimeStart, currentTimeEnd, carName);
		}
		// Empty result: ll_show is shown and the dividers removed. For levels 2 to 4 the lists
		// just cleared leave the grouped adapter with no groups.
		if (entities==null || entities.size() == 0) {
			ll_show.setVisibility(View.VISIBLE);
			listview.setDividerHeight(0);
			if (level == 0) {
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("上拉加载更多");
				adapterForDay = new BillCarListAdapterForDay(entities, true,mContext);
				listview.setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				time.setText("流水");
			}else if (level == 1) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				adapterForDay = new BillCarListAdapterForDay(entities, false,mContext);
				listview.setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				
				// The top label names the next day only once now is past the current day's end;
				// otherwise it repeats the current day. The bottom label is the end minus a day,
				// so 23:59:59 on day N formats as day N-1.
				if (System.currentTimeMillis() > currentTimeEnd) {
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart+ ONE_DAY,"yyyy.MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart,"yyyy.MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeEnd-ONE_DAY,"yyyy.MM.dd"));
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy.MM.dd"));
			}else if (level == 2) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy.MM.dd-")
						+ StringToTimeLong.longToString(currentTimeEnd,"MM.dd"));
				
				// The top label gives next week's range once the current week has ended, or else
				// the current range; the bottom label is the range shifted back seven days.
				if (System.currentTimeMillis() > currentTimeEnd) {
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart+ONE_WEEK,"yyyy.MM.dd")+"-"+StringToTimeLong.longToString(currentTimeEnd+ONE_WEEK,"MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart,"MM.dd")+"-"+StringToTimeLong.longToString(currentTimeEnd,"MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeStart-ONE_WEEK,"yyyy.MM.dd")+"-"+StringToTimeLong.longToString(currentTimeEnd-ONE_WEEK,"MM.dd"));
				
				
			}else if (level == 3) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy.MM"));
				
				if (System.currentTimeMillis() > currentTimeEnd) {
					// The month end is its last day at 23:59:59, so adding ONE_DAY lands in the
					// next month and formats as that month's yyyy.MM. Likewise, start minus
					// ONE_DAY falls on the previous month's last day.
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd+ONE_DAY,"yyyy.MM"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd,"yyyy.MM"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeStart-ONE_DAY,"yyyy.MM"));
				
			}else if (level == 4) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				if (System.currentTimeMillis() > currentTimeEnd) {
					// Same scheme for years: 12.31 plus a day formats as the next year, and 01.01
					// minus a day as the previous one.
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd+ONE_DAY,"yyyy年"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd,"yyyy年"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeStart-ONE_DAY,"yyyy年"));
				
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy")+"年");
			}
		}else {
			ll_show.setVisibility(View.GONE);
			listview.setDividerHeight(1);
			if (level == 0) {
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("更多");
				adapterForDay = new BillCarListAdapterForDay(entities, true,mContext);
				// Image taps here use startActivityForResult with SHOW_IMAGE_REQUEST_CODE, so
				// returning from the viewer reaches onActivityResult, which can redraw these rows.
				adapterForDay.setOnClickCallBack(new BillCarListAdapterForDay.OnClickCallBack() {
					
					@Override
					public void onItemImageClick(View v, String imagePath, int _id) {
						Intent intent = new Intent(BillCarListActivity.this,
								ShowImageActivity.class);
						intent.putExtra("imagePath",imagePath);
						intent.putExtra("id",_id);
						startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
					}
				});
				listview.setAdapter(adapterForDay);
				time.setText("流水");
				
			}else if (level == 1) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				adapterForDay = new BillCarListAdapterForDay(entities, false,mContext);
				adapterForDay.setOnClickCallBack(new BillCarListAdapterForDay.OnClickCallBack() {
					
					@Override
					public void onItemImageClick(View v, String imagePath, int _id) {
						Intent intent = new Intent(BillCarListActivity.this,
								ShowImageActivity.class);
						intent.putExtra("imagePath",imagePath);
						intent.putExtra("id",_id);
						startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
					}
				});
				listview.setAdapter(adapterForDay);
				
				
				if (System.currentTimeMillis() > currentTimeEnd) {
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart + ONE_DAY,"yyyy.MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart,"yyyy.MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeEnd -ONE_DAY, "yyyy.MM.dd"));

				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy.MM.dd"));
			} else if (level == 2) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);

				// 按天分组，统计每天的收入和支出
				CarEntity prev = entities.get(0);
				// Run-length grouping: a group closes whenever getDayOfMonth differs from the
				// previous row's, so rows from one day form one group only if they are adjacent.
				// Example: days 5, 5, 4 with kinds +1, -1, +1 and values 10, 3, 7 give two groups:
				// day 5 with receive 10 and pay 3, then day 4 with receive 7 and pay 0.
				BillTotalEntity total = new BillTotalEntity();
				List<CarEntity> group = new ArrayList<CarEntity>();
				double receive = 0;
				double pay = 0;
				for (int i = 0; i < entities.size(); i++) {
					CarEntity entity = entities.get(i);
					if (entity.getDayOfMonth() != prev.getDayOfMonth()) {
						total.setLevel(2);
						total.setPay(pay);
						total.setReceive(receive);
						total.setText1(prev.getDay());
						total.setText2("日");
						total.setText3(prev.getWeedDay());
						billTotalList.add(total);
						list.add(group);
						group = new ArrayList<CarEntity>();
						total = new BillTotalEntity();
						receive = 0;
						pay = 0;
					}
					group.add(entity);
					// The sign of kind picks the bucket: positive counts as income, negative as
					// expense. A kind of 0 is listed in the group but counted in neither sum.
					if (entity.getKind() > 0) {
						receive += entity.getValue();
					} else if (entity.getKind() < 0) {
						pay += entity.getValue();
					}
					prev = entity;
				}
				// The last group is never closed inside the loop, so it is flushed here. This
				// branch only runs with a non-empty entities, so prev is a real row.
				total.setLevel(2);
				total.setPay(pay);
				total.setReceive(receive);
				total.setText1(prev.getDay());
				total.setText2("日");
				total.setText3(prev.getWeedDay());
				billTotalList.add(total);
				list.add(group);

				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy.MM.dd-")
						+ StringToTimeLong.longToString(currentTimeEnd,"MM.dd"));
				
				if (System.currentTimeMillis() > currentTimeEnd) {
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart+ONE_WEEK,"yyyy.MM.dd")+"-"+StringToTimeLong.longToString(currentTimeEnd+ONE_WEEK,"MM.dd"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeStart,"MM.dd")+"-"+StringToTimeLong.longToString(currentTimeEnd,"MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeStart-ONE_WEEK,"yyyy.MM.dd")+"-"+StringToTimeLong.longToString(currentTimeEnd-ONE_WEEK,"MM.dd"));
				
			} else if (level == 3) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);

				// 按天分组，统计每天的收入和支出
				CarEntity prev = entities.get(0);
				// Same day-of-month grouping as the week level, with the group header also marked
				// level 2 and suffixed with 日.
				BillTotalEntity total = new BillTotalEntity();
				List<CarEntity> group = new ArrayList<CarEntity>();
				double pay = 0;
				double receive = 0;
				for (int i = 0; i < entities.size(); i++) {
					CarEntity entity = entities.get(i);
					if (entity.getDayOfMonth() != prev.getDayOfMonth()) {
						total.setLevel(2);
						total.setPay(pay);
						total.setReceive(receive);
						total.setText1(prev.getDay());
						total.setText2("日");
						total.setText3(prev.getWeedDay());
						billTotalList.add(total);
						list.add(group);
						group = new ArrayList<CarEntity>();
						total = new BillTotalEntity();
						pay = 0;
						receive = 0;
					}
					group.add(entity);
					if (entity.getKind() > 0) {
						receive += entity.getValue();
					} else if (entity.getKind() < 0) {
						pay += entity.getValue();
					}
					prev = entity;
				}
				total.setLevel(2);
				total.setPay(pay);
				total.setReceive(receive);
				total.setText1(prev.getDay());
				total.setText2("日");
				total.setText3(prev.getWeedDay());
				billTotalList.add(total);
				list.add(group);

				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy.MM"));
				
				if (System.currentTimeMillis() > currentTimeEnd) {
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd+ONE_DAY,"yyyy.MM"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd,"yyyy.MM"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeStart-ONE_DAY,"yyyy.MM"));
				
			}else if (level == 4) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);

				// 按月分组，统计每月的收入和支出
				CarEntity prev = entities.get(0);
				// Groups close when getMonth changes. Header text pads months below 10 with a
				// zero, so 3 becomes "03", and text3 joins that month's first and last day.
				BillTotalEntity total = new BillTotalEntity();
				List<CarEntity> group = new ArrayList<CarEntity>();
				double pay = 0;
				double receive = 0;
				for (int i = 0; i < entities.size(); i++) {
					CarEntity entity = entities.get(i);
					if (entity.getMonth() != prev.getMonth()) {
						total.setLevel(2);
						total.setPay(pay);
						total.setReceive(receive);
						total.setText1(prev.getMonth() < 10 ? "0" + prev.getMonth() : "" + prev.getMonth());
						total.setText2("月");
						total.setText3(prev.getFirstDayOfMonth() + "-" + prev.getLastDayOfMonth() + "日");
						billTotalList.add(total);
						list.add(group);
						group = new ArrayList<CarEntity>();
						total = new BillTotalEntity();
						pay = 0;
						receive = 0;
					}
					group.add(entity);
					if (entity.getKind() > 0) {
						receive += entity.getValue();
					} else if (entity.getKind() < 0) {
						pay += entity.getValue();
					}
					prev = entity;
				}
				total.setLevel(2);
				total.setPay(pay);
				total.setReceive(receive);
				total.setText1(prev.getMonth() < 10 ? "0" + prev.getMonth() : "" + prev.getMonth());
				total.setText2("月");
				total.setText3(prev.getFirstDayOfMonth() + "-" + prev.getLastDayOfMonth() + "日");
				billTotalList.add(total);
				list.add(group);
				
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				
				if (System.currentTimeMillis() > currentTimeEnd) {
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd+ONE_DAY,"yyyy年"));
				}else{
					pull.setTopShowString(StringToTimeLong.longToString(currentTimeEnd,"yyyy年"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(currentTimeStart-ONE_DAY,"yyyy年"));
				
				time.setText(StringToTimeLong.longToString(currentTimeStart, "yyyy")+"年");
			}
		}
	
		// The header totals come from separate DAO queries over the same bounds, not from the sums
		// built above.
		allShouRu = dao.getPeriodShouru(currentTimeStart, currentTimeEnd, carName);
		AllZhiChu = dao.getPeriodZhichu(currentTimeStart, currentTimeEnd, carName);
		
		// A total of 100000 or more sets the label and the amount to size 13; the size is not set
		// back here when a later total is smaller.
		if (allShouRu>=100000) {
			income.setTextSize(13);
			income_num.setTextSize(13);
		}
		// %.2f gives two decimals, so 1234.5 shows as "¥ 1234.50"; String.format uses the default
		// locale here.
		income_num.setText("¥ "+String.format("%.2f",allShouRu));
		
		if (AllZhiChu>=100000) {
			expend.setTextSize(13);
			expend_num.setTextSize(13);
		}
		expend_num.setText("¥ "+String.format("%.2f",AllZhiChu));
		
		num.setText("¥ "+ String.format("%.2f",(allShouRu-AllZhiChu)));

		// Every reload path passes through here, so both spinners are ended whether or not a
		// refresh was running.
		pull.onHeaderRefreshComplete();
		pull.onFooterRefreshComplete();

		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_delctgr_cancel) {
			dialog_del_category.dismiss();
		}else if (v.getId()==R.id.btn_delctgr_sure) {
			dialog_del_category.dismiss();
			if (level<2) {
				// The row is deleted by its stored popup positions, using entities below level 2
				// and list from level 2 up.
				dao.del_a_bill(entities.get(pop_click_groupPosition));
			}else{
				dao.del_a_bill(list.get(pop_click_groupPosition).get(pop_click_childPosition));
			}
			// preSize holds the group count before the reload. If deleting leaves the same number
			// of groups, the group that held the row is expanded again after getData sets the
			// adapter. If its group vanished, the count drops and nothing is expanded, so a
			// neighbouring group that took over the index is not opened.
			int preSize = 0;
			if (level>1) {
				preSize = list.size();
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
			
			if (level>1&&preSize==list.size()) {
				listview.expandGroup(pop_click_groupPosition);
			}

		}else if (v.getId()==R.id.iv_bill_i_know) {
			// Closing the help overlay also stores false, so initDataLocal does not show it again.
			ll_help_long_pressed.setVisibility(View.GONE);
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Billlist_Long_pressed", false);
		}else if (v.getId()==R.id.back) {
			finish();
		}else if (v == add) {
				Intent intent = new Intent(mContext, JiyibiV2CarActivity.class);
				// RQC 1 with request code 1 opens the editor for a new entry under this bill name;
				// onActivityResult reloads on result code 1 or 5.
				intent.putExtra("RQC", 1);
				intent.putExtra("billName", carName);
				startActivityForResult(intent, 1);
		}else if (v.getId()==R.id.ll_bill_op_del) {
			dismissPopupWindow();
			dialog_del_category.show();
		}else if (v.getId()==R.id.ll_bill_op_edit) {
				
			
			dismissPopupWindow();
			// Edit resolves the row the same way as delete and sends its id with RQC 5 and request
			// code 5.
			if (level<2) {
				CarEntity entity = entities.get(pop_click_groupPosition);
				Intent intent = new Intent(this,JiyibiV2CarActivity.class);
				intent.putExtra("ID", entity.getId());
				intent.putExtra("RQC", 5);
				intent.putExtra("billName", carName);
				startActivityForResult(intent, 5);
			}else{
				
				CarEntity entity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
				Intent intent = new Intent(this,JiyibiV2CarActivity.class);
				intent.putExtra("ID", entity.getId());
				intent.putExtra("RQC", 5);
				intent.putExtra("billName", carName);
				startActivityForResult(intent, 5);
			}
		}
		// This switch runs after the if-chain for every click; the ids already handled above match
		// none of its cases.
		switch (v.getId()) {
		case R.id.fun_holder:
		case R.id.set_current:
		case R.id.set_current_angle:
			// Period selector popup: all four choices are made visible, then the one matching the
			// current label is hidden, so only the other periods are offered.
			dismissPopupWindow();
					View menuView=View.inflate(getApplicationContext(), R.layout.popup_item_bill_level, null);
				   LinearLayout layout_jtan = (LinearLayout)menuView.findViewById(R.id.ll_popup_jt);
				   LinearLayout layout_bzong = (LinearLayout)menuView.findViewById(R.id.ll_popup_bz);
				   LinearLayout layout_by= (LinearLayout)menuView.findViewById(R.id.ll_popup_by);
				   LinearLayout layout_bnian = (LinearLayout)menuView.findViewById(R.id.ll_popup_bn);
				   layout_jtan.setVisibility(View.VISIBLE);
				   layout_bzong.setVisibility(View.VISIBLE);
				   layout_by.setVisibility(View.VISIBLE);
				   layout_bnian.setVisibility(View.VISIBLE);
				   if (set_current.getText().toString().equals("今天")) {
					   layout_jtan.setVisibility(View.GONE);
				   }else if (set_current.getText().toString().equals("本周")) {
					   layout_bzong.setVisibility(View.GONE);
				   }else if (set_current.getText().toString().equals("本月")) {
					   layout_by.setVisibility(View.GONE);
				   }else if (set_current.getText().toString().equals("本年")) {
					   layout_bnian.setVisibility(View.GONE);
				   }
				   layout_jtan.setOnClickListener(this);
				   layout_bzong.setOnClickListener(this);
				   layout_by.setOnClickListener(this);
				   layout_bnian.setOnClickListener(this);
				   
				   LinearLayout ll_popup_container = (LinearLayout) menuView.findViewById(R.id.ll_popup_container);
				   // Scales Y from 0 to 1 over 300 ms, so the menu grows from its top edge.
				   ScaleAnimation animation = new ScaleAnimation(1.0F, 1.0F,0.0F, 1.0F);
					animation.setDuration(300);
				   // Full window width and 45dp plus 2px tall, placed just below
				   // bill_list_title_bg using its window coordinates.
				   popupWindow = new PopupWindow(menuView, PxdpExchange.getWindowWidth(mContext)-0, PxdpExchange.dip2px(getApplicationContext(), 45)+2);
				   popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				   popupWindow.setOutsideTouchable(true);
				   int[] location = new int[2];  
				   bill_list_title_bg.getLocationInWindow(location);
				   popupWindow.showAtLocation(bill_list_title_bg, Gravity.LEFT|Gravity.TOP, location[0]+0, location[1]+bill_list_title_bg.getHeight());
				   ll_popup_container .startAnimation(animation);
		   break;
	   case R.id.ll_popup_jt:
		   // The four popup choices repeat initDataLocal's setup for each level; getData then sets
		   // the time text again from the parsed start.
		   set_current.setText("今天");
		   share.setVisibility(View.VISIBLE);
		   level = 1;
		   time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
		   startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
		   endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
		   getData(startDayTime, endtDayTime);
		   break;
	   case R.id.ll_popup_bz:
		   set_current.setText("本周");
		   share.setVisibility(View.GONE);
		   level = 2;
		   time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-"+StringTime.GetWeekEndWithFmt("MM.dd"));
		   startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
		   endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
		   getData(startWeekTime, endWeekTime);
		   break;
	   case R.id.ll_popup_by:
		   set_current.setText("本月");
		   share.setVisibility(View.VISIBLE);
		   level = 3;
		   time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01") +" - "+StringTime.GetMonthBeginWithFmt("MM.dd"));
		   startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
		   endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
		   getData(startMonThTime, endMonthTime);
			  break;
	   case R.id.ll_popup_bn:
		   set_current.setText("本年");
		   share.setVisibility(View.VISIBLE);
		   level = 4;
		   time.setText(StringTime.GetYear() + ".01.01" +" - "+StringTime.GetMonthBeginWithFmt("MM.dd"));
		   startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
		   endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
		   getData(startYearTime, endYeayTime);
			  break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads after a 500 ms delay and moves to older data: the next page at level 0, one period
		// back at the other levels.
		pull.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if (level == 0) {
					// For example, curPage 2 with 25 rows gives 30 > 25, so everything is loaded
					// and the spinner stops with a toast; with 30 rows the page advances to 3.
					if (curPage*15 > entities.size()) {
						pull.onFooterRefreshComplete();
						ToastUtils.show("已经全部加载完毕");
					}else {
						curPage++;
						getData(null, null);
					}
				}else if (level == 1) {
					// Both bounds go back exactly 24 hours and are stored back as strings, where
					// later refreshes and sharing read them.
					long currentEndDay = StringToTimeLong.stringToLong(endtDayTime,"yyyy.MM.dd HH:mm:ss")- ONE_DAY;
					long currentStartDay = StringToTimeLong.stringToLong(startDayTime,"yyyy.MM.dd HH:mm:ss")- ONE_DAY;
					startDayTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endtDayTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					getData(startDayTime, endtDayTime);
					
				}else if (level == 2) {
					long currentEndDay = StringToTimeLong.stringToLong(endWeekTime,"yyyy.MM.dd HH:mm:ss")
							- ONE_WEEK;
					long currentStartDay = StringToTimeLong
							.stringToLong(startWeekTime,"yyyy.MM.dd HH:mm:ss")- ONE_WEEK;
					startWeekTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					// 调用方法显示界面
					getData(startWeekTime, endWeekTime);
					
				}else if (level == 3) {
					// The start moves back by getMonthLastDay(year, Calendar.MONTH) days and the
					// end by getMonthLastDay(year, Calendar.MONTH+1), both read from the start's
					// calendar. Calendar.MONTH is zero-based, with January as 0.
					long currentEndDay = StringToTimeLong.stringToLong(endMonthTime,"yyyy.MM.dd HH:mm:ss");
					long currentStartDay = StringToTimeLong.stringToLong(startMonThTime,"yyyy.MM.dd HH:mm:ss");
					Date d = StringToTimeLong.longToDate(currentStartDay,"yyyy.MM.dd HH:mm:ss");
		  			Calendar calendar = Calendar.getInstance();
		  			calendar.setTime(d);
				
		  			currentStartDay = currentStartDay - StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))*ONE_DAY;
		  			currentEndDay = currentEndDay - StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1)*ONE_DAY;
					startMonThTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				}else if (level == 4) {
					long currentEndDay = StringToTimeLong.stringToLong(endYeayTime,"yyyy.MM.dd HH:mm:ss");
					long currentStartDay = StringToTimeLong.stringToLong(startYearTime,"yyyy.MM.dd HH:mm:ss");
					Calendar currentCal = Calendar.getInstance();
					currentCal.setTime(StringToTimeLong.longToDate(currentStartDay,"yyyy.MM.dd HH:mm:ss"));
		  			int currentYear = currentCal.get(Calendar.YEAR);
		  			// This is the Gregorian leap rule: 2000 is a leap year and 1900 is not. The
		  			// end shifts by the length of the year that the current start falls in, and
		  			// the start by the length of the year before it.
		  			boolean currentRun = (currentYear%4 == 0 && currentYear%100 != 0) || (currentYear%400 == 0);
		  			boolean prevRun = ((currentYear-1)%4 == 0 && (currentYear-1)%100 != 0) || ((currentYear-1)%400 == 0);
					// For example, if the start's year is a leap year and the year before is not,
					// the start moves back 365 days and the end 366, so both stay on 01.01 and
					// 12.31.
					currentStartDay = currentStartDay - (prevRun ? 366 : 365)*ONE_DAY;
					if (currentRun) {
						currentEndDay = currentEndDay - 366*ONE_DAY;
					} else {
						currentEndDay = currentEndDay - 365*ONE_DAY;
					}
					startYearTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 500 ms delay, the range moves forward one period only when now is past the
		// current end; otherwise the same range is reloaded, so the newest period shown is the one
		// containing now. Level 0 has no branch because getData turns header refresh off there.
		pull.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				 if (level == 1) {
					 long currentEndDay = StringToTimeLong.stringToLong(endtDayTime,"yyyy.MM.dd HH:mm:ss");
					 long currentStartDay = StringToTimeLong.stringToLong(startDayTime,"yyyy.MM.dd HH:mm:ss");
					 if (System.currentTimeMillis() > currentEndDay) {
					 	currentStartDay += ONE_DAY;
					 	currentEndDay += ONE_DAY;
					 }
					 startDayTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					 endtDayTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					 getData(startDayTime, endtDayTime);
				} else if (level == 2) {
					long currentEndDay = StringToTimeLong.stringToLong(endWeekTime,"yyyy.MM.dd HH:mm:ss");
					long currentStartDay = StringToTimeLong.stringToLong(startWeekTime,"yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > currentEndDay) {
						currentStartDay += ONE_WEEK;
						currentEndDay += ONE_WEEK;
					}
					startWeekTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					// 调用方法显示界面
					getData(startWeekTime, endWeekTime);
				} else if (level == 3) {
					long currentEndDay = StringToTimeLong.stringToLong(endMonthTime,"yyyy.MM.dd HH:mm:ss");
					long currentStartDay = StringToTimeLong.stringToLong(startMonThTime,"yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > currentEndDay) {
				  			Date d = StringToTimeLong.longToDate(currentStartDay,"yyyy.MM.dd HH:mm:ss");
				  			Calendar calendar = Calendar.getInstance();
				  			calendar.setTime(d);
				  			// The start advances by getMonthLastDay(year, MONTH+1) days and the
				  			// end by getMonthLastDay(year, MONTH+2), both from the start's
				  			// calendar.
				  			currentStartDay = currentStartDay + StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1)*ONE_DAY;
				  			currentEndDay = currentEndDay + StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+2)*ONE_DAY;
					}
					startMonThTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				} else if (level == 4) {
					long currentEndDay = StringToTimeLong.stringToLong(endYeayTime,"yyyy.MM.dd HH:mm:ss");
					long currentStartDay = StringToTimeLong.stringToLong(startYearTime,"yyyy.MM.dd HH:mm:ss");
					Calendar currentCal = Calendar.getInstance();
					currentCal.setTime(StringToTimeLong.longToDate(currentStartDay,"yyyy.MM.dd HH:mm:ss"));
		  			int currentYear = currentCal.get(Calendar.YEAR);
		  			boolean currentRun = (currentYear%4 == 0 && currentYear%100 != 0) || (currentYear%400 == 0);
					// The start moves from 01.01 by the current year's length, and the end from
					// 12.31 by the next year's. For example, a common year followed by a leap year
					// gives +365 for the start and +366 for the end.
					if (System.currentTimeMillis() > currentEndDay) {
						boolean nextRun = ((currentYear+1)%4 == 0 && (currentYear+1)%100 != 0) || ((currentYear+1)%400 == 0);
						if (currentRun) {
							currentStartDay = currentStartDay + 366*ONE_DAY;
						} else {
							currentStartDay = currentStartDay + 365*ONE_DAY;
						}
						currentEndDay = currentEndDay + (nextRun ? 366 : 365)*ONE_DAY;
					}
					startYearTime = StringToTimeLong.longToString(currentStartDay,"yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(currentEndDay,"yyyy.MM.dd HH:mm:ss");
					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		// Child rows only exist at the grouped levels; the editor opens with RQC 5. Returning true
		// consumes the click.
		if (level>1) {
			CarEntity entity = list.get(groupPosition).get(childPosition);
			Intent intent = new Intent(this, JiyibiV2CarActivity.class);
			intent.putExtra("ID", entity.getId());
			intent.putExtra("RQC", 5);
			intent.putExtra("billName", carName);
			startActivityForResult(intent, 5);	
		}
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// At levels 0 and 1 each row is a group indexed into entities. Returning false leaves the
		// list's own group handling in place, which at levels 2 to 4 expands or collapses the day
		// or month.
		if (level == 0 || level == 1) {
			CarEntity entity = entities.get(groupPosition);
			Intent intent = new Intent(this, JiyibiV2CarActivity.class);
			intent.putExtra("ID", entity.getId());
			intent.putExtra("RQC", 5);
			intent.putExtra("billName", carName);
			startActivityForResult(intent, 5);
		}
		return false;
	}

	@Override
	protected void initView() {
		
		// initDataLocal uses these views, so this method has to run before it.
		ll_help_long_pressed = findViewById(R.id.ll_help_long_pressed);
		iv_help_long_pressed = (ImageView)findViewById(R.id.iv_help_long_pressed);
		iv_bill_i_know = (ImageView)findViewById(R.id.iv_bill_i_know);
		
		
		view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category, null);
		tv_del_title = (TextView) view_dialog_del_category.findViewById(R.id.tv_del_title);
		tv_del_title.setText("是否删除这笔账目?");
		btn_del_sure = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_sure);
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);
		
		// The dialog is built once and reused for every delete; its buttons route to onClick.
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);
	}

	@Override
	protected void initListener() {
		iv_bill_i_know.setOnClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without the expandable_group tag, such as the totals header, get no popup, yet
		// returning true still consumes the long press.
		if (view.getTag(R.id.expandable_group) == null) {
			return true;
		}
		// Positions come from tags on the row view, not from the flat position argument, which
		// also counts header rows.
		int groupPosition = (Integer) view.getTag(R.id.expandable_group);
		int childPosition =(Integer) view.getTag(R.id.expandable_child);
		pop_click_groupPosition = groupPosition;
		pop_click_childPosition =childPosition;
		int height = view.getHeight();
		// At grouped levels a child position of -1 marks a group header, which gets no popup,
		// though the positions above are already stored.
		if (level>1) {
			if (childPosition==-1) {
				return true;
			}
		}
		dismissPopupWindow();
		View menuView=View.inflate(getApplicationContext(), R.layout.popup_bill_operation, null);
		menuView.findViewById(R.id.ll_bill_op_edit).setOnClickListener(this);
		menuView.findViewById(R.id.ll_bill_op_del).setOnClickListener(this);
		int popWidth = 0;
		int popHeight = 0;
		
		CarEntity carEntity=null;
		if (level<2) {
			carEntity = entities.get(pop_click_groupPosition);
		}else{
			carEntity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
		}
		// Popup size follows the row height h: without an image it is h tall and 2h+80 wide, so a
		// 100 px row gives 100 by 280; with an image it is h/2 by h, giving 50 by 100.
		if (TextUtils.isEmpty(carEntity.getImagePath())) {
			popHeight = height;
			popWidth = height*2+80;
		}else{
			popHeight = height/2;
			popWidth = height;
		}
		
		popupWindow = new PopupWindow(menuView, popWidth, popHeight);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		int location[] = new int[2];
		view.getLocationInWindow(location);
		// Placed flush with the row's right and bottom edges, in window coordinates.
		popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, location[0]+view.getWidth()-popWidth, location[1]+(view.getHeight()-popHeight));
		// Scales X from 0 to 1, pivoting on the parent's right edge, so the menu grows leftwards
		// from the row's end.
		ScaleAnimation animation = new ScaleAnimation(0f, 1F,1F, 1F,Animation.RELATIVE_TO_PARENT, 1f,Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		menuView.findViewById(R.id.ll_popup_container).startAnimation(animation);
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// Any scroll closes an open long-press or period popup.
			dismissPopupWindow();
	}

	/**
	 * Sends the current range in milliseconds along with the level, the bill name and billtype 5;
	 * at level 0 start and end stay 0.
	 */
	public void onclickShareBill(View view) {
		Intent intent = new Intent(this,BillShareActivity.class);
		intent.putExtra("level", level);
		long start=0,end=0;
		if (level==1) {
			start=StringToTimeLong.stringToLong(startDayTime,"yyyy.MM.dd HH:mm:ss");
			end=StringToTimeLong.stringToLong(endtDayTime,"yyyy.MM.dd HH:mm:ss");
		}else if (level==2) {
			start=StringToTimeLong.stringToLong(startWeekTime,"yyyy.MM.dd HH:mm:ss");
			end=StringToTimeLong.stringToLong(endWeekTime,"yyyy.MM.dd HH:mm:ss");
		}else if (level==3) {
			start=StringToTimeLong.stringToLong(startMonThTime,"yyyy.MM.dd HH:mm:ss");
			end=StringToTimeLong.stringToLong(endMonthTime,"yyyy.MM.dd HH:mm:ss");
		}else if (level==4) {
			start=StringToTimeLong.stringToLong(startYearTime,"yyyy.MM.dd HH:mm:ss");
			end=StringToTimeLong.stringToLong(endYeayTime,"yyyy.MM.dd HH:mm:ss");
		}
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		intent.putExtra("billname", carName);
		intent.putExtra("billtype", 5);
		startActivity(intent);
	}

	@Override
	protected void clearMemory() {
		
	}
}
