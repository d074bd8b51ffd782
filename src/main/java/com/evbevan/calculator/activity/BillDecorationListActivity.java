/*
 * Shows the bill entries of one named account, either as a paged flat list (level 0) or as a
 * single day, week, month or year (levels 1 to 4) that the user can step through. Each refresh
 * goes through getData: it reloads the entries from DecorationDao, chooses the day adapter or the
 * grouped adapter, groups entries into parallel summary and child lists for levels 2 to 4, and
 * fills the pull labels and period totals. Pull gestures and the level picker change the stored
 * range strings for the current level and then call getData. A long press records the pressed
 * row's positions, and the edit and delete handlers in onClick read them later. initDataLocal uses
 * the help views that initView looks up, so initView must have bound them first.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.BillDecorationListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillDecorationListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.view.PullToRefreshView;
import com.evbevan.calculator.view.PullToRefreshView.OnFooterRefreshListener;
import com.evbevan.calculator.view.PullToRefreshView.OnHeaderRefreshListener;
import com.evbevan.calculator.wiget.DialogFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The activity is the single listener for clicks, pulls, list taps, long presses and scrolls, and
 * onClick tells sources apart by view id.
 */
public class BillDecorationListActivity extends BaseActivity implements OnClickListener, OnHeaderRefreshListener,
        OnFooterRefreshListener, OnChildClickListener, OnGroupClickListener, OnItemLongClickListener, OnScrollListener {

    /**
     * Request code used when the day adapter opens an image; result code 34 from that screen makes
     * onActivityResult redraw the day adapter.
     */
    public static final int SHOW_IMAGE_REQUEST_CODE = 17;
    public static final int SHOW_IMAGE_RESULT_CODE = 34;

    /**
     * Flat query result from the latest getData; it is replaced rather than cleared in place, so a
     * new day adapter is built over it each time. For levels 0 and 1 a group position is an index
     * into this list.
     */
    private List<DecorationEntity> entities;
    /**
     * One summary per group for levels 2 to 4, kept index-aligned with list; the grouped adapter
     * holds this same object, so getData clears and refills it in place.
     */
    private List<BillTotalEntity> billTotalList;
    /**
     * Child entries per group for levels 2 to 4, parallel to billTotalList; group and child
     * positions from the grouped list index into it.
     */
    private List<List<DecorationEntity>> list;
    private ExpandableListView listview;
    private BillDBHelper billDBHelper;
    private DecorationDao ddao;
    private PullToRefreshView pull;
    private BillDecorationListAdapterForDay adapterForDay;
    private MyBillDecorationListAdapter adapter;
    private TextView time, expend_num, income_num, num, set_current;
    private ImageView add, back;
    private PopupWindow popupWindow;
    private LinearLayout ll_show;
    private Button btn_share, btn_del_sure, btn_del_cancel;

    private View view, fun_holder, bill_list_title_bg, ll_help_long_pressed, view_dialog_del_category;
    private ImageView set_current_angle;
    private Dialog dialog_del_category;

    /**
     * initDataLocal overwrites level from the intent extra, which falls back to 0 when the extra
     * is absent.
     */
    private int curPage = 1, level = 1;// 分类，默认为今日
    private TextView tv_del_title;
    /**
     * Period totals read from the DAO in getData and shown in the list header; they are not summed
     * from the loaded entries.
     */
    private double allShouRu;
    private double AllZhiChu;
    private TextView expend, income;
    private ImageView iv_help_long_pressed, iv_bill_i_know;
    private String decorationName;

    /**
     * Millisecond spans used to step ranges by fixed amounts; a month or year step instead uses
     * calendar lengths from StringToTimeLong or the leap-year rule.
     */
    private final static long ONE_DAY = 24 * 60 * 60 * 1000;
    private final static long ONE_HOUR = 60 * 60 * 1000;
    private final static long ONE_MINUTE = 60 * 1000;
    /**
     * The 30L keeps this product in long arithmetic: 30 × 24 × 60 × 60 × 1000 is 2,592,000,000,
     * above the int maximum of 2,147,483,647, while ONE_WEEK's 604,800,000 still fits in int.
     */
    private final static long ONE_MONTH = 30L * 24 * 60 * 60 * 1000;
    private final static long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    private final static long ONE_YEAR = 12L * 30 * 24 * 60 * 60 * 1000;
    private final static String TAG = "BillDecorationListActivity";
    /**
     * Range bounds per level, stored as "yyyy.MM.dd HH:mm:ss" strings; they persist between
     * refreshes, so each pull steps from the range last shown, and onActivityResult, delete and
     * share all reuse them.
     */
    private String startDayTime, endtDayTime;
    private String startWeekTime, endWeekTime;
    private String startMonThTime, endMonthTime;
    private String startYearTime, endYeayTime;
    private String startTime, endTime;
    private FinalBitmap finalBitmap;

    /**
     * Both the level picker and the row operation menu go into this one field, so dismissing it
     * before creating a new popup keeps only one on screen.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The database helper and DAO are created before init and initDataLocal because initDataLocal
     * queries immediately; curPage is reset so the paged query starts at the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billDBHelper = BillDBHelper.getInstance(mContext);
        ddao = new DecorationDao(this, billDBHelper);
        finalBitmap = FinalBitmap.create(mContext);
        isBillActivity = true;
        setContentView(R.layout.activity_billlist);
        curPage = 1;
        init();
        initDataLocal();
    }

    /**
     * The summary view is inflated on its own rather than from the activity layout; initDataLocal
     * attaches it as the list header only when level is not 0, yet getData still writes totals
     * into it in every level.
     */
    public void init() {
        view = View.inflate(mContext, R.layout.item_bill_list_top, null);
        num = (TextView) view.findViewById(R.id.num);
        income = (TextView) view.findViewById(R.id.inconme);
        income_num = (TextView) view.findViewById(R.id.income_num);
        expend = (TextView) view.findViewById(R.id.expend);
        expend_num = (TextView) view.findViewById(R.id.expend_num);
        ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
        set_current = (TextView) findViewById(R.id.set_current);
        set_current.setOnClickListener(this);
        fun_holder = findViewById(R.id.fun_holder);
        fun_holder.setOnClickListener(this);
        set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
        set_current_angle.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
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
     * Group and child index of the last long-pressed row, -1 until a long press. The edit and
     * delete actions read these after the popup or dialog closes, so they must stay valid until
     * the next getData.
     */
    private int pop_click_childPosition = -1;
    private int pop_click_groupPosition = -1;

    /**
     * 初始化数据
     */

    public void initDataLocal() {
        // "level" selects the period view and "billname" selects the account whose bills every DAO
        // call filters by.
        level = getIntent().getIntExtra("level", 0);
        decorationName = getIntent().getStringExtra("billname");
        list = new ArrayList<List<DecorationEntity>>();
        entities = new ArrayList<DecorationEntity>();
        billTotalList = new ArrayList<BillTotalEntity>();
        // The header is added before setAdapter, which ListView required on older platform
        // versions. The grouped adapter is created over billTotalList and list, the same objects
        // getData refills later.
        if (level != 0) {
            fun_holder.setVisibility(View.VISIBLE);
            listview.addHeaderView(view);
            adapter = new MyBillDecorationListAdapter(billTotalList, list, mContext);
            listview.setAdapter(adapter);
            // Images opened from the grouped adapter use plain startActivity, so unlike the day
            // adapter they produce no result back here.
            adapter.setOnClickCallBack(new MyBillDecorationListAdapter.OnClickCallBack() {

                @Override
                public void onItemImageClick(View v, String path, int position) {
                    Intent intent = new Intent(BillDecorationListActivity.this, ShowImageActivity.class);
                    intent.putExtra("imagePath", path);
                    intent.putExtra("id", position);
                    startActivity(intent);
                }
            });
            // Each case sets the picker label, share button visibility, title text and stored
            // range for its period, then loads it; sharing is hidden only for the week view.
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
                    time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));
                    startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
                    endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
                    getData(startWeekTime, endWeekTime);
                    break;
                case 3:
                    set_current.setText("本月");
                    btn_share.setVisibility(View.VISIBLE);
                    level = 3;
                    time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM"));
                    // The literal 01 inside the format pattern pins the range start to the first
                    // day of the month regardless of today's day.
                    startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
                    endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
                    getData(startMonThTime, endMonthTime);
                    break;
                case 4:
                    set_current.setText("本年");
                    btn_share.setVisibility(View.VISIBLE);
                    level = 4;
                    // The year range is built from the year string with fixed first and last days;
                    // the title shows the year start up to the current month's start.
                    time.setText(StringTime.GetYear() + ".01.01 - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
                    startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
                    endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
                    getData(startYearTime, endYeayTime);
                    break;

                default:
                    break;
            }

        } else {
            btn_share.setVisibility(View.GONE);
            fun_holder.setVisibility(View.GONE);
            time.setText("流水");
            getData(null, null);
        }
        // get_last_bill returning null means the account has no bills at all, so the pull
        // container is hidden; the help overlay is also shown only when a bill exists.
        DecorationEntity last_bill = ddao.get_last_bill(decorationName);
        if (last_bill == null) {
            pull.setVisibility(View.GONE);
        } else {
            pull.setVisibility(View.VISIBLE);
        }
        if (last_bill != null) {
            if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Billlist_Long_pressed", true)) {
                if (level > 0) {
                    // The flat list uses a different teaching image from the period views.
                    iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed));
                } else {
                    iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext, R.drawable.teach_long_pressed_liushui));
                }
                ll_help_long_pressed.setVisibility(View.VISIBLE);

            } else {
                ll_help_long_pressed.setVisibility(View.GONE);
            }
        } else {
            ll_help_long_pressed.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This switches on resultCode rather than requestCode. Codes 1 and 5 equal the request codes
     * used for add and edit, and they reload the stored range of the current level so the view
     * stays on the same period; level 0 reloads the current page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
                }
                break;
            // Only the day adapter opens images with startActivityForResult, so this result comes
            // from a level 0 or 1 view and redraws that adapter.
            case SHOW_IMAGE_RESULT_CODE:
                adapterForDay.notifyDataSetChanged();
                listview.invalidate();
                break;

        }
    }

    /**
     * Reloads everything for the given range. Null for both bounds selects the paged query;
     * otherwise the strings are parsed as "yyyy.MM.dd HH:mm:ss" to epoch milliseconds and the
     * range query is used. The three lists are cleared first so no entries from the previous range
     * remain.
     */
    public void getData(String startTime, String endTime) {
        DecorationEntity last_bill = ddao.get_last_bill(decorationName);
        if (last_bill == null) {
            pull.setVisibility(View.GONE);
        } else {
            pull.setVisibility(View.VISIBLE);
        }
        billTotalList.clear();
        entities.clear();
        list.clear();
        Log.i("TAG", startTime + "-" + endTime);
        // For the paged list start and end stay 0, and those zeros are what the period total
        // queries further down receive.
        long start = 0;
        long end = 0;
        if (startTime == null && endTime == null) {
            entities = ddao.getBills(decorationName, curPage);
        } else {
            start = StringToTimeLong.stringToLong(startTime, "yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endTime, "yyyy.MM.dd HH:mm:ss");
            entities = ddao.getBills(start, end, decorationName);
        }
        // Empty range: the empty-state view in the header is shown and dividers are removed.
        // Levels 0 and 1 still build a day adapter over the empty list; levels 2 to 4 reattach the
        // grouped adapter over the lists cleared above.
        if (entities == null || entities.size() == 0) {
            ll_show.setVisibility(View.VISIBLE);
            listview.setDividerHeight(0);
            // The flat list only pages downward, so the header pull is disabled here and in the
            // non-empty branch.
            if (level == 0) {
                pull.setHeadRefresh(false);
                pull.setFooterRefresh(true);
                pull.setBottonShowString("上拉加载更多");
                adapterForDay = new BillDecorationListAdapterForDay(entities, true, mContext);
                listview.setAdapter(adapterForDay);
                adapterForDay.notifyDataSetChanged();
                time.setText("流水");
            } else if (level == 1) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);

                adapterForDay = new BillDecorationListAdapterForDay(entities, false, mContext);
                listview.setAdapter(adapterForDay);
                adapterForDay.notifyDataSetChanged();
                // When the range has already ended, the header pull would move to the next day, so
                // its label shows start + ONE_DAY; while today is shown the header pull stays on
                // today. The footer label end − ONE_DAY turns the range's 23:59:59 into the same
                // time on the previous day, formatted as that day's date.
                if (System.currentTimeMillis() > end) {
                    pull.setTopShowString(StringToTimeLong.longToString(start + ONE_DAY, "yyyy.MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(start, "yyyy.MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(end - ONE_DAY, "yyyy.MM.dd"));
                time.setText(StringToTimeLong.longToString(start, "yyyy.MM.dd"));
            } else if (level == 2) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The trailing hyphen is part of the first pattern, so the label reads start-end
                // with the year only on the start.
                time.setText(StringToTimeLong.longToString(start, "yyyy.MM.dd-") + StringToTimeLong.longToString(end, "MM.dd"));
                if (System.currentTimeMillis() > end) {
                    pull.setTopShowString(StringToTimeLong.longToString(start + ONE_WEEK, "yyyy.MM.dd") + "-"
                            + StringToTimeLong.longToString(end + ONE_WEEK, "MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(start, "MM.dd") + "-" + StringToTimeLong.longToString(end, "MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(start - ONE_WEEK, "yyyy.MM.dd") + "-"
                        + StringToTimeLong.longToString(end - ONE_WEEK, "MM.dd"));
            } else if (level == 3) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start, "yyyy.MM"));
                if (System.currentTimeMillis() > end) {
                    // end + ONE_DAY moves from the last day of the month at 23:59:59 into the next
                    // month, and start − ONE_DAY moves from the first day back into the previous
                    // month, giving the next and previous month labels.
                    pull.setTopShowString(StringToTimeLong.longToString(end + ONE_DAY, "yyyy.MM"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(end, "yyyy.MM"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(start - ONE_DAY, "yyyy.MM"));
            } else if (level == 4) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (System.currentTimeMillis() > end) {
                    // Adding one day to the last second of the year lands in the following year,
                    // so this labels the next year; subtracting one day from the year start labels
                    // the previous year.
                    pull.setTopShowString(StringToTimeLong.longToString(end + ONE_DAY, "yyyy年"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(end, "yyyy年"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(start - ONE_DAY, "yyyy年"));
                time.setText(StringToTimeLong.longToString(start, "yyyy") + "年");
            }
        } else {
            // Non-empty range: the empty-state view is hidden and one-pixel dividers return.
            ll_show.setVisibility(View.GONE);
            listview.setDividerHeight(1);
            if (level == 0) {
                pull.setHeadRefresh(false);
                pull.setFooterRefresh(true);
                pull.setBottonShowString("更多");
                adapterForDay = new BillDecorationListAdapterForDay(entities, true, mContext);
                // Images in the day adapter open for result, so SHOW_IMAGE_RESULT_CODE can bring
                // the user back to a redrawn list.
                adapterForDay.setOnClickCallBack(new BillDecorationListAdapterForDay.OnClickCallBack() {

                    @Override
                    public void onItemImageClick(View v, String path, int position) {
                        Intent intent = new Intent(BillDecorationListActivity.this, ShowImageActivity.class);
                        intent.putExtra("imagePath", path);
                        intent.putExtra("id", position);
                        startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
                    }
                });
                listview.setAdapter(adapterForDay);
                time.setText("流水");
            } else if (level == 1) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                adapterForDay = new BillDecorationListAdapterForDay(entities, false, mContext);
                adapterForDay.setOnClickCallBack(new BillDecorationListAdapterForDay.OnClickCallBack() {

                    @Override
                    public void onItemImageClick(View v, String path, int position) {
                        Intent intent = new Intent(BillDecorationListActivity.this, ShowImageActivity.class);
                        intent.putExtra("imagePath", path);
                        intent.putExtra("id", position);
                        startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
                    }
                });
                listview.setAdapter(adapterForDay);
                if (System.currentTimeMillis() > end) {
                    pull.setTopShowString(StringToTimeLong.longToString(start + ONE_DAY, "yyyy.MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(start, "yyyy.MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(end - ONE_DAY, "yyyy.MM.dd"));
                time.setText(StringToTimeLong.longToString(start, "yyyy.MM.dd"));
            } else if (level == 2) {
                // Week grouping walks entries in query order and starts a new group whenever the
                // day of month changes, so entries of one day must be adjacent in the result or
                // that day yields several groups. Example: days 5, 5, 4 with kinds +1 (10), −1
                // (3), −1 (7) give a day-5 group with receive 10 and pay 3, then a day-4 group
                // with pay 7. Entries whose kind is 0 are listed but counted in neither total.
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                // The non-empty branch guarantees index 0 exists; the group's labels are taken
                // from its first entry e.
                DecorationEntity e = entities.get(0);
                BillTotalEntity billTotal = new BillTotalEntity();
                List<DecorationEntity> listData = new ArrayList<DecorationEntity>();
                double receive = 0;
                double pay = 0;
                int dayOfMonth = e.getDayOfMonth();
                for (int i = 0; i < entities.size(); i++) {
                    DecorationEntity entity = entities.get(i);
                    if (entity.getDayOfMonth() != dayOfMonth) {
                        // 提交
                        billTotal.setLevel(2);
                        billTotal.setPay(pay);
                        billTotal.setReceive(receive);
                        billTotal.setText1(e.getDay());
                        billTotal.setText2("日");
                        billTotal.setText3(e.getWeedDay());
                        billTotalList.add(billTotal);
                        list.add(listData);
                        dayOfMonth = entity.getDayOfMonth();
                        e = entity;
                        listData = new ArrayList<DecorationEntity>();
                        billTotal = new BillTotalEntity();
                        receive = 0;
                        pay = 0;
                    }
                    listData.add(entity);
                    if (entity.getKind() > 0) {
                        receive += entity.getValue();
                    } else if (entity.getKind() < 0) {
                        pay += entity.getValue();
                    }
                }
                // The loop never commits its last group, so it is added after the loop.
                billTotal.setLevel(2);
                billTotal.setPay(pay);
                billTotal.setReceive(receive);
                billTotal.setText1(e.getDay());
                billTotal.setText2("日");
                billTotal.setText3(e.getWeedDay());
                billTotalList.add(billTotal);
                list.add(listData);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start, "yyyy.MM.dd-") + StringToTimeLong.longToString(end, "MM.dd"));
                if (System.currentTimeMillis() > end) {
                    pull.setTopShowString(StringToTimeLong.longToString(start + ONE_WEEK, "yyyy.MM.dd") + "-"
                            + StringToTimeLong.longToString(end + ONE_WEEK, "MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(start, "MM.dd") + "-" + StringToTimeLong.longToString(end, "MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(start - ONE_WEEK, "yyyy.MM.dd") + "-"
                        + StringToTimeLong.longToString(end - ONE_WEEK, "MM.dd"));
            } else if (level == 3) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                DecorationEntity e = entities.get(0);
                BillTotalEntity billTotal = new BillTotalEntity();
                List<DecorationEntity> listData = new ArrayList<DecorationEntity>();
                double receive = 0;
                double pay = 0;
                int dayOfMonth = e.getDayOfMonth();
                for (int i = 0; i < entities.size(); i++) {
                    DecorationEntity entity = entities.get(i);
                    if (entity.getDayOfMonth() != dayOfMonth) {
                        // 提交
                        billTotal.setLevel(2);
                        billTotal.setPay(receive);
                        billTotal.setReceive(pay);
                        billTotal.setText1(e.getDay());
                        billTotal.setText2("日");
                        billTotal.setText3(e.getWeedDay());
                        billTotalList.add(billTotal);
                        list.add(listData);
                        dayOfMonth = entity.getDayOfMonth();
                        e = entity;
                        listData = new ArrayList<DecorationEntity>();
                        billTotal = new BillTotalEntity();
                        receive = 0;
                        pay = 0;
                    }
                    listData.add(entity);
                    if (entity.getKind() > 0) {
                        pay += entity.getValue();
                    } else if (entity.getKind() < 0) {
                        receive += entity.getValue();
                    }
                }
                billTotal.setLevel(2);
                billTotal.setPay(receive);
                billTotal.setReceive(pay);
                billTotal.setText1(e.getDay());
                billTotal.setText2("日");
                billTotal.setText3(e.getWeedDay());
                billTotalList.add(billTotal);
                list.add(listData);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start, "yyyy.MM"));
                if (System.currentTimeMillis() > end) {
                    pull.setTopShowString(StringToTimeLong.longToString(end + ONE_DAY, "yyyy.MM"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(end, "yyyy.MM"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(start - ONE_DAY, "yyyy.MM"));
            } else if (level == 4) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                DecorationEntity e = entities.get(0);
                BillTotalEntity billTotal = new BillTotalEntity();
                List<DecorationEntity> listData = new ArrayList<DecorationEntity>();
                double receive = 0;
                double pay = 0;
                int month = e.getMonth();
                for (int i = 0; i < entities.size(); i++) {
                    DecorationEntity entity = entities.get(i);
                    if (entity.getMonth() != month) {
                        // 提交
                        billTotal.setLevel(2);
                        billTotal.setPay(receive);
                        billTotal.setReceive(pay);
                        // Single-digit months get a leading zero: month 3 gives "03", month 11
                        // gives "11".
                        if (e.getMonth() < 10) {
                            billTotal.setText1("0" + e.getMonth());
                        } else {
                            billTotal.setText1(e.getMonth() + "");
                        }
                        billTotal.setText2("月");
                        // The third label spans the month's first to last day, for example "1-30日"
                        // for a 30-day month.
                        billTotal.setText3(e.getFirstDayOfMonth() + "-" + e.getLastDayOfMonth() + "日");
                        billTotalList.add(billTotal);
                        list.add(listData);
                        month = entity.getMonth();
                        listData = new ArrayList<DecorationEntity>();
                        billTotal = new BillTotalEntity();
                        receive = 0;
                        pay = 0;
                    }
                    listData.add(entity);
                    if (entity.getKind() > 0) {
                        pay += entity.getValue();
                    } else if (entity.getKind() < 0) {
                        receive += entity.getValue();
                    }
                    e = entity;
                }
                // The final month group is committed after the loop, as in the day grouping.
                billTotal.setLevel(2);
                billTotal.setPay(receive);
                billTotal.setReceive(pay);
                if (e.getMonth() < 10) {
                    billTotal.setText1("0" + e.getMonth());
                } else {
                    billTotal.setText1(e.getMonth() + "");
                }
                billTotal.setText2("月");
                billTotal.setText3(e.getFirstDayOfMonth() + "-" + e.getLastDayOfMonth() + "日");
                billTotalList.add(billTotal);
                list.add(listData);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (System.currentTimeMillis() > end) {
                    pull.setTopShowString(StringToTimeLong.longToString(end + ONE_DAY, "yyyy年"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(end, "yyyy年"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(start - ONE_DAY, "yyyy年"));
                time.setText(StringToTimeLong.longToString(start, "yyyy") + "年");
            }
        }
        // Totals come from separate DAO queries over the same bounds and account, not from the
        // loaded entries.
        allShouRu = ddao.getPeriodShouru(start, end, decorationName);
        AllZhiChu = ddao.getPeriodZhichu(start, end, decorationName);
        // Totals of 100000 or more shrink the labels to 13sp so long amounts fit; for example
        // 123456.7 is shown as ¥ 123456.70.
        if (allShouRu >= 100000){
            income.setTextSize(13);
            income_num.setTextSize(13);
        }
        income_num.setText("¥ " + String.format("%.2f", allShouRu));
        if (AllZhiChu >= 100000){
            expend.setTextSize(13);
            expend_num.setTextSize(13);
        }
        expend_num.setText("¥ " + String.format("%.2f", AllZhiChu));
        // Net balance is income minus expense, so 500 income and 800 expense shows ¥ -300.00.
        num.setText("¥ " + String.format("%.2f", (allShouRu - AllZhiChu)));
        // Both pull indicators are completed whichever one started this refresh, and a refresh
        // started from onActivityResult or onClick is harmless here.
        pull.onHeaderRefreshComplete();
        pull.onFooterRefreshComplete();
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /**
     * The if-chain handles dialog buttons, the row operation menu, the help overlay, back and add;
     * control then reaches the switch, whose default case returns for those ids, while the level
     * picker ids are handled only in the switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delctgr_cancel) {
            dialog_del_category.dismiss();
        } else if (v.getId() == R.id.btn_delctgr_sure) {
            dialog_del_category.dismiss();
            // Levels 0 and 1 index the flat list by group position, grouped levels use group and
            // child, matching the positions stored by onItemLongClick.
            if (level < 2) {
                ddao.del_a_bill(entities.get(pop_click_groupPosition));
            } else {
                ddao.del_a_bill(list.get(pop_click_groupPosition).get(pop_click_childPosition));
            }
            // The group count is captured before the reload. getData sets the adapter again, which
            // leaves groups collapsed, so the group is re-expanded only when the count did not
            // change. Deleting one of two entries of a day keeps the count and reopens that day;
            // deleting a day's only entry drops the count, and the old index would then point at a
            // different group.
            int lastSize = (level > 1 ? list.size() : 0);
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
            }
            if (level > 1 && lastSize == list.size()) {
                listview.expandGroup(pop_click_groupPosition);
            }
        } else if (v.getId() == R.id.iv_bill_i_know) {
            ll_help_long_pressed.setVisibility(View.GONE);
            PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Billlist_Long_pressed", false);
        } else if (v.getId() == R.id.back) {
			finish();
        } else if (v == add) {
            Intent intent = new Intent(mContext, JiyibiV2DecorationActivity.class);
            intent.putExtra("RQC", 1);
            intent.putExtra("billName", decorationName);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.ll_bill_op_del) {
            dismissPopupWindow();
            dialog_del_category.show();
        } else if (v.getId() == R.id.ll_bill_op_edit) {
            dismissPopupWindow();
            if (level < 2) {
                DecorationEntity entity = entities.get(pop_click_groupPosition);
                Intent intent = new Intent(BillDecorationListActivity.this, JiyibiV2DecorationActivity.class);
                intent.putExtra("ID", entity.getId());
                intent.putExtra("RQC", 5);
                intent.putExtra("billName", decorationName);
                startActivityForResult(intent, 5);
            } else {
                DecorationEntity entity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
                Intent intent = new Intent(BillDecorationListActivity.this, JiyibiV2DecorationActivity.class);
                intent.putExtra("ID", entity.getId());
                intent.putExtra("RQC", 5);
                intent.putExtra("billName", decorationName);
                startActivityForResult(intent, 5);
            }
        }
		// Level picker: the three header views open a popup of period options, and choosing one
		// resets that level to the current period.
		switch (v.getId()) {
			case R.id.fun_holder:
			case R.id.set_current:
			case R.id.set_current_angle: {
				dismissPopupWindow();
				View pop_contentView = View.inflate(getApplicationContext(),
						R.layout.popup_item_bill_level, null);
				LinearLayout jt = (LinearLayout) pop_contentView
						.findViewById(R.id.ll_popup_jt);
				LinearLayout bz = (LinearLayout) pop_contentView
						.findViewById(R.id.ll_popup_bz);
				LinearLayout by = (LinearLayout) pop_contentView
						.findViewById(R.id.ll_popup_by);
				LinearLayout bn = (LinearLayout) pop_contentView
						.findViewById(R.id.ll_popup_bn);
				jt.setVisibility(View.VISIBLE);
				bz.setVisibility(View.VISIBLE);
				by.setVisibility(View.VISIBLE);
				bn.setVisibility(View.VISIBLE);
				// The option matching the current label is hidden, so the popup only offers other
				// periods.
				if (set_current.getText().toString().equals("今天")) {
					jt.setVisibility(View.GONE);
				} else if (set_current.getText().toString().equals("本周")) {
					bz.setVisibility(View.GONE);
				} else if (set_current.getText().toString().equals("本月")) {
					by.setVisibility(View.GONE);
				} else if (set_current.getText().toString().equals("本年")) {
					bn.setVisibility(View.GONE);
				}
				jt.setOnClickListener(this);
				bz.setOnClickListener(this);
				by.setOnClickListener(this);
				bn.setOnClickListener(this);
				
				LinearLayout ll_popup_container = (LinearLayout) pop_contentView
						.findViewById(R.id.ll_popup_container);
				
				// The x scale stays 1 while y grows from 0 to 1 around the default top-left pivot,
				// so the options unfold downward over 300 ms.
				ScaleAnimation scale_anima = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f);
				scale_anima.setDuration(300);
				// The popup spans the window width and is 45dp plus 2 pixels tall.
				popupWindow = new PopupWindow(pop_contentView,
						PxdpExchange.getWindowWidth(mContext)-0, PxdpExchange.dip2px(
										getApplicationContext(),45)+2);
				
				// A transparent background is set because, on older platform versions, outside
				// touches only dismiss a PopupWindow that has a background.
				ColorDrawable dw = new ColorDrawable(0);
				popupWindow.setBackgroundDrawable(dw);
				
				popupWindow.setOutsideTouchable(true);
				int[] location = new int[2];
				// The popup is placed flush below the title bar: its y is the bar's top in the
				// window plus the bar's height.
				bill_list_title_bg.getLocationInWindow(location);
				popupWindow.showAtLocation(bill_list_title_bg, Gravity.LEFT|Gravity.TOP,
						location[0]+0, location[1] + bill_list_title_bg.getHeight());
				ll_popup_container.startAnimation(scale_anima);
			}
			return;

			// Each option sets the label, share visibility and level, recomputes its range from
			// today and loads it; getData then rewrites the title from the parsed range, replacing
			// the text set just before.
			case R.id.ll_popup_bn:
				set_current.setText("本年");
				btn_share.setVisibility(View.VISIBLE);
				level = 4;
				time.setText(StringTime.GetYear() + ".01.01 - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
				startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
				endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
				getData(startYearTime, endYeayTime);
				return;

			case R.id.ll_popup_by:
				set_current.setText("本月");
				btn_share.setVisibility(View.VISIBLE);
				level = 3;
				time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01") + " - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
				startMonThTime = StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
				endMonthTime = StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startMonThTime, endMonthTime);
				return;

			case R.id.ll_popup_bz:
				set_current.setText("本周");
				btn_share.setVisibility(View.GONE);
				level = 2;
				time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));
				startWeekTime = StringTime.GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
				endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
				getData(startWeekTime, endWeekTime);
				return;

			case R.id.ll_popup_jt:
				set_current.setText("今天");
				btn_share.setVisibility(View.VISIBLE);
				level = 1;
				time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
				startDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00");
				endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
				getData(startDayTime, endtDayTime);
				return;
			default:
				return;
		}

    }

    /**
     * Runs 500 ms later on the UI thread through postDelayed. Each level steps its stored range
     * one period back and reloads; level 0 loads the next page instead.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pull.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (level == 0) {
                    // Fifteen entries per page: with curPage 2 and 22 entries loaded, 30 > 22 so
                    // everything is loaded and the page stays; with exactly 30 entries the check
                    // fails and page 3 is requested.
                    if (curPage * 15 > entities.size()) {
                        pull.onFooterRefreshComplete();
                        ToastUtils.show("已经全部加载完毕");
                        return;
                    }
                    curPage++;
                    getData(null, null);
                } else if (level == 1) {
                    // Day and week ranges move back by a fixed number of milliseconds, and both
                    // bounds are written back to the fields so the next pull continues from here.
                    long end = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss") - ONE_DAY;
                    long start = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss") - ONE_DAY;
                    startDayTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endtDayTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startDayTime, endtDayTime);
                } else if (level == 2) {
                    long end = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss") - ONE_WEEK;
                    long start = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss") - ONE_WEEK;
                    startWeekTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endWeekTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startWeekTime, endWeekTime);
                } else if (level == 3) {
                    long end = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
                    long start = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
                    Date date = StringToTimeLong.longToDate(start, "yyyy.MM.dd HH:mm:ss");
                    Calendar cld = Calendar.getInstance();
                    cld.setTime(date);
                    // Calendar.MONTH is zero-based, so MONTH + 1 is the range's own month and
                    // MONTH is the month before it. end moves back by the range month's length and
                    // start by the previous month's: for a 31-day month after a 30-day one, end
                    // goes back 31 days to the previous month's last day and start goes back 30
                    // days to its first day.
                    end -= StringToTimeLong.getMonthLastDay(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH) + 1) * ONE_DAY;
                    start -= StringToTimeLong.getMonthLastDay(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH)) * ONE_DAY;
                    startMonThTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endMonthTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startMonThTime, endMonthTime);
                } else if (level == 4) {
                    long end = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
                    long start = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
                    Date date = StringToTimeLong.longToDate(start, "yyyy.MM.dd HH:mm:ss");
                    Calendar cld = Calendar.getInstance();
                    cld.setTime(date);
                    int year = cld.get(Calendar.YEAR);
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. end
                    // moves back by the range year's length and start by the previous year's, so
                    // from a leap range year end goes back 366 days to the previous year's last
                    // day and start goes back 365 days to that year's first day.
                    if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                        end -= 366 * ONE_DAY;
                    } else {
                        end -= 365 * ONE_DAY;
                    }
                    year--;
                    if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                        start -= 366 * ONE_DAY;
                    } else {
                        start -= 365 * ONE_DAY;
                    }
                    startYearTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endYeayTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startYearTime, endYeayTime);
                }
            }
        }, 500);
    }

    /**
     * Runs 500 ms later on the UI thread. A level moves forward only when its range has already
     * ended; otherwise the same range is reloaded, so the view never goes past the current period.
     * Level 0 does nothing, and getData disables the header pull for it.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pull.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (level == 1) {
                    long end = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
                    long start = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
                    if (System.currentTimeMillis() > end)// 不是当天
                    {
                        end += ONE_DAY;
                        start += ONE_DAY;
                    }
                    startDayTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endtDayTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startDayTime, endtDayTime);
                } else if (level == 2) {
                    long end = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
                    long start = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
                    if (System.currentTimeMillis() > end)// 不是当周
                    {
                        end += ONE_WEEK;
                        start += ONE_WEEK;
                    }
                    startWeekTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endWeekTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startWeekTime, endWeekTime);
                } else if (level == 3) {
                    long end = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
                    long start = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
                    if (System.currentTimeMillis() > end)// 不是当月
                    {
                        Date date = StringToTimeLong.longToDate(start, "yyyy.MM.dd HH:mm:ss");
                        Calendar cld = Calendar.getInstance();
                        cld.setTime(date);
                        // Forward month step: start advances by the range month's length and end
                        // by the following month's length (MONTH + 2), moving both bounds onto the
                        // next month's first and last day.
                        start += StringToTimeLong.getMonthLastDay(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH) + 1) * ONE_DAY;
                        end += StringToTimeLong.getMonthLastDay(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH) + 2) * ONE_DAY;
                    }
                    startMonThTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endMonthTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startMonThTime, endMonthTime);
                } else if (level == 4) {
                    long end = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
                    long start = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
                    Date date = StringToTimeLong.longToDate(start, "yyyy.MM.dd HH:mm:ss");
                    Calendar cld = Calendar.getInstance();
                    cld.setTime(date);
                    int year = cld.get(Calendar.YEAR);
                    // Forward year step: start advances by the current year's length and end by
                    // the next year's length, using the same leap-year rule as the footer pull.
                    if (System.currentTimeMillis() > end)// 不是当年
                    {
                        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                            start += 366 * ONE_DAY;
                        } else {
                            start += 365 * ONE_DAY;
                        }
                        year++;
                        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                            end += 366 * ONE_DAY;
                        } else {
                            end += 365 * ONE_DAY;
                        }
                    }
                    startYearTime = StringToTimeLong.longToString(start, "yyyy.MM.dd HH:mm:ss");
                    endYeayTime = StringToTimeLong.longToString(end, "yyyy.MM.dd HH:mm:ss");
                    getData(startYearTime, endYeayTime);
                }
            }

        }, 500);
    }

    /**
     * Only grouped levels map children to bills; the flat views use group clicks instead.
     * Returning true consumes the tap.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (level > 1) {
            DecorationEntity entity = list.get(groupPosition).get(childPosition);
            Intent intent = new Intent(BillDecorationListActivity.this, JiyibiV2DecorationActivity.class);
            intent.putExtra("ID", entity.getId());
            intent.putExtra("RQC", 5);
            intent.putExtra("billName", decorationName);
            startActivityForResult(intent, 5);
        }
        return true;
    }

    /**
     * In levels 0 and 1 every group row is one bill, so a tap opens its editor. Returning false
     * lets the list handle expanding or collapsing as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        if (level == 0 || level == 1) {
            DecorationEntity entity = entities.get(groupPosition);
            Intent intent = new Intent(BillDecorationListActivity.this, JiyibiV2DecorationActivity.class);
            intent.putExtra("ID", entity.getId());
            intent.putExtra("RQC", 5);
            intent.putExtra("billName", decorationName);
            startActivityForResult(intent, 5);
        }
        return false;
    }

    @Override
    protected void clearMemory() {
    }

    /**
     * The delete confirmation dialog is built once here and reused; both of its buttons route to
     * onClick, which performs or cancels the deletion.
     */
    @Override
    protected void initView() {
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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Group and child indexes come from view tags. The unboxing casts need both tags present
        // on every long-pressable row.
        // The summary header row carries no tags and no bill.
        if (view.getTag(R.id.expandable_group) == null || view.getTag(R.id.expandable_child) == null) {
            return true;
        }
        int group = (Integer) view.getTag(R.id.expandable_group);
        int child = (Integer) view.getTag(R.id.expandable_child);
        pop_click_groupPosition = group;
        pop_click_childPosition = child;
        // The row's height, not its width, is the base unit for sizing the operation popup.
        int itemWidthInt = view.getHeight();
        // group header rows have no bill to operate on
        if (level > 1 && child == -1) {
            return true;
        }
        dismissPopupWindow();
        int width = itemWidthInt;
        int height = itemWidthInt / 2;
        View pop_contentView = View.inflate(getApplicationContext(),
                R.layout.popup_bill_operation, null);
        pop_contentView.findViewById(R.id.ll_bill_op_edit).setOnClickListener(this);
        pop_contentView.findViewById(R.id.ll_bill_op_del).setOnClickListener(this);
        DecorationEntity entity = null;
        // The pressed bill is looked up with the same indexing rule that edit and delete use
        // later.
        if (level < 2) {
            entity = entities.get(pop_click_groupPosition);
        } else {
            entity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
        }
        // A bill without an image gets a wider, full-height menu. With a 120 px row that is 2 ×
        // 120 + 80 = 320 px wide and 120 px tall; with an image it is 120 × 60.
        if (TextUtils.isEmpty(entity.getImagePath())) {
            width = itemWidthInt * 2 + 80;
            height = itemWidthInt;
        }
        popupWindow = new PopupWindow(pop_contentView, width, height);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The popup's right and bottom edges line up with the pressed row's: x is the row's left
        // edge plus its width minus the popup width, y is its top plus its height minus the popup
        // height.
        popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP,
                location[0] + view.getWidth() - width, location[1] + (view.getHeight() - height));
        // x scales from 0 to 1 around a pivot at the parent's right edge while y stays 1, so the
        // menu grows leftward from the row's right side over 300 ms.
        ScaleAnimation scale_anima = new ScaleAnimation(0.0f, 1.0f, 1f, 1.0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0);
        scale_anima.setDuration(300);
        pop_contentView.findViewById(R.id.ll_popup_container).startAnimation(scale_anima);
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll closes an open popup, so a menu never stays anchored to a row that has moved.
        dismissPopupWindow();
    }

    /**
     * The clicked view is ignored. The current level's stored bounds are parsed into milliseconds;
     * level 0 leaves both at 0, and the week level can still call this even though its share
     * button is hidden.
     */
    public void onclickShareBill(View view) {
        Intent intent = new Intent(BillDecorationListActivity.this, BillShareActivity.class);
        intent.putExtra("level", level);
        long start =0, end = 0;
        if (level==1){
            start = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
        }else if (level == 2){
            start = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
        }else if (level == 3){
            start = StringToTimeLong.stringToLong(startMonThTime,"yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
        }else if (level == 4) {
            start = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
        }
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("billname", decorationName);
        // The account name and the constant type 3 are passed alongside the range for the share
        // screen to read.
        intent.putExtra("billtype", 3);
        startActivity(intent);
    }


}
