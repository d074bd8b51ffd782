/*
 * Shows the saved entries of one named ledger, either as a paged list of all entries (level 0) or
 * limited to one day, week, month or year (levels 1–4), with income, expense and balance totals in
 * a list header. initDataLocal reads the level and ledger name from the launching Intent, stores
 * the period bounds as "yyyy.MM.dd HH:mm:ss" strings in fields, and calls getData, which queries
 * BabyDao and rebuilds the list and totals. Pulling down or up shifts the stored bounds one period
 * forward or back and calls getData again, while the level popup resets them to the period
 * containing today. The long-press, click and dialog handlers find the chosen entry through
 * entities (levels 0–1) or list (levels 2–4), then edit it, delete it or reload.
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
import com.evbevan.calculator.adapter.BillBabyListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillBabyListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BabyEntity;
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

public class BillBabyListActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener {

    /**
     * Millisecond lengths used to move period bounds and to build the labels for neighbouring
     * periods. ONE_DAY is 86,400,000 and ONE_WEEK 604,800,000, both within int range, so these int
     * products need no L suffix.
     */
    private final long ONE_DAY = 24 * 60 * 60 * 1000;
    private final long ONE_HOUR = 60 * 60 * 1000;
    private final long ONE_MINUTE = 60 * 1000;

    /**
     * 30 × 24 × 60 × 60 × 1000 is 2,592,000,000, which is larger than Integer.MAX_VALUE, so the
     * 30L keeps the product in long arithmetic; the 12L in ONE_YEAR does the same. The month and
     * year shifts in the refresh handlers use calendar lengths instead of these fixed values.
     */
    private final long ONE_MONTH = 30L * 24 * 60 * 60 * 1000;
    private final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    private final long ONE_YEAR = 12L * 30 * 24 * 60 * 60 * 1000;
    private String TAG = "BillCarListActivity";
    private View view;
    private TextView set_current;
    private ImageView set_current_angle;
    private ImageView back;
    private ImageView add;
    private TextView time;
    private PullToRefreshView pull;
    private ExpandableListView listview;
    private MyBillBabyListAdapter adapter;
    private BillBabyListAdapterForDay adapterForDay;
    /**
     * Header data for each group at levels 2–4, with totals and label texts, kept index-aligned
     * with list: group i's summary is billTotalList.get(i) and its entries are list.get(i).
     */
    private List<BillTotalEntity> billTotalList;
    private List<List<BabyEntity>> list;
    /**
     * Raw query result from the last getData call. At levels 0–1 its indices are the group
     * positions of the flat adapter, so the click, long-press and delete handlers index it
     * directly.
     */
    private List<BabyEntity> entities;
    private BabyDao dao;

    /**
     * Found inside the summary header inflated in init, not in the activity layout, so these views
     * exist even at level 0, where the header is never added to the list.
     */
    private TextView num, income, income_num, expend, expend_num;
    /**
     * Period income and expense totals from BabyDao, written with two decimals into the header;
     * the balance shown is their difference.
     */
    private double allShouRu, AllZhiChu;
    private View fun_holder;
    /**
     * Page number passed to BabyDao.getBills, at level 0 only. The footer refresh increments it
     * and onCreate resets it to 1.
     */
    private int curPage = 1;
    /**
     * Selected view: 0 is the paged full ledger, 1 a day, 2 a week, 3 a month, 4 a year. It picks
     * the adapter, the grouping rule in getData and the bounds fields the refresh handlers shift.
     * It also decides whether an entry is looked up in entities (below 2) or in list (2 and
     * above).
     */
    private int level = 1;
    /**
     * Current bounds for each level, as text in the "yyyy.MM.dd HH:mm:ss" pattern. Every handler
     * parses them with that exact pattern, shifts the milliseconds and formats them back, so any
     * value stored here must keep that pattern.
     */
    private String startDayTime, endtDayTime,
            startWeekTime, endWeekTime,
            startMonThTime, endMonthTime,
            startYearTime, endYeayTime;
    private FinalBitmap finalBitmap;
    private Button btn_del_cancel, btn_del_sure;
    private Dialog dialog_del_category;
    private View view_dialog_del_category;
    private TextView tv_del_title;
    /**
     * Holds whichever popup is open, the level selector or the entry actions. dismissPopupWindow
     * closes it before another one is shown and on every scroll.
     */
    private PopupWindow popupWindow;
    /**
     * Group and child position of the row last long-pressed. The edit option and the delete dialog
     * read them later; both are -1 until a long press sets them.
     */
    private int pop_click_childPosition = -1;
    private int pop_click_groupPosition = -1;
    private LinearLayout ll_show;
    private BillDBHelper billDBHelper;
    private String carName;
    /**
     * onActivityResult compares SHOW_IMAGE_RESULT_CODE with the result code, not the request code.
     * SHOW_IMAGE_REQUEST_CODE is the request code used when the day/ledger adapter opens an image.
     */
    public final static int SHOW_IMAGE_REQUEST_CODE = 17;
    public final static int SHOW_IMAGE_RESULT_CODE = 34;
    private View ll_help_long_pressed;
    private ImageView iv_help_long_pressed;
    private ImageView iv_bill_i_know;
    private View bill_list_title_bg;
    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView, the database helper and BabyDao all come before init and initDataLocal.
        // init needs the layout to find views, and initDataLocal uses those views and queries dao
        // at once through getData.
        super.onCreate(savedInstanceState);
        billDBHelper = BillDBHelper.getInstance(mContext);
        dao = new BabyDao(this,billDBHelper);
        finalBitmap = FinalBitmap.create(mContext);
        isBillActivity = true;
        setContentView(R.layout.activity_billlist);
        curPage = 1;
        init();
        initDataLocal();
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Inflates the summary header (num, income, expend, ll_show) as a detached view, which
     * initDataLocal adds to the list only for levels 1–4. It then binds the title bar, pull view
     * and list to this activity's listeners; both pull directions start enabled and getData
     * narrows them per level.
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
     * Reads the level (0 when the extra is absent) and the ledger name from the Intent, creates
     * the three shared lists and loads the first range. Levels 1–4 get the header view and the
     * grouped adapter built on billTotalList and list; level 0 pages through the whole ledger.
     */
    public void initDataLocal() {
        level = getIntent().getIntExtra("level", 0);
        carName =  getIntent().getStringExtra("billname");
        list = new ArrayList<List<BabyEntity>>();
        entities = new ArrayList<BabyEntity>();
        billTotalList = new ArrayList<BillTotalEntity>();
        if (level != 0) {
            fun_holder.setVisibility(View.VISIBLE);
            // The header takes flat position 0 in the list, so onItemLongClick reads the group and
            // child positions from row tags rather than from its position argument.
            listview.addHeaderView(view);
            adapter = new MyBillBabyListAdapter(billTotalList, list, mContext);
            listview.setAdapter(adapter);
            // Images tapped in the grouped adapter open ShowImageActivity with startActivity and
            // no result, unlike the callbacks given to adapterForDay in getData, which use
            // startActivityForResult.
            adapter.setOnClickCallBack(new MyBillBabyListAdapter.OnClickCallBack() {
                @Override
                public void onItemImageClick(View v, String imagePath, int entityId) {
                    Intent intent = new Intent(BillBabyListActivity.this, ShowImageActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("id", entityId);
                    startActivity(intent);
                }
            });
            // Each case stores its period bounds and calls getData. getData sets time again for
            // every level from 0 to 4, so the text set here is replaced once loading ends. Example
            // for case 1: the day runs from 00:00:00 to 23:59:59, which is 86,399,000 ms.
            switch (level) {
                case 1:
                    set_current.setText("今天");
                    btn_share.setVisibility(View.VISIBLE);
                    level = 1;
                    time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
                    startDayTime = StringTime
                            .GetTodayWithFmt("yyyy.MM.dd 00:00:00");
                    endtDayTime = StringTime
                            .GetTodayWithFmt("yyyy.MM.dd 23:59:59");
                    getData(startDayTime, endtDayTime);
                    break;
                case 2:
                    set_current.setText("本周");
                    btn_share.setVisibility(View.GONE);
                    level = 2;
                    time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd")
                            + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));
                    startWeekTime = StringTime
                            .GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
                    endWeekTime = StringTime
                            .GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
                    getData(startWeekTime, endWeekTime);
                    break;
                case 3:
                    // 流水 今天 本周 本月 本年
                    set_current.setText("本月");
                    btn_share.setVisibility(View.VISIBLE);
                    level = 3;
                    time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM"));
                    startMonThTime = StringTime
                            .GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
                    endMonthTime = StringTime
                            .GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
                    getData(startMonThTime, endMonthTime);

                    break;
                case 4:
                    // 流水 今天 本周 本月 本年
                    set_current.setText("本年");
                    btn_share.setVisibility(View.VISIBLE);
                    level = 4;
                    time.setText(StringTime.GetYear()
                            + ".01.01 - "
                            + StringTime.GetMonthBeginWithFmt("MM.dd"));
                    // Year bounds are built by joining the year with fixed month-day text, so they
                    // always run from the first to the last second of that calendar year.
                    startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
                    endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
                    getData(startYearTime, endYeayTime);

                    break;
            }

        }else {
            // Level 0 hides the share button and fun_holder, then loads page curPage of all
            // entries with no date bounds.
            btn_share.setVisibility(View.GONE);
            fun_holder.setVisibility(View.GONE);
            time.setText("流水");
            getData(null, null);
        }

        // The result of get_last_bill decides two things. The pull container is hidden when the
        // ledger has no entry, and the long-press tutorial shows only when an entry exists and the
        // stored first-open flag is still true.
        BabyEntity last_bill = dao.get_last_bill(carName);
        if (last_bill == null) {
            pull.setVisibility(View.GONE);
        } else {
            pull.setVisibility(View.VISIBLE);
        }


        if (last_bill != null && PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Billlist_Long_pressed",true)){
            if (level>0){
                // iv_help_long_pressed and ll_help_long_pressed are assigned only in initView, so
                // initView must have run before this point. Level 0 shows a different tutorial
                // image from levels 1–4.
                iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext,R.drawable.teach_long_pressed));
            }else {
                iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext,R.drawable.teach_long_pressed_liushui));
            }
            ll_help_long_pressed.setVisibility(View.VISIBLE);
        }else {
            ll_help_long_pressed.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. Codes 1 and 5 are the same numbers this
        // activity uses as request codes for adding and editing with JiyibiV2BabyActivity; both
        // reload the stored range of the current level.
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
                // Only the image callbacks on adapterForDay, which getData creates at levels 0 and
                // 1, start ShowImageActivity for a result, and this branch redraws that adapter.
                adapterForDay.notifyDataSetChanged();
                listview.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * 加载指定时间段的账目（都为空时按页加载流水），刷新列表和收支统计
     */
    public void getData(String start, String end) {

        // Rebuilds everything shown for one range. A null start and end loads page curPage of the
        // whole ledger; otherwise both strings are parsed with "yyyy.MM.dd HH:mm:ss" and the
        // entries between them are fetched. It then picks the adapter and pull labels for the
        // level, groups entries for levels 2–4 and recomputes the header totals. Every path ends
        // with both refresh-complete calls, and the refresh handlers rely on that to end a pull.
        BabyEntity last_bill = dao.get_last_bill(carName);
        if (last_bill == null) {
            pull.setVisibility(View.GONE);
        } else {
            pull.setVisibility(View.VISIBLE);
        }
        // The three lists are cleared in place, not replaced, so the billTotalList and list
        // objects handed to MyBillBabyListAdapter in initDataLocal are the ones refilled below.
        // entities is then reassigned from the query.
        billTotalList.clear();
        entities.clear();
        list.clear();
        // Both bounds stay 0 for the paged ledger, and these zeros are also what getPeriodShouru
        // and getPeriodZhichu receive below.
        long start_milliseconds = 0;
        long end_milliseconds = 0;
        Log.i("TAG", start+"-"+end);
        if (start == null && end == null) {
            entities = dao.getBills(carName, curPage);
        } else {
            start_milliseconds = StringToTimeLong.stringToLong(start,
                    "yyyy.MM.dd HH:mm:ss");
            end_milliseconds = StringToTimeLong.stringToLong(end,
                    "yyyy.MM.dd HH:mm:ss");
            entities = dao.getBills(start_milliseconds, end_milliseconds,carName);
        }

        // Empty result: the ll_show placeholder is shown and the dividers are removed. The
        // adapters and pull labels are still set, so the user can still pull to the next or
        // previous period.
        if (entities == null || entities.size() == 0) {
            ll_show.setVisibility(View.VISIBLE);
            listview.setDividerHeight(0);
            if (level == 0) {
                pull.setHeadRefresh(false);
                pull.setFooterRefresh(true);
                pull.setBottonShowString("上拉加载更多");
                adapterForDay = new BillBabyListAdapterForDay(entities, true, mContext);
                listview.setAdapter(adapterForDay);
                adapterForDay.notifyDataSetChanged();
                time.setText("流水");
            } else if (level == 1) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                adapterForDay = new BillBabyListAdapterForDay(entities, false, mContext);
                listview.setAdapter(adapterForDay);
                adapterForDay.notifyDataSetChanged();
                // The pull labels preview the neighbouring ranges. If the stored day has already
                // ended (now is past its 23:59:59), a pull down moves one day forward, so the top
                // label shows start + ONE_DAY; otherwise the pull stays on today and the label
                // repeats it. The bottom label, end − ONE_DAY, is 23:59:59 of the previous day.
                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds + ONE_DAY, "yyyy.MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        end_milliseconds - ONE_DAY, "yyyy.MM.dd"));
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy.MM.dd"));
            } else if (level == 2) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy.MM.dd-")
                        + StringToTimeLong.longToString(end_milliseconds,
                        "MM.dd"));
                // Same rule by week: the top label shows the following week if the current one is
                // over, otherwise the current week, and the bottom label shows the week before,
                // each written as start-end text.
                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds + ONE_WEEK, "yyyy.MM.dd")
                            + "-"
                            + StringToTimeLong.longToString(end_milliseconds
                            + ONE_WEEK, "MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds, "MM.dd")
                            + "-"
                            + StringToTimeLong.longToString(end_milliseconds,
                            "MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        start_milliseconds - ONE_WEEK, "yyyy.MM.dd")
                        + "-"
                        + StringToTimeLong.longToString(end_milliseconds
                        - ONE_WEEK, "MM.dd"));
            } else if (level == 3) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy.MM"));
                // end + ONE_DAY from the month's last second falls in the next month, and start −
                // ONE_DAY from its first midnight falls in the previous month. Only the yyyy.MM of
                // these values is shown, so the exact day does not matter.
                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds + ONE_DAY, "yyyy.MM"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        start_milliseconds - ONE_DAY, "yyyy.MM"));

            } else if (level == 4) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The year labels work the same way: one day past the last second of the year is
                // in the next year, and one day before its first midnight is in the previous year.
                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds + ONE_DAY, "yyyy年"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds, "yyyy年"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        start_milliseconds - ONE_DAY, "yyyy年"));
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy") + "年");
            }
        } else {
            ll_show.setVisibility(View.GONE);
            listview.setDividerHeight(1);

            // At level 0 each entry is its own group and the header pull is off. The footer label
            // marks the pull that loads the next page through curPage.
            if (level == 0) {
                pull.setHeadRefresh(false);
                pull.setFooterRefresh(true);
                pull.setBottonShowString("更多");
                adapterForDay = new BillBabyListAdapterForDay(entities, true, mContext);
                adapterForDay.setOnClickCallBack(new BillBabyListAdapterForDay.OnClickCallBack() {
                    @Override
                    public void onItemImageClick(View v, String imagePath, int entityId) {
                        Intent intent = new Intent(BillBabyListActivity.this, ShowImageActivity.class);
                        intent.putExtra("imagePath", imagePath);
                        intent.putExtra("id", entityId);
                        startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
                    }
                });
                listview.setAdapter(adapterForDay);
                time.setText("流水");
            } else if (level == 1) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                adapterForDay = new BillBabyListAdapterForDay(entities, false, mContext);
                adapterForDay.setOnClickCallBack(new BillBabyListAdapterForDay.OnClickCallBack() {
                    @Override
                    public void onItemImageClick(View v, String imagePath, int entityId) {
                        Intent intent = new Intent(BillBabyListActivity.this, ShowImageActivity.class);
                        intent.putExtra("imagePath", imagePath);
                        intent.putExtra("id", entityId);
                        startActivityForResult(intent, SHOW_IMAGE_REQUEST_CODE);
                    }
                });
                listview.setAdapter(adapterForDay);

                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds + ONE_DAY, "yyyy.MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        end_milliseconds - ONE_DAY, "yyyy.MM.dd"));
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy.MM.dd"));
            } else if (level == 2) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);

                // Groups runs of consecutive entries with the same getDayOfMonth into one
                // BillTotalEntity plus a child list, so the order of the query result decides the
                // groups. Trace for days 3, 3, 5: generallogs starts at the first entry; j=0 and
                // j=1 match and are added; j=2 differs, so the day-3 group and its totals are
                // flushed and new accumulators begin. The day-5 group is still open when the loop
                // ends and is flushed after it.
                BabyEntity generallogs = entities.get(0);
                BillTotalEntity budgetData = new BillTotalEntity();
                List<BabyEntity> myGeneralLog = new ArrayList<>();
                double shouru = 0;
                double zhichu = 0;
                for (int j = 0; j < entities.size(); j++) {
                    BabyEntity entity = entities.get(j);

                    if (entity.getDayOfMonth() != generallogs.getDayOfMonth()) {
                        budgetData.setLevel(2);
                        budgetData.setPay(zhichu);
                        budgetData.setReceive(shouru);
                        budgetData.setText1(generallogs.getDay());
                        budgetData.setText2("日");
                        budgetData.setText3(generallogs.getWeedDay());
                        billTotalList.add(budgetData);
                        list.add(myGeneralLog);
                        myGeneralLog = new ArrayList<>();
                        budgetData = new BillTotalEntity();
                        shouru = 0.00;
                        zhichu = 0.00;
                    }
                    myGeneralLog.add(entity);
                    // A positive kind adds the value to income and a negative kind to expense. An
                    // entry with kind 0 is listed but counted in neither total.
                    if (entity.getKind() > 0) {
                        shouru += entity.getValue();
                    } else if (entity.getKind() < 0) {
                        zhichu += entity.getValue();
                    }
                    // generallogs follows the previous entry, so each flush takes the day and
                    // weekday texts of the group just finished, not of the entry that started the
                    // next group.
                    generallogs = entity;
                }
                // Flushes the last group. entities is non-empty in this branch, so at least one
                // group is always produced.
                budgetData.setLevel(2);
                budgetData.setPay(zhichu);
                budgetData.setReceive(shouru);
                budgetData.setText1(generallogs.getDay());
                budgetData.setText2("日");
                budgetData.setText3(generallogs.getWeedDay());
                billTotalList.add(budgetData);
                list.add(myGeneralLog);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy.MM.dd-")
                        + StringToTimeLong.longToString(end_milliseconds,
                        "MM.dd"));
                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds + ONE_WEEK, "yyyy.MM.dd")
                            + "-"
                            + StringToTimeLong.longToString(end_milliseconds
                            + ONE_WEEK, "MM.dd"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            start_milliseconds, "MM.dd")
                            + "-"
                            + StringToTimeLong.longToString(end_milliseconds,
                            "MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        start_milliseconds - ONE_WEEK, "yyyy.MM.dd")
                        + "-"
                        + StringToTimeLong.longToString(end_milliseconds
                        - ONE_WEEK, "MM.dd"));
            } else if (level == 3) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                // The month view repeats the week view's grouping by day word for word, so a
                // change to either loop has to be made in the other as well.
                BabyEntity generallogs = entities.get(0);
                BillTotalEntity budgetData = new BillTotalEntity();
                List<BabyEntity> myGeneralLog = new ArrayList<>();
                double shouru = 0;
                double zhichu = 0;
                for (int j = 0; j < entities.size(); j++) {
                    BabyEntity entity = entities.get(j);

                    if (entity.getDayOfMonth() != generallogs.getDayOfMonth()) {
                        budgetData.setLevel(2);
                        budgetData.setPay(zhichu);
                        budgetData.setReceive(shouru);
                        budgetData.setText1(generallogs.getDay());
                        budgetData.setText2("日");
                        budgetData.setText3(generallogs.getWeedDay());
                        billTotalList.add(budgetData);
                        list.add(myGeneralLog);
                        myGeneralLog = new ArrayList<>();
                        budgetData = new BillTotalEntity();
                        shouru = 0.00;
                        zhichu = 0.00;
                    }
                    myGeneralLog.add(entity);
                    if (entity.getKind() > 0) {
                        shouru += entity.getValue();
                    } else if (entity.getKind() < 0) {
                        zhichu += entity.getValue();
                    }
                    generallogs = entity;
                }
                budgetData.setLevel(2);
                budgetData.setPay(zhichu);
                budgetData.setReceive(shouru);
                budgetData.setText1(generallogs.getDay());
                budgetData.setText2("日");
                budgetData.setText3(generallogs.getWeedDay());
                billTotalList.add(budgetData);
                list.add(myGeneralLog);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy.MM"));
                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds + ONE_DAY, "yyyy.MM"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        start_milliseconds - ONE_DAY, "yyyy.MM"));

            } else if (level == 4) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                // The year view groups runs by getMonth instead. Each group is labelled with the
                // zero-padded month (3 gives "03", 11 gives "11") and with the
                // getFirstDayOfMonth–getLastDayOfMonth span taken from the group's last entry.
                BabyEntity generallogs = entities.get(0);

                BillTotalEntity budgetData = new BillTotalEntity();
                List<BabyEntity> myGeneralLog = new ArrayList<>();
                double shouru = 0;
                double zhichu = 0;
                for (int j = 0; j < entities.size(); j++) {
                    BabyEntity entity = entities.get(j);

                    if (entity.getMonth() != generallogs.getMonth()) {
                        budgetData.setLevel(2);
                        budgetData.setPay(zhichu);
                        budgetData.setReceive(shouru);

                        budgetData.setText1(generallogs.getMonth() < 10 ? "0"
                                + generallogs.getMonth() + "" : ""
                                + generallogs.getMonth()
                                + "");
                        budgetData.setText2("月");
                        budgetData.setText3(generallogs.getFirstDayOfMonth()
                                + "-" + generallogs.getLastDayOfMonth() + "日");
                        billTotalList.add(budgetData);
                        list.add(myGeneralLog);
                        myGeneralLog = new ArrayList<>();
                        budgetData = new BillTotalEntity();
                        shouru = 0.00;
                        zhichu = 0.00;
                    }
                    myGeneralLog.add(entity);
                    if (entity.getKind() > 0) {
                        shouru += entity.getValue();
                    } else if (entity.getKind() < 0) {
                        zhichu += entity.getValue();
                    }
                    generallogs = entity;
                }
                budgetData.setLevel(2);
                budgetData.setPay(zhichu);
                budgetData.setReceive(shouru);
                budgetData
                        .setText1(generallogs.getMonth() < 10 ? "0"
                                + generallogs.getMonth() + "" : generallogs.getMonth()
                                + "");

                budgetData.setText2("月");
                budgetData.setText3(generallogs.getFirstDayOfMonth() + "-"
                        + generallogs.getLastDayOfMonth() + "日");

                billTotalList.add(budgetData);
                list.add(myGeneralLog);

                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                if (System.currentTimeMillis() > end_milliseconds) {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds + ONE_DAY, "yyyy年"));
                } else {
                    pull.setTopShowString(StringToTimeLong.longToString(
                            end_milliseconds, "yyyy年"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(
                        start_milliseconds - ONE_DAY, "yyyy年"));

                time.setText(StringToTimeLong.longToString(start_milliseconds,
                        "yyyy") + "年");
            }
        }
        // Totals come from separate DAO queries over the same millisecond bounds, not from the
        // loaded entries. curPage is not passed, so at level 0 they do not depend on how many
        // pages are loaded.
        allShouRu = dao.getPeriodShouru(start_milliseconds, end_milliseconds,carName);
        AllZhiChu = dao.getPeriodZhichu(start_milliseconds, end_milliseconds,carName);
        // A total of 100000 or more, such as 123456.78 shown as "¥ 123456.78", switches both that
        // label and its value to text size 13.
        if (allShouRu >= 100000) {
            income.setTextSize(13);
            income_num.setTextSize(13);
        }
        income_num.setText("¥ "
                + String.format("%.2f", allShouRu));
        if (AllZhiChu >= 100000) {
            expend.setTextSize(13);
            expend_num.setTextSize(13);
        }
        expend_num.setText("¥ "
                + String.format("%.2f", AllZhiChu));
        // Balance is income minus expense with two decimals; for example, 300.5 income and 120.25
        // expense show "¥ 180.25".
        num.setText("¥ "
                + String.format("%.2f",(allShouRu - AllZhiChu)));
        pull.onHeaderRefreshComplete();
        pull.onFooterRefreshComplete();
        // The group and child click listeners are set again after every rebuild; they are the same
        // ones init installed.
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /**
     * Handles every click sent to this activity in two passes. An if-chain covers the dialog
     * buttons, the tutorial, back, add and the long-press popup options; a switch on the id then
     * covers the level selector and its four choices. Both passes run for each click, but no id is
     * handled by both.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_delctgr_cancel) {
            dialog_del_category.dismiss();

        } else if (v.getId() == R.id.btn_delctgr_sure) {
            dialog_del_category.dismiss();
            // The entry is found the same way the long press found it: by group position in
            // entities at levels 0–1, and by group and child position in list at levels 2–4.
            if (level < 2) {
                dao.del_a_bill(entities.get(pop_click_groupPosition));
            } else {
                dao.del_a_bill(list.get(pop_click_groupPosition)
                        .get(pop_click_childPosition));
            }

            // The group count is taken before the reload. If it is the same after getData, the
            // deleted entry's group still exists and is expanded again at the same position.
            // Example: 4 groups, and one of two entries in group 2 is deleted, so the count stays
            // 4 and group 2 is expanded. If the group's last entry is deleted, the count drops and
            // nothing is expanded.
            int size1 = 0;
            if (level > 1) {
                size1 = list.size();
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
            if (level > 1 && size1 == list.size()) {
                listview.expandGroup(pop_click_groupPosition);
            }
        } else if (v.getId() == R.id.iv_bill_i_know) {
            ll_help_long_pressed.setVisibility(View.GONE);
            // Hides the tutorial and stores false under the same key initDataLocal checks, so the
            // tutorial does not show again on later opens.
            PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Billlist_Long_pressed",false);
        }else if (v.getId()==R.id.back){
            finish();
        } else if (v == add) {// 添加账目
            Intent i = new Intent(mContext, JiyibiV2BabyActivity.class);
            // RQC and the request code are 1 for adding and 5 for editing; onActivityResult
            // reloads when the result code is 1 or 5.
            i.putExtra("RQC", 1);
            i.putExtra("billName", carName);
            startActivityForResult(i, 1);
        } else if (v.getId() == R.id.ll_bill_op_del) {
            // Closes the action popup and asks for confirmation. The deletion itself happens in
            // the dialog's sure-button branch, using the stored long-press positions.
            dismissPopupWindow();
            dialog_del_category.show();
        } else if (v.getId() == R.id.ll_bill_op_edit) {
            dismissPopupWindow();
            if (level < 2) {
                BabyEntity entity = entities.get(pop_click_groupPosition);
                Intent i = new Intent(this, JiyibiV2BabyActivity.class);
                i.putExtra("ID", entity.getId());
                i.putExtra("RQC", 5);
                i.putExtra("billName",carName);
                startActivityForResult(i, 5);
            } else {
                BabyEntity entity = list.get(pop_click_groupPosition)
                        .get(pop_click_childPosition);
                Intent i = new Intent(this, JiyibiV2BabyActivity.class);
                i.putExtra("ID", entity.getId());
                i.putExtra("RQC", 5);
                i.putExtra("billName",carName);
                startActivityForResult(i, 5);
            }
        }


        switch (v.getId()) {
            case R.id.fun_holder:
            case R.id.set_current_angle:
            case R.id.set_current:
                dismissPopupWindow();
                View currentPopupView = View.inflate(getApplicationContext(),
                        R.layout.popup_item_bill_level, null);
                LinearLayout ll_popup_jt = (LinearLayout) currentPopupView.findViewById(R.id.ll_popup_jt);
                LinearLayout ll_popup_bz = (LinearLayout) currentPopupView.findViewById(R.id.ll_popup_bz);
                LinearLayout ll_popup_by = (LinearLayout) currentPopupView.findViewById(R.id.ll_popup_by);
                LinearLayout ll_popup_bn = (LinearLayout) currentPopupView.findViewById(R.id.ll_popup_bn);

                ll_popup_jt.setVisibility(View.VISIBLE);
                ll_popup_bz.setVisibility(View.VISIBLE);
                ll_popup_by.setVisibility(View.VISIBLE);
                ll_popup_bn.setVisibility(View.VISIBLE);

                // Hides the option for the level named in set_current, so only the other three
                // periods are offered.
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

                LinearLayout ll_popup_container = (LinearLayout) currentPopupView.findViewById(R.id.ll_popup_container);
                // The popup container grows vertically from 0 to full height over 300 ms once the
                // popup is shown.
                Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
                animation.setDuration(300);

                // The popup spans the window width and is 45dp (converted to px) plus 2 px tall.
                // It is placed at the left edge of bill_list_title_bg, just below it.
                popupWindow = new PopupWindow(currentPopupView, PxdpExchange.getWindowWidth(mContext) - 0 , PxdpExchange.dip2px(getApplicationContext(), 45.0)+2);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                int[] location = new int[2];
                bill_list_title_bg.getLocationInWindow(location);
                popupWindow.showAtLocation(bill_list_title_bg, Gravity.TOP | Gravity.LEFT, location[0] + 0 , location[1] + bill_list_title_bg.getHeight() );
                ll_popup_container.startAnimation(animation);
                break;
            // Each choice resets its bounds to the period containing today and reloads, which
            // drops any offset added by earlier pulls.
            case R.id.ll_popup_jt:
                set_current.setText("今天");
                btn_share.setVisibility(View.VISIBLE);
                level = 1;
                time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
                startDayTime = StringTime
                        .GetTodayWithFmt("yyyy.MM.dd 00:00:00");
                endtDayTime = StringTime
                        .GetTodayWithFmt("yyyy.MM.dd 23:59:59");
                getData(startDayTime, endtDayTime);
                break;
            case R.id.ll_popup_bz:
                set_current.setText("本周");
                btn_share.setVisibility(View.GONE);
                level = 2;
                time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd")
                        + "-" + StringTime.GetWeekEndWithFmt("MM.dd"));
                startWeekTime = StringTime
                        .GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
                endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
                getData(startWeekTime, endWeekTime);
                break;
            case R.id.ll_popup_by:
                set_current.setText("本月");
                btn_share.setVisibility(View.VISIBLE);
                level = 3;
                time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01")
                        + " - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
                startMonThTime = StringTime
                        .GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
                endMonthTime = StringTime
                        .GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
                getData(startMonThTime, endMonthTime);
                break;
            case R.id.ll_popup_bn:
                set_current.setText("本年");
                btn_share.setVisibility(View.VISIBLE);
                level = 4;
                time.setText(StringTime.GetYear() + ".01.01 - "
                        + StringTime.GetMonthBeginWithFmt("MM.dd"));
                startYearTime = StringTime.GetYear() + ".01.01 00:00:00";
                endYeayTime = StringTime.GetYear() + ".12.31 23:59:59";
                getData(startYearTime, endYeayTime);
                break;

        }

    }

    /**
     * A pull up moves one period back in time after a 500 ms delay posted on the pull view; at
     * level 0 it loads the next page instead. The new bounds are written back into the level's
     * fields before getData, so later pulls and onclickShareBill see the shifted range.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        pull.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (level == 0) {
                    // Paging stops once the loaded count is below curPage × 15. With 12 entries on
                    // page 1, 15 > 12 ends paging with a toast; with exactly 15, 15 > 15 is false,
                    // so page 2 is requested. The refresh is completed here because this branch
                    // returns without calling getData.
                    if (curPage * 15 > entities.size()) {
                        pull.onFooterRefreshComplete();
                        ToastUtils.show("已经全部加载完毕");
                        return;
                    }
                    curPage++;
                    getData(null, null);
                } else if (level == 1) {
                    // 流水 今天 本周 本月 本年
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endtDayTime, "yyyy.MM.dd HH:mm:ss")- ONE_DAY;
                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startDayTime, "yyyy.MM.dd HH:mm:ss")- ONE_DAY;
                    startDayTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endtDayTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startDayTime, endtDayTime);
                } else if (level == 2) {
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endWeekTime, "yyyy.MM.dd HH:mm:ss")- ONE_WEEK;

                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startWeekTime, "yyyy.MM.dd HH:mm:ss")- ONE_WEEK;

                    startWeekTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endWeekTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startWeekTime, endWeekTime);
                } else if (level == 3) {
                    // The end, the month's last second, moves back by the current month's length
                    // and lands on the previous month's last second. The start moves back by
                    // getMonthLastDay called with the zero-based Calendar.MONTH unchanged; for
                    // example, 5 for the sixth month asks for the fifth month's length. So for a
                    // 30-day month that follows a 31-day month, the end moves back 30 days and the
                    // start 31 days.
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endMonthTime, "yyyy.MM.dd HH:mm:ss");

                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startMonThTime, "yyyy.MM.dd HH:mm:ss");
                    Date date = StringToTimeLong.longToDate(start_milliseconds,
                            "yyyy.MM.dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    end_milliseconds = end_milliseconds
                            - StringToTimeLong.getMonthLastDay(
                            calendar.get(Calendar.YEAR),
                            (calendar.get(Calendar.MONTH) + 1)) * ONE_DAY;
                    start_milliseconds = start_milliseconds
                            - StringToTimeLong.getMonthLastDay(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH)) * ONE_DAY;
                    startMonThTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endMonthTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startMonThTime, endMonthTime);
                } else if (level == 4) {
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endYeayTime, "yyyy.MM.dd HH:mm:ss");

                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startYearTime, "yyyy.MM.dd HH:mm:ss");
                    Date date = StringToTimeLong.longToDate(start_milliseconds,
                            "yyyy.MM.dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // This applies the Gregorian leap rule to the year of the current start and
                    // moves the end back by 366 or 365 days; the start moves back by the length
                    // of the previous year.
                    if (calendar.get(Calendar.YEAR) % 4 == 0
                            && calendar.get(Calendar.YEAR) % 100 != 0
                            || calendar.get(Calendar.YEAR) % 400 == 0) {
                        end_milliseconds = end_milliseconds
                                - ONE_DAY
                                * (365 + 1);
                    } else {
                        end_milliseconds = end_milliseconds
                                - ONE_DAY
                                * (365);
                    }
                    // Example: from a 366-day year that follows a 365-day year, the end moves back
                    // 366 days to the previous year's last second, and the start moves back 365
                    // days to that year's first midnight.
                    calendar.add(Calendar.YEAR, -1);
                    start_milliseconds = start_milliseconds
                            - ONE_DAY
                            * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);

                    startYearTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endYeayTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startYearTime, endYeayTime);
                }

            }
        }, 500);
    }

    /**
     * A pull down moves one period forward after 500 ms, but a level advances only when now is
     * past its stored end, so the range never goes past the period containing today; otherwise
     * getData reloads the same range. Level 0 has no branch here, and getData turns off its header
     * pull.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        pull.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (level == 1) {
                    // 流水 今天 本周 本月 本年
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endtDayTime, "yyyy.MM.dd HH:mm:ss");
                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startDayTime, "yyyy.MM.dd HH:mm:ss");
                    // Example: if the stored day ended before today, both bounds gain 86,400,000
                    // ms; if the stored day is today, they stay the same and the reload refreshes
                    // today.
                    if (System.currentTimeMillis() > end_milliseconds) {
                        end_milliseconds = end_milliseconds + ONE_DAY;
                        start_milliseconds = start_milliseconds + ONE_DAY;
                    }
                    startDayTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endtDayTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startDayTime, endtDayTime);
                } else if (level == 2) {
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endWeekTime, "yyyy.MM.dd HH:mm:ss");
                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startWeekTime, "yyyy.MM.dd HH:mm:ss");
                    if (System.currentTimeMillis() > end_milliseconds) {
                        end_milliseconds = end_milliseconds + ONE_WEEK;
                        start_milliseconds = start_milliseconds
                                + ONE_WEEK;
                    }
                    startWeekTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endWeekTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startWeekTime, endWeekTime);
                } else if (level == 3) {
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endMonthTime, "yyyy.MM.dd HH:mm:ss");
                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startMonThTime, "yyyy.MM.dd HH:mm:ss");
                    if (System.currentTimeMillis() > end_milliseconds) {
                        Date date = StringToTimeLong.longToDate(
                                start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The start moves forward by the current month's length (MONTH + 1 as a
                        // one-based month) and the end by the next month's length (MONTH + 2). For
                        // a 30-day month followed by a 31-day month, the first midnight + 30 days
                        // is the next month's first, and the last second + 31 days is the next
                        // month's last second.
                        start_milliseconds = start_milliseconds
                                + StringToTimeLong.getMonthLastDay(
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1) * ONE_DAY;
                        end_milliseconds = end_milliseconds
                                + StringToTimeLong.getMonthLastDay(
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 2) * ONE_DAY;
                    }
                    startMonThTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endMonthTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startMonThTime, endMonthTime);
                } else if (level == 4) {
                    long end_milliseconds = StringToTimeLong.stringToLong(
                            endYeayTime, "yyyy.MM.dd HH:mm:ss");
                    long start_milliseconds = StringToTimeLong.stringToLong(
                            startYearTime, "yyyy.MM.dd HH:mm:ss");
                    Date date = StringToTimeLong.longToDate(start_milliseconds,
                            "yyyy.MM.dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if (System.currentTimeMillis() > end_milliseconds) {
                        // The leap test uses the year of the current start and moves the start;
                        // the end moves by the next year's length. Both move forward only after
                        // that year has ended.
                        if (calendar.get(Calendar.YEAR) % 4 == 0
                                && calendar.get(Calendar.YEAR) % 100 != 0
                                || calendar.get(Calendar.YEAR) % 400 == 0) {
                            start_milliseconds = start_milliseconds
                                    + ONE_DAY
                                    * (365 + 1);
                        } else {
                            start_milliseconds = start_milliseconds
                                    + ONE_DAY
                                    * (365);
                        }
                        // Example: from a 365-day year followed by a 366-day year, the start gains
                        // 365 days and the end 366, landing on the next year's first midnight and
                        // last second.
                        calendar.add(Calendar.YEAR, 1);
                        end_milliseconds = end_milliseconds
                                + ONE_DAY
                                * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    }

                    startYearTime = StringToTimeLong.longToString(
                            start_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    endYeayTime = StringToTimeLong.longToString(
                            end_milliseconds, "yyyy.MM.dd HH:mm:ss");
                    getData(startYearTime, endYeayTime);
                }
            }
        }, 500);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Child rows exist only in the grouped view, so only levels 2–4 open the editor here, with
        // request code 5. Returning true consumes the click at every level.
        if (level > 1) {
            BabyEntity entity = list.get(groupPosition)
                    .get(childPosition);
            Intent i = new Intent(this, JiyibiV2BabyActivity.class);
            i.putExtra("ID", entity.getId());
            i.putExtra("RQC", 5);
            i.putExtra("billName",carName);
            startActivityForResult(i, 5);
        }

        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // At levels 0–1 each group row is one entry, and its group position indexes entities
        // directly. Returning false lets the list expand and collapse groups as usual, and that is
        // how the day and month groups of levels 2–4 open.
        if (level == 0 || level == 1) {
            BabyEntity entity = entities.get(groupPosition);
            Intent i = new Intent(this, JiyibiV2BabyActivity.class);
            i.putExtra("ID", entity.getId());
            i.putExtra("RQC", 5);
            i.putExtra("billName",carName);
            startActivityForResult(i, 5);
        }
        return false;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // Finds the tutorial views and builds the delete-confirmation dialog once. Both dialog
        // buttons report to onClick, where cancel only closes the dialog and sure deletes the
        // entry at the stored long-press positions.
        ll_help_long_pressed = findViewById(R.id.ll_help_long_pressed);
        iv_help_long_pressed = (ImageView) findViewById(R.id.iv_help_long_pressed);
        iv_bill_i_know = (ImageView) findViewById(R.id.iv_bill_i_know);
        //删除对话框
        view_dialog_del_category = getLayoutInflater().inflate(R.layout.dialog_del_category,
                null);
        tv_del_title = (TextView) view_dialog_del_category
                .findViewById(R.id.tv_del_title);
        tv_del_title.setText("是否删除这笔账目?");
        btn_del_sure = (Button) view_dialog_del_category
                .findViewById(R.id.btn_delctgr_sure);
        btn_del_sure.setOnClickListener(this);
        btn_del_cancel = (Button) view_dialog_del_category
                .findViewById(R.id.btn_delctgr_cancel);
        btn_del_cancel.setOnClickListener(this);
        dialog_del_category = DialogFactory.createDialog(this);
        dialog_del_category
                .setContentView(view_dialog_del_category);
        dialog_del_category.setCancelable(true);
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        // The tutorial's dismiss button is the only listener set here; its branch in onClick
        // clears the flag that keeps the tutorial showing.
        iv_bill_i_know.setOnClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Entry rows carry both tags as Integer. A row without them, such as the summary header,
        // gets no popup.
        if (view.getTag(R.id.expandable_group) == null
                || view.getTag(R.id.expandable_child) == null) {
            return true;
        }
        // The tags hold positions in the expandable structure, not the flat list position, so the
        // header view and expanded groups do not affect the lookup. Both are stored for the edit
        // and delete options.
        int groupPosition = (Integer) view.getTag(R.id.expandable_group);
        int childPosition = (Integer) view.getTag(R.id.expandable_child);
        pop_click_groupPosition = groupPosition;
        pop_click_childPosition = childPosition;

        // The popup starts as a square with the row's height as its side. An entry without an
        // image gets a wide popup of 2 × height + 80 at full row height; an entry with an image
        // keeps the width and halves the height. Example: a 100 px row gives 280 × 100 without an
        // image and 100 × 50 with one.
        int width = view.getHeight();
        int height = width;
        // At levels 2–4 a child position of -1 marks a group header row, which has no single entry
        // to edit or delete.
        if (level > 1 && childPosition == -1) {
            return true;
        }
        dismissPopupWindow();
        View operationPopupView = View.inflate(getApplicationContext(),
                R.layout.popup_bill_operation, null);
        operationPopupView.findViewById(R.id.ll_bill_op_edit).setOnClickListener(this);
        operationPopupView.findViewById(R.id.ll_bill_op_del).setOnClickListener(this);
        BabyEntity company = null;
        String imagePath = null;
        if (level < 2) {
            company = entities
                    .get(pop_click_groupPosition);
        } else {
            company = list.get(pop_click_groupPosition)
                    .get(pop_click_childPosition);
        }
        imagePath = company.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            width = width * 2;
            width += 80;
        } else {
            height = height / 2;
        }

        popupWindow = new PopupWindow(operationPopupView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationInWindow(location);

        // The popup lines up with the row's right and bottom edges: x = row left + row width −
        // popup width, and y = row top + row height − popup height.
        popupWindow.showAtLocation(view, Gravity.TOP
                        | Gravity.LEFT, location[0] + view.getWidth() - width,
                location[1] + (view.getHeight() - height));
        // Scales horizontally from 0 to full width over 300 ms, with the x pivot at the parent's
        // right edge and the y pivot at the container's top. Returning true keeps the long press
        // from also counting as an item click.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        LinearLayout ll_popup_container = (LinearLayout) operationPopupView.findViewById(R.id.ll_popup_container);
        ll_popup_container.startAnimation(animation);
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Any scroll callback closes an open popup, so it never stays over a row that has moved
        // away.
        dismissPopupWindow();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private void dismissPopupWindow() {
        // Every popup path shares the single popupWindow field, so the previous popup is closed
        // here before a new one replaces the reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //分享当前时间段的账单
    public void onclickShareBill(View view) {
        // Sends BillShareActivity the level, the current range in milliseconds, the ledger name
        // and a fixed bill type of 6. The range is parsed from the same fields the pulls shift, so
        // a shifted period is shared as it is shown. At level 0 both bounds are sent as 0; the
        // share button is hidden at levels 0 and 2.
        Intent intent = new Intent(BillBabyListActivity.this, BillShareActivity.class);
        intent.putExtra("level", level);
        long start = 0;
        long end = 0;
        if (level==1) {
            start = StringToTimeLong.stringToLong(startDayTime,"yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endtDayTime,"yyyy.MM.dd HH:mm:ss");
        }else if (level == 2) {
            start = StringToTimeLong.stringToLong(startWeekTime,"yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endWeekTime,"yyyy.MM.dd HH:mm:ss");
        }  else if (level == 3) {
            start = StringToTimeLong.stringToLong(startMonThTime,"yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endMonthTime,"yyyy.MM.dd HH:mm:ss");
        } else if (level == 4) {
            start = StringToTimeLong.stringToLong(startYearTime,"yyyy.MM.dd HH:mm:ss");
            end = StringToTimeLong.stringToLong(endYeayTime,"yyyy.MM.dd HH:mm:ss");
        }
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("billname",carName);
        intent.putExtra("billtype",6);
        startActivity(intent);
    }

}
