/*
 * Shows the bills of one account book, named by the "billname" extra. They appear either as a
 * paged flat list (level 0) or for one day, week, month or year (levels 1 to 4), with income,
 * expense and balance totals for the shown span. onCreate builds the dao and the views, then
 * initDataLocal picks the starting period from the "level" extra and calls getData. getData
 * queries BusinessDao for that span, rebuilds the list data and adapters, and updates the pull
 * labels and totals. Pulling up or down shifts the stored start and end strings of the current
 * level by one period and calls getData again. Editor results and confirmed deletes also end in
 * getData.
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
import com.evbevan.calculator.adapter.BillBusinessListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillBusinessListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.entity.BusinessEntity;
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

public class BillBusinessListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Request code for the image viewer opened from the day-style rows. onActivityResult
	 * recognises the return by SHOW_IMAGE_RESULT_CODE, because that method switches on the result
	 * code, not the request code.
	 */
	public static final int SHOW_IMAGE_REQUEST_CODE = 17;
	public static final int SHOW_IMAGE_RESULT_CODE = 34;

	/**
	 * Milliseconds in 24 hours, 86,400,000. The period shifts below add or subtract multiples of
	 * it, so a day, week or year step is a whole count of 24-hour spans.
	 */
	private final long ONE_DAY = 60 * 60 * 1000 * 24;
	private final long ONE_HOUR = 60 * 60 * 1000;
	private final long ONE_MINUTE = 60 * 1000;
	private final long ONE_MONTH = ONE_DAY * 30;
	/**
	 * Seven days, 604,800,000 ms. Week periods move by exactly this amount in both pull
	 * directions.
	 */
	private final long ONE_WEEK = ONE_DAY * 7;
	private final long ONE_YEAR = ONE_MONTH * 12;

	/** 日志标志 */
	@SuppressWarnings("unused")
	private String TAG = "BillListActivity";

	/** 整个表的视图布局 */
	private View view;
	/**
	 * 
	 * 结余
	 * 
	 * */
	private TextView num;
	/**
	 * 收入
	 * 
	 * 
	 * */
	private TextView income;
	/**
	 * Income total for the shown span. It lives in the header layout held by view, not in the
	 * activity layout.
	 */
	private TextView income_num;
	/**
	 * 支出
	 * **/
	private TextView expend;
	private TextView expend_num;

	/**
	 * Empty-state view inside the header. getData shows it when the query returns no bills and
	 * hides it otherwise.
	 */
	private LinearLayout ll_show;

	/** 当前是哪种统计条件 */
	private TextView set_current;
	private ImageView set_current_angle;
	/**
	 * Tapping this, set_current or set_current_angle opens the level picker popup. It is hidden in
	 * level 0, where no period applies.
	 */
	private View fun_holder;

	/** 返回按钮 */
	private ImageView back;
	/** 添加按钮 */
	private ImageView add;
	/** 当前时间段 */
	private TextView time;
	/** 上下拉刷新视图 */
	private PullToRefreshView pull;
	/** 列表视图 */
	private ExpandableListView listview;
	/** Expendlistview父级目录数据 */
	private List<BusinessEntity> entities;

	/** Expendlistview的所有数据 每一个子项是一个集合，每个元素又是一个账单类型， 里面包含所对应一个的账单集合 */
	private List<List<BusinessEntity>> list;
	/** DBHelper */
	private BillDBHelper billDBHelper;
	/** 要操作的表 */
	private BusinessDao dao;
	/** 按天显示的adapter */
	private BillBusinessListAdapterForDay adapterForDay;
	/**
	 * Grouped adapter for levels 2 to 4, built once in initDataLocal over billTotalList and list.
	 * getData refills those two lists and calls notifyDataSetChanged rather than building a new
	 * adapter. It is not created when the screen opens at level 0.
	 */
	private MyBillBusinessListAdapter adapter;
	/** 账本类型 */
	private String billName;
	/** 选择的条件是按天、按周、按月还是按年 */
	private int level = 1;
	/** 某一天的开始时间 */
	private String startTime;
	/** 某一月的开始时间 */
	private String startMonThTime;
	/** 某一年的开始时间 */
	private String startYearTime;
	/** 某一天的结束时间 */
	private String endTime;
	/**
	 * End of the shown year as a "yyyy.MM.dd HH:mm:ss" string. Like every start and end field
	 * here, it is kept as text and parsed back to milliseconds on each use.
	 */
	private String endYeayTime;
	/** 某一周的开始时间 */
	private String startWeekTime;
	/** 某一周的结束时间 */
	private String endWeekTime;
	/** 某一月的结束时间 */
	private String endMonthTime;
	/**
	 * Start of the shown day for level 1, as "yyyy.MM.dd HH:mm:ss". The pull handlers shift it and
	 * endtDayTime together by ONE_DAY.
	 */
	private String startDayTime;
	private String endtDayTime;

	/**
	 * Delete confirmation, built once in initView. Its sure button deletes the bill chosen by the
	 * last long press.
	 */
	private Dialog dialog_del_category;
	private Button btn_share;
	private Button btn_del_cancel;
	private Button btn_del_sure;
	private View view_dialog_del_category;
	private TextView tv_del_title;

	/**
	 * Long-press help overlay views, assigned in initView. initDataLocal shows them only while the
	 * "First_Open_Billlist_Long_pressed" preference is still true and the book has at least one
	 * bill.
	 */
	private ImageView iv_help_long_pressed;
	private ImageView iv_bill_i_know;
	private View ll_help_long_pressed;

	/**
	 * Only one popup is held at a time, either the level picker or the edit/delete menu. The
	 * current one is dismissed through dismissPopupWindow before a new one replaces it.
	 */
	private PopupWindow popupWindow;

	private FinalBitmap finalBitmap;
	/**
	 * Anchor for the level picker, which opens directly under this view's bottom edge.
	 */
	private View bill_list_title_bg;

	// 本期所有收入和支出
	private double allShouRu;
	/**
	 * Expense total for the shown span. The balance shown in num is allShouRu minus this value.
	 */
	private double AllZhiChu;

	/**
	 * adapter PopupWindow
	 * 点击了哪个一组
	 */
	private int pop_click_groupPosition = -1;
	/**
	 * adapter PopupWindow
	 * 点击了哪个一级子菜单
	 */
	private int pop_click_childPosition = -1;

	/**
	 * Does nothing when no popup was created or it is already closed. It is called before every
	 * new popup is built and on each scroll callback.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Gregorian rule: a year is leap if divisible by 4 and not by 100, or if divisible by 400. So
	 * a year divisible by 100 but not 400 is common. The year pull handlers test the shown year
	 * inline and use this method for the adjacent year.
	 */
	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	/** 当前页码 */
	private int curPage = 1;
	/**
	 * One header entry per group in list, at the same index. billTotalList.get(i) holds the pay
	 * and receive sums and the labels for list.get(i).
	 */
	private List<BillTotalEntity> billTotalList;

	/**
	 * Order matters here. dao must exist before initDataLocal runs getData, and setContentView
	 * must come before init, whose findViewById calls search the activity layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billDBHelper = BillDBHelper.getInstance(mContext);
		dao = new BusinessDao(this, billDBHelper);
		finalBitmap = FinalBitmap.create(mContext);
		isBillActivity = true;
		setContentView(R.layout.activity_billlist);
		curPage = 1;
		init();
		initDataLocal();
	}

	/**
	 * Wires views from two layouts: the totals fields come from a separately inflated
	 * item_bill_list_top kept in view, the rest from the activity layout. Every click goes to
	 * onClick, which tells sources apart by id, or by reference for add.
	 */
	public void init() {
		view = View.inflate(mContext, R.layout.item_bill_list_top, null);
		this.num = (TextView) view.findViewById(R.id.num);
		this.income = (TextView) view.findViewById(R.id.inconme);
		income_num = (TextView) view.findViewById(R.id.income_num);
		expend = (TextView) view.findViewById(R.id.expend);
		this.expend_num = (TextView) view.findViewById(R.id.expend_num);
		ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		fun_holder = findViewById(R.id.fun_holder);
		fun_holder.setOnClickListener(this);
		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		this.back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.add);
		time = (TextView) findViewById(R.id.time);
		pull = (PullToRefreshView) findViewById(R.id.pull);
		listview = (ExpandableListView) findViewById(R.id.listview);
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
		listview.setOnItemLongClickListener(this);
		listview.setOnScrollListener(this);
		pull.setFooterRefresh(true);
		pull.setHeadRefresh(true);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		add.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		bill_list_title_bg = findViewById(R.id.bill_list_title_bg);
		bill_list_title_bg.setOnClickListener(this);
	}

	/**
	 * Reads "level" (0 when missing) and "billname" from the intent, creates the shared lists and
	 * loads the first period. The totals header and the grouped adapter are set up only for a
	 * nonzero level; level 0 relies on getData to install a day adapter. It dereferences
	 * iv_help_long_pressed and ll_help_long_pressed, so initView must already have assigned them.
	 */
	public void initDataLocal() {
		level = getIntent().getIntExtra("level", 0);
		billName = getIntent().getStringExtra("billname");
		list = new ArrayList<List<BusinessEntity>>();
		entities = new ArrayList<BusinessEntity>();
		billTotalList = new ArrayList<BillTotalEntity>();
		if (level != 0) {
			fun_holder.setVisibility(View.VISIBLE);
			this.listview.addHeaderView(view);
			// The grouped adapter draws group headers from billTotalList and children from list.
			// Its image taps open ShowImageActivity with plain startActivity, so no result comes
			// back from them.
			adapter = new MyBillBusinessListAdapter(billTotalList, list, this.mContext);
			listview.setAdapter(adapter);
			adapter.setOnClickCallBack(new MyBillBusinessListAdapter.OnClickCallBack() {
				@Override
				public void onItemImageClick(View v, String imagePath, int position) {
					Intent intent = new Intent(BillBusinessListActivity.this, ShowImageActivity.class);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("id", position);
					BillBusinessListActivity.this.startActivity(intent);
				}
			});
			// Each case sets the label, the share button and the start and end strings for the
			// current period, then loads that period. A level outside 1 to 4 loads nothing here.
			switch (level) {
			// 今天
			case 1:
				set_current.setText("今天");
				btn_share.setVisibility(View.VISIBLE);
				level = 1;

				time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));

				// The day runs from 00:00:00 to 23:59:59 of the date given by StringTime, so both
				// ends fall on one date.
				startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
				endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");

				getData(startDayTime, endtDayTime);

				break;
			// 本周
			case 2:
				set_current.setText("本周");
				btn_share.setVisibility(View.GONE);
				level = 2;

				time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));

				startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
				endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");

				getData(startWeekTime, endWeekTime);
				break;
			// 本月
			case 3:
				set_current.setText("本月");
				btn_share.setVisibility(View.VISIBLE);
				level = 3;
				time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM"));

				// The month starts on day 01 of the month given by StringTime and ends at 23:59:59
				// on the day that GetMonthEndWithFmt returns.
				startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
				endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");

				getData(startMonThTime, endMonthTime);

				break;
			// 本年
			case 4:
				set_current.setText("本年");
				btn_share.setVisibility(View.VISIBLE);
				level = 4;

				// The header text runs from 01.01 to the month-day that GetMonthBeginWithFmt
				// returns. The query itself always spans the whole year, through 12.31.
				String end_month_dd = StringTime.GetMonthBeginWithFmt("MM.dd");
				time.setText(StringTime.GetYear() + ".01.01 - " + end_month_dd);

				startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
				endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";

				getData(startYearTime, endYeayTime);
				break;
			default:
				break;
			}
		}else{
		// Level 0: the list is queried without a time range.
		btn_share.setVisibility(View.GONE);
		fun_holder.setVisibility(View.GONE);
		time.setText("流水");
		// 查询全部
		getData(null, null);
		}

		// A null last bill means the book has no bills, so the pull view is hidden. getData
		// repeats the same check on every reload.
		BusinessEntity endEntity = dao.get_last_bill(billName);
		if (endEntity == null) {

			pull.setVisibility(View.GONE);
		} else {

			pull.setVisibility(View.VISIBLE);
		}

		// Level 0 shows a different help picture than the period levels. Tapping iv_bill_i_know
		// stores false under the same key, which stops the overlay on later opens.
		if (endEntity != null && PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Billlist_Long_pressed", true)) {
			if (level > 0) {
				iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed));
			} else {
				iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed_liushui));
			}
			ll_help_long_pressed.setVisibility(View.VISIBLE);
		} else {
			ll_help_long_pressed.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void clearMemory() {

	}

	/**
	 * Switches on resultCode and ignores requestCode. Results 1 and 5 reload the current level's
	 * period from the stored strings. SHOW_IMAGE_RESULT_CODE only redraws the day adapter, and any
	 * other result does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
		case 5:
			switch (level) {
			case 0:
				this.getData(null, null);
				break;
			case 1:
				this.getData(startDayTime, endtDayTime);
				break;
			case 2:
				this.getData(startWeekTime, endWeekTime);
				break;
			case 3:
				this.getData(startMonThTime, endMonthTime);
				break;
			case 4:
				this.getData(startYearTime, endYeayTime);
				break;
			default:
				break;
			}
			break;
		case SHOW_IMAGE_RESULT_CODE:// 显示图片过来的
			// getData sets adapterForDay for levels 0 and 1, and only those levels' rows start
			// ShowImageActivity for a result.
			adapterForDay.notifyDataSetChanged();
			listview.invalidate();

			break;
		}
	}

	/**
	 * 根据时间条件，从数据库中查询当前时间段所有的账单数据
	 * 
	 * @param start
	 *            开始时间
	 * @param end
	 *            结束时间
	 */
	public void getData(String start, String end) {

		// Checks on every load whether the book has any bill, so the pull view appears after the
		// first bill exists and disappears when none remain.
		BusinessEntity whetherIsNullAccount = dao.get_last_bill(billName);
		if (whetherIsNullAccount == null) {
			pull.setVisibility(View.GONE);
		} else {
			pull.setVisibility(View.VISIBLE);
		}

		// All three lists are cleared before the query. entities is then replaced by the dao
		// result, while billTotalList and list stay the same objects and are refilled below.
		billTotalList.clear();
		entities.clear();
		list.clear();

		Log.i("TAG", start + "-" + end);
		long start2 = 0;
		long end2 = 0;
		// Both arguments null means level 0: page curPage of the whole book. Otherwise the strings
		// are parsed with the pattern they were written in. In the null case start2 and end2 stay
		// 0 and are still passed to the period totals below.
		if (start == null && end == null) {
			entities = dao.getBills(billName, curPage);
		} else {
			start2 = StringToTimeLong.stringToLong(start, "yyyy.MM.dd HH:mm:ss");
			end2 = StringToTimeLong.stringToLong(end, "yyyy.MM.dd HH:mm:ss");
			entities = dao.getBills(start2, end2, billName);
		}
		// On an empty result the empty-state view shows and dividers drop to 0. Each level still
		// sets its pull labels, so the user can pull to a neighbouring period.
		if (entities == null || entities.size() == 0) {
			ll_show.setVisibility(View.VISIBLE);
			listview.setDividerHeight(0);
			// Level 0 has no earlier or later period, so the header pull is turned off. Only the
			// footer, which loads more rows, stays on.
			if (level == 0) {
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("上拉加载更多");
				adapterForDay = new BillBusinessListAdapterForDay(entities, true, mContext);
				listview.setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				time.setText("流水");
			} else if (level == 1) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				adapterForDay = new BillBusinessListAdapterForDay(entities, false, mContext);
				listview.setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				// The top label names what a pull-down would load. If now is past end2 the day is
				// over and the next day's date is shown; otherwise pull-down reloads the same day,
				// so its own date is shown.
				if (System.currentTimeMillis() > end2) {
					pull.setTopShowString(StringToTimeLong.longToString(start2 + ONE_DAY, "yyyy.MM.dd"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(start2, "yyyy.MM.dd"));
				}
				// end2 is 23:59:59, so subtracting 24 hours lands on 23:59:59 of the previous day.
				// That is the day a pull-up loads.
				pull.setBottonShowString(StringToTimeLong.longToString(end2 - ONE_DAY, "yyyy.MM.dd"));

				time.setText(StringToTimeLong.longToString(start2, "yyyy.MM.dd"));
			} else if (level == 2) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(start2, "yyyy.MM.dd-") + StringToTimeLong.longToString(end2, "MM.dd"));
				if (System.currentTimeMillis() > end2) {
					// Same rule as the day view, one week ahead: both week ends shift by ONE_WEEK
					// only when the shown week has already ended.
					pull.setTopShowString(StringToTimeLong.longToString(start2 + ONE_WEEK, "yyyy.MM.dd") + "-"
							+ StringToTimeLong.longToString(end2 + ONE_WEEK, "MM.dd"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(start2, "MM.dd") + "-"
							+ StringToTimeLong.longToString(end2, "MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(start2 - ONE_WEEK, "yyyy.MM.dd") + "-"
						+ StringToTimeLong.longToString(end2 - ONE_WEEK, "MM.dd"));
			} else if (level == 3) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(start2, "yyyy.MM"));
				if (System.currentTimeMillis() > end2) {
					// end2 is the month's last day at 23:59:59, so adding one day lands in the
					// next month and the label shows that "yyyy.MM". start2 minus one day likewise
					// lands in the previous month for the bottom label.
					pull.setTopShowString(StringToTimeLong.longToString(end2 + ONE_DAY, "yyyy.MM"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(end2, "yyyy.MM"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(start2 - ONE_DAY, "yyyy.MM"));
			} else if (level == 4) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (System.currentTimeMillis() > end2) {
					// end2 plus a day falls on 01.01 of the next year, and start2 minus a day
					// falls on 12.31 of the year before. So the labels read the neighbouring
					// years.
					pull.setTopShowString(StringToTimeLong.longToString(end2 + ONE_DAY, "yyyy年"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(end2, "yyyy年"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(start2 - ONE_DAY, "yyyy年"));
				time.setText(StringToTimeLong.longToString(start2, "yyyy") + "年");
			}
		} else {
			ll_show.setVisibility(View.GONE);
			listview.setDividerHeight(1);

			// A new day adapter is built over the fresh entities list on each load. Its image taps
			// use startActivityForResult so that SHOW_IMAGE_RESULT_CODE can trigger a redraw.
			if (level == 0) {
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("更多");
				adapterForDay = new BillBusinessListAdapterForDay(entities, true, mContext);
				adapterForDay.setOnClickCallBack(new BillBusinessListAdapterForDay.OnClickCallBack() {
					@Override
					public void onItemImageClick(View v, String imagePath, int position) {
						Intent intent = new Intent(BillBusinessListActivity.this, ShowImageActivity.class);
						intent.putExtra("imagePath", imagePath);
						intent.putExtra("id", position);
						startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
					}
				});
				listview.setAdapter(adapterForDay);
				time.setText("流水");
			} else if (level == 1) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				adapterForDay = new BillBusinessListAdapterForDay(entities, false, mContext);
				adapterForDay.setOnClickCallBack(new BillBusinessListAdapterForDay.OnClickCallBack() {
					@Override
					public void onItemImageClick(View v, String imagePath, int position) {
						Intent intent = new Intent(BillBusinessListActivity.this, ShowImageActivity.class);
						intent.putExtra("imagePath", imagePath);
						intent.putExtra("id", position);
						startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
					}
				});
				listview.setAdapter(adapterForDay);
				if (System.currentTimeMillis() > end2) {
					pull.setTopShowString(StringToTimeLong.longToString(start2 + ONE_DAY, "yyyy.MM.dd"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(start2, "yyyy.MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(end2 - ONE_DAY, "yyyy.MM.dd"));

				time.setText(StringToTimeLong.longToString(start2, "yyyy.MM.dd"));
			} else if (level == 2) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				// Splits entities into per-day groups in one pass, closing a group whenever
				// getDayOfMonth differs from the previous bill's. This relies on the dao returning
				// one day's bills next to each other; a day split across the order would yield two
				// groups. For example, days 3, 3, 5 give groups [3, 3] and [5], each with its own
				// BillTotalEntity.
				BusinessEntity endEntity2 = entities.get(0);
				BillTotalEntity billTotalEntity = new BillTotalEntity();
				List<BusinessEntity> list2 = new ArrayList<BusinessEntity>();
				double pay = 0;
				double receive = 0;
				for (int i = 0; i < entities.size(); i++) {
					BusinessEntity businessEntity = entities.get(i);
					if (businessEntity.getDayOfMonth() != endEntity2.getDayOfMonth()) {
						billTotalEntity.setLevel(2);
						billTotalEntity.setPay(pay);
						billTotalEntity.setReceive(receive);
						billTotalEntity.setText1(endEntity2.getDay());
						billTotalEntity.setText2("日");
						billTotalEntity.setText3(endEntity2.getWeedDay());
						billTotalList.add(billTotalEntity);
						this.list.add(list2);
						list2 = new ArrayList<BusinessEntity>();
						billTotalEntity = new BillTotalEntity();
						pay = 0;
						receive = 0;
					}
					list2.add(businessEntity);
					// A positive kind counts as income and a negative kind as expense. A zero kind
					// is listed but added to neither sum. For example, a kind 1 bill of 50 and a
					// kind -1 bill of 20 on one day give receive 50 and pay 20.
					if (businessEntity.getKind() > 0) {
						receive = receive + businessEntity.getValue();
					} else if (businessEntity.getKind() < 0) {
						pay = pay + businessEntity.getValue();
					}
					endEntity2 = businessEntity;
				}
				// After the loop the last open group has not been stored yet, so it is closed here
				// with the last bill's labels. Since entities is non-empty in this branch, at
				// least one group always results.
				billTotalEntity.setLevel(2);
				billTotalEntity.setPay(pay);
				billTotalEntity.setReceive(receive);

				billTotalEntity.setText1(endEntity2.getDay());
				billTotalEntity.setText2("日");

				billTotalEntity.setText3(endEntity2.getWeedDay());

				billTotalList.add(billTotalEntity);
				this.list.add(list2);

				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(start2, "yyyy.MM.dd-") + StringToTimeLong.longToString(end2, "MM.dd"));
				if (System.currentTimeMillis() > end2) {
					pull.setTopShowString(StringToTimeLong.longToString(start2 + ONE_WEEK, "yyyy.MM.dd") + "-"
							+ StringToTimeLong.longToString(end2 + ONE_WEEK, "MM.dd"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(start2, "MM.dd") + "-"
							+ StringToTimeLong.longToString(end2, "MM.dd"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(start2 - ONE_WEEK, "yyyy.MM.dd") + "-"
						+ StringToTimeLong.longToString(end2 - ONE_WEEK, "MM.dd"));
			} else if (level == 3) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				// The month view groups by day exactly as the week view does, giving one group per
				// day that has bills.
				BusinessEntity endEntity2 = entities.get(0);
				BillTotalEntity billTotalEntity = new BillTotalEntity();
				List<BusinessEntity> list2 = new ArrayList<BusinessEntity>();
				double pay = 0;
				double receive = 0;
				for (int i = 0; i < entities.size(); i++) {
					BusinessEntity businessEntity = entities.get(i);
					if (businessEntity.getDayOfMonth() != endEntity2.getDayOfMonth()) {
						billTotalEntity.setLevel(2);
						billTotalEntity.setPay(pay);
						billTotalEntity.setReceive(receive);
						billTotalEntity.setText1(endEntity2.getDay());
						billTotalEntity.setText2("日");
						billTotalEntity.setText3(endEntity2.getWeedDay());
						billTotalList.add(billTotalEntity);
						this.list.add(list2);
						list2 = new ArrayList<BusinessEntity>();
						billTotalEntity = new BillTotalEntity();
						pay = 0;
						receive = 0;
					}
					list2.add(businessEntity);
					if (businessEntity.getKind() > 0) {
						receive = receive + businessEntity.getValue();
					} else if (businessEntity.getKind() < 0) {
						pay = pay + businessEntity.getValue();
					}
					endEntity2 = businessEntity;
				}
				billTotalEntity.setLevel(2);
				billTotalEntity.setPay(pay);
				billTotalEntity.setReceive(receive);

				billTotalEntity.setText1(endEntity2.getDay());
				billTotalEntity.setText2("日");

				billTotalEntity.setText3(endEntity2.getWeedDay());

				billTotalList.add(billTotalEntity);
				this.list.add(list2);

				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(start2, "yyyy.MM"));
				if (System.currentTimeMillis() > end2) {
					pull.setTopShowString(StringToTimeLong.longToString(end2 + ONE_DAY, "yyyy.MM"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(end2, "yyyy.MM"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(start2 - ONE_DAY, "yyyy.MM"));
			} else if (level == 4) {
				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				// The year view groups by month instead. A group closes when getMonth changes, and
				// its header shows the month number plus the day range from getFirstDayOfMonth to
				// getLastDayOfMonth.
				BusinessEntity endEntity2 = entities.get(0);
				BillTotalEntity billTotalEntity = new BillTotalEntity();
				List<BusinessEntity> list2 = new ArrayList<BusinessEntity>();
				double pay = 0;
				double receive = 0;
				for (int i = 0; i < entities.size(); i++) {
					BusinessEntity businessEntity = entities.get(i);
					if (businessEntity.getMonth() != endEntity2.getMonth()) {
						billTotalEntity.setLevel(2);
						billTotalEntity.setPay(pay);
						billTotalEntity.setReceive(receive);
						String start_month_dd;
						// Pads single-digit months, so 3 becomes "03" while 11 stays "11".
						if (endEntity2.getMonth() < 10) {
							start_month_dd = "0" + endEntity2.getMonth();
						} else {
							start_month_dd = endEntity2.getMonth() + "";
						}
						billTotalEntity.setText1(start_month_dd);
						billTotalEntity.setText2("月");
						billTotalEntity.setText3(endEntity2.getFirstDayOfMonth() + "-" + endEntity2.getLastDayOfMonth() + "日");
						billTotalList.add(billTotalEntity);
						this.list.add(list2);
						list2 = new ArrayList<BusinessEntity>();
						billTotalEntity = new BillTotalEntity();
						pay = 0;
						receive = 0;
					}
					list2.add(businessEntity);
					if (businessEntity.getKind() > 0) {
						receive = receive + businessEntity.getValue();
					} else if (businessEntity.getKind() < 0) {
						pay = pay + businessEntity.getValue();
					}
					endEntity2 = businessEntity;
				}
				billTotalEntity.setLevel(2);
				billTotalEntity.setPay(pay);
				billTotalEntity.setReceive(receive);
				String start_month_dd;

				if (endEntity2.getMonth() < 10) {
					start_month_dd = "0" + endEntity2.getMonth();
				} else {
					start_month_dd = endEntity2.getMonth() + "";
				}
				billTotalEntity.setText1(start_month_dd);
				billTotalEntity.setText2("月");
				billTotalEntity.setText3(endEntity2.getFirstDayOfMonth() + "-" + endEntity2.getLastDayOfMonth() + "日");
				billTotalList.add(billTotalEntity);
				this.list.add(list2);

				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (System.currentTimeMillis() > end2) {
					pull.setTopShowString(StringToTimeLong.longToString(end2 + ONE_DAY, "yyyy年"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(end2, "yyyy年"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(start2 - ONE_DAY, "yyyy年"));
				time.setText(StringToTimeLong.longToString(start2, "yyyy") + "年");
			}
		}
		// The header totals come from separate dao queries over start2 to end2, not from the
		// per-group sums computed above. For level 0 both bounds are 0.
		allShouRu = dao.getPeriodShouru(start2, end2, billName);
		AllZhiChu = dao.getPeriodZhichu(start2, end2, billName);
		// At 100000 or more, the label and its value shrink to size 13. For example, 123456.78
		// prints as "¥ 123456.78" in the smaller size.
		if (allShouRu >= 100000) {
			income.setTextSize(13);
			income_num.setTextSize(13);
		}
		income_num.setText("¥ " + String.format("%.2f", allShouRu));

		if (AllZhiChu >= 100000) {
			expend.setTextSize(13);
			expend_num.setTextSize(13);
		}
		expend_num.setText("¥ " + String.format("%.2f", AllZhiChu));
		// The balance is income minus expense with two decimals. For example, 1500 and 320.5 give
		// "¥ 1179.50", and a larger expense shows a negative value.
		num.setText("¥ " + String.format("%.2f", (allShouRu - AllZhiChu)));
		// Both pull animations are ended on every load, whichever direction started it.
		pull.onHeaderRefreshComplete();
		pull.onFooterRefreshComplete();
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
	}

	/**
	 * Runs two dispatches in turn. The if chain handles the dialog buttons, help, back, add and
	 * the row menu; the switch after it handles the level picker and its rows.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_delctgr_cancel) {
			dialog_del_category.dismiss();
		} else if (v.getId() == R.id.btn_delctgr_sure) {// 删除这笔账目
			dialog_del_category.dismiss();
			// Below level 2 the stored group index points straight into entities. From level 2 up
			// it is a group and child index into list.
			if (level < 2) {
				dao.del_a_bill(entities.get(pop_click_groupPosition));
			} else {
				dao.del_a_bill(list.get(pop_click_groupPosition).get(pop_click_childPosition));
			}
			// The group count is saved before the reload. If it is unchanged afterwards, the same
			// group still exists and is expanded again. If the delete removed a group's last bill,
			// the count drops and nothing is expanded.
			int size;
			if (level > 1) {
				size = list.size();
			} else {
				size = 0;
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
			if (level > 1) {
				if (size == list.size()) {
					listview.expandGroup(pop_click_groupPosition);
				}
			}
		} else if (v.getId() == R.id.iv_bill_i_know) {
			ll_help_long_pressed.setVisibility(View.GONE);
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Billlist_Long_pressed", false);
		} else if (v.getId() == R.id.back) {
			this.finish();
		} else if (v == add) {
			Intent i = new Intent(mContext, JiyibiV2BusinessActivity.class);
			i.putExtra("RQC", 1);
			i.putExtra("billName", billName);
			startActivityForResult(i, 1);
		} else if (v.getId() == R.id.ll_bill_op_del) {
			dismissPopupWindow();
			dialog_del_category.show();
		} else if (v.getId() == R.id.ll_bill_op_edit) {
			dismissPopupWindow();
			if (level < 2) {
				BusinessEntity billEntity = entities.get(pop_click_groupPosition);
				Intent intent = new Intent(this, JiyibiV2BusinessActivity.class);
				intent.putExtra("ID", billEntity.getId());
				intent.putExtra("RQC", 5);
				intent.putExtra("billName", billName);
				startActivityForResult(intent, 5);
			} else {
				BusinessEntity billEntity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
				Intent intent = new Intent(this, JiyibiV2BusinessActivity.class);
				intent.putExtra("ID", billEntity.getId());
				intent.putExtra("RQC", 5);
				intent.putExtra("billName", billName);
				startActivityForResult(intent, 5);
			}
		}
		switch (v.getId()) {
		// 选择统计条件
		case R.id.set_current_angle:
		case R.id.set_current:
		case R.id.fun_holder:
			dismissPopupWindow();
			View popupContentView = View.inflate(getApplicationContext(), R.layout.popup_item_bill_level, null);

			LinearLayout ll_popup_jt = (LinearLayout) popupContentView.findViewById(R.id.ll_popup_jt);
			LinearLayout ll_popup_bz = (LinearLayout) popupContentView.findViewById(R.id.ll_popup_bz);
			LinearLayout ll_popup_by = (LinearLayout) popupContentView.findViewById(R.id.ll_popup_by);
			LinearLayout ll_popup_bn = (LinearLayout) popupContentView.findViewById(R.id.ll_popup_bn);
			ll_popup_jt.setVisibility(View.VISIBLE);
			ll_popup_bz.setVisibility(View.VISIBLE);
			ll_popup_by.setVisibility(View.VISIBLE);
			ll_popup_bn.setVisibility(View.VISIBLE);
			// Hides the picker row for the level already shown, matched by set_current's label
			// text, so only the other three levels are offered.
			if (set_current.getText().toString().equals("今天")) {
				ll_popup_jt.setVisibility(View.GONE);
			} else if (set_current.getText().toString().equals("本周")) {
				ll_popup_bz.setVisibility(View.GONE);
			} else if (set_current.getText().toString().equals("本月")) {
				ll_popup_by.setVisibility(View.GONE);
			} else if (set_current.getText().toString().equals("本年")) {
				ll_popup_bn.setVisibility(View.GONE);
			}
			ll_popup_jt.setOnClickListener(this);
			ll_popup_bz.setOnClickListener(this);
			ll_popup_by.setOnClickListener(this);
			ll_popup_bn.setOnClickListener(this);
			LinearLayout ll = (LinearLayout) popupContentView.findViewById(R.id.ll_popup_container);
			// Scales the height from 0 to full over 300 ms with the pivot at the top, so the
			// picker unfolds downward.
			ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1);
			sa.setDuration(300);
			// The picker spans the full window width and is one 45 dp row tall plus 2 px.
			int popupW = PxdpExchange.getWindowWidth(mContext) - 0;
			int popupH = PxdpExchange.dip2px(getApplicationContext(), 45.0) + 2;
			popupWindow = new PopupWindow(popupContentView, popupW, popupH);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			int titlebg_location[] = new int[2];
			bill_list_title_bg.getLocationInWindow(titlebg_location);
			popupWindow.showAtLocation(bill_list_title_bg, Gravity.TOP | Gravity.LEFT, 0 + titlebg_location[0], titlebg_location[1]
					+ bill_list_title_bg.getHeight());
			ll.startAnimation(sa);
			break;
		// Each picker row recomputes the start and end strings for its level from StringTime,
		// discarding any earlier pull shifts, and then reloads.
		case R.id.ll_popup_jt:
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
			time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));

			startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
			endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
			getData(startWeekTime, endWeekTime);

			break;
		case R.id.ll_popup_by:
			set_current.setText("本月");
			btn_share.setVisibility(View.VISIBLE);
			level = 3;
			time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01") + " - " + StringTime.GetMonthBeginWithFmt("MM.dd"));

			startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
			endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");

			getData(startMonThTime, endMonthTime);
			break;
		case R.id.ll_popup_bn:
			set_current.setText("本年");
			btn_share.setVisibility(View.VISIBLE);
			level = 4;

			time.setText(StringTime.GetYear() + ".01.01 - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
			// The year bounds are 01.01 00:00:00 and 12.31 23:59:59 of the year that
			// StringTime.GetYear returns.
			startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
			endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
			getData(startYearTime, endYeayTime);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * Builds the delete dialog once, with this activity as its button listener. onClick then
	 * deletes the bill picked by the last long press.
	 */
	@Override
	protected void initView() {
		iv_help_long_pressed = (ImageView) findViewById(R.id.iv_help_long_pressed);
		ll_help_long_pressed = findViewById(R.id.ll_help_long_pressed);
		iv_bill_i_know = (ImageView) findViewById(R.id.iv_bill_i_know);
		view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category, null);
		tv_del_title = (TextView) view_dialog_del_category.findViewById(R.id.tv_del_title);
		tv_del_title.setText("是否删除这笔账目?");
		btn_del_sure = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_sure);
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);
	}

	@Override
	protected void initListener() {
		iv_bill_i_know.setOnClickListener(this);
	}

	/**
	 * 上拉：加载更多或切换到上一个时间段
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The step runs 500 ms later through the pull view's message queue. Each branch moves the
		// current level's stored strings one period back and reloads through getData.
		pull.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (level == 0) {
					// Stops when fewer rows came back than curPage pages of 15. For example, 12
					// rows on page 1 gives 15 > 12 and shows the toast, while exactly 15 rows
					// moves on to page 2.
					if (curPage * 15 > entities.size()) {
						pull.onFooterRefreshComplete();
						ToastUtils.show("已经全部加载完毕");
						return;
					}
					curPage++;
					getData(null, null);
				} else if (level == 1) {
					// Both ends move back 24 hours, so 00:00:00 and 23:59:59 of one day become the
					// same times on the day before.
					long end2 = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss") - ONE_DAY;
					long star = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss") - ONE_DAY;

					startDayTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endtDayTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");

					getData(startDayTime, endtDayTime);
				} else if (level == 2) {
					long end2 = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss") - ONE_WEEK;
					long star = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss") - ONE_WEEK;
					startWeekTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");
					getData(startWeekTime, endWeekTime);
				} else if (level == 3) {
					// Months differ in length, so the end steps back by the shown month's days and
					// the start by the previous month's days. Calendar.MONTH is 0-based, so month
					// + 1 is the shown month and the raw value is the month before it. For a
					// 31-day month after a 28-day one, the end goes from day 31 to day 28 of the
					// prior month, and the start from day 1 to day 1.
					long end2 = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
					long star = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
					Date date2 = StringToTimeLong.longToDate(star, "yyyy.MM.dd HH:mm:ss");
					Calendar instance2 = Calendar.getInstance();
					instance2.setTime(date2);
					int month = instance2.get(Calendar.MONTH);
					int year = instance2.get(Calendar.YEAR);
					int lastday = StringToTimeLong.getMonthLastDay(year, month + 1);
					// 结束时间 - 当前月的天数
					end2 = end2 - ONE_DAY * lastday;
					// 开始时间 - 上个月的天数
					star = star - ONE_DAY
							* StringToTimeLong.getMonthLastDay(instance2.get(Calendar.YEAR), instance2.get(Calendar.MONTH));

					startMonThTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				} else if (level == 4) {
					long end2 = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
					long star = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
					Date date2 = StringToTimeLong.longToDate(star, "yyyy.MM.dd HH:mm:ss");
					Calendar instance2 = Calendar.getInstance();
					instance2.setTime(date2);
					int year = instance2.get(Calendar.YEAR);
					// 闰年366天，平年365天
					if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
						// The end steps back by the length of the year shown, the start by the previous year's.
						end2 = end2 - ONE_DAY * 366;
					} else {
						end2 = end2 - ONE_DAY * 365;
					}
					// For a leap shown year after a common one, the end drops 366 days from its
					// 12.31 and the start drops 365 days from its 01.01. Both land on the same
					// calendar day one year earlier.
					star = star - ONE_DAY * (isLeapYear(year - 1) ? 366 : 365);

					startYearTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");

					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);
	}

	/**
	 * 下拉：切换到下一个时间段
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Moves forward only when the shown period has already ended, that is, when now is past
		// end2. Otherwise the same period reloads, so the view never moves beyond the period that
		// contains the current time. Level 0 has no branch here, matching its disabled header
		// pull.
		pull.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (level == 1) {
					long end2 = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
					long star = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > end2) {
						end2 = end2 + ONE_DAY;
						star = star + ONE_DAY;
					}
					startDayTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endtDayTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");
					getData(startDayTime, endtDayTime);
				} else if (level == 2) {
					long end2 = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
					long star = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > end2) {
						end2 = end2 + ONE_WEEK;
						star = star + ONE_WEEK;
					}
					startWeekTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");
					getData(startWeekTime, endWeekTime);
				} else if (level == 3) {
					long end2 = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
					long star = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > end2) {
						Date date2 = StringToTimeLong.longToDate(star, "yyyy.MM.dd HH:mm:ss");
						Calendar instance2 = Calendar.getInstance();
						instance2.setTime(date2);
						// The start advances by the shown month's length (MONTH + 1) and the end
						// by the next month's length (MONTH + 2). For example, a 30-day month's
						// day 1 moves to day 1 of the next month, and its day 30 end moves 31 days
						// to day 31 of a following 31-day month.
						star = star + ONE_DAY * StringToTimeLong.getMonthLastDay(instance2.get(Calendar.YEAR), instance2.get(Calendar.MONTH) + 1);
						end2 = end2 + ONE_DAY * StringToTimeLong.getMonthLastDay(instance2.get(Calendar.YEAR), instance2.get(Calendar.MONTH) + 2);
					}
					startMonThTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				} else if (level == 4) {
					long end2 = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
					long star = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
					Date date2 = StringToTimeLong.longToDate(star, "yyyy.MM.dd HH:mm:ss");
					Calendar instance2 = Calendar.getInstance();
					instance2.setTime(date2);
					int year = instance2.get(Calendar.YEAR);
					if (System.currentTimeMillis() > end2) {
						if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
							star = star + ONE_DAY * 366;
						} else {
							star = star + ONE_DAY * 365;
						}
						// The start moves by the shown year's length and the end by the next
						// year's. The end sits on 12.31 of the shown year and must reach 12.31 of
						// the following year.
						end2 = end2 + ONE_DAY * (isLeapYear(year + 1) ? 366 : 365);
					}

					startYearTime = StringToTimeLong.longToString(star, "yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(end2, "yyyy.MM.dd HH:mm:ss");

					getData(startYearTime, endYeayTime);
				}

			}
		}, 500);

	}

	/**
	 * Adapter ExpandableListView 点击子条目
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Only grouped levels have children. Tapping one opens the editor for that bill with
		// request code 5, and returning true marks the tap as handled.
		if (level > 1) {
			BusinessEntity billEntity = list.get(groupPosition).get(childPosition);
			Intent intent = new Intent(this, JiyibiV2BusinessActivity.class);
			intent.putExtra("ID", billEntity.getId());
			intent.putExtra("RQC", 5);
			intent.putExtra("billName", billName);
			startActivityForResult(intent, 5);
		}
		return true;
	}

	/**
	 * Adapter ExpandableListView 点击组条目
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// In levels 0 and 1 each group row is itself a bill, so the tap opens the editor.
		// Returning false keeps the list's own expand and collapse handling at every level.
		if (level == 0 || level == 1) {
			BusinessEntity billEntity = entities.get(groupPosition);
			Intent intent = new Intent(this, JiyibiV2BusinessActivity.class);
			intent.putExtra("ID", billEntity.getId());
			intent.putExtra("RQC", 5);
			intent.putExtra("billName", billName);
			startActivityForResult(intent, 5);
		}
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row from the adapters carries both position tags. The totals header carries none
		// and gets no menu.
		if (view.getTag(R.id.expandable_group) == null || view.getTag(R.id.expandable_child) == null) {
			return true;
		}
		int groupPosition = (Integer) view.getTag(R.id.expandable_group);
		int childPosition = (Integer) view.getTag(R.id.expandable_child);
		pop_click_groupPosition = groupPosition;
		pop_click_childPosition = childPosition;
		int measuredHeight = view.getHeight();

		if (level > 1) {
			// In grouped levels, a child index of -1 marks a group header row, which has no single
			// bill to edit or delete.
			if (childPosition == -1) {
				return true;
			}
		}
		dismissPopupWindow();
		// Both menu rows call back into onClick, which reads the pop_click positions stored above.
		View popupContentView = View.inflate(getApplicationContext(), R.layout.popup_bill_operation, null);
		popupContentView.findViewById(R.id.ll_bill_op_edit).setOnClickListener(this);
		popupContentView.findViewById(R.id.ll_bill_op_del).setOnClickListener(this);

		BusinessEntity billEntity;
		if (level < 2) {
			billEntity = entities.get(pop_click_groupPosition);
		} else {
			billEntity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
		}
		// Popup size depends on whether the bill has an image. Without one, the popup is as tall
		// as the row and twice its height plus 80 px wide; with one, it is as wide as the row is
		// tall and half that high. For example, a 120 px row gives 320 x 120 or 120 x 60.
		int popupW = measuredHeight;
		int popupH;
		if (TextUtils.isEmpty(billEntity.getImagePath())) {
			popupH = measuredHeight;
			popupW = measuredHeight * 2 + 80;
		} else {
			popupH = measuredHeight / 2;
		}
		popupWindow = new PopupWindow(popupContentView, popupW, popupH);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Aligns the popup's right edge with the row's right edge and its bottom with the row's
		// bottom.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0] + view.getWidth() - popupW, location[1]
				+ (view.getHeight() - popupH));
		// Grows in width from 0 with the pivot at the right edge, so the menu opens leftward from
		// the end of the row.
		ScaleAnimation sa = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		sa.setDuration(300);
		popupContentView.findViewById(R.id.ll_popup_container).startAnimation(sa);
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll callback closes the popup, because it was placed against the row's on-screen
		// position when it opened.
		dismissPopupWindow();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Passes the current level and the period bounds in milliseconds, parsed from the stored
	 * strings. Level 0 has no period and sends 0 for both bounds. billtype is always 4 here.
	 */
	public void onclickShareBill(View v) {
		Intent intent = new Intent(this, BillShareActivity.class);
		intent.putExtra("level", level);
		long start = 0;
		long end = 0;
		if (level == 1) {
			start = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
			end = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
		} else if (level == 2) {
			start = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
			end = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
		} else if (level == 3) {
			start = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
			end = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
		} else if (level == 4) {
			start = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
			end = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
		}
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		intent.putExtra("billname", billName);
		intent.putExtra("billtype", 4);
		startActivity(intent);

	}
}
