/*
 * Shows the entries of one named bill, taken from the "billname" extra, either as a flat paged
 * list or as a report for one day, week, month or year, with income, expense and balance totals in
 * a list header. getData is the hub: initDataLocal, the period popup, pull-to-refresh, the delete
 * dialog and returning activities all set level and the stored start and end strings, then call
 * it. It clears and refills entities, list and billTotalList and installs the matching adapter.
 * Pulling down steps the period forward and pulling up steps it back, or loads another page in
 * flow mode, by rewriting those strings. A long press opens an edit/delete popup whose target
 * indices stay in pop_click_groupPosition and pop_click_childPosition until the dialog or editor
 * uses them.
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
import com.evbevan.calculator.adapter.BillTravelListAdapterForDay;
import com.evbevan.calculator.adapter.MyBillTravelListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BillTotalEntity;
import com.evbevan.calculator.entity.TravelEntity;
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
 * One instance serves as the listener for clicks, pull-to-refresh, group and child clicks, long
 * presses and scrolling, so onClick must tell its sources apart by view id or by reference.
 */
public class BillTravelListActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    /**
     * Passed when a flow or day row opens its image, so ShowImageActivity is started for a result
     * only in levels 0 and 1.
     */
    public static final int SHOW_IMAGE_REQUEST_CODE = 17;
    /**
     * onActivityResult matches this against the result code, not the request code, and then
     * redraws the day adapter.
     */
    public static final int SHOW_IMAGE_RESULT_CODE = 34;

    private PullToRefreshView pull;
    private ExpandableListView listview;
    /**
     * Parallel to billTotalList: group i shows billTotalList.get(i) as its summary and list.get(i)
     * as its entries. Both are filled only for levels 2 to 4.
     */
    private List<List<TravelEntity>> list; // 父是日,子是当日的信息
    private List<BillTotalEntity> billTotalList; // 父是日,子是当日的信息
    /**
     * Rows from the last DAO query, in DAO order. In levels 0 and 1 a group position indexes
     * straight into this list.
     */
    private List<TravelEntity> entities;
    private View view;
    private TextView num; // 总金额
    private TextView income, expend; // 收入,支出
    private TextView income_num, expend_num; // 收入,支出的金额
    private TextView set_current; // 设置今天,本周...
    private ImageView set_current_angle; // 箭头
    private ImageView back; // 返回
    private ImageView add; // 加号
    private PopupWindow popupWindow; // 显示,今天,本周等PopupWindow
    /**
     * Part of the header view `view`, not of the activity layout, so it is seen only when that
     * header is attached.
     */
    private LinearLayout ll_show; // 流水为空时显示
    private View fun_holder;
    private TextView time; // 显示时间哪里

    private MyBillTravelListAdapter adapter;
    private BillTravelListAdapterForDay adapterForDay;

    private String startTime, endTime;
    /**
     * Totals for the current range, recomputed from their own DAO queries at the end of every
     * getData call.
     */
    private double allShouRu, AllZhiChu;
    private Dialog dialog_del_category; // 删除分类用输入框
    private Button btn_del_sure, btn_del_cancel;
    private TextView tv_del_title;
    private BillDBHelper billDBHelper;
    private View bill_list_title_bg;
    private FinalBitmap finalBitmap;
    private Button btn_share;

    private View view_dialog_del_category;

    private TravelDao dao;

    private String travelName;

    private View ll_help_long_pressed;// 长按帮助页布局
    private ImageView iv_help_long_pressed;// 长按帮助页

    private ImageView iv_bill_i_know;// 长按帮助页的我知道了

    /**
     * 86,400,000 ms fits in an int, so this product needs no long suffix.
     */
    private final long ONE_DAY = 24 * 60 * 60 * 1000;
    private final long ONE_HOUR = 60 * 60 * 1000;
    private final long ONE_MINUTE = 60 * 1000;
    /**
     * The 30L forces long arithmetic: 30 × 86,400,000 = 2,592,000,000 exceeds the int maximum of
     * 2,147,483,647.
     */
    private final long ONE_MONTH = 30L * 24 * 60 * 60 * 1000; // 一个月算成30天
    /**
     * 604,800,000 ms stays below the int maximum, so plain int arithmetic gives the right value
     * here.
     */
    private final long ONE_WEEK=7*24*60*60*1000;
    /**
     * 360 days of milliseconds, computed in long because of the 12L.
     */
    private final long ONE_YEAR=12L*30* 24 * 60 * 60 * 1000; 


    private String TAG = "BillListActivity";

    /**
     * Page count for flow mode only; onFooterRefresh raises it and getData passes it to the paged
     * query.
     */
    private int curPage = 1;// 初始化为1页

    /**
     * initDataLocal overwrites this from the intent, where 0 means the flat flow list. getData,
     * both refresh handlers, the click handlers, onActivityResult and sharing all branch on it.
     */
    private int level = 1;// 初始为日,1为日,2为周,3为月,4为年

    /**
     * Each pair holds "yyyy.MM.dd HH:mm:ss" strings and is the only record of the period on
     * screen. The refresh handlers parse, shift and rewrite the pair for the current level, and
     * reload, delete and share read it back, so every writer must keep that exact pattern.
     */
    private String startDayTime, endtDayTime;// 点击今天时的时间
    private String startWeekTime, endWeekTime;// 点击本周时的时间
    private String startMonThTime, endMonthTime;// 点击本月时的时间
    private String startYearTime, endYeayTime;// 点击本年时的时间

    /**
     * Stay -1 until the first long press. onItemLongClick sets both before the popup appears, and
     * the edit and delete handlers read them afterwards.
     */
    private int pop_click_childPosition = -1;// 长按弹窗时用
    private int pop_click_groupPosition = -1;// 长按弹窗时用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper and DAO are created before init and initDataLocal because initDataLocal
        // already queries through dao.
        super.onCreate(savedInstanceState);
        this.billDBHelper = BillDBHelper.getInstance(mContext);
        this.dao = new TravelDao(this, billDBHelper);
        finalBitmap = FinalBitmap.create(mContext);
        isBillActivity = true;
        // The layout must be set before init, whose findViewById calls need it.
        setContentView(R.layout.activity_billlist);
        // Reset to the first page so flow mode always opens on page one.
        curPage = 1;
        init();
        // Needs the views found by init and the help views that only initView assigns, so both
        // must have run before this call.
        initDataLocal();
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initData() {

    }



    /**
     * 初始化首次加载布局.
     */
    public void init() {
        // Inflated detached. initDataLocal adds it as a list header only in report levels, but
        // getData writes totals into its views in every level.
        view = View.inflate(mContext, R.layout.item_bill_list_top, null); // 定义在listview上面的查询条件
        num = (TextView) view.findViewById(R.id.num); // 总计金额
        income = (TextView) view.findViewById(R.id.inconme); // 收入
        income_num = (TextView) view.findViewById(R.id.income_num); // 收入金额
        expend = (TextView) view.findViewById(R.id.expend); // 支出
        expend_num = (TextView) view.findViewById(R.id.expend_num); // 支出金额
        ll_show = (LinearLayout) view.findViewById(R.id.ll_show); // 如果无流水显示的界面
        set_current = (TextView) findViewById(R.id.set_current); // 今天,本周,本月,本年
        set_current.setOnClickListener(this);
        fun_holder = findViewById(R.id.fun_holder);
        fun_holder.setOnClickListener(this);
        set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
        set_current_angle.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back); // 返回
        back.setOnClickListener(this);
        add = (ImageView) findViewById(R.id.add);// 添加
        time = (TextView) findViewById(R.id.time);// 时间
        pull = (PullToRefreshView) findViewById(R.id.pull);// 自定义listview
        listview = (ExpandableListView) findViewById(R.id.listview);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        listview.setOnItemLongClickListener(this);// 设置长按item弹窗
        listview.setOnScrollListener(this);// 设置滑动监听

        // Both directions start enabled. getData then turns head refresh off for flow mode, and
        // onHeaderRefresh has no flow branch.
        pull.setFooterRefresh(true);
        pull.setHeadRefresh(true);
        pull.setOnHeaderRefreshListener(this);// 上拉下拉监听器.
        pull.setOnFooterRefreshListener(this);

        add.setOnClickListener(this);
        btn_share = (Button) findViewById(R.id.btn_share);

        this.bill_list_title_bg = findViewById(R.id.bill_list_title_bg);

        bill_list_title_bg.setOnClickListener(this);
    }

    /**
     * 首次运行核心代码.
     */
    public void initDataLocal() {

        // A missing extra yields 0, so a launch without "level" shows the flow list.
        this.level = getIntent().getIntExtra("level", 0); //0为流水,1为今天,2为本周,3为本月,4为本年
        
        // Every DAO call in this class filters by this bill name.
        this.travelName = getIntent().getStringExtra("billname");

        // Created once here. getData clears list and billTotalList in place and notifies the
        // adapter that was built with them, while entities is replaced by each query result.
        list = new ArrayList<List<TravelEntity>>();
        entities = new ArrayList<TravelEntity>();
        billTotalList = new ArrayList<BillTotalEntity>();
        if (level != 0) {
            fun_holder.setVisibility(View.VISIBLE);
            // The header view is added before setAdapter, which older ListView versions require.
            listview.addHeaderView(view);

            adapter = new MyBillTravelListAdapter(billTotalList, list, mContext);
            
            listview.setAdapter(adapter);
            // In report levels an image tap starts ShowImageActivity without asking for a result,
            // unlike the day adapter callbacks set up in getData.
            adapter.setOnClickCallBack(new MyBillTravelListAdapter.OnClickCallBack() {
                
                @Override
                public void onItemImageClick(View v, String path, int id) {
                    Intent i = new Intent(BillTravelListActivity.this,
                            ShowImageActivity.class);
                    i.putExtra("imagePath", path);
                    i.putExtra("id", id);
                    startActivity(i);
                }
            });
            

            // Each case sets the period label, share button visibility, the displayed time and the
            // start/end pair for that level, then loads it. onClick repeats the same branches for
            // the popup choices.
            switch (level) {
            case 1:// 今天
                set_current.setText("今天");
                btn_share.setVisibility(View.VISIBLE);
                level = 1;
                time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
                // The day range runs from today's midnight to 23:59:59.
                startDayTime = StringTime
                        .GetTodayWithFmt("yyyy.MM.dd 00:00:00");
                endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
                getData(startDayTime, endtDayTime);
                break;
            case 2:// 本周
                set_current.setText("本周");
                btn_share.setVisibility(View.GONE);
                level = 2;
                time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-"
                        + StringTime.GetWeekEndWithFmt("MM.dd"));
                startWeekTime = StringTime
                        .GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
                endWeekTime = StringTime.GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
                getData(startWeekTime, endWeekTime);
                break;
            case 3:// 本月
                set_current.setText("本月");
                btn_share.setVisibility(View.VISIBLE);
                level = 3;
                time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM"));
                // The pattern writes a literal 01 as the day, so the range starts on the first of
                // the current month.
                startMonThTime=StringTime.GetMonthBeginWithFmt("yyyy.MM.01 00:00:00");
                endMonthTime=StringTime.GetMonthEndWithFmt("yyyy.MM.dd 23:59:59");
                getData(startMonThTime, endMonthTime);
                break;
            case 4:// 本年
                set_current.setText("本年");
                btn_share.setVisibility(View.VISIBLE);
                level = 4;
                time.setText(
                        StringTime.GetYear() + ".01.01 - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
                // The year range is built by string concatenation, covering the whole calendar
                // year from its first to its last second.
                startYearTime=StringTime.GetYear()+".01.01 00:00:00";
                endYeayTime=StringTime.GetYear()+".12.31 23:59:59";
                getData(startYearTime, endYeayTime);
                break;
            }
        }else{
        // 按流水显示
        btn_share.setVisibility(View.GONE);
        // fun_holder, which opens the period popup, is hidden, so flow mode cannot be switched to
        // a report level from here.
        fun_holder.setVisibility(View.GONE);
        time.setText("流水");
        // Null bounds make getData take the paged, unfiltered query.
        getData(null, null);
        }

        // The pull view is hidden when the bill has no entry at all; getData performs the same
        // check at its start.
        TravelEntity entity=dao.get_last_bill(travelName);
        if(entity==null){
            pull.setVisibility(View.GONE);
        }else{
            pull.setVisibility(View.VISIBLE);
        }
        // 第一次打开时才弹出帮助页
        if(entity!=null&&PreferenceUtils.getInstance(mContext).getBoolean(
                    "First_Open_Billlist_Long_pressed", true)){
            // Report levels and flow mode get different help images.
            if(level>0) {
                iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext,
                        R.drawable.teach_long_pressed));
            } else {
                iv_help_long_pressed.setImageBitmap(Fops.readBitMap(mContext,
                        R.drawable.teach_long_pressed_liushui));
            }
            ll_help_long_pressed.setVisibility(View.VISIBLE);
        }else {
            ll_help_long_pressed.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // 对返回码进行判断，如果是正常推出，急需要刷新数据.
        switch (resultCode) {
            // Result codes 1 and 5 equal the request codes used for adding and editing, but this
            // switch reads resultCode, so the editor must return one of them for a reload to
            // happen.
            case 1:
            case 5:
                // Reloading from the stored pair keeps whatever period the user had stepped to,
                // rather than returning to the current one.
                switch (level) {
                    case 0:
                        getData(null, null);
                        break;
                    case 1:// 今天
                        getData(startDayTime, endtDayTime);
                        break;
                    case 2:// 本周
                        getData(startWeekTime, endWeekTime);
                        break;
                    case 3:// 本月
                        getData(startMonThTime, endMonthTime);
                        break;
                    case 4:// 本年
                        getData(startYearTime, endYeayTime);
                        break;
                }
                break;
            case SHOW_IMAGE_RESULT_CODE:
                // adapterForDay is assigned only when getData runs in levels 0 and 1, the only
                // levels that start ShowImageActivity for a result.
                adapterForDay.notifyDataSetChanged();
                listview.invalidate();
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evbevan.calculator.base.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        // 帮助页,刚进入账单列表时
        ll_help_long_pressed = findViewById(R.id.ll_help_long_pressed);
        // These help views are read by initDataLocal, so this method has to run before it.
        iv_help_long_pressed = (ImageView) findViewById(R.id.iv_help_long_pressed);
        iv_bill_i_know = (ImageView) findViewById(R.id.iv_bill_i_know);

        // The delete dialog is built once and reused. Its confirm and cancel buttons both route to
        // onClick.
        view_dialog_del_category = getLayoutInflater().inflate(
                R.layout.dialog_del_category, null);
        tv_del_title = (TextView) view_dialog_del_category
                .findViewById(R.id.tv_del_title);
        tv_del_title.setText("是否删除这笔账目?");
        btn_del_sure = (Button) view_dialog_del_category
                .findViewById(R.id.btn_delctgr_sure);
        btn_del_sure.setOnClickListener(this);
        btn_del_cancel = (Button) view_dialog_del_category
                .findViewById(R.id.btn_delctgr_cancel);
        btn_del_cancel.setOnClickListener(this);

        // Cancelable, so back or an outside touch closes it without deleting anything.
        dialog_del_category = DialogFactory.createDialog(this);
        dialog_del_category.setContentView(view_dialog_del_category);
        dialog_del_category.setCancelable(true);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evbevan.calculator.base.BaseActivity#initListener()
     */
    @Override
    protected void initListener() {
        // 帮助页"我知道了"的点击事件
        iv_bill_i_know.setOnClickListener(this);
    }

    /**
     * 查询满足条件的流水.
     * 
     * @param startStr
     * @param endStr
     */
    public void getData(String startStr, String endStr) {
        // Reloads everything for the current level. Null bounds mean flow mode, and non-null
        // bounds are "yyyy.MM.dd HH:mm:ss" strings. The pull view is hidden first when the bill
        // has no entries.
        TravelEntity lastEntity = dao.get_last_bill(travelName);
        if(lastEntity == null){
            pull.setVisibility(View.GONE);
        }else{
            pull.setVisibility(View.VISIBLE);
        }
        // The lists are cleared before querying so groups from the previous period cannot survive
        // into the new one.
        billTotalList.clear();
        entities.clear();
        list.clear();
        // Both bounds stay 0 in flow mode and are still passed to the totals queries below.
        long startLong = 0l;
        long endLong = 0l;
        Log.i("TAG", startStr + "-" + endStr);

        // 无条件
        if (startStr == null && endStr == null) {
            // curPage is passed through; onFooterRefresh raises it and calls back here.
            entities = dao.getBills(travelName,curPage);// 按页加载数据

        } else {// 有条件
            // Parsed with the same pattern that every writer of these strings uses.
            startLong = StringToTimeLong.stringToLong(startStr,
                    "yyyy.MM.dd HH:mm:ss");
            endLong = StringToTimeLong.stringToLong(endStr,
                    "yyyy.MM.dd HH:mm:ss");
            entities = dao.getBills(startLong,endLong,travelName);
        }
        // A null result is handled like an empty one and falls into the else branch.
        if (entities != null && entities.size() != 0) {
            listview.setDividerHeight(1);
            ll_show.setVisibility(View.GONE);
            if (level == 0) { // 流水的情况等于每天的
                // Head refresh is switched off in flow mode because onHeaderRefresh has no level 0
                // branch.
                pull.setHeadRefresh(false);
                pull.setFooterRefresh(true);
                pull.setBottonShowString("更多");
                adapterForDay = new BillTravelListAdapterForDay(entities, true,
                        mContext);

                adapterForDay
                        .setOnClickCallBack(new BillTravelListAdapterForDay.OnClickCallBack() {

                            @Override
                            public void onItemImageClick(View v, String path, int id) {
                                Intent i = new Intent(
                                        BillTravelListActivity.this,
                                        ShowImageActivity.class);
                                i.putExtra("imagePath", path);
                                i.putExtra("id", id);
                                startActivityForResult(i,
                                        SHOW_IMAGE_REQUEST_CODE);

                            }
                        });
                listview.setAdapter(adapterForDay);
                time.setText("流水");
            } else if (level == 1) { // 日
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                adapterForDay = new BillTravelListAdapterForDay(entities, false,
                        mContext);
                adapterForDay
                        .setOnClickCallBack(new BillTravelListAdapterForDay.OnClickCallBack() {

                            @Override
                            public void onItemImageClick(View v, String path, int id) {
                                Intent i = new Intent(
                                        BillTravelListActivity.this,
                                        ShowImageActivity.class);
                                i.putExtra("imagePath", path);
                                i.putExtra("id", id);
                                startActivityForResult(i,
                                        SHOW_IMAGE_REQUEST_CODE);
                            }
                        });
                listview.setAdapter(adapterForDay);
               // If the shown day has already ended, a pull down would move to the next day, so
               // the top label names it. Otherwise it names the same day, because onHeaderRefresh
               // will not step past the current period.
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(startLong+ONE_DAY, "yyyy.MM.dd"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(startLong, "yyyy.MM.dd"));
               }
                // endLong minus one day is 23:59:59 of the previous day, so the bottom label names
                // the day a pull up loads.
                pull.setBottonShowString(StringToTimeLong.longToString(endLong-ONE_DAY, "yyyy.MM.dd"));

                time.setText(StringToTimeLong.longToString(startLong, "yyyy.MM.dd"));
            } else if (level == 2) { // 周
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);

                // Walks entities in order and closes a group whenever the day of month differs
                // from the previous row. For example, days 5, 5, 4 give groups [5, 5] and [4],
                // each with its own summary. Only neighbouring rows are compared, so one day's
                // rows must be contiguous in DAO order. This branch runs only with at least one
                // row, so get(0) exists.
                TravelEntity bean_double = entities.get(0); // 取第一个作为e1
                BillTotalEntity billTotalEntity = new BillTotalEntity();
                List<TravelEntity> entities_one = new ArrayList<TravelEntity>();
                double allShouru_each = 0; // 一天的总收入
                double allZhichu_each = 0; // 一天的总支出
                for (int i = 0; i < entities.size(); i++) {
                    TravelEntity e2 = entities.get(i);
                    // The summary text comes from bean_double, the last row of the finished group,
                    // not from e2.
                    if (e2.getDayOfMonth() != bean_double.getDayOfMonth()) { // 如果e1日与e2不同时
                        billTotalEntity.setLevel(2);
                        billTotalEntity.setPay(allZhichu_each);
                        billTotalEntity.setReceive(allShouru_each);
                        billTotalEntity.setText1(bean_double.getDay());
                        billTotalEntity.setText2("日");
                        billTotalEntity.setText3(bean_double
                                .getWeedDay());
                        billTotalList.add(billTotalEntity);
                        list.add(entities_one); // 装入整体的列表中
                        entities_one = new ArrayList<TravelEntity>(); // 重新定义下
                        billTotalEntity = new BillTotalEntity();
                        allShouru_each = 0;
                        allZhichu_each = 0;
                    }
                    entities_one.add(e2); // 装入列表中
                    // A positive kind counts as income and a negative kind as expense. Kind 0 is
                    // listed but added to neither sum.
                    if (e2.getKind() > 0) {
                        allShouru_each += e2.getValue();
                    } else if (e2.getKind() < 0) {
                        allZhichu_each += e2.getValue();
                    }
                    bean_double = e2;
                }
                // Groups close only on a change of day, so the final group is flushed here. A week
                // with rows on a single day never closes inside the loop and gets its only group
                // from this block.
                billTotalEntity.setLevel(2);
                billTotalEntity.setPay(allZhichu_each);
                billTotalEntity.setReceive(allShouru_each);
                billTotalEntity.setText1(bean_double.getDay());
                billTotalEntity.setText2("日");
                billTotalEntity.setText3(bean_double.getWeedDay());
                billTotalList.add(billTotalEntity);
                list.add(entities_one); // 装入整体的列表中

                // The report adapter is set again because flow or day mode may have replaced it
                // with adapterForDay.
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(startLong, "yyyy.MM.dd-")
                                + StringToTimeLong.longToString(endLong, "MM.dd"));
               // The top label previews the next week when the shown week has ended, and otherwise
               // repeats the current week.
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(startLong+ONE_WEEK, "yyyy.MM.dd") +"-"+StringToTimeLong.longToString(endLong+ONE_WEEK, "MM.dd"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(startLong, "MM.dd") +"-"+StringToTimeLong.longToString(endLong, "MM.dd"));
               }
                // The bottom label previews the week a pull up will load: both bounds moved back
                // by ONE_WEEK.
                pull.setBottonShowString(StringToTimeLong.longToString(startLong-ONE_WEEK, "yyyy.MM.dd") +"-"+StringToTimeLong.longToString(endLong-ONE_WEEK, "MM.dd"));
            } else if (level == 3) { // 月
                // Month level uses the same per-day grouping as the week branch, including level 2
                // on each summary.
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);


                TravelEntity bean_double = entities.get(0); // 取第一个作为e1
                BillTotalEntity billTotalEntity = new BillTotalEntity();
                List<TravelEntity> entities_one = new ArrayList<TravelEntity>();
                double allShouru_each = 0; // 一天的总收入
                double allZhichu_each = 0; // 一天的总支出
                for (int i = 0; i < entities.size(); i++) {
                    TravelEntity e2 = entities.get(i);
                    if (e2.getDayOfMonth() != bean_double.getDayOfMonth()) { // 如果e1日与e2不同时
                        billTotalEntity.setLevel(2);
                        billTotalEntity.setPay(allZhichu_each);
                        billTotalEntity.setReceive(allShouru_each);
                        billTotalEntity.setText1(bean_double.getDay());
                        billTotalEntity.setText2("日");
                        billTotalEntity.setText3(bean_double
                                .getWeedDay());
                        billTotalList.add(billTotalEntity);
                        list.add(entities_one); // 装入整体的列表中
                        entities_one = new ArrayList<TravelEntity>(); // 重新定义下
                        billTotalEntity = new BillTotalEntity();
                        allShouru_each = 0;
                        allZhichu_each = 0;
                    }
                    entities_one.add(e2); // 装入列表中
                    if (e2.getKind() > 0) {
                        allShouru_each += e2.getValue();
                    } else if (e2.getKind() < 0) {
                        allZhichu_each += e2.getValue();
                    }
                    bean_double = e2;
                }
                billTotalEntity.setLevel(2);
                billTotalEntity.setPay(allZhichu_each);
                billTotalEntity.setReceive(allShouru_each);
                billTotalEntity.setText1(bean_double.getDay());
                billTotalEntity.setText2("日");
                billTotalEntity.setText3(bean_double.getWeedDay());
                billTotalList.add(billTotalEntity);
                list.add(entities_one); // 装入整体的列表中

                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(startLong, "yyyy.MM"));
               // endLong plus one day falls in the following month, so "yyyy.MM" names it.
               // startLong minus one day, used below, falls in the previous month.
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(endLong+ONE_DAY, "yyyy.MM"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(endLong, "yyyy.MM"));
               }
               pull.setBottonShowString(StringToTimeLong.longToString(startLong-ONE_DAY, "yyyy.MM"));
            } else if (level == 4) { // 年
                // Year level groups the rows by month instead of by day.
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);

                TravelEntity bean_double = entities.get(0); // 取第一个作为e1
                BillTotalEntity billTotalEntity = new BillTotalEntity();
                List<TravelEntity> entities_one = new ArrayList<TravelEntity>();
                double allShouru_each = 0; // 一月的总收入
                double allZhichu_each = 0; // 一月的总支出
                for (int i = 0; i < entities.size(); i++) {
                    TravelEntity e2 = entities.get(i);
                    // Compares month numbers, so rows of one month must be contiguous in DAO
                    // order.
                    if (e2.getMonth() != bean_double.getMonth()) { // 如果e1月与e2不同时
                        billTotalEntity.setLevel(2);
                        billTotalEntity.setPay(allZhichu_each);
                        billTotalEntity.setReceive(allShouru_each);
                       // Months below 10 get a leading zero: 3 becomes "03", while 11 stays "11".
                       if (bean_double.getMonth() < 10) {
                            billTotalEntity.setText1("0"
                                    + bean_double.getMonth()
                                    + "");
                        } else {
                            billTotalEntity.setText1(bean_double.getMonth()
                                    + "");
                        }
                       billTotalEntity.setText2("月");
                       // The summary's third text is the day span of that month, built from the
                       // last row of the group.
                       billTotalEntity.setText3(bean_double.getFirstDayOfMonth() + "-"
                                + bean_double.getLastDayOfMonth() + "日");
                      billTotalList.add(billTotalEntity);
                      list.add(entities_one); // 装入整体的列表中
                       entities_one = new ArrayList<TravelEntity>(); // 重新定义下
                       billTotalEntity = new BillTotalEntity();
                        allShouru_each = 0;
                        allZhichu_each = 0;
                    }
                    entities_one.add(e2); // 装入列表中
                    if (e2.getKind() > 0) {
                        allShouru_each += e2.getValue();
                    } else if (e2.getKind() < 0) {
                        allZhichu_each += e2.getValue();
                    }
                    bean_double = e2;
                }
                // The final month group is flushed here, as in the day grouping above.
                billTotalEntity.setLevel(2);
                billTotalEntity.setPay(allZhichu_each);
                billTotalEntity.setReceive(allShouru_each);
               if (bean_double.getMonth() < 10) {
                    billTotalEntity.setText1("0" +bean_double.getMonth()
                            + "");
                } else {
                    billTotalEntity.setText1(bean_double.getMonth()
                            + "");
                }
               billTotalEntity.setText2("月");
               billTotalEntity.setText3(bean_double.getFirstDayOfMonth() + "-"
                        + bean_double.getLastDayOfMonth() + "日");
                billTotalList.add(billTotalEntity);
                list.add(entities_one); // 装入整体的列表中

                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
               // endLong plus one day crosses into the next year and startLong minus one day into
               // the previous one, giving the two "yyyy年" labels.
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(endLong+ONE_DAY, "yyyy年"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(endLong, "yyyy年"));
               }
               pull.setBottonShowString(StringToTimeLong.longToString(startLong-ONE_DAY, "yyyy年"));
               time.setText(StringToTimeLong.longToString(startLong, "yyyy") + "年");
            }
        } else { // 如果没值
            // With no rows, the empty-state view inside the header is shown and dividers are
            // removed.
            ll_show.setVisibility(View.VISIBLE);
            listview.setDividerHeight(0);
            if (level == 0) { // 流水
                pull.setHeadRefresh(false);
                pull.setFooterRefresh(true);
                pull.setBottonShowString("上拉加载更多");
                adapterForDay = new BillTravelListAdapterForDay(entities, true,
                        mContext);

                listview.setAdapter(adapterForDay);

                adapterForDay.notifyDataSetChanged();
                time.setText("流水");
            } else if (level == 1) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                adapterForDay = new BillTravelListAdapterForDay(entities, false,
                        mContext);
                listview.setAdapter(adapterForDay);
                adapterForDay.notifyDataSetChanged();
                if(System.currentTimeMillis() > endLong){
                    pull.setTopShowString(StringToTimeLong.longToString(startLong+ONE_DAY, "yyyy.MM.dd"));
                }else{
                    pull.setTopShowString(StringToTimeLong.longToString(startLong, "yyyy.MM.dd"));
                }
                pull.setBottonShowString(StringToTimeLong.longToString(endLong-ONE_DAY, "yyyy.MM.dd"));
                time.setText(StringToTimeLong.longToString(startLong, "yyyy.MM.dd"));
            } else if (level == 2) {
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                // Report levels still install adapter on the lists that were just cleared, so no
                // groups are displayed, while the labels match the non-empty branch.
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(startLong, "yyyy.MM.dd-")
                                + StringToTimeLong.longToString(endLong, "MM.dd"));
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(startLong+ONE_WEEK, "yyyy.MM.dd") +"-"+StringToTimeLong.longToString(endLong+ONE_WEEK, "MM.dd"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(startLong, "MM.dd") +"-"+StringToTimeLong.longToString(endLong, "MM.dd"));
               }
                pull.setBottonShowString(StringToTimeLong.longToString(startLong-ONE_WEEK, "yyyy.MM.dd") +"-"+StringToTimeLong.longToString(endLong-ONE_WEEK, "MM.dd"));
            } else if (level == 3) { // 月
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                time.setText(StringToTimeLong.longToString(startLong, "yyyy.MM"));
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(endLong+ONE_DAY, "yyyy.MM"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(endLong, "yyyy.MM"));
               }
                pull.setBottonShowString(StringToTimeLong.longToString(startLong-ONE_DAY, "yyyy.MM"));
            } else if (level == 4) { // 年
                pull.setHeadRefresh(true);
                pull.setFooterRefresh(true);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
               if(System.currentTimeMillis() > endLong){
                   pull.setTopShowString(StringToTimeLong.longToString(endLong+ONE_DAY,"yyyy年"));
               }else{
                   pull.setTopShowString(StringToTimeLong.longToString(endLong,"yyyy年"));
               }
               pull.setBottonShowString(StringToTimeLong.longToString(startLong-ONE_DAY,"yyyy年"));
                time.setText(StringToTimeLong.longToString(startLong, "yyyy") + "年");
            }
        }
        // Totals come from separate DAO queries over the range, not from the loaded rows. In flow
        // mode they are called with 0 and 0 and do not depend on curPage.
        allShouRu = dao.getPeriodShouru(startLong,endLong,travelName);
        AllZhiChu = dao.getPeriodZhichu(startLong,endLong,travelName);
        // Both labels shrink to size 13 once a total reaches 100000.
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
        // The balance is income minus expense: 120.5 income and 20 expense display as "¥ 100.50".
        num.setText("¥ " + String.format("%.2f", allShouRu-AllZhiChu));

        // Both pull indicators are closed here, which the refresh runnables rely on after their
        // reload.
        pull.onHeaderRefreshComplete();
        pull.onFooterRefreshComplete();

        // The group and child listeners are registered again after the adapter swap.
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The if-chain and the two switches below are independent, so each click passes through
        // all three. The ids they test are distinct, so at most one of them acts.
        if (v.getId() == R.id.btn_delctgr_cancel) { // 取消
            dialog_del_category.dismiss();
        } else if (v.getId() == R.id.btn_delctgr_sure) { // 确定
            dialog_del_category.dismiss();
            // Levels 0 and 1 show flat rows, so the group position indexes entities. Report levels
            // index list by group and then by child.
            if(level<2){
                dao.del_a_bill(entities.get(pop_click_groupPosition));
            }else{
                dao.del_a_bill(list.get(pop_click_groupPosition).get(pop_click_childPosition));
            }
            // The group count is taken before the reload so the expanded group can be restored
            // afterwards.
            int preSize = 0;
            if(level>1){
                preSize = list.size();
            }
            // Reloads the period that is currently stored, not the current day, week, month or
            // year.
            switch (level) {
            case 0:
                getData(null, null);
                break;
            case 1:// 今天
                getData(startDayTime, endtDayTime);
                break;
            case 2:// 本周
                getData(startWeekTime, endWeekTime);
                break;
            case 3:// 本月
                getData(startMonThTime, endMonthTime);
                break;
            case 4:// 本年
                getData(startYearTime, endYeayTime);
                break;
            }
            if(level>1){
                // If a deleted entry left its group in place, the count is unchanged and the group
                // is reopened. If it was the group's last entry, the group disappears and the
                // count drops, so nothing is reopened because the index may now point at a
                // different group.
                if(preSize==list.size()) {
                    listview.expandGroup(pop_click_groupPosition);// 删除后分组数不变时,保持该组展开
                }
            }
        } else if (v.getId() == R.id.iv_bill_i_know) {// 帮助页,我知道了,长按弹窗用
            ll_help_long_pressed.setVisibility(View.GONE);
            // Storing false keeps initDataLocal from showing the help overlay again.
            PreferenceUtils.getInstance(mContext).saveBoolean(
                    "First_Open_Billlist_Long_pressed",
                    false);
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v == this.add) {
            Intent intent3 = new Intent(mContext, JiyibiV2TravelActivity.class);
            // RQC 1 and request code 1 mark a new entry. onActivityResult reloads when the result
            // code is 1 or 5.
            intent3.putExtra("RQC", 1);
            intent3.putExtra("billName", travelName);
            startActivityForResult(intent3, 1);
        } else if (v.getId() == R.id.ll_bill_op_del) {// 长按弹窗中的删除账单
            // The popup is closed first. The dialog's confirm button later uses the positions
            // stored by the long press.
            dismissPopupWindow();
            dialog_del_category.show();

        } else if (v.getId() == R.id.ll_bill_op_edit) { // 长按弹窗,编辑账单
            dismissPopupWindow();
            // Opens the editor for the long-pressed entry with its ID and RQC 5, chosen the same
            // way as in the delete handler.
            if(level<2){
                TravelEntity entity = entities.get(pop_click_groupPosition);
                Intent i = new Intent(this,
                        JiyibiV2TravelActivity.class);
                i.putExtra("ID", entity.getId());
                i.putExtra("RQC", 5);
                i.putExtra("billName", travelName);
                startActivityForResult(i, 5);
            }else{
                TravelEntity entity = list.get(pop_click_groupPosition).get(pop_click_childPosition);
                Intent i = new Intent(this,
                        JiyibiV2TravelActivity.class);
                i.putExtra("ID", entity.getId());
                i.putExtra("RQC", 5);
                i.putExtra("billName", travelName);
                startActivityForResult(i, 5);
            }

        }

        // 本周,本日,本月,本年弹窗
        switch (v.getId()) {
            case R.id.set_current:
            case R.id.fun_holder:
            case R.id.set_current_angle: 
                // Any open popup is closed first, so repeated taps do not stack popups.
                dismissPopupWindow();
                View popupView = View.inflate(getApplicationContext(),
                        R.layout.popup_item_bill_level, null);
                LinearLayout ll_jt = (LinearLayout) popupView.findViewById(R.id.ll_popup_jt);
                LinearLayout ll_bz = (LinearLayout) popupView.findViewById(R.id.ll_popup_bz);
                LinearLayout ll_by = (LinearLayout) popupView.findViewById(R.id.ll_popup_by);
                LinearLayout ll_bn = (LinearLayout) popupView.findViewById(R.id.ll_popup_bn);
                
                
                ll_jt.setVisibility(View.VISIBLE);
                ll_bz.setVisibility(View.VISIBLE);
                ll_by.setVisibility(View.VISIBLE);
                ll_bn.setVisibility(View.VISIBLE);
                // The option matching the current label is hidden, so the popup lists only the
                // other periods.
                if (set_current.getText().toString().equals("今天")) {
                    ll_jt.setVisibility(View.GONE);
                } else if (set_current.getText().toString().equals("本周")) {
                    ll_bz.setVisibility(View.GONE);
                } else if (set_current.getText().toString().equals("本月")) {
                    ll_by.setVisibility(View.GONE);
                } else if (set_current.getText().toString().equals("本年")) {
                    ll_bn.setVisibility(View.GONE);
                }

                ll_jt.setOnClickListener(this);
                ll_bz.setOnClickListener(this);
                ll_by.setOnClickListener(this);
                ll_bn.setOnClickListener(this);
                LinearLayout ll_container = (LinearLayout) popupView
                        .findViewById(R.id.ll_popup_container);

                // Scales height from 0 to 1 around the default top-left pivot, so the popup
                // unfolds downward over 300 ms.
                Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f,
                        1.0f); // 缩放动画

                animation.setDuration(300);
                // Full window width and 45 dp plus 2 px tall.
                popupWindow = new PopupWindow(
                        popupView,
                        PxdpExchange.getWindowWidth(mContext) - 0,
                        PxdpExchange.dip2px(getApplicationContext(), 45) + 2);
                // A background drawable is set so touches outside can dismiss the popup.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);// 设置点外面可以销毁
                int[] location = new int[2];
                bill_list_title_bg.getLocationInWindow(location);
                // Placed directly below the title bar, at its left edge.
                popupWindow.showAtLocation(bill_list_title_bg,
                        Gravity.LEFT + Gravity.TOP,
                        location[0] + 0,
                        location[1]
                                + bill_list_title_bg.getHeight());
                ll_container.startAnimation(animation);
                break;
        }

        switch (v.getId()) {
            case R.id.ll_popup_jt:
                // These four cases mirror the level switch in initDataLocal; each sets level and a
                // fresh pair for the current period before reloading.
                set_current.setText("今天");
                btn_share.setVisibility(View.VISIBLE);
                level = 1;
                time.setText(StringTime.GetTodayWithFmt("yyyy.MM.dd"));
                startDayTime = StringTime
                        .GetTodayWithFmt("yyyy.MM.dd 00:00:00");
                endtDayTime = StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59");
                getData(startDayTime, endtDayTime);
                break;
            case R.id.ll_popup_bz:
                set_current.setText("本周");
                btn_share.setVisibility(View.GONE);
                level = 2;
                time.setText(StringTime.GetWeekBeginWithFmt("yyyy.MM.dd") + "-"
                        + StringTime.GetWeekEndWithFmt("MM.dd"));
                startWeekTime = StringTime
                        .GetWeekBeginWithFmt("yyyy.MM.dd 00:00:00");
                endWeekTime = StringTime
                        .GetWeekEndWithFmt("yyyy.MM.dd 23:59:59");
                getData(startWeekTime, endWeekTime);
                break;
            case R.id.ll_popup_by:
                set_current.setText("本月");
                btn_share.setVisibility(View.VISIBLE);
                level = 3;
                // getData replaces this label with its own "yyyy.MM" text for month level.
                time.setText(StringTime.GetMonthBeginWithFmt("yyyy.MM.01") + " - "
                        + StringTime.GetMonthBeginWithFmt("MM.dd"));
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
                time.setText(
                        StringTime.GetYear() + ".01.01 - " + StringTime.GetMonthBeginWithFmt("MM.dd"));
                startYearTime = StringTime.GetYear()+".01.01 00:00:00";
                endYeayTime = StringTime.GetYear()+".12.31 23:59:59";
                getData(startYearTime, endYeayTime);
                break;
        }
    }


    // 上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs 500 ms later on the pull view's thread. Each branch moves the stored pair back one
        // period and reloads, and getData then closes the footer indicator.
        pull.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果是流水则加载更多数据
                if (level == 0) {
                    // With 15 rows per page, curPage 1 and 12 rows give 15 > 12, so loading ends.
                    // With exactly 15 rows, 15 > 15 is false and page 2 is requested.
                    if (curPage * 15 > entities.size()) {
                        pull.onFooterRefreshComplete();
                        ToastUtils.show("已经全部加载完毕");
                        return;
                    }
                    curPage++;
                    getData(null,null);
                }else if(level==1){//日,按天的加载
                    // Both bounds move back by exactly one day and are written back in the shared
                    // pattern.
                    long endLong=StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss")-ONE_DAY;
                    long startLong=StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss")-ONE_DAY;
                    startDayTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endtDayTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startDayTime,endtDayTime);
                }else if(level==2){//周,每七天
                    long endLong=StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss")-ONE_WEEK;
                    long startLong=StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss")-ONE_WEEK;
                    startWeekTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endWeekTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startWeekTime,endWeekTime);
                }else if(level==3){//月.每个月
                    long endLong=StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
                    long startLong=StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
                    Date date=StringToTimeLong.longToDate(startLong, "yyyy.MM.dd HH:mm:ss");
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    // This local ONE_MONTH shadows the field and uses the real month length.
                    // Calendar.MONTH is zero-based, so +1 gives the number of the start's month,
                    // while the unadjusted value used below gives the previous month's number.
                    long ONE_MONTH=StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1)*ONE_DAY;
                    endLong=endLong-ONE_MONTH;
                    // 开始时间减去上个月的天数
                    startLong=startLong-(StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))*ONE_DAY);
                    startMonThTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endMonthTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startMonThTime,endMonthTime);
                    
                }else if(level==4){//年.每年
                    long endLong=StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
                    long startLong=StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
                    Date date=StringToTimeLong.longToDate(startLong, "yyyy.MM.dd HH:mm:ss");
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    int year=calendar.get(Calendar.YEAR);
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                    // 31622400000 = 366 × 86,400,000 and 31536000000 = 365 × 86,400,000.
                    if((year%4==0&&year%100!=0)||(year%400==0)){//如果为闰年,366天
                        // The year's last second minus that year's length lands on the last day of
                        // the previous year.
                        endLong=endLong-31622400000L;
                    }else{//非闰年,365天
                        endLong=endLong-31536000000L;
                    }
                    int prevYear=year-1;
                    // 开始时间减去上一年的天数
                    if((prevYear%4==0&&prevYear%100!=0)||(prevYear%400==0)){
                        startLong=startLong-31622400000L;
                    }else{
                        startLong=startLong-31536000000L;
                    }
                    startYearTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endYeayTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startYearTime,endYeayTime);
                }
            }
        }, 500l);

    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Moves the period forward only when it has already ended; otherwise the same range is
        // reloaded, so pulling down on the current period just refreshes it. Level 0 has no branch
        // because getData disables head refresh there.
        pull.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (level == 1) { // 日
                    long endLong=StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
                    long startLong=StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
                    if(System.currentTimeMillis() > endLong){//不到今天,则往前加载.
                       endLong=endLong+ONE_DAY;
                       startLong=startLong+ONE_DAY;
                    }
                    startDayTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endtDayTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startDayTime,endtDayTime);
                } else if (level == 2) {
                    long endLong=StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
                    long startLong=StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
                    if(System.currentTimeMillis() > endLong){//不到当前周,则往前加载.
                       endLong=endLong+ONE_WEEK;
                       startLong=startLong+ONE_WEEK;
                    }
                    startWeekTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endWeekTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startWeekTime,endWeekTime);
                } else if (level == 3) {
                    long endLong=StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
                    long startLong=StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
                    if(System.currentTimeMillis() > endLong){//不到当前月,则往前加载.
                        Date date=StringToTimeLong.longToDate(startLong, "yyyy.MM.dd HH:mm:ss");
                        Calendar calendar=Calendar.getInstance();
                        calendar.setTime(date);
                        // The start plus the days of its own month reaches the first of the next
                        // month. The end plus the days of the month after that, using
                        // Calendar.MONTH + 2, reaches the last day of the next month.
                        long ONE_MONTH=StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1)*ONE_DAY;
                        startLong=startLong+ONE_MONTH;
                        long ONE_MONTHL=StringToTimeLong.getMonthLastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+2)*ONE_DAY;
                        endLong=endLong+ONE_MONTHL;
                    }
                    startMonThTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endMonthTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startMonThTime,endMonthTime);
                } else if (level == 4) {
                    long endLong=StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
                    long startLong=StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
                    Date date=StringToTimeLong.longToDate(startLong, "yyyy.MM.dd HH:mm:ss");
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    int year=calendar.get(Calendar.YEAR);
                    if(System.currentTimeMillis() > endLong){//不到当前年,则往前加载.
                        // The start advances by the current year's length and the end by the next
                        // year's length, so both land on the same day one year later.
                        if((year%4==0&&year%100!=0)||(year%400==0)){//如果为闰年
                            startLong+=31622400000L;//注意一些闰年和非闰年的区别.闰年就是366天,
                        }else{
                            startLong+=31536000000L;
                        }
                        int nextYear=year+1;
                        // 结束时间加上下一年的天数
                        if((nextYear%4==0&&nextYear%100!=0)||(nextYear%400==0)){
                            endLong+=31622400000L;
                        }else{
                            endLong+=31536000000L;
                        }
                    }
                    startYearTime=StringToTimeLong.longToString(startLong, "yyyy.MM.dd HH:mm:ss");
                    endYeayTime=StringToTimeLong.longToString(endLong, "yyyy.MM.dd HH:mm:ss");
                    getData(startYearTime,endYeayTime);
                }
            }
        }, 500l);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Only report levels have child rows. Returning true marks every child click as handled.
        if (level > 1) { // 报表
            TravelEntity entity = list.get(groupPosition).get(childPosition);
            Intent i = new Intent(this,
                    JiyibiV2TravelActivity.class);
            i.putExtra("ID", entity.getId());
            i.putExtra("RQC", 5);
            i.putExtra("billName", travelName);
            startActivityForResult(i, 5);
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Flow and day rows are groups whose positions index entities, so a tap opens the editor.
        // Returning false lets the list handle the click as usual, which expands or collapses
        // groups in report levels.
        if (level == 0||level==1) { // 流水和按日为父类

            TravelEntity entity = entities.get(groupPosition);
            Intent i = new Intent(this,
                    JiyibiV2TravelActivity.class);
            i.putExtra("ID", entity.getId());
            i.putExtra("RQC", 5);
            i.putExtra("billName", travelName);
            startActivityForResult(i, 5);
        }
       return false;
    }

    /**
     * 长按条目
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Group and child indices are read from tags on the row. Rows missing either tag get no
        // popup.
        Object groupTag = view.getTag(R.id.expandable_group);
        Object childTag = view.getTag(R.id.expandable_child);
        if (groupTag == null || childTag == null) {
            return true;
        }
        int groupPosition = (Integer) groupTag;
        int personPosition = (Integer) childTag;
        pop_click_groupPosition=groupPosition;
        pop_click_childPosition=personPosition;
        // Holds the row height for now; the popup size is derived from it below.
        int popupWidth = view.getHeight();
        // In report levels a child index of -1 marks a group summary row, which cannot be edited
        // or deleted.
        if(level>1&&personPosition==-1){
            return true;
        }
        dismissPopupWindow();// 关闭其他窗口
        // -------加载侧边PopupWindow布局
        View popupView = View.inflate(getApplicationContext(),
                R.layout.popup_bill_operation,
                null);

        popupView.findViewById(R.id.ll_bill_op_edit).setOnClickListener(this);
        popupView.findViewById(R.id.ll_bill_op_del).setOnClickListener(this);
        TravelEntity billToDeleteTmp;
        if (level < 2) {
            billToDeleteTmp = entities.get(pop_click_groupPosition);
        } else {
            billToDeleteTmp = list.get(pop_click_groupPosition).get(pop_click_childPosition);
        }
        int popupHeight;
        // For a row height of 100 px, an entry without an image gets a 280 × 100 popup (2h + 80
        // wide), and an entry with an image gets 100 × 50.
        if(TextUtils.isEmpty(billToDeleteTmp.getImagePath())){
            popupHeight=popupWidth;
            popupWidth=popupWidth*2+80;
        }else{
            popupHeight=popupWidth/2;
        }
        popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);// 设置自定义宽度

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);// 设置点外面可以销毁
        int[] location = new int[2];
        view.getLocationInWindow(location); // 获取侧边浮层位置
        // Aligns the popup's right and bottom edges with the row's right and bottom edges.
        popupWindow.showAtLocation(view, Gravity.LEFT + Gravity.TOP, location[0]
                + view.getWidth() - popupWidth, location[1] + (view.getHeight() - popupHeight));// 显示
        // Scales width from 0 to 1 around the parent's right edge, so the popup grows leftward
        // from the side of the row.
        Animation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        anim.setDuration(300);
        popupView.findViewById(R.id.ll_popup_container).startAnimation(anim);
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) { // 这里设置滑动监听是为了关闭弹窗
        // Any scroll closes the popup so it is not left floating over a row that has moved.
        dismissPopupWindow();
    }

    private void dismissPopupWindow() {
        // popupWindow stays null until the first popup is created, so the null check is needed.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Sends level, start and end in milliseconds, the bill name and billtype 1 to
     * BillShareActivity. The share button is hidden in flow and week levels.
     */
    public void onclickShareBill(View v){
        Intent i = new Intent(this,BillShareActivity.class);
        i.putExtra("level", level);
        long startTime = 0;
        long endTime = 0;
        // Level 0 matches no branch, so start and end are sent as 0.
        if (level == 1) {
            startTime = StringToTimeLong.stringToLong(startDayTime, "yyyy.MM.dd HH:mm:ss");
            endTime = StringToTimeLong.stringToLong(endtDayTime, "yyyy.MM.dd HH:mm:ss");
        }else if(level == 2){
            startTime = StringToTimeLong.stringToLong(startWeekTime, "yyyy.MM.dd HH:mm:ss");
            endTime = StringToTimeLong.stringToLong(endWeekTime, "yyyy.MM.dd HH:mm:ss");
        }else if(level == 3){
            startTime = StringToTimeLong.stringToLong(startMonThTime, "yyyy.MM.dd HH:mm:ss");
            endTime = StringToTimeLong.stringToLong(endMonthTime, "yyyy.MM.dd HH:mm:ss");
        }else if(level == 4){
            startTime = StringToTimeLong.stringToLong(startYearTime, "yyyy.MM.dd HH:mm:ss");
            endTime = StringToTimeLong.stringToLong(endYeayTime, "yyyy.MM.dd HH:mm:ss");
        }
        i.putExtra("start", startTime);
        i.putExtra("end", endTime);
        i.putExtra("billname",travelName);
        i.putExtra("billtype",1);
        startActivity(i);
    }

}
