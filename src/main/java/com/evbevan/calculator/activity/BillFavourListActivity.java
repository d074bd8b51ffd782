/*
 * Shows the bills recorded under one name (the "billname" extra), either as a paged flat list or
 * for one day, week, month or year, and lets the user step between periods and add, edit or delete
 * entries. getData is the hub that every path ends in: onCreate, the level picker, pull-to-refresh
 * in either direction, returns from JiyibiV2FavourActivity, and deletion. Each caller passes the
 * start and end strings kept for the current level. getData reads bills through FavourDao, splits
 * week and month results into per-day groups and year results into per-month groups with income
 * and expense totals, binds one of two adapters and fills the totals header. The level field and
 * the four pairs of period strings are the shared state every handler reads, so a period change
 * must store its new bounds before calling getData.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.evbevan.calculator.adapter.BillFavourListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillFavourListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.entity.FavourEntity;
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
 * 计一笔的详细列表
 */
public class BillFavourListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
	/**
	 * Request code for ShowImageActivity when it is opened from a row image in the day list; only
	 * the level 0 and level 1 callbacks set up in getData use it.
	 */
	public static final int SHOW_IMAGE_REQUEST_CODE = 17;
	/**
	 * onActivityResult answers this result code by redrawing the day adapter in place, without a
	 * new query.
	 */
	public static final int SHOW_IMAGE_RESULT_CODE = 34;

	/** 一天的毫秒数 */
	private final long ONE_DAY = 24 * 1000 * 60 * 60;
	/** 一小时的毫秒数 */
	private final long ONE_HOUR = 1000 * 60 * 60;
	/** 一分钟的毫秒数 */
	private final long ONE_MINUTE = 1000 * 60;
	/** 一个月的毫秒数 */
	private final long ONE_MONTH = 1000L * 60 * 60 * 24 * 30;
	/** 一周的毫秒数 */
	private final long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;
	/** 一年的毫秒数 */
	private final long ONE_YEAR = 1000L * 60 * 60 * 24 * 30 * 12;

	private String TAG = "BillListActivity";
	/** 开始时间 */
	private String startTime;

	/** 结束时间 */
	private String endTime;
	private ImageView back;
	private ImageView add;

	/** 设置当前标识 */
	private TextView set_current;

	/** 设置当前角标 */
	private ImageView set_current_angle;

	private PopupWindow popupWindow;
	/**
	 * 1-based page of the flat list at level 0. onCreate resets it, onFooterRefresh increments it,
	 * and getData passes it to dao.getBills.
	 */
	private int curPage = 1;
	private TextView time;

	private TextView num;
	private FinalBitmap finalBitmap;

	private TextView income_num;
	private TextView expend_num;
	private TextView income;
	private TextView expend;
	private LinearLayout ll_show;
	private ExpandableListView listview;
	private PullToRefreshView pull;
	private FavourDao dao;
	/**
	 * Replaced by whatever the dao returns on each getData. At levels 0 and 1 it is the group data
	 * of the day adapter, so a group position indexes straight into it.
	 */
	private List<FavourEntity> entities; // 收支
	/**
	 * Cleared and refilled in place by getData, never reassigned, because the
	 * MyBillFavourListAdapter built in initDataLocal holds these same list objects.
	 * billTotalList.get(i) is the header of group i and list.get(i) holds that group's entries.
	 */
	private List<BillTotalEntity> billTotalList; // 时间合计的列表
	private MyBillFavourListAdapter adapter;// 合计项适配器
	/**
	 * Rebuilt on every getData at levels 0 and 1 from the current entities. The boolean argument
	 * is true only for the flat list.
	 */
	private BillFavourListAdapterForDay adapterForDay; // 日子项适配器

	/** 当前级别，0是流水，1是日，2是周，3是月，4是年 */
	private int level = 1;
	/** 按日或按月分组的账目 */
	private List<List<FavourEntity>> list;
	/**
	 * Period totals queried from the dao and shown in the header; their difference is the net
	 * figure written to num.
	 */
	private double allShouRu;
	private double AllZhiChu;
	private View fun_holder;
	private View view;

	/**
	 * Each level keeps its own bounds as "yyyy.MM.dd HH:mm:ss" strings. A delete or a return from
	 * the editor therefore re-queries the period last shown at that level, and the refresh
	 * handlers parse, shift and re-format these strings.
	 */
	private String startDayTime;
	private String endtDayTime;

	private String startWeekTime;
	private String endWeekTime;

	private String startMonThTime;
	private String endMonthTime;

	private String startYearTime;
	private String endYeayTime;

	/**
	 * Filters every dao call in this class; read from the "billname" extra.
	 */
	private String favourName;
	/** 长按列子项子List */
	private int pop_click_childPosition = -1;
	/** 长按列表的group */
	private int pop_click_groupPosition = -1;
	/**
	 * Delete confirmation built in initView. Its sure button acts on the two pop_click positions
	 * set by the last long press.
	 */
	private View view_dialog_del_category;
	private Button btn_del_sure;
	private TextView tv_del_title;
	private Button btn_del_cancel;
	private Dialog dialog_del_category;
	private Button btn_share;
	private View bill_list_title_bg;
	private BillDBHelper billDBHelper;
	/**
	 * Long-press tutorial overlay. It stays visible until iv_bill_i_know is tapped, which stores
	 * false under the first-open preference key.
	 */
	private View ll_help_long_pressed;
	private ImageView iv_help_long_pressed;
	private ImageView iv_bill_i_know;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dao must exist before initDataLocal queries it. setContentView must come before
		// init, whose findViewById calls read the activity layout.
		billDBHelper = BillDBHelper.getInstance(mContext);
		dao = new FavourDao(this, billDBHelper);
		finalBitmap = FinalBitmap.create(mContext);
		isBillActivity = true;
		setContentView(R.layout.activity_billlist);
		this.curPage = 1;
		this.init();
		this.initDataLocal();

	}

	// 初始化
	public void init() {
		// Totals header, inflated unattached. initDataLocal adds it to the list only at levels 1
		// to 4, but getData fills its views at every level.
		view = View.inflate(mContext, R.layout.item_bill_list_top, null);
		this.num = (TextView) view.findViewById(R.id.num);
		this.income = (TextView) view.findViewById(R.id.inconme);
		this.income_num = (TextView) view.findViewById(R.id.income_num);
		this.expend = (TextView) view.findViewById(R.id.expend);
		this.expend_num = (TextView) view.findViewById(R.id.expend_num);
		this.ll_show = (LinearLayout) view.findViewById(R.id.ll_show);

		// set_current, its angle icon and fun_holder all open the same level-picker popup through
		// the switch in onClick.
		this.set_current = (TextView) this.findViewById(R.id.set_current); // 设置当前状态
		this.set_current.setOnClickListener(this);
		this.fun_holder = this.findViewById(R.id.fun_holder);
		this.fun_holder.setOnClickListener(this);
		this.set_current_angle = (ImageView) this.findViewById(R.id.set_current_angle); // 当前状态刷新图标
		this.set_current_angle.setOnClickListener(this);
		this.back = (ImageView) this.findViewById(R.id.back); // 返回
		this.back.setOnClickListener(this);
		this.add = (ImageView) this.findViewById(R.id.add); // 记一笔
		this.time = (TextView) this.findViewById(R.id.time); // 时间
		this.pull = (PullToRefreshView) this.findViewById(R.id.pull);

		this.listview = (ExpandableListView) this.findViewById(R.id.listview);

		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
		listview.setOnItemLongClickListener(this);
		listview.setOnScrollListener(this);

		// Both pull directions start enabled. getData then turns the header pull off at level 0,
		// where only paging forward exists.
		pull.setFooterRefresh(true);
		pull.setHeadRefresh(true);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);

		this.add.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);

		// Anchor for the level-picker popup, which opens directly below it.
		bill_list_title_bg = findViewById(R.id.bill_list_title_bg);
		bill_list_title_bg.setOnClickListener(this);
	}

	public void initDataLocal() {
		// A missing extra gives 0, the paged flat list, so the field initializer of 1 is
		// overwritten here.
		level = getIntent().getIntExtra("level", 0);
		favourName = getIntent().getStringExtra("billname");
		list = new ArrayList<List<FavourEntity>>();
		entities = new ArrayList<FavourEntity>();
		billTotalList = new ArrayList<BillTotalEntity>();
		// Levels 1 to 4 get the totals header and the grouped adapter. That adapter's image
		// callback uses plain startActivity, so no result returns from that path.
		if (level != 0) {
			fun_holder.setVisibility(View.VISIBLE);
			listview.addHeaderView(view);
			adapter = new MyBillFavourListAdapter(billTotalList, list, mContext);
			listview.setAdapter(adapter);
			adapter.setOnClickCallBack(new MyBillFavourListAdapter.OnClickCallBack() {
				@Override
				public void onItemImageClick(View view, String imagePath, int id) {
					Intent intent = new Intent(BillFavourListActivity.this, ShowImageActivity.class);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			// Each case sets the label, the share button, the displayed range and the level's
			// bound strings, then loads. The same blocks repeat in onClick for the picker items.
			switch (level) {
			case 1: // 今日
				set_current.setText("今天");
				btn_share.setVisibility(View.VISIBLE);
				level = 1;
				time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
				startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
				endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
				getData(startDayTime, endtDayTime);

				break;
			case 2: // 本周
				set_current.setText("本周");
				btn_share.setVisibility(View.GONE);
				level = 2;
				time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));
				startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
				endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startWeekTime, endWeekTime);
				break;
			case 3: // 本月
				set_current.setText("本月");
				btn_share.setVisibility(View.VISIBLE);
				level = 3;
				time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM"));
				startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
				endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startMonThTime, endMonthTime);
				break;
			case 4:// 本年
				set_current.setText("本年");
				btn_share.setVisibility(View.VISIBLE);
				level = 4;
				time.setText(StringTime.GetYear() + ".01.01" + " - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
				// Year bounds are built from GetYear rather than formatted, covering Jan 1
				// 00:00:00 to Dec 31 23:59:59 of the current year.
				startYearTime = StringTime.GetYear() + ".01.01" + " 00:00:00";
				endYeayTime = StringTime.GetYear() + ".12.31" + " 23:59:59";
				getData(startYearTime, endYeayTime);
				break;

			default:
				break;
			}
		}else{
		// Level 0 hides the share button and the level selector, then loads page curPage with null
		// bounds.
		btn_share.setVisibility(View.GONE);
		fun_holder.setVisibility(View.GONE);
		time.setText("流水");
		this.getData(null, null);
		}
		// With no last bill for this name, the whole pull list is hidden. getData repeats this
		// check on every load.
		FavourEntity last_bill = dao.get_last_bill(favourName);
		if (last_bill == null) {
			pull.setVisibility(View.GONE);
		} else {
			pull.setVisibility(View.VISIBLE);
		}
		// The tutorial picture depends on grouping: levels above 0 get one image and the flat list
		// gets another. This reads ll_help_long_pressed and iv_help_long_pressed, so initView must
		// have run before this point.
		if (last_bill != null && PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Billlist_Long_pressed", true)) {
			if (this.level > 0) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode. Results 1 and 5 reload the current level's
		// stored period unchanged.
		switch (resultCode) {
		case 5:
		case 1:
			switch (this.level) {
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
		// Only the day adapter's image callback starts ShowImageActivity for a result, so
		// adapterForDay is already set when SHOW_IMAGE_RESULT_CODE comes back.
		case SHOW_IMAGE_RESULT_CODE:
			adapterForDay.notifyDataSetChanged();
			listview.invalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * 按时间段查询账目并刷新列表；start与end均为null时按页查询流水。
	 * 
	 * @param start 开始时间
	 * @param end 结束时间
	 */
	public void getData(String start, String end) {

		// Pull visibility is refreshed first, so adding the first bill or deleting the last one
		// shows or hides the list on this same reload.
		FavourEntity last_bill = dao.get_last_bill(favourName);
		if (last_bill == null) {

			pull.setVisibility(View.GONE);

		} else {
			pull.setVisibility(View.VISIBLE);

		}

		// Both stay 0 for the flat list, so the period-total queries further down also run with 0
		// and 0.
		long startDay = 0;
		long endDay = 0;
		// Cleared in place because the grouped adapter holds these objects. entities is cleared
		// too, although the next assignment replaces it.
		billTotalList.clear();
		entities.clear();
		list.clear();
		Log.i("TAG", start + "-" + end);
		// Paging is used only when both bounds are null; otherwise both are parsed with the same
		// pattern the bound fields are stored in.
		if (start == null && end == null) {
			entities = dao.getBills(favourName, this.curPage);

		} else {

			startDay = StringToTimeLong.stringToLong(start, "yyyy.MM.dd HH:mm:ss");
			endDay = StringToTimeLong.stringToLong(end, "yyyy.MM.dd HH:mm:ss");
			entities = dao.getBills(startDay, endDay, favourName);

		}

		// An empty result shows ll_show in the header and drops the dividers. The adapters and
		// pull labels are still set, so the user can move to other periods.
		if (entities == null || entities.size() == 0) {
			ll_show.setVisibility(View.VISIBLE);
			listview.setDividerHeight(0);
			if (level == 0) { // 全部

				// An empty flat list still keeps the footer pull, so paging can be retried.
				pull.setHeadRefresh(false);
				pull.setFooterRefresh(true);
				pull.setBottonShowString("上拉加载更多");
				adapterForDay = new BillFavourListAdapterForDay(entities, true, mContext);
				listview.setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				time.setText("流水");
			} else if (level == 1) {// 今日

				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				adapterForDay = new BillFavourListAdapterForDay(entities, false, mContext);
				listview.setAdapter(adapterForDay);
				adapterForDay.notifyDataSetChanged();
				// The top label previews the period a pull-down would open. If the shown day has
				// already ended it is the next day; otherwise it is the same day, because
				// onHeaderRefresh moves forward only when now is past endDay.
				if ((System.currentTimeMillis() > endDay)) {
					pull.setTopShowString(StringToTimeLong.longToString(startDay + ONE_DAY, "yyyy.MM.dd"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(startDay, "yyyy.MM.dd"));
				}
				// endDay - ONE_DAY is 23:59:59 on the previous day, the day a pull-up loads.
				pull.setBottonShowString(StringToTimeLong.longToString(endDay - ONE_DAY, "yyyy.MM.dd"));

				time.setText(StringToTimeLong.longToString(startDay, "yyyy.MM.dd"));

			} else if (level == 2) {
				// 周

				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				// Grouped levels with no rows bind the grouped adapter, whose lists were just
				// cleared, so no groups appear.
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				time.setText(StringToTimeLong.longToString(startDay, "yyyy.MM.dd-") + StringToTimeLong.longToString(endDay, "MM.dd"));
				if (System.currentTimeMillis() > endDay) {
					// Same preview rule as the day level: the next week's range once this week has
					// ended, else this week's range.
					pull.setTopShowString(StringToTimeLong.longToString(startDay + ONE_WEEK, "yyyy.MM.dd") + "-" + StringToTimeLong.longToString(endDay + ONE_WEEK, "MM.dd"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(startDay, "MM.dd") + "-" + StringToTimeLong.longToString(endDay, "MM.dd"));
				}

				pull.setBottonShowString(StringToTimeLong.longToString(startDay - ONE_WEEK, "yyyy.MM.dd") + "-" + StringToTimeLong.longToString(endDay - ONE_WEEK, "MM.dd"));

			} else if (level == 3) {
				// 月

				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				time.setText(StringToTimeLong.longToString(startDay, "yyyy.MM"));
				if (System.currentTimeMillis() > endDay) {
					// endDay is 23:59:59 on the month's last day, so adding ONE_DAY lands on the
					// 1st of the next month, which is formatted as that month.
					pull.setTopShowString(StringToTimeLong.longToString(endDay + ONE_DAY, "yyyy.MM"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(endDay, "yyyy.MM"));
				}
				// startDay - ONE_DAY moves from 00:00 on the 1st back into the last day of the
				// previous month, so the label names the month a pull-up opens.
				pull.setBottonShowString(StringToTimeLong.longToString(startDay - ONE_DAY, "yyyy.MM"));

			} else if (level == 4) {
				// 年

				pull.setHeadRefresh(true);
				pull.setFooterRefresh(true);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (System.currentTimeMillis() > endDay) {
					// The same one-day shifts as the month level, formatted as a year: end + one
					// day falls in the next year, start - one day in the previous one.
					pull.setTopShowString(StringToTimeLong.longToString(endDay + ONE_DAY, "yyyy年"));
				} else {
					pull.setTopShowString(StringToTimeLong.longToString(endDay, "yyyy年"));
				}
				pull.setBottonShowString(StringToTimeLong.longToString(startDay - ONE_DAY, "yyyy年"));

				time.setText(StringToTimeLong.longToString(startDay, "yyyy") + "年");

			}

		} else {
			// From here entities is non-empty, which the grouping branches below rely on when they
			// call entities.get(0).
			ll_show.setVisibility(View.GONE);
		listview.setDividerHeight(1);
		if (level == 0) { // 全部

			pull.setHeadRefresh(false);
			pull.setFooterRefresh(true);
			pull.setBottonShowString("更多");
			// Only the non-empty branches attach this image callback, which starts
			// ShowImageActivity for a result using SHOW_IMAGE_REQUEST_CODE.
			adapterForDay = new BillFavourListAdapterForDay(entities, true, mContext);
			adapterForDay.setOnClickCallBack(new BillFavourListAdapterForDay.OnClickCallBack() {
				@Override
				public void onItemImageClick(View view, String imagePath, int id) {
					Intent intent = new Intent(BillFavourListActivity.this, ShowImageActivity.class);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("id", id);
					startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
				}
			});
			listview.setAdapter(adapterForDay);
			time.setText("流水");
		} else if (level == 1) {// 今日

			pull.setHeadRefresh(true);
			pull.setFooterRefresh(true);
			adapterForDay = new BillFavourListAdapterForDay(entities, false, mContext);
			adapterForDay.setOnClickCallBack(new BillFavourListAdapterForDay.OnClickCallBack() {
				@Override
				public void onItemImageClick(View view, String imagePath, int id) {
					Intent intent = new Intent(BillFavourListActivity.this, ShowImageActivity.class);
					intent.putExtra("imagePath", imagePath);
					intent.putExtra("id", id);
					startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
				}
			});
			listview.setAdapter(adapterForDay);

			if ((System.currentTimeMillis() > endDay)) {
				pull.setTopShowString(StringToTimeLong.longToString(startDay + ONE_DAY, "yyyy.MM.dd"));
			} else {
				pull.setTopShowString(StringToTimeLong.longToString(startDay, "yyyy.MM.dd"));
			}
			pull.setBottonShowString(StringToTimeLong.longToString(endDay - ONE_DAY, "yyyy.MM.dd"));
			time.setText(StringToTimeLong.longToString(startDay, "yyyy.MM.dd"));

			} else if (level == 2) {
				// 周

			pull.setHeadRefresh(true);
			pull.setFooterRefresh(true);
			// 循环遍历，将数据放到对应的日子里面去

			FavourEntity last_favourEntity = entities.get(0);
			// Walks entities in the order returned and starts a new group whenever the day of
			// month differs from the previous entry, so it depends on the dao returning each day's
			// rows together. For example, days 5, 5, 4 give groups [5, 5] and [4] with two totals.
			BillTotalEntity totalEntity = new BillTotalEntity();
			List<FavourEntity> Listentities = new ArrayList<FavourEntity>();

			double weekShouru = 0;
			double weekZhichu = 0;

			for (int i = 0; i < entities.size(); i++) {

				// 获取对象
				FavourEntity entity = entities.get(i);
				// 判断日子
				if (entity.getDayOfMonth() != last_favourEntity.getDayOfMonth()) {
					// 如果不等，那么说明是一个新的日子
					// 将上一日的合计和账目列表加入list
					totalEntity.setLevel(2);
					// A group is flushed only when the next entry's day differs. The last group is
					// flushed after the loop.
					totalEntity.setPay(weekZhichu);
					totalEntity.setReceive(weekShouru);
					totalEntity.setText1(last_favourEntity.getDay());
					totalEntity.setText2("日");
					totalEntity.setText3(last_favourEntity.getWeedDay());
					billTotalList.add(totalEntity);
					list.add(Listentities);

					Listentities = new ArrayList<FavourEntity>();
					totalEntity = new BillTotalEntity();
					weekShouru = 0;
					weekZhichu = 0;
				}
				Listentities.add(entity);

				// A kind above 0 counts as income and below 0 as expense; kind 0 adds to neither.
				// For example, +50 and -20 on one day give receive 50 and pay 20.
				if (entity.getKind() > 0) {
					weekShouru += entity.getValue();
				} else if (entity.getKind() < 0) {
					weekZhichu += entity.getValue();
				}

				last_favourEntity = entity;

			}
			// Flushes the final group, which the loop never closes. last_favourEntity is always
			// set because entities is non-empty.
			totalEntity.setLevel(2);
			totalEntity.setPay(weekZhichu);
			totalEntity.setReceive(weekShouru);
			totalEntity.setText1(last_favourEntity.getDay());
			totalEntity.setText2("日");
			totalEntity.setText3(last_favourEntity.getWeedDay());
			billTotalList.add(totalEntity);

			list.add(Listentities);

			// Setting the adapter again makes the ExpandableListView rebuild its groups from the
			// refilled lists.
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			time.setText(StringToTimeLong.longToString(startDay, "yyyy.MM.dd-") + StringToTimeLong.longToString(endDay, "MM.dd"));
			if (System.currentTimeMillis() > endDay) {
				pull.setTopShowString(StringToTimeLong.longToString(startDay + ONE_WEEK, "yyyy.MM.dd") + "-" + StringToTimeLong.longToString(endDay + ONE_WEEK, "MM.dd"));
			} else {
				pull.setTopShowString(StringToTimeLong.longToString(startDay, "MM.dd") + "-" + StringToTimeLong.longToString(endDay, "MM.dd"));
			}
			pull.setBottonShowString(StringToTimeLong.longToString(startDay - ONE_WEEK, "yyyy.MM.dd") + "-" + StringToTimeLong.longToString(endDay - ONE_WEEK, "MM.dd"));

			} else if (level == 3) {
				// 月

			pull.setHeadRefresh(true);
			pull.setFooterRefresh(true);

			// 循环遍历，将数据放到对应的日子里面去

			FavourEntity last_favourEntity = entities.get(0);
			// Same per-day grouping as the week case; only the header and pull labels differ.
			BillTotalEntity totalEntity = new BillTotalEntity();
			List<FavourEntity> Listentities = new ArrayList<FavourEntity>();

			double weekShouru = 0;
			double weekZhichu = 0;

			for (int i = 0; i < entities.size(); i++) {

				// 获取对象
				FavourEntity favourEntity = entities.get(i);
				// 判断日子
				if (favourEntity.getDayOfMonth() != last_favourEntity.getDayOfMonth()) {
					// 如果不等，那么说明是一个新的日子
					// 将上一日的合计和账目列表加入list
					totalEntity.setLevel(2);
					// Here weekShouru collects kind < 0 values and is stored as pay, while
					// weekZhichu collects kind > 0 values and is stored as receive. The net
					// mapping is therefore the same as the week case: positive kinds are income.
					totalEntity.setPay(weekShouru);
					totalEntity.setReceive(weekZhichu);
					totalEntity.setText1(last_favourEntity.getDay());
					totalEntity.setText2("日");
					totalEntity.setText3(last_favourEntity.getWeedDay());
					billTotalList.add(totalEntity);
					list.add(Listentities);

					Listentities = new ArrayList<FavourEntity>();
					totalEntity = new BillTotalEntity();
					weekShouru = 0;
					weekZhichu = 0;
				}
				Listentities.add(favourEntity);

				if (favourEntity.getKind() > 0) {
					weekZhichu += favourEntity.getValue();
				} else if (favourEntity.getKind() < 0) {
					weekShouru += favourEntity.getValue();
				}

				last_favourEntity = favourEntity;

			}
			totalEntity.setLevel(2);
			totalEntity.setPay(weekShouru);
			totalEntity.setReceive(weekZhichu);
			totalEntity.setText1(last_favourEntity.getDay());
			totalEntity.setText2("日");
			totalEntity.setText3(last_favourEntity.getWeedDay());
			billTotalList.add(totalEntity);

			list.add(Listentities);

			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			time.setText(StringToTimeLong.longToString(startDay, "yyyy.MM"));
			if (System.currentTimeMillis() > endDay) {
				pull.setTopShowString(StringToTimeLong.longToString(endDay + ONE_DAY, "yyyy.MM"));
			} else {
				pull.setTopShowString(StringToTimeLong.longToString(endDay, "yyyy.MM"));
			}
			pull.setBottonShowString(StringToTimeLong.longToString(startDay - ONE_DAY, "yyyy.MM"));

			} else if (level == 4) {
				// 年

			pull.setHeadRefresh(true);
			pull.setFooterRefresh(true);

			// 循环遍历，将数据放到对应的月份里面去

			FavourEntity last_favourEntity = entities.get(0);
			// Groups by month instead of day, and needs the same contiguous ordering of rows.
			BillTotalEntity totalEntity = new BillTotalEntity();
			List<FavourEntity> Listentities = new ArrayList<FavourEntity>();

			double weekShouru = 0;
			double weekZhichu = 0;

			for (int i = 0; i < entities.size(); i++) {

				// 获取对象
				FavourEntity favourEntity = entities.get(i);
				// 判断月份
				if (favourEntity.getMonth() != last_favourEntity.getMonth()) {
					// 如果不等，那么说明是一个新的月份
					// 将上一月的合计和账目列表加入list
					totalEntity.setLevel(2);
					totalEntity.setPay(weekShouru);
					totalEntity.setReceive(weekZhichu);
					// Two-digit month label: 3 becomes "03" and 11 stays "11".
					if (last_favourEntity.getMonth() < 10) {
						totalEntity.setText1("0" + last_favourEntity.getMonth());
					} else {
						totalEntity.setText1("" + last_favourEntity.getMonth());
					}

					totalEntity.setText2("月");
					// The sub-label is the day span of that month, taken from the last entry of
					// the group.
					totalEntity.setText3(last_favourEntity.getFirstDayOfMonth() + "-" + last_favourEntity.getLastDayOfMonth() + "日");
					billTotalList.add(totalEntity);
					list.add(Listentities);

					Listentities = new ArrayList<FavourEntity>();
					totalEntity = new BillTotalEntity();
					weekShouru = 0;
					weekZhichu = 0;
				}
				Listentities.add(favourEntity);

				if (favourEntity.getKind() > 0) {
					weekZhichu += favourEntity.getValue();
				} else if (favourEntity.getKind() < 0) {
					weekShouru += favourEntity.getValue();
				}

				last_favourEntity = favourEntity;

			}
			totalEntity.setLevel(2);
			totalEntity.setPay(weekShouru);
			totalEntity.setReceive(weekZhichu);
			if (last_favourEntity.getMonth() < 10) {
				totalEntity.setText1("0" + last_favourEntity.getMonth());
			} else {
				totalEntity.setText1("" + last_favourEntity.getMonth());
			}
			totalEntity.setText2("月");
			totalEntity.setText3(last_favourEntity.getFirstDayOfMonth() + "-" + last_favourEntity.getLastDayOfMonth() + "日");
			billTotalList.add(totalEntity);
			list.add(Listentities);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (System.currentTimeMillis() > endDay) {
				pull.setTopShowString(StringToTimeLong.longToString(endDay + ONE_DAY, "yyyy年"));
			} else {
				pull.setTopShowString(StringToTimeLong.longToString(endDay, "yyyy年"));
			}
			pull.setBottonShowString(StringToTimeLong.longToString(startDay - ONE_DAY, "yyyy年"));
			time.setText(StringToTimeLong.longToString(startDay, "yyyy") + "年");

			}
		}
		// Totals come from separate dao queries over startDay to endDay, not from the grouped
		// sums. At level 0 both bounds are 0.
		allShouRu = dao.getPeriodShouru(startDay, endDay, favourName);
		AllZhiChu = dao.getPeriodZhichu(startDay, endDay, favourName);
		// Text shrinks to size 13 once a total reaches 100000.0, and nothing in this class sets it
		// back on later loads.
		if (allShouRu >= 100000.0) {
			income.setTextSize(13);
			income_num.setTextSize(13);
		}
		income_num.setText("¥ " + String.format("%.2f", allShouRu));
		if (AllZhiChu >= 100000.0) {
			expend.setTextSize(13);
			expend_num.setTextSize(13);
		}
		expend_num.setText("¥ " + String.format("%.2f", AllZhiChu));
		// Net equals income minus expense; for example, 1200.5 - 300 shows "¥ 900.50".
		num.setText("¥ " + String.format("%.2f", (allShouRu - AllZhiChu)));

		// Closes both pull indicators, whichever direction triggered the load.
		pull.onHeaderRefreshComplete();
		pull.onFooterRefreshComplete();

		// Listeners are registered again after the adapter swaps above.
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
	}

	@Override
	protected void initView() {
		// Builds the views that initDataLocal and onClick use: the tutorial overlay and the delete
		// dialog, whose two buttons route to onClick.
		ll_help_long_pressed = findViewById(R.id.ll_help_long_pressed);
		iv_help_long_pressed = (ImageView) findViewById(R.id.iv_help_long_pressed);
		iv_bill_i_know = (ImageView) findViewById(R.id.iv_bill_i_know);
		
		view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category, null);
		tv_del_title = (TextView) view_dialog_del_category.findViewById(R.id.tv_del_title);
		tv_del_title.setText("是否删除这笔账目?");
		btn_del_sure = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_sure);
		btn_del_sure.setOnClickListener(this);
		btn_del_cancel = (Button) view_dialog_del_category.findViewById(R.id.btn_delctgr_cancel);
		btn_del_cancel.setOnClickListener(this);

		// Cancelable, so back or an outside touch closes it without deleting anything.
		dialog_del_category = DialogFactory.createDialog(this);
		dialog_del_category.setContentView(view_dialog_del_category);
		dialog_del_category.setCancelable(true);

	}

	@Override
	protected void initListener() {
		iv_bill_i_know.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// This if/else chain handles the dialog, tutorial, back, add and long-press menu views.
		// The switch below then handles the level picker and its four items, and both run on every
		// click.
		if (v.getId() == R.id.btn_delctgr_cancel) {
			dialog_del_category.dismiss();
		} else if (v.getId() == R.id.btn_delctgr_sure) {
			dialog_del_category.dismiss();
			int listSize = 0;
			// Levels 0 and 1 index entities by group position; grouped levels look up the group
			// first, then the child.
			if (level < 2) {
				dao.del_a_bill(entities.get(pop_click_groupPosition));
			} else {
				dao.del_a_bill(list.get(pop_click_groupPosition).get(pop_click_childPosition));
			}
			// Group count before the reload. If the deleted entry's group survives, the count is
			// unchanged and that group is expanded again. For example, removing one of 3 entries
			// keeps the group, while removing its only entry drops the group and skips
			// expandGroup.
			if (level > 1) {
				listSize = list.size();
			}
			switch (this.level) {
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
			if (level > 1 && listSize == list.size()) {
				listview.expandGroup(pop_click_groupPosition);
			}
		} else if (v.getId() == R.id.iv_bill_i_know) {
			ll_help_long_pressed.setVisibility(View.GONE);
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Billlist_Long_pressed", false);
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v == add) {
			// Request code 1 marks an add; the billName extra ties the new entry to this list.
			Intent intent = new Intent(mContext, JiyibiV2FavourActivity.class);
			intent.putExtra("RQC", 1);
			intent.putExtra("billName", favourName);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.ll_bill_op_del) {
			dismissPopupWindow();
			dialog_del_category.show();
		} else if (v.getId() == R.id.ll_bill_op_edit) {
			dismissPopupWindow();
			// Edit uses the same lookup rule as delete and requests code 5.
			if (level < 2) {
				FavourEntity favourEntity = entities.get(pop_click_groupPosition);
				Intent intent = new Intent(this, JiyibiV2FavourActivity.class);
				intent.putExtra("ID", favourEntity.getId());
				intent.putExtra("RQC", 5);
				intent.putExtra("billName", favourName);
				startActivityForResult(intent, 5);
			} else {
				FavourEntity favourEntity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
				Intent intent = new Intent(this, JiyibiV2FavourActivity.class);
				intent.putExtra("ID", favourEntity.getId());
				intent.putExtra("RQC", 5);
				intent.putExtra("billName", favourName);
				startActivityForResult(intent, 5);
			}
		}
		switch (v.getId()) {

		case R.id.fun_holder:
		case R.id.set_current:
		case R.id.set_current_angle:
			dismissPopupWindow();
			View contentView = View.inflate(getApplicationContext(), R.layout.popup_item_bill_level, null);
			LinearLayout ll_popup_jt = (LinearLayout) contentView.findViewById(R.id.ll_popup_jt);
			LinearLayout ll_popup_bz = (LinearLayout) contentView.findViewById(R.id.ll_popup_bz);
			LinearLayout ll_popup_by = (LinearLayout) contentView.findViewById(R.id.ll_popup_by);
			LinearLayout ll_popup_bn = (LinearLayout) contentView.findViewById(R.id.ll_popup_bn);

			ll_popup_jt.setVisibility(View.VISIBLE);
			ll_popup_bz.setVisibility(View.VISIBLE);
			ll_popup_by.setVisibility(View.VISIBLE);
			ll_popup_bn.setVisibility(View.VISIBLE);

			// Hides the picker item for the level now shown, matched by the set_current text.
			if (this.set_current.getText().toString().equals("今天")) {
				ll_popup_jt.setVisibility(View.GONE);
			} else if (this.set_current.getText().toString().equals("本周")) {
				ll_popup_bz.setVisibility(View.GONE);
			} else if (this.set_current.getText().toString().equals("本月")) {
				ll_popup_by.setVisibility(View.GONE);
			} else if (this.set_current.getText().toString().equals("本年")) {
				ll_popup_bn.setVisibility(View.GONE);
			}

			ll_popup_jt.setOnClickListener(this);
			ll_popup_bz.setOnClickListener(this);
			ll_popup_by.setOnClickListener(this);
			ll_popup_bn.setOnClickListener(this);

			LinearLayout ll_popup_container = (LinearLayout) contentView.findViewById(R.id.ll_popup_container);
			// Scales Y from 0 to 1 over 300 ms around the default top-left pivot, so the picker
			// grows downward.
			Animation ra = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			// 设置动画时间
			ra.setDuration(300);
			// Full window width, 45dp converted to px plus 2 px tall.
			popupWindow = new PopupWindow(contentView, PxdpExchange.getWindowWidth(mContext) - 0, PxdpExchange.dip2px(getApplicationContext(), 45.0) + 2);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);

			int[] location = new int[2];
			bill_list_title_bg.getLocationInWindow(location);
			// Window coordinates of the title bar, offset by its height, so the picker sits right
			// below it.
			popupWindow.showAtLocation(bill_list_title_bg, Gravity.LEFT | Gravity.TOP, 0 + location[0], location[1] + bill_list_title_bg.getHeight());

			ll_popup_container.startAnimation(ra);
			break;
		case R.id.ll_popup_bn:

			// Each picker item resets its level to the current period, discarding any period
			// reached by pulling.
			set_current.setText("本年");
			btn_share.setVisibility(View.VISIBLE);
			level = 4;
			time.setText(StringTime.GetYear() + ".01.01" + " - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
			startYearTime = StringTime.GetYear() + ".01.01" + " 00:00:00";
			endYeayTime = StringTime.GetYear() + ".12.31" + " 23:59:59";
			getData(startYearTime, endYeayTime);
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
		case R.id.ll_popup_bz:
			set_current.setText("本周");
			btn_share.setVisibility(View.GONE);
			level = 2;
			time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));
			startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
			endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
			getData(startWeekTime, endWeekTime);
			break;
		case R.id.ll_popup_jt:
			set_current.setText("今天");
			btn_share.setVisibility(View.VISIBLE);
			level = 1;
			time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
			startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
			endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
			getData(startDayTime, endtDayTime);
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-up waits 500 ms on the pull view's queue, then loads the next page at level 0 or the
	 * previous period at other levels.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 延迟0.5秒执行获取数据的任务
		pull.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 加载更多：流水加载下一页，其他级别向前翻一个周期
				if (level == 0) { // 全部
					// A list shorter than curPage * 15 rows counts as complete. For example, at
					// page 2, 22 rows gives 30 > 22 and stops; 30 rows moves to page 3 and
					// reloads.
					if (curPage * 15 > entities.size()) {
						// 已经全部加载完毕了
						pull.onFooterRefreshComplete();
						ToastUtils.show("已经全部加载完毕");
					} else {
						// 还存在下一页,加载更多
						curPage++;
						getData(null, null);
					}
				} else if (level == 1) { // 今日
					// Both day bounds move back one day; the new end is computed before the start
					// string is overwritten.
					long newEnd = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss") - ONE_DAY;
					startDayTime = StringToTimeLong.longToString(StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss") - ONE_DAY, "yyyy.MM.dd HH:mm:ss");
					endtDayTime = StringToTimeLong.longToString(newEnd, "yyyy.MM.dd HH:mm:ss");
					getData(startDayTime, endtDayTime);
				} else if (level == 2) { // 本周
					long newEnd = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss") - ONE_WEEK;
					startWeekTime = StringToTimeLong.longToString(StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss") - ONE_WEEK, "yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(newEnd, "yyyy.MM.dd HH:mm:ss");
					getData(startWeekTime, endWeekTime);
				} else if (level == 3) { // 本月
					long endMonth = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
					long startMonth = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
					Date startDate = StringToTimeLong.longToDate(startMonth, "yyyy.MM.dd HH:mm:ss");
					Calendar start = Calendar.getInstance();
					start.setTime(startDate);
					// With getMonthLastDay giving the length of a 1-based month, the end steps
					// back by the current month's length and the start by the previous month's.
					// For example, from March 1 and March 31 in a non-leap year: end minus 31 days
					// gives Feb 28, start minus 28 days gives Feb 1.
					long newEnd = endMonth - StringToTimeLong.getMonthLastDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1) * ONE_DAY;
					startMonThTime = StringToTimeLong.longToString((startMonth - StringToTimeLong.getMonthLastDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH)) * ONE_DAY), "yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(newEnd, "yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				} else if (level == 4) { // 本年
					long endMonth = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
					long startMonth = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
					Date startDate = StringToTimeLong.longToDate(startMonth, "yyyy.MM.dd HH:mm:ss");
					Calendar start = Calendar.getInstance();
					start.setTime(startDate);
					int year = start.get(Calendar.YEAR);
					long newStart;
					long newEnd;
					// The end steps back by the shown year's length, from Dec 31 to Dec 31 of the
					// year before. The start steps back by the previous year's length, from Jan 1
					// to Jan 1. Both use the Gregorian rule: divisible by 4 and not by 100, or by
					// 400.
					if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
						newEnd = endMonth - ONE_DAY * 366;
					} else {
						newEnd = endMonth - ONE_DAY * 365;
					}
					int prevYear = year - 1;
					if (prevYear % 4 == 0 && prevYear % 100 != 0 || prevYear % 400 == 0) {
						newStart = startMonth - ONE_DAY * 366;
					} else {
						newStart = startMonth - ONE_DAY * 365;
					}
					startYearTime = StringToTimeLong.longToString(newStart, "yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(newEnd, "yyyy.MM.dd HH:mm:ss");
					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);
	}

	/**
	 * Pull-down waits 500 ms, then moves one period forward if the shown period has ended,
	 * otherwise reloads it.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新：未超过当前时间时向后翻一个周期
		pull.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (level == 1) { // 今日
					long endDay = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
					long startDay = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
					// Moves forward only while the stored end is in the past, so the current day
					// is the upper limit.
					if (System.currentTimeMillis() > endDay) {
						endDay += ONE_DAY;
						startDay += ONE_DAY;
					}
					startDayTime = StringToTimeLong.longToString(startDay, "yyyy.MM.dd HH:mm:ss");
					endtDayTime = StringToTimeLong.longToString(endDay, "yyyy.MM.dd HH:mm:ss");
					getData(startDayTime, endtDayTime);

				} else if (level == 2) { // 本周

					long endDay = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
					long startDay = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > endDay) {
						endDay += ONE_WEEK;
						startDay += ONE_WEEK;
					}
					startWeekTime = StringToTimeLong.longToString(startDay, "yyyy.MM.dd HH:mm:ss");
					endWeekTime = StringToTimeLong.longToString(endDay, "yyyy.MM.dd HH:mm:ss");
					getData(startWeekTime, endWeekTime);

				} else if (level == 3) { // 本月
					long endDay = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
					long startDay = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
					if (System.currentTimeMillis() > endDay) {
						Date startDate = StringToTimeLong.longToDate(startDay, "yyyy.MM.dd HH:mm:ss");
						Calendar start = Calendar.getInstance();
						start.setTime(startDate);
						// The start advances by the shown month's length and the end by the next
						// month's. For example, from Feb 1 and Feb 28: start + 28 days gives March
						// 1, end + 31 days gives March 31.
						startDay += StringToTimeLong.getMonthLastDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1) * ONE_DAY;
						endDay += StringToTimeLong.getMonthLastDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 2) * ONE_DAY;
					}
					startMonThTime = StringToTimeLong.longToString(startDay, "yyyy.MM.dd HH:mm:ss");
					endMonthTime = StringToTimeLong.longToString(endDay, "yyyy.MM.dd HH:mm:ss");
					getData(startMonThTime, endMonthTime);
				} else if (level == 4) { // 本年
					long endDay = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
					long startDay = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
					Date startDate = StringToTimeLong.longToDate(startDay, "yyyy.MM.dd HH:mm:ss");
					Calendar start = Calendar.getInstance();
					start.setTime(startDate);
					int year = start.get(Calendar.YEAR);
					if (System.currentTimeMillis() > endDay) {
						// The start advances by the shown year's length and the end by the next
						// year's, keeping Jan 1 and Dec 31 across a leap year.
						if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
							startDay += ONE_DAY * 366;
						} else {
							startDay += ONE_DAY * 365;
						}
						int nextYear = year + 1;
						if (nextYear % 4 == 0 && nextYear % 100 != 0 || nextYear % 400 == 0) {
							endDay += ONE_DAY * 366;
						} else {
							endDay += ONE_DAY * 365;
						}
					}
					startYearTime = StringToTimeLong.longToString(startDay, "yyyy.MM.dd HH:mm:ss");
					endYeayTime = StringToTimeLong.longToString(endDay, "yyyy.MM.dd HH:mm:ss");
					getData(startYearTime, endYeayTime);
				}
			}
		}, 500);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Children exist only at grouped levels. Returning true consumes the click at every level.
		if (level > 1) {
			FavourEntity favourEntity = list.get(groupPosition).get(childPosition);
			Intent intent = new Intent(this, JiyibiV2FavourActivity.class);
			intent.putExtra("ID", favourEntity.getId());
			intent.putExtra("RQC", 5);
			intent.putExtra("billName", favourName);
			startActivityForResult(intent, 5);
		}
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// At levels 0 and 1 each row is a group, so a tap edits entities.get(groupPosition).
		// Returning false lets the ExpandableListView expand or collapse groups at levels 2 to 4.
		if (level == 0 || level == 1) {
			FavourEntity favourEntity = entities.get(groupPosition);
			Intent intent = new Intent(this, JiyibiV2FavourActivity.class);
			intent.putExtra("ID", favourEntity.getId());
			intent.putExtra("RQC", 5);
			intent.putExtra("billName", favourName);
			startActivityForResult(intent, 5);
		}
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Both tags are set on every row view by the adapters. The totals header carries none and
		// gets no menu. A child tag of -1 marks a group row.
		if (view == this.view) {
			return true;
		}
		int groupPosition = (Integer) view.getTag(R.id.expandable_group);
		int childPosition = (Integer) view.getTag(R.id.expandable_child);
		// Stored so the edit and delete handlers in onClick, which run later, know the target.
		pop_click_groupPosition = groupPosition;
		pop_click_childPosition = childPosition;

		int popHeight = view.getHeight();
		int popWidth = popHeight;
		// A group header at a grouped level has no single entry to edit, so it gets no menu.
		if (level > 1 && childPosition == -1) {
			return true;
		}
		dismissPopupWindow();
		View contentView = View.inflate(getApplicationContext(), R.layout.popup_bill_operation, null);
		View edit = contentView.findViewById(R.id.ll_bill_op_edit);
		edit.setOnClickListener(this);
		View del = contentView.findViewById(R.id.ll_bill_op_del);
		del.setOnClickListener(this);
		FavourEntity favourEntity = null;
		if (level < 2) {
			favourEntity = entities.get(pop_click_groupPosition);
		} else {
			favourEntity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
		}
		// Sizes come from the row height h. Without an image the menu is 2h + 80 wide and h tall;
		// with an image it is h wide and h/2 tall. For example, h = 120 gives 320 by 120 or 120 by
		// 60.
		boolean imagePathEmpty = TextUtils.isEmpty(favourEntity.getImagePath());
		if (imagePathEmpty) {
			// 长度增加一倍
			popWidth = 2 * popWidth + 10 * 8;
		} else {
			// 高度减半
			popHeight = popHeight / 2;
		}

		popupWindow = new PopupWindow(contentView, popWidth, popHeight);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);

		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Right- and bottom-aligned with the row: x is the row's left plus its width minus
		// popWidth, and y is the row's top plus its height minus popHeight.
		popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] + view.getWidth() - popWidth, location[1] + (view.getHeight() - popHeight));
		// Scales X from 0 to 1 around the parent's right edge, so the menu grows out leftward.
		ScaleAnimation ra = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置动画时间
		ra.setDuration(300);
		View ll_popup_container = contentView.findViewById(R.id.ll_popup_container);
		ll_popup_container.startAnimation(ra);

		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll closes the menu, which was placed at fixed window coordinates taken from its
		// row.
		dismissPopupWindow();
	}

	private void dismissPopupWindow() {
		// popupWindow stays null until the first long press or picker tap.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Passes the current level's bounds as epoch milliseconds; at level 0 both stay 0. The single
	 * View parameter matches the form a layout onClick attribute needs.
	 */
	public void onclickShareBill(View view) {
		Intent intent = new Intent(this, BillShareActivity.class);
		intent.putExtra("level", level);
		long start = 0, end = 0;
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
		intent.putExtra("billname", favourName);
		intent.putExtra("billtype", 2);
		startActivity(intent);
	}

	@Override
	protected void clearMemory() {
	}


}
