/*
 * Runs the business-ledger entry screen, where one bill is created or edited as an expense,
 * income, transfer or borrow/lend record. onCreate wires every view, builds the two category lists
 * and the shared dialogs, and then either loads the bill named by the ID extra and switches to its
 * mode, or opens in expense mode. The visible mode is held only in the text of set_current, and
 * later handlers compare that text with string resources to choose the panel, amount view and
 * description field. One DigitalKeyboardClickListener edits whichever amount view switchKeyBoard
 * last pointed it at. Its OK key builds the entity, SaveImageToDBAsyncTask stores it off the main
 * thread, and backup copies the database before the activity finishes, while child screens report
 * back through onActivityResult by result code.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.adapter.iBusinessViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.entity.BusinessCategoryEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.threadtask.IAsyncCallback;
import com.evbevan.calculator.threadtask.LoadingDataTask;
import com.evbevan.calculator.utils.FileOp;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.ScreenInfo;
import com.evbevan.calculator.utils.ServiceUtils;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

/**
 * 生意账本记账界面：
 * 支出、收入、转账、借贷四种账目的录入与修改，
 * 包括数字键盘、日期选择、账户选择以及类别的更多选择。
 */

public class JiyibiV2BusinessActivity extends BaseActivity implements
        OnClickListener {

    private static final String TAG = "jyb2";
    private static final int HVGA_WIDTH_PIXELS = 320;
    /**
     * Bill kind codes that the OK key writes and onCreate reads back. Borrow/lend kinds are ±2 and
     * ±3, so Math.abs(kind) > 1 marks a borrow/lend bill. A value of 1 means income or expense
     * depending on its sign, and 0 means a transfer.
     */
    private static final int KIND_BORROW_IN = 2;
    private static final int KIND_BORROW_OUT = -2;
    private static final int KIND_COLLECT = 3;
    private static final int KIND_EXPENSES = -1;
    private static final int KIND_INCOME = 1;
    private static final int KIND_PAY_DEBT = -3;
    private static final int KIND_TRANSFER = 0;
    /**
     * Both dialogs are built once in onCreate and reused. The kind dialog serves both the transfer
     * and the borrow/lend choices; the way dialog holds the from/to wheel picker.
     */
    private Dialog dialog_transfer_kind, dialog_transfer_way;
    private View view_dialog_transfer_kind, view_dialog_transfer_way;
    /**
     * The four option labels of the shared kind dialog. Their text is rewritten before each show,
     * so the handler reads the dialog title to learn which list is active.
     */
    private TextView tv_dialog_kind_title, tv_transfer_kind_withdraw_cash, tv_transfer_kind_save_cash,
            tv_transfer_kind_transfer_between_account, tv_transfer_kind_pay_credit_card;
    private View holder_transfer_kind, rl_jdlx;
    private View holder_transfer_way;
    private View holder_transfer_date, holder_jd_date;
    private TextView tv_transfer_way_from, tv_transfer_way_to;
    private View view_picker_cover, view_transferway_picker;
    private ImageView btn_transfer_way_cancel;
    private Button btn_transfer_way_ok;
    /**
     * Wheel picker inside the transfer way dialog. Its lists are set up again for the current
     * transfer kind each time the way row is tapped.
     */
    private WheelTransferWay way;
    // panels
    private LinearLayout panel_jz, panel_zz, panel_jd;
    private View rl_jd_obligor;
    private View rl_jd_account;
    private View rl_help_for_jizhang;
    private View tab_shouru, tab_zhichu, tab_zhuanzhang;
    private ImageView iv_zc, iv_sr, iv_zz;
    /**
     * Static reference to the latest instance, set in onCreate. The back keys and both async
     * completions call setResult and finish through it.
     */
    public static JiyibiV2BusinessActivity mInstace;
    private Context mContext;
    /**
     * Marker shown while an image path is attached to the bill and hidden when there is none.
     */
    private ImageView showRedRemind;
    // add image description
    private ImageView ll_show_add_image;
    private TextView tv_desc, tv_zc, tv_sr, tv_zz, set_current, set_time,
            tv_cur_category, jz_sum_left, zz_sum_left,
            jd_sum_left, tv_transfer_date, tv_jd_date,
            tv_transfer_desc, tv_transfer_kind;

    private ImageView set_current_angle, iv_help_for_jizhang, iv_help_enter_more;
    private ImageView IV_DATE;
    private View date_holder;
    /**
     * Time of day of the bill being edited, in HH.mm.ss form. The OK key reuses it, so editing
     * only the date keeps the original time; new bills leave it null and take the current clock
     * time.
     */
    private String originalTime;
    private View panel_top_bar;
    /**
     * The ten page indicators under the category pager. One is shown per grid page and the current
     * page gets the deep image, so the grid can have at most ten pages.
     */
    private ArrayList<ImageView> progresses;
    private View ll_help_enter_more;
    // 账目类型弹窗
    private LinearLayout ll_bill_zc, ll_bill_sr, ll_bill_zz;

    private LinearLayout ll_bill_jd;

    /**
     * Kind-switch menu shown below the top bar. It is kept in this field so dismissPopupWindow can
     * close it before a new menu is made or a kind is picked.
     */
    private PopupWindow popupWindow;
    // 键盘
    private DigitalKeyboardClickListener aDigitalKeyboardClickListener;
    // 记账类别适配器
    private iViewPagerAdapter adapter;
    // 记账类别
    private List<GridView> mLists;
    // 支出类别
    private List<BusinessCategoryEntity> zhiChuCategoryResourceList;
    // 收入类别
    private List<BusinessCategoryEntity> shouRuCategoryResourceList;

    // 借贷
    private TextView tv_jd_payback_date, tv_jd_borrow_date, tv_jd_desc, tv_jdlx_v, tv_jd_obligor_v;
    private TextView tv_jd_account, tv_jd_account_v;
    private Button btn_del_sure, btn_del_cancel;
    private ViewPager mCategoryViewPager;

    /**
     * Result code passed in by the caller through the RQC extra; it is handed back with setResult
     * after a save.
     */
    private int RQC;

    /**
     * Id taken from the ID extra. A value of -1 means a new bill; any other value reads the bill
     * from the dao and opens the screen in edit mode.
     */
    private int billId = -1;

    /**
     * Image path attached to the bill. It comes from the intent, the loaded bill or the
     * description screen, and is copied into external storage when the bill is saved.
     */
    private String url = null;
    private String desc = null;

    private BillDBHelper db;
    /**
     * Bill being edited, or null for a new entry until the OK key creates one. Its isModify flag
     * later decides between modify and insert.
     */
    private BusinessEntity thisBill;
    private BusinessDao dao;

    /**
     * Ledger name, replaced in onCreate by the billName extra. It is stored on new bills and used
     * to find the ledger's last bill for the reminder.
     */
    private String businessName = "生意账本";
    /**
     * Current category name, paired with the three icon names below. Grid taps, the more-category
     * screen or the kind dialogs set them, and the OK key copies them into the bill.
     */
    private String curCategory = null;
    private String curCategoryBlackIcon = "";
    private String curCategoryGrayIcon = "";
    private String curCategoryWhiteIcon = "";

    /**
     * True only while an existing bill's amount is on screen and no key has been pressed yet. The
     * first digit or dot then replaces the loaded amount instead of appending to it.
     */
    private boolean isFirstComeIn;
    /**
     * Cleared when the intent carries an image path or a description.
     */
    private boolean isComeInFromBillFragment = true;
    // typeClickListener各种类型点击的派遣处理
    class typeClickListener implements OnClickListener {
        /**
         * Sends the expense, income and transfer tabs to their Show methods with no category, so
         * the first grid entry becomes selected. The back case finishes without setting a result.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_sr :
                    ShowShouRu(null, null, null, null);
                    break;
                case R.id.tab_zc :
                    ShowZhiChu(null, null, null, null);
                    break;
                case R.id.tab_zz :
                    ShowZhuanZhang();
                    break;
                case R.id.IB_BACK :
                    JiyibiV2BusinessActivity.this.finish();
                    break;

                default :
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the whole screen from the intent extras billName, imagePath, desc, RQC and ID. Order
     * matters here: both category lists must exist before any Show method runs reloadCategoryView,
     * and initKeyBoard must run before switchKeyBoard is reached. That is why the bill is loaded
     * and its mode shown only at the very end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBillActivity = true;
        setContentView(R.layout.activity_jiyibi_v2);
        mInstace = this;
        mContext = this;
        db = BillDBHelper.getInstance(this);
        dao = new BusinessDao(this, db);
        // If the billName extra is missing, getStringExtra returns null and the default name is
        // replaced by null.
        businessName = getIntent().getStringExtra("billName");
        url = getIntent().getStringExtra("imagePath");
        desc = getIntent().getStringExtra("desc");
        // An image path or a description in the intent means the caller already supplied them.
        if (url != null || desc != null) {
            isComeInFromBillFragment = false;
        }
        RQC = getIntent().getIntExtra("RQC", 0);
        PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
        ll_help_enter_more = (View) findViewById(R.id.ll_help_enter_more_category);
        ll_help_enter_more.setVisibility(View.GONE);
        iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);

        // The bookkeeping help overlay keeps appearing until onClickCancelHelpJizhang, or the
        // first move to page two, clears this preference.
        if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Jizhang", true)) {
            rl_help_for_jizhang = (View) findViewById(R.id.rl_help_for_jizhang);
            iv_help_for_jizhang = (ImageView) findViewById(R.id.iv_help_for_jizhang);
            iv_help_for_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_calculator_desc_for_jizhang));
            rl_help_for_jizhang.setVisibility(View.VISIBLE);

        }
        // panel--top_bar background
        panel_top_bar = (View) findViewById(R.id.panel_top_bar);

        ll_show_add_image = (ImageView) findViewById(R.id.iv_show_add_image);
        ll_show_add_image.setOnClickListener(this);
        showRedRemind = (ImageView) findViewById(R.id.iv_show_red_remind);
        ImageButton back = (ImageButton) findViewById(R.id.IB_BACK);
        back.setOnClickListener(this);
        View back_holder = (View) findViewById(R.id.back_holder);
        back_holder.setOnClickListener(this);
        set_current = (TextView) findViewById(R.id.set_current);
        set_current.setOnClickListener(this);
        View fun_holder = (View) findViewById(R.id.fun_holder);
        fun_holder.setOnClickListener(this);
        set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
        set_current_angle.setOnClickListener(this);
        ImageView set_sj_angle = (ImageView) findViewById(R.id.set_sj_angle);
        set_sj_angle.setOnClickListener(this);
        IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
        IV_DATE.setOnClickListener(this);
        date_holder = (View) findViewById(R.id.date_holder);
        date_holder.setOnClickListener(this);
        long time_sj = System.currentTimeMillis();
        //年月日
        set_time = (TextView) findViewById(R.id.set_sj);
        set_time.setOnClickListener(this);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(desc);
        tv_desc.setOnClickListener(this);
        // Label shows today's date in dot form plus the weekday. The OK key later reads the date
        // back from the start of this label.
        String DateString = StringTime.GetStringFromLongWithFormat(time_sj,
                "yyyy.MM.dd");
        set_time.setText(DateString
                + " "
                + StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(
                DateString, "yyyy.MM.dd")));
        tv_cur_category = (TextView) findViewById(R.id.jz_sum_fl);

        // 收入支出、转账、借贷的金额 TextView
        jz_sum_left = (TextView) findViewById(R.id.jz_sum_left);
        jz_sum_left.setTypeface(App.getInstance().tf_keyboard);
        jz_sum_left.setTag(1);
        zz_sum_left = (TextView) findViewById(R.id.zz_sum_left);
        // Transfer and borrow/lend amounts use a fixed size of 27. Only the expense/income amount
        // grows and shrinks with its length.
        zz_sum_left.setTextSize(27);
        zz_sum_left.setTypeface(App.getInstance().tf_keyboard);

        jd_sum_left = (TextView) findViewById(R.id.jd_sum_left);
        jd_sum_left.setTextSize(27);
        jd_sum_left.setTypeface(App.getInstance().tf_keyboard);

        // Indicator views are kept in page order, and reloadCategoryView indexes them by page
        // number.
        progresses = new ArrayList<ImageView>();
        progresses.add((ImageView) this.findViewById(R.id.p1));
        progresses.add((ImageView) this.findViewById(R.id.p2));
        progresses.add((ImageView) this.findViewById(R.id.p3));
        progresses.add((ImageView) this.findViewById(R.id.p4));
        progresses.add((ImageView) this.findViewById(R.id.p5));
        progresses.add((ImageView) this.findViewById(R.id.p6));
        progresses.add((ImageView) this.findViewById(R.id.p7));
        progresses.add((ImageView) this.findViewById(R.id.p8));
        progresses.add((ImageView) this.findViewById(R.id.p9));
        progresses.add((ImageView) this.findViewById(R.id.p10));

        // Category lists are built before the tab and panel wiring, because every Show method
        // reads them.
        initZhiChuCategory();
        initShouRuCategory();
        tab_zhichu = (View) findViewById(R.id.tab_zc);
        tab_zhichu.setOnClickListener(new typeClickListener());

        tab_shouru = (View) findViewById(R.id.tab_sr);
        tab_shouru.setOnClickListener(new typeClickListener());

        tab_zhuanzhang = (View) findViewById(R.id.tab_zz);
        tab_zhuanzhang.setOnClickListener(new typeClickListener());

        iv_zc = (ImageView) tab_zhichu.findViewById(R.id.iv_zc_link);
        iv_sr = (ImageView) tab_shouru.findViewById(R.id.iv_sr_link);
        iv_zz = (ImageView) tab_zhuanzhang.findViewById(R.id.iv_zz_link);

        tv_zc = (TextView) tab_zhichu.findViewById(R.id.tv_zhichu);
        tv_sr = (TextView) tab_shouru.findViewById(R.id.tv_shouru);
        tv_zz = (TextView) tab_zhuanzhang.findViewById(R.id.tv_zhuanzhang);
        // 转账panel
        panel_zz = (LinearLayout) findViewById(R.id.panel_zz);

        holder_transfer_kind = (View) findViewById(R.id.rl_zzlx);
        holder_transfer_kind.setOnClickListener(this);
        tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);
        holder_transfer_date = (View) findViewById(R.id.rl_zz_date);
        holder_transfer_date.setOnClickListener(this);
        tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
        // Transfer and borrow/lend date labels start at today in slash form. The OK key reads
        // their first ten characters.
        tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(
                time_sj, "yyyy/MM/dd"));

        holder_transfer_way = (View) findViewById(R.id.ll_transferway);
        holder_transfer_way.setOnClickListener(this);
        tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
        // These defaults match the withdraw kind, the same pair the way picker is first set up
        // with.
        tv_transfer_way_from.setText("银行卡");
        tv_transfer_way_to = (TextView) findViewById(R.id.tv_zzyh_v);
        tv_transfer_way_to.setText("现金（CNY）");

        tv_transfer_desc = (TextView) findViewById(R.id.tv_zz_desc);
        tv_transfer_desc.setOnClickListener(this);

        panel_jz = (LinearLayout) findViewById(R.id.panel_jz);
        panel_jd = (LinearLayout) findViewById(R.id.panel_jd);
        rl_jd_obligor = (View) findViewById(R.id.rl_jd_obligor);
        rl_jd_obligor.setOnClickListener(this);
        tv_jd_obligor_v = (TextView) findViewById(R.id.tv_jd_obligor_v);
        rl_jdlx = (View) findViewById(R.id.rl_jdlx);
        rl_jdlx.setOnClickListener(this);
        tv_jdlx_v = (TextView) findViewById(R.id.tv_jdlx_v);

        holder_jd_date = (View) findViewById(R.id.rl_jd_date);
        holder_jd_date.setOnClickListener(this);
        tv_jd_date = (TextView) findViewById(R.id.tv_jd_date_v);
        tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(time_sj,
                "yyyy/MM/dd"));

        rl_jd_account = (View) findViewById(R.id.rl_jd_account);
        rl_jd_account.setOnClickListener(this);
        tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
        tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);

        View rl_jd_borrow_date = (View) findViewById(R.id.rl_jd_borrow_date);
        rl_jd_borrow_date.setOnClickListener(this);
        View rl_jd_payback_date = (View) findViewById(R.id.rl_jd_payback_date);
        rl_jd_payback_date.setOnClickListener(this);
        tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
        tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(
                time_sj, "yyyy/MM/dd"));
        tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
        tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(
                time_sj, "yyyy/MM/dd"));

        tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
        tv_jd_desc.setOnClickListener(this);

        // An empty image path counts as none, so the marker stays hidden.
        if (url != null && !"".equals(url)) {
            showRedRemind.setVisibility(View.VISIBLE);
        } else {
            showRedRemind.setVisibility(View.GONE);
        }

        // 转账/借贷类型弹窗与转账方式弹窗
        initTransferKindDialog();
        initTransferWayDialog();

        // 键盘
        initKeyBoard();

        // 若取得了传递过来的Bill的id，就去数据库取
        billId = getIntent().getIntExtra("ID", -1);
        if (billId != -1) {
            thisBill = dao.get_a_bill(billId);
        }
        // In edit mode the screen is filled from the stored bill and the mode is chosen from its
        // kind. Any kind other than -1, 1 or 0 falls through to the borrow/lend branch.
        if (thisBill != null) {
            url = thisBill.getImagePath();
            String DateString1 = StringTime
                    .GetStringFromLongWithFormat(thisBill.getTime(),
                            "yyyy.MM.dd");
            // Keeps the bill's own time of day, so a save after changing only the date does not
            // reset it. An empty result falls back to midnight.
            originalTime = StringTime.GetStringFromLongWithFormat(
                    thisBill.getTime(), "HH.mm.ss");
            if (originalTime == null || originalTime.length() == 0) {
                originalTime = "00.00.00";
            }
            set_time.setText(DateString1
                    + " "
                    + StringTime.getWeekOfDate(StringTime
                    .GetDateFromStrWithFmt(DateString1,
                            "yyyy.MM.dd")));
            int bill_kind = thisBill.getKind();
            String cate = thisBill.getCategory();
            curCategoryGrayIcon = thisBill.getCategoryIcon();
            curCategoryBlackIcon = thisBill.getCategoryIIcon();
            curCategoryWhiteIcon = thisBill.getCategoryIIcon();
            // Expense bill: the amount goes into the main amount view before ShowZhiChu runs.
            // ShowZhiChu then points the keyboard at that view and reads the amount back into the
            // expression.
            if (bill_kind == -1) {
                //初始化显示
                double jz_sum = thisBill.getValue();
                // Joining a double to a string switches to scientific form for large values. For
                // example, 1.0E7 is turned back into 10000000 by BigDecimal, while an ordinary
                // value such as 12.5 is shown as it is.
                String betValueReal = "" + jz_sum;
                if (betValueReal.contains("E")) {
                    jz_sum_left.setText(new BigDecimal(betValueReal)
                            .toPlainString());
                } else {
                    jz_sum_left.setText("" + jz_sum);
                }

                tv_desc.setText(thisBill.getDesc());
                ShowZhiChu(cate, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
            } else if (bill_kind == 1) {
                double jz_sum = thisBill.getValue();
                String betValueReal = "" + jz_sum;
                if (betValueReal.contains("E")) {
                    jz_sum_left.setText(new BigDecimal(betValueReal)
                            .toPlainString());
                } else {
                    jz_sum_left.setText("" + jz_sum);
                }
                tv_desc.setText(thisBill.getDesc());
                ShowShouRu(cate, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
            } else if (bill_kind == 0) {
                double jz_sum = thisBill.getValue();
                String betValueReal = "" + jz_sum;
                if (betValueReal.contains("E")) {
                    zz_sum_left.setText(new BigDecimal(betValueReal)
                            .toPlainString());
                } else {
                    zz_sum_left.setText("" + jz_sum);
                }
                ShowZhuanZhang();
            } else {//借贷
                double jz_sum = thisBill.getValue();
                String betValueReal = "" + jz_sum;
                if (betValueReal.contains("E")) {
                    jd_sum_left.setText(new BigDecimal(betValueReal)
                            .toPlainString());
                } else {
                    jd_sum_left.setText("" + jz_sum);
                }
                // ShowJieDai fills the obligor, kind, account and dates, because the kind here is
                // neither 0 nor ±1.
                ShowJieDai();
            }
            // 图片
            if (thisBill.getImagePath() != null) {
                showRedRemind.setVisibility(View.VISIBLE);
            } else {
                showRedRemind.setVisibility(View.GONE);
            }
            // Set so that the first key press replaces the loaded amount.
            isFirstComeIn = true;
        } else {
            isFirstComeIn = false;
            // New bill: open in expense mode with the first expense category selected.
            ShowZhiChu(null, null, null, null);
        }

    }
    /**
     * 加载一次界面主要代码
     **/
    public void reloadCategoryView(int kind, String cat,
                                   String grayIcon, String blackIcon, String whiteIcon) {
        // 默认在第0页
        lastPageIndex = 0;
        // Hide every indicator first; only the ones for real pages are shown again below.
        for (int i = 0; i < progresses.size(); i++) {
            progresses.get(i).setVisibility(View.GONE);
        }
        int gridItemCount;
        int pageNum;
        // Page count is the category count divided by ten, rounded up. For example, 23 entries
        // give 3 pages of up to ten cells each.
        if (kind == 1) {
            set_current.setText(getResources().getText(R.string.shouru));
            gridItemCount = shouRuCategoryResourceList.size();
            pageNum = (int) Math.ceil((float) gridItemCount / 10);
            // With no category given, the first entry is chosen; both init methods always place
            // the general entry at index 0.
            if (cat == null) {
                curCategory = shouRuCategoryResourceList.get(0).getName();
                // 未指定类别时选第一个
                curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
                curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
                curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();

            } else {
                // A category passed in keeps the icon names the caller supplied.
                curCategory = cat;
                curCategoryGrayIcon = grayIcon;
                curCategoryBlackIcon = blackIcon;
                curCategoryWhiteIcon = whiteIcon;
            }
            tv_cur_category.setText(curCategory);

        } else {
            // 初始化总箱子数和页数
            gridItemCount = zhiChuCategoryResourceList.size();
            pageNum = (int) Math.ceil((float) gridItemCount / 10);
            set_current.setText(getResources().getText(R.string.zhichu));
            // Expense mode with no category selects the first expense name.
            if (cat == null) {
                curCategory = zhiChuCategoryResourceList.get(0).getName();
                curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
                curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
                curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
            } else {
                curCategory = cat;
                curCategoryGrayIcon = grayIcon;
                curCategoryBlackIcon = blackIcon;
                curCategoryWhiteIcon = whiteIcon;
            }

            tv_cur_category.setText(curCategory);
        }

        // Grid pages are rebuilt on every call, so a mode switch or a reloaded list replaces all
        // pages and adapters.
        mLists = new ArrayList<GridView>();// 实例化ArrayList用来添加View
        // 建GridView，装入adapter，放入ViewPager
        for (int i = 0; i < pageNum; i++) {
            // Indicator i exists only for i below ten, so this loop relies on pageNum being at
            // most ten.
            progresses.get(i).setVisibility(View.VISIBLE);
            progresses.get(i).setImageResource(R.drawable.progress_gray_light);
            GridView gv = new GridView(this);
            if (kind == 1) {// is shouru

                // Every page adapter gets the same full list plus its own page index i. Selection
                // starts at page 0, cell 0 on all of them.
                gv.setAdapter(new iBusinessViewAdapter(this,
                        shouRuCategoryResourceList, i));
            } else {// is zhichu
                gv.setAdapter(new iBusinessViewAdapter(this,
                        zhiChuCategoryResourceList, i));
            }
            ((iBusinessViewAdapter) gv.getAdapter()).setCurPage(0);
            ((iBusinessViewAdapter) gv.getAdapter()).setCurItem(0);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            // Five columns are used; with ten entries per page, each page fills two rows, which
            // matches the factor of ten used in every index calculation.
            gv.setNumColumns(5);

            gv.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));
            gv.setSelector(R.color.color_trans);
            // One listener type serves all pages. It rebuilds the list index from lastPageIndex
            // and the tapped cell position.
            gv.setOnItemClickListener(new ItemClickListener());
            mLists.add(gv);
        }
        // 第一个进度条设置
        progresses.get(0).setImageResource(R.drawable.progress_gray_deep);
        // 查找布局文件用到的ViewPager
        mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
        // 绑定回调
        mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());
        // 装载适配器
        adapter = new iViewPagerAdapter(this, mLists);
        mCategoryViewPager.setAdapter(adapter);

        // Selection defaults to the first cell of the first page unless a category is being
        // restored.
        int global_curItem = 0;
        int global_curPage = 0;
        // 设置选中效果
        if (kind == -1 && cat != null) {
            // Restoring an expense category: find its index in the list, then split that index
            // into page and cell. For example, index 13 gives page 1, cell 3.
            int save_index = -1;
            // 先在类别列表中查找该类别，查到其中的索引，赋给save_index(-1说明没查到)
            for (int i = 0; i < zhiChuCategoryResourceList.size(); i++) {
                if (zhiChuCategoryResourceList.get(i).getName().equals(cat)) {
                    save_index = i;
                    break;
                }
            }
            // 已经存在，直接取来显示
            if (save_index != -1) {
                int targetPNum = save_index / 10;
                int targetIndex = save_index - targetPNum * 10;
                lastPageIndex = targetPNum;
                global_curItem = targetIndex;
                global_curPage = targetPNum;
                // All adapters receive the same page and cell and are told to redraw.
                for (int t = 0; t < mLists.size(); t++) {
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .setCurItem(global_curItem);
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .setCurPage(global_curPage);
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .notifyDataSetChanged();
                }
                // Jump the pager to the page that holds the selection.
                mCategoryViewPager.setCurrentItem(targetPNum);
                // 设置进度条
                for (int i = 0; i < mLists.size(); i++) {
                    // Repaint the indicators so the target page shows the deep image. The size
                    // guard keeps the index inside the ten indicators.
                    if (i < progresses.size()) {
                        if (lastPageIndex == i) {
                            progresses.get(i).setImageResource(
                                    R.drawable.progress_gray_deep);
                        } else {
                            progresses.get(i).setImageResource(
                                    R.drawable.progress_gray_light);
                        }
                    }
                }
            }
            // 没查到该种类别，选中最后一项
            else {
                // An expense name that is not in the list selects the last entry, which
                // initZhiChuCategory makes the more entry. With 23 entries that is index 22, which
                // is page 2, cell 2.
                int targetPNum = (zhiChuCategoryResourceList.size() - 1) / 10;
                int targetIndex = (zhiChuCategoryResourceList.size() - 1)
                        - targetPNum * 10;
                lastPageIndex = targetPNum;
                global_curItem = targetIndex;
                global_curPage = targetPNum;
                for (int t = 0; t < mLists.size(); t++) {
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .setCurItem(global_curItem);
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .setCurPage(global_curPage);
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .notifyDataSetChanged();
                }
                mCategoryViewPager.setCurrentItem(targetPNum);
                // 设置进度条
                for (int i = 0; i < mLists.size(); i++) {
                    if (i < progresses.size()) {
                        if (lastPageIndex == i) {
                            progresses.get(i).setImageResource(
                                    R.drawable.progress_gray_deep);
                        } else {
                            progresses.get(i).setImageResource(
                                    R.drawable.progress_gray_light);
                        }
                    }
                }
            }
        }
        // 收入
        else if (kind == 1 && cat != null) {
            // Restoring an income category works the same way, but an unknown name leaves the
            // default first-page selection in place.
            int save_index = -1;
            for (int i = 0; i < shouRuCategoryResourceList.size(); i++) {
                if (shouRuCategoryResourceList.get(i).getName().equals(cat)) {
                    save_index = i;
                    break;
                }
            }
            if (save_index != -1) {
                int targetPNum = save_index / 10;
                int targetIndex = save_index - targetPNum * 10;
                lastPageIndex = targetPNum;
                global_curItem = targetIndex;
                global_curPage = targetPNum;
                for (int t = 0; t < mLists.size(); t++) {
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .setCurItem(global_curItem);
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .setCurPage(global_curPage);
                    ((iBusinessViewAdapter) mLists.get(t).getAdapter())
                            .notifyDataSetChanged();
                }
                mCategoryViewPager.setCurrentItem(targetPNum);
                // 设置进度条
                for (int i = 0; i < mLists.size(); i++) {
                    if (i < progresses.size()) {
                        if (lastPageIndex == i) {
                            progresses.get(i).setImageResource(
                                    R.drawable.progress_gray_deep);
                        } else {
                            progresses.get(i).setImageResource(
                                    R.drawable.progress_gray_light);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to expense mode. It clears all tab highlights, marks the expense tab, shows the
     * date row and the income/expense panel, and rebuilds the grid. Last, it points the keyboard
     * at the amount view so the expression matches what is on screen.
     */
    private void ShowZhiChu(String cat, String grayIcon, String blackIcon, String whiteIcon) {
        SetClick();
        iv_zc.setImageResource(R.drawable.btn_zc_hover);
        tv_zc.setTextColor(getResources().getColor(
                R.color.jiyibi_func_selected_txt_color));

        date_holder.setVisibility(View.VISIBLE);
        panel_jz.setVisibility(View.VISIBLE);
        panel_zz.setVisibility(View.GONE);
        panel_jd.setVisibility(View.GONE);
        reloadCategoryView(KIND_EXPENSES, cat, grayIcon, blackIcon, whiteIcon);
        switchKeyBoard(jz_sum_left);
    }

    /**
     * Income counterpart of ShowZhiChu. Both use the same panel and amount view, so switching
     * between them keeps the typed amount.
     */
    private void ShowShouRu(String cat, String grayIcon, String blackIcon, String whiteIcon) {
        SetClick();
        iv_sr.setImageResource(R.drawable.btn_sr_hover);
        tv_sr.setTextColor(getResources().getColor(
                R.color.jiyibi_func_selected_txt_color));

        date_holder.setVisibility(View.VISIBLE);
        panel_jz.setVisibility(View.VISIBLE);
        panel_zz.setVisibility(View.GONE);
        panel_jd.setVisibility(View.GONE);
        reloadCategoryView(KIND_INCOME, cat, grayIcon, blackIcon, whiteIcon);
        switchKeyBoard(jz_sum_left);

    }

    /**
     * Switches to transfer mode and hides the top date row, because transfers have their own date
     * row. Only a stored transfer bill fills these fields; editing any other kind leaves the
     * transfer defaults.
     */
    private void ShowZhuanZhang() {
        set_current.setText(getResources().getText(R.string.zhuanzhang));
        date_holder.setVisibility(View.INVISIBLE);
        panel_jz.setVisibility(View.GONE);
        panel_zz.setVisibility(View.VISIBLE);
        panel_jd.setVisibility(View.GONE);
        SetClick();
        iv_zz.setImageResource(R.drawable.btn_zz_hover);
        tv_zz.setTextColor(getResources().getColor(
                R.color.jiyibi_func_selected_txt_color));

        tv_cur_category.setText("金额");
        if (thisBill != null) {
            if (thisBill.getKind() == KIND_TRANSFER) {
                double jz_sum = thisBill.getValue();
                String valueString = "" + jz_sum;
                if (valueString.contains("E")) {
                    zz_sum_left
                            .setText(new BigDecimal(valueString).toPlainString());
                } else {
                    zz_sum_left.setText("" + jz_sum);
                }
                tv_transfer_kind.setText(thisBill.getCategory());
                tv_transfer_way_from.setText(thisBill.getFrom());
                tv_transfer_way_to.setText(thisBill.getTo());
                tv_transfer_desc.setText(thisBill.getDesc());
                tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
            }
        }
        // The keyboard is pointed at the transfer amount last, after any stored value is written,
        // so the expression starts from that value.
        switchKeyBoard(zz_sum_left);
    }

    /**
     * Switches to borrow/lend mode. Fields are filled from thisBill only for kinds ±2 and ±3, and
     * the keyboard is then pointed at the borrow/lend amount.
     */
    private void ShowJieDai() {
        set_current.setText(getResources().getText(R.string.jiedai));
        date_holder.setVisibility(View.INVISIBLE);
        panel_jz.setVisibility(View.GONE);
        panel_zz.setVisibility(View.GONE);
        panel_jd.setVisibility(View.VISIBLE);
        tv_cur_category.setText("金额");
        SetClick();
        if (thisBill != null && Math.abs(thisBill.getKind()) > 1) {
            double jz_sum = thisBill.getValue();
            String valueString = "" + jz_sum;
            if (valueString.contains("E")) {
                jd_sum_left
                        .setText(new BigDecimal(valueString).toPlainString());
            } else {
                jd_sum_left.setText("" + jz_sum);
            }

            tv_jd_obligor_v.setText(thisBill.getTo());
            tv_jdlx_v.setText(thisBill.getCategory());

            // The account row title is the borrow/lend kind text plus the account suffix. The kind
            // dialog rebuilds it the same way when the kind changes.
            tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
            tv_jd_account_v.setText(thisBill.getFrom());
            tv_jd_borrow_date.setText(thisBill.get_borrow_date());
            tv_jd_payback_date.setText(thisBill.get_repay_date());
            tv_jd_desc.setText(thisBill.getDesc());
            tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
        }
        switchKeyBoard(jd_sum_left);
    }

    /**
     * Closes and forgets the kind menu. With no menu, or a menu that is not showing, it does
     * nothing.
     */
    private void dismissPopupWindow() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /********************************* 各界面返回结果的处理 ***************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Branches on the result code that each child screen sets, not on the request code. Every
        // branch reads data without a null check, so each child must return an intent. A date that
        // fails to parse returns early, which also skips the super call at the end.
        if (resultCode == 2) {
            // Date pickers return text in year-month-day form with Chinese unit characters. It is
            // parsed here and reformatted for the target label.
            Date temp = StringTime.GetDateFromStrWithFmt(
                    data.getStringExtra("date"), "yyyy年MM月dd日");
            if (null != temp) {
                String tempString = StringTime.GetStringFromDateWithFormat(
                        temp, "yyyy.MM.dd") + "  " + StringTime.getWeekOfDateZh(temp);
                set_time.setText(tempString);
            } else {
                return;
            }
        } else if (resultCode == 3) {// 更多界面选择过来的图标

            // Result 3 comes from the more-category screen started by ItemClickListener. It
            // carries the chosen name and its three icon names.
            curCategory = data.getStringExtra("name");
            tv_cur_category.setText(curCategory);

            curCategoryGrayIcon = data.getStringExtra("grayIcon");
            curCategoryBlackIcon = data.getStringExtra("blackIcon");
            curCategoryWhiteIcon = data.getStringExtra("whiteIcon");
            String setStyle = set_current.getText().toString();
            // In income mode the income list is rebuilt and the screen ends in the income view;
            // any other mode rebuilds the expense list and ends in the expense view. Reading the
            // list from the dao first means the chosen name is searched in the current stored
            // list.
            if (!setStyle.equals(getResources().getString(R.string.zhichu))
                    && setStyle.equals(getResources().getString(R.string.shouru))) {
                initShouRuCategory();
                ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
                ShowShouRu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
            } else {
                initZhiChuCategory();
                ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
            }
        } else if (resultCode == 4) {
            // Result 4 only picks a mode. Any kind except -1 opens income, otherwise expense; each
            // uses a freshly read list and the first category.
            int kind = data.getIntExtra("kind", -1);
            if (kind != -1) {
                initShouRuCategory();
                ShowShouRu(null, null, null, null);
            } else {
                initZhiChuCategory();
                ShowZhiChu(null, null, null, null);
            }

        }
        else if (resultCode == 6) {
            // Result 6 is the obligor chosen on the screen started from the obligor row.
            String obligor = data.getStringExtra("Obligor");
            tv_jd_obligor_v.setText(obligor);
        } else if (resultCode == 8) {
            // Results 8, 9, 12 and 13 match the RQC values sent to DatePickActivity for the borrow
            // date, payback date, transfer date and borrow/lend date rows.
            Date temp = StringTime.GetDateFromStrWithFmt(
                    data.getStringExtra("date"), "yyyy年MM月dd日");
            if (null != temp) {
                tv_jd_borrow_date.setText(StringTime
                        .GetStringFromDateWithFormat(temp, "yyyy/MM/dd"));
            } else {
                return;
            }
        } else if (resultCode == 9) {
            Date temp = StringTime.GetDateFromStrWithFmt(
                    data.getStringExtra("date"), "yyyy年MM月dd日");
            if (null != temp) {
                tv_jd_payback_date.setText(StringTime
                        .GetStringFromDateWithFormat(temp, "yyyy/MM/dd"));
            } else {
                return;
            }

        } else if (resultCode == 12) {
            Date temp = StringTime.GetDateFromStrWithFmt(
                    data.getStringExtra("date"), "yyyy年MM月dd日");
            if (null != temp) {
                tv_transfer_date.setText(StringTime
                        .GetStringFromDateWithFormat(temp, "yyyy/MM/dd"));
            } else {
                return;
            }
        } else if (resultCode == 13) {//借贷日期选择返回
            Date temp = StringTime.GetDateFromStrWithFmt(
                    data.getStringExtra("date"), "yyyy年MM月dd日");
            if (null != temp) {
                tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(temp,
                        "yyyy/MM/dd"));
            } else {
                return;
            }

        } else if (resultCode == 21) {
            // Result 21 comes back from the description screen with text and an image path. The
            // text goes to the description view of the current mode, and a null path hides the
            // image marker.
            String desc = data.getStringExtra("desc");

            url = data.getStringExtra("imagePath");
            if (set_current.getText().toString()
                    .equals(getResources().getText(R.string.jiedai))) {
                tv_jd_desc.setText(desc);
            } else if (set_current.getText().toString()
                    .equals(getResources().getText(R.string.zhuanzhang))) {
                tv_transfer_desc.setText(desc);
            } else if (set_current.getText().toString()
                    .equals(getResources().getText(R.string.zhichu))) {
                tv_desc.setText(desc);
            } else if (set_current.getText().toString()
                    .equals(getResources().getText(R.string.shouru))) {
                tv_desc.setText(desc);
            }
            if (url != null) {
                showRedRemind.setVisibility(View.VISIBLE);
            } else {
                showRedRemind.setVisibility(View.GONE);
            }
            App.getInstance().needCheckLock = false;

        } else if (resultCode == 22) {
            // Result 22 carries the calculator's answer; an empty string changes nothing. The
            // value lands in the current mode's amount view, and switchKeyBoard rebuilds the
            // expression from it.
            String res = data.getStringExtra("result");
            if (res.length() != 0) {
                String setStyle = set_current.getText().toString();
                if (setStyle.equals(getResources().getString(R.string.zhichu))
                        || setStyle.equals(getResources().getString(R.string.shouru))) {

                    jz_sum_left.setText(res);
                    switchKeyBoard(jz_sum_left);
                } else if (!setStyle.equals(getResources().getString(
                        R.string.zhuanzhang))
                        && setStyle.equals(getResources().getString(
                        R.string.jiedai))) {
                    jd_sum_left.setText(res);
                    switchKeyBoard(jd_sum_left);
                } else {
                    zz_sum_left.setText(res);
                    switchKeyBoard(zz_sum_left);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // onclick help enter more category
    public void onClickHelp(View v) {
        // 第二次不再显示
        PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Enter_More", false);

        // Clearing the preference stops MyOnPageChanger from showing this help again.
        ll_help_enter_more.setVisibility(View.GONE);

    }

    /**
     * Dismisses the bookkeeping help for good by clearing the preference that onCreate checks.
     */
    public void onClickCancelHelpJizhang(View v) {
        PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Jizhang", false);
        rl_help_for_jizhang.setVisibility(View.GONE);
    }

    /****************************************** 各种按键的派遣Listener ****************************************/
    @Override
    public void onClick(View v) {
        // Single handler for the activity's own clicks: back, date, kind menu, description,
        // calculator, the menu entries, and the transfer and borrow/lend rows. Child screens are
        // started with request codes whose results onActivityResult handles.
        Intent in;
        String setStyle;
        switch (v.getId()) {
            // 返回按钮
            case R.id.IB_BACK :
            case R.id.back_holder :
                // Back returns result 1 through the static instance before finishing.
                mInstace.setResult(1, new Intent());
                mInstace.finish();
                break;
            // 日期选择
            case R.id.date_holder :
            case R.id.set_sj_angle :
            case R.id.IV_DATE :
            case R.id.set_sj :
                in = new Intent(this, DatePickActivity.class);
                // Request code and RQC are both 2; the picker answers with result 2, which updates
                // set_time.
                in.putExtra("RQC", 2);
                startActivityForResult(in, 2);
                break;

            // 类别显示
            case R.id.fun_holder :
            case R.id.set_current_angle :
            case R.id.set_current :
                // Any open menu is closed first, so repeated taps never stack two popups.
                dismissPopupWindow();
                View menu_view_zhangben = View.inflate(
                        getApplicationContext(),
                        R.layout.popup_item_bill_kind, null);
                ll_bill_zc = (LinearLayout) menu_view_zhangben
                        .findViewById(R.id.ll_popup_zc);
                ll_bill_sr = (LinearLayout) menu_view_zhangben
                        .findViewById(R.id.ll_popup_sr);
                ll_bill_zz = (LinearLayout) menu_view_zhangben
                        .findViewById(R.id.ll_popup_zz);
                ll_bill_jd = (LinearLayout) menu_view_zhangben
                        .findViewById(R.id.ll_popup_jd);
                ll_bill_zc.setVisibility(View.VISIBLE);
                ll_bill_sr.setVisibility(View.VISIBLE);
                ll_bill_zz.setVisibility(View.VISIBLE);
                ll_bill_jd.setVisibility(View.VISIBLE);
                // 隐藏当前所在的类型
                String setStyle_fun = set_current.getText().toString();
                // The menu entry for the mode already shown is hidden, leaving three choices.
                if (setStyle_fun.equals(getResources().getString(R.string.zhichu))) {
                    ll_bill_zc.setVisibility(View.GONE);
                } else if (setStyle_fun.equals(getResources().getString(R.string.shouru))) {
                    ll_bill_sr.setVisibility(View.GONE);
                } else if (setStyle_fun.equals(getResources().getString(
                        R.string.zhuanzhang))) {
                    ll_bill_zz.setVisibility(View.GONE);
                } else if (setStyle_fun
                        .equals(getResources().getString(R.string.jiedai))) {
                    ll_bill_jd.setVisibility(View.GONE);
                }
                ll_bill_zc.setOnClickListener(this);
                ll_bill_sr.setOnClickListener(this);
                ll_bill_zz.setOnClickListener(this);
                ll_bill_jd.setOnClickListener(this);
                LinearLayout ll_popup_container = (LinearLayout) menu_view_zhangben
                        .findViewById(R.id.ll_popup_container);

                // Scales the menu's vertical axis from 0 to full size over 300 ms, so it unfolds
                // downward from its top edge.
                ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 1f,
                        0f, 1f);
                mScaleAnimation.setDuration(300);

                // 重新确定PopUpWindow的尺寸
                popupWindow = new PopupWindow(menu_view_zhangben,
                        PxdpExchange.getWindowWidth(mContext) - 0,
                        (PxdpExchange.dip2px(getApplicationContext(),
                                45.0)) + 1);
                popupWindow
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                // The menu is placed at the top bar's window position, shifted down by the bar's
                // height, so it sits just below the bar. It spans the window width and is 45 dp
                // plus one pixel tall.
                int[] location = new int[2];
                panel_top_bar.getLocationInWindow(location);
                popupWindow.showAtLocation(panel_top_bar, Gravity.LEFT
                                | Gravity.TOP, location[0] + 0,
                        location[1] + panel_top_bar.getHeight());
                ll_popup_container.startAnimation(mScaleAnimation);
                break;
            // 备注
            case R.id.ib_add_desc :
                // 启动备注选择加注界面
            case R.id.iv_show_add_image :
            case R.id.tv_desc :
            case R.id.tv_jd_desc :
            case R.id.tv_zz_desc :
                in = new Intent(this, AddDescActivity.class);
                // The description screen receives the text of whichever description view belongs
                // to the current mode.
                setStyle = set_current.getText().toString();
                if (setStyle.equals(getResources().getText(R.string.jiedai))) {

                    in.putExtra("Desc", tv_jd_desc.getText().toString());
                } else if (setStyle.equals(getResources().getText(
                        R.string.zhuanzhang))) {

                    in.putExtra("Desc", tv_transfer_desc.getText().toString());
                } else if (setStyle.equals(getResources().getText(
                        R.string.zhichu))) {

                    in.putExtra("Desc", tv_desc.getText().toString());
                } else if (setStyle.equals(getResources().getText(
                        R.string.shouru))) {

                    in.putExtra("Desc", tv_desc.getText().toString());
                }
                // If no new image was chosen, an edited bill's stored image is passed so the
                // screen can show it.
                if (url == null && thisBill != null && thisBill.getImagePath() != null) {
                    url = thisBill.getImagePath();
                }
                in.putExtra("imagePath", url);
                // The bill id is sent only in edit mode.
                if (!(billId == -1)) {
                    in.putExtra("billId", billId);
                }
                in.putExtra("isFrom", false);
                // Request 21; the description screen's result 21 is handled in onActivityResult.
                startActivityForResult(in, 21);
                break;
            // 计算器
            case R.id.ib_call_calculator :
                in = new Intent(this, CalculatorForJizhangActivity.class);
                // The calculator returns result 22 with its answer.
                startActivityForResult(in, 22);
                overridePendingTransition(R.anim.tran_in_from_bottom, R.anim.tran_none);
                break;

            // 类别：支出
            case R.id.ll_popup_zc :
                dismissPopupWindow();
                ShowZhiChu(null, null, null, null);
                break;
            // 类别：收入
            case R.id.ll_popup_sr :
                dismissPopupWindow();
                ShowShouRu(null, null, null, null);
                break;
            // 类别：转账
            case R.id.ll_popup_zz :
                dismissPopupWindow();
                ShowZhuanZhang();
                break;
            // 类别：借贷
            case R.id.ll_popup_jd :
                dismissPopupWindow();
                ShowJieDai();
                break;
            // 转账---取现，存款，账户互转，信用卡还款
            case R.id.ll_transferway :
                // Picker lists depend on the transfer kind. Withdraw goes from the account list to
                // cash, deposit goes the other way, account transfer allows any account on both
                // sides, and credit card repayment always ends at the credit card. The current
                // labels are passed so the wheel opens on them.
                if (tv_transfer_kind.getText().equals("取钱")) {
                    // 转出方式
                    String[] way_from = new String[]{"银行卡", "饭卡",
                            "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    // 转入方式
                    String[] way_to = new String[]{"现金（CNY）"};
                    way.initPicker(way_from, way_to, tv_transfer_way_from
                            .getText().toString(), tv_transfer_way_to
                            .getText().toString());
                } else if (tv_transfer_kind.getText().equals("存钱")) {
                    // 转出方式
                    String[] way_from = new String[]{"现金（CNY）"};
                    // 转入方式
                    String[] way_to = new String[]{"银行卡", "饭卡", "支付宝",
                            "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    way.initPicker(way_from, way_to, tv_transfer_way_from
                            .getText().toString(), tv_transfer_way_to
                            .getText().toString());
                } else if (tv_transfer_kind.getText().equals("账户互转")) {
                    // 转出方式
                    String[] way_from = new String[]{"银行卡", "饭卡", "支付宝",
                            "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    // 转入方式
                    String[] way_to = new String[]{"银行卡", "饭卡", "支付宝",
                            "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    way.initPicker(way_from, way_to, tv_transfer_way_from
                            .getText().toString(), tv_transfer_way_to
                            .getText().toString());
                } else if (tv_transfer_kind.getText().equals("信用卡还款")) {
                    // 转出方式
                    String[] way_from = new String[]{"银行卡", "现金（CNY）",
                            "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    // 转入方式
                    String[] way_to = new String[]{"信用卡"};
                    way.initPicker(way_from, way_to, tv_transfer_way_from
                            .getText().toString(), tv_transfer_way_to
                            .getText().toString());
                }
                // A kind text that matches none of the four leaves the picker as it was last set.
                dialog_transfer_way.show();
                break;
            // 债务人选择
            case R.id.rl_jd_obligor :
                in = new Intent(this, AddObligorActivity.class);
                // The current obligor is passed to the chooser; result 6 brings back the new one.
                in.putExtra("Obligor", tv_jd_obligor_v.getText().toString());
                startActivityForResult(in, 6);
                break;
            // 借贷---账户
            case R.id.rl_jd_account :
                // A fresh list dialog is built on each tap. The chosen account is written to the
                // account value label and the dialog closes.
                View view_list = (View) getLayoutInflater().inflate(
                        R.layout.dialog_list_view, null);
                TextView tv_title = (TextView) view_list
                        .findViewById(R.id.tv_dialog_account_title);
                // The dialog title is the borrow/lend kind text plus the account suffix, the same
                // as the account row.
                tv_title.setText(tv_jdlx_v.getText().toString() + "账户");
                ListView account = (ListView) view_list.findViewById(R.id.list);
                final SimpleListAdapter adapter = new SimpleListAdapter(this);
                final String personName[] = {"银行卡", "现金（CNY）", "饭卡", "支付宝",
                        "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                adapter.setList(Arrays.asList(personName));
                account.setAdapter(adapter);
                final Dialog dialog_list = DialogFactory.createDialog(this);
                dialog_list.setContentView(view_list);
                dialog_list.setCancelable(true);

                dialog_list.show();

                account.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position indexes the same array given to the adapter, so the label gets
                        // the tapped name.
                        tv_jd_account_v.setText(personName[position]);
                        dialog_list.dismiss();
                    }
                });
                ImageView iv_cancel_list = (ImageView) view_list
                        .findViewById(R.id.iv_dialog_account_cancel);
                iv_cancel_list.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_list.dismiss();
                    }
                });
                break;
            // 借贷---借入日期
            case R.id.rl_jd_borrow_date :
            case R.id.tv_jd_borrow_date :
                in = new Intent(this, DatePickActivity.class);
                // The borrow date picker uses 8 as both request code and RQC, and answers with
                // result 8.
                in.putExtra("RQC", 8);
                startActivityForResult(in, 8);
                break;
            // 借贷---还款日期
            case R.id.rl_jd_payback_date :
            case R.id.tv_jd_payback_date :
                in = new Intent(this, DatePickActivity.class);
                in.putExtra("RQC", 9);
                startActivityForResult(in, 9);
                break;
            // 转账---转账类型
            case R.id.rl_zzlx :
                // The shared kind dialog is relabelled as the transfer list.
                // TransferKindItemClickListener tells the two uses apart by this title.
                tv_dialog_kind_title.setText("转账类型");
                tv_transfer_kind_withdraw_cash.setText("取钱");
                tv_transfer_kind_save_cash.setText("存钱");
                tv_transfer_kind_transfer_between_account.setText("账户互转");
                tv_transfer_kind_pay_credit_card.setText("信用卡还款");
                dialog_transfer_kind.show();
                break;

            // 借贷---借贷种类
            case R.id.rl_jdlx :
                // The same dialog relabelled for borrow/lend. The four slots become borrow in,
                // lend out, pay back and collect, in the order the handler expects.
                tv_dialog_kind_title.setText("借贷类型");
                tv_transfer_kind_withdraw_cash.setText("借入");
                tv_transfer_kind_save_cash.setText("借出");
                tv_transfer_kind_transfer_between_account.setText("还款");
                tv_transfer_kind_pay_credit_card.setText("收款");
                dialog_transfer_kind.show();
                break;
            // 借贷---日期
            case R.id.rl_jd_date :
                in = new Intent(this, DatePickActivity.class);
                // The borrow/lend date row uses 13 for both request code and RQC.
                in.putExtra("RQC", 13);
                startActivityForResult(in, 13);
                break;
            // 转账---转账日期
            case R.id.rl_zz_date :
                in = new Intent(this, DatePickActivity.class);
                in.putExtra("RQC", 12);
                startActivityForResult(in, 12);
                break;
            default :
                break;
        }
    }

    /**
     * 初始化收入类别
     */
    private void initShouRuCategory() {
        // 从数据库将数据取出
        shouRuCategoryResourceList = dao.getShouRuDisplayCommonCategoryList();
        // 加入一个“更多”
        shouRuCategoryResourceList.add(new BusinessCategoryEntity(1, 1, "更多",
                "更多", "more_normal", "more_pressed"));
        // 在首位加入“一般”
        shouRuCategoryResourceList.add(0, new BusinessCategoryEntity(1, 1,
                "一般", "一般", "in_g_18", "in_w_18"));
    }

    /**
     * 初始化支出类别
     */
    private void initZhiChuCategory() {
        // The expense list comes from the dao for kind -1. The more entry is appended and the
        // general entry is put first, so index 0 is the default and the last index is the more
        // entry. n stored categories give n+2 entries.
        zhiChuCategoryResourceList = dao.getCommonCategoryList(-1);
        zhiChuCategoryResourceList.add(new BusinessCategoryEntity(-1, -1, "更多",
                "更多", "more_normal", "more_pressed"));

        zhiChuCategoryResourceList.add(0, new BusinessCategoryEntity(-1, 1,
                "一般", "一般", "in_g_18", "in_w_18"));
    }


    /**
     * Handles the four options of the shared kind dialog. The dialog title decides whether an
     * option sets the borrow/lend kind and account title, or the transfer kind with its default
     * from/to pair. Either way, the matching icon names become the current category icons and the
     * dialog closes.
     */
    class TransferKindItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // 同一个弹窗用于转账类型和借贷类型，根据标题区分
            switch (v.getId()) {
                case R.id.tv_dialog_kind_withdraw_cash :
                    // 取钱 / 借入
                    if (tv_dialog_kind_title.getText().toString()
                            .equals("借贷类型")) {
                        tv_jdlx_v
                                .setText(tv_transfer_kind_withdraw_cash
                                        .getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString()
                                + "账户");
                        curCategoryGrayIcon = "jd_borrow_in_icon";
                        curCategoryBlackIcon = "jd_borrow_in_icon";
                        curCategoryWhiteIcon = "jd_borrow_in_icon";
                    } else if (tv_dialog_kind_title.getText().toString()
                            .equals("转账类型")) {
                        tv_transfer_kind
                                .setText(tv_transfer_kind_withdraw_cash
                                        .getText().toString());
                        curCategoryGrayIcon = "transfer_withdraw_money_icon";
                        curCategoryBlackIcon = "transfer_withdraw_money_icon";
                        curCategoryWhiteIcon = "transfer_withdraw_money_icon";
                        // Choosing a transfer kind also resets the from/to pair to a matching
                        // default; withdraw, for example, sets the bank card as the source and
                        // cash as the target.
                        tv_transfer_way_from.setText("银行卡");
                        tv_transfer_way_to.setText("现金（CNY）");

                    }
                    dialog_transfer_kind.dismiss();
                    break;

                case R.id.tv_dialog_kind_save_cash :
                    // 存钱 / 借出
                    if (tv_dialog_kind_title.getText().toString()
                            .equals("借贷类型")) {
                        tv_jdlx_v
                                .setText(tv_transfer_kind_save_cash.getText()
                                        .toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString()
                                + "账户");
                        curCategoryGrayIcon = "jd_borrow_out_icon";
                        curCategoryBlackIcon = "jd_borrow_out_icon";
                        curCategoryWhiteIcon = "jd_borrow_out_icon";
                    } else if (tv_dialog_kind_title.getText().toString()
                            .equals("转账类型")) {
                        tv_transfer_kind.setText(tv_transfer_kind_save_cash
                                .getText().toString());
                        curCategoryGrayIcon = "transfer_save_icon";
                        curCategoryBlackIcon = "transfer_save_icon";
                        curCategoryWhiteIcon = "transfer_save_icon";
                        tv_transfer_way_from.setText("现金（CNY）");
                        tv_transfer_way_to.setText("银行卡");
                    }
                    dialog_transfer_kind.dismiss();
                    break;
                case R.id.tv_dialog_kind_account_transfer :
                    // 账户互转 / 还款
                    if (tv_dialog_kind_title.getText().toString()
                            .equals("借贷类型")) {
                        tv_jdlx_v
                                .setText(tv_transfer_kind_transfer_between_account
                                        .getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString()
                                + "账户");
                        curCategoryGrayIcon = "jd_pay_back_icon";
                        curCategoryBlackIcon = "jd_pay_back_icon";
                        curCategoryWhiteIcon = "jd_pay_back_icon";
                    } else if (tv_dialog_kind_title.getText().toString()
                            .equals("转账类型")) {
                        tv_transfer_kind
                                .setText(tv_transfer_kind_transfer_between_account
                                        .getText().toString());
                        curCategoryGrayIcon = "transfer_between_account_icon";
                        curCategoryBlackIcon = "transfer_between_account_icon";
                        curCategoryWhiteIcon = "transfer_between_account_icon";
                        tv_transfer_way_from.setText("银行卡");
                        tv_transfer_way_to.setText("银行卡");
                    }
                    dialog_transfer_kind.dismiss();
                    break;
                case R.id.tv_dialog_kind_credit_pay :
                    // 信用卡还款 / 收款
                    if (tv_dialog_kind_title.getText().toString()
                            .equals("借贷类型")) {
                        tv_jdlx_v
                                .setText(tv_transfer_kind_pay_credit_card
                                        .getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString()
                                + "账户");
                        curCategoryGrayIcon = "jd_connect_back_icon";
                        curCategoryBlackIcon = "jd_connect_back_icon";
                        curCategoryWhiteIcon = "jd_connect_back_icon";
                    } else if (tv_dialog_kind_title.getText().toString()
                            .equals("转账类型")) {
                        tv_transfer_kind
                                .setText(tv_transfer_kind_pay_credit_card
                                        .getText().toString());
                        curCategoryGrayIcon = "transfer_pay_credit_icon";
                        curCategoryBlackIcon = "transfer_pay_credit_icon";
                        curCategoryWhiteIcon = "transfer_pay_credit_icon";
                        tv_transfer_way_from.setText("银行卡");
                        tv_transfer_way_to.setText("信用卡");
                    }
                    dialog_transfer_kind.dismiss();
                    break;

                // Cancel only closes the dialog; the labels stay as they were.
                case R.id.iv_cancel :
                    dialog_transfer_kind.dismiss();
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * OK copies the wheel's current from/to into the labels; cancel leaves the labels unchanged.
     */
    class TransferWayItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save :
                    tv_transfer_way_from.setText(way.getFrom());
                    tv_transfer_way_to.setText(way.getTo());
                    dialog_transfer_way.dismiss();
                    break;
                case R.id.iv_cancel :
                    dialog_transfer_way.dismiss();
                    break;
            }
        }

    }

    /**
     * Inflates the kind dialog once and binds its four options and the cancel icon to one
     * TransferKindItemClickListener. The title and option labels are set later by the row that
     * opens it.
     */
    private void initTransferKindDialog() {
        view_dialog_transfer_kind = (View) getLayoutInflater().inflate(
                R.layout.dialog_transfer_kind, null);
        tv_dialog_kind_title = (TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_title);
        tv_transfer_kind_withdraw_cash = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_withdraw_cash);
        tv_transfer_kind_save_cash = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_save_cash);
        tv_transfer_kind_transfer_between_account = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_account_transfer);
        tv_transfer_kind_pay_credit_card = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_credit_pay);
        final ImageView iv_cancel = (ImageView) view_dialog_transfer_kind
                .findViewById(R.id.iv_cancel);
        // 创建监听者
        TransferKindItemClickListener transferKindItemClickListener = new TransferKindItemClickListener();
        tv_transfer_kind_withdraw_cash
                .setOnClickListener(transferKindItemClickListener);
        tv_transfer_kind_save_cash
                .setOnClickListener(transferKindItemClickListener);
        tv_transfer_kind_transfer_between_account
                .setOnClickListener(transferKindItemClickListener);
        tv_transfer_kind_pay_credit_card
                .setOnClickListener(transferKindItemClickListener);
        iv_cancel.setOnClickListener(transferKindItemClickListener);
        dialog_transfer_kind = DialogFactory.createDialog(this);
        dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
        dialog_transfer_kind.setCancelable(true);
    }

    /**
     * Builds the transfer way dialog and its wheel. The wheel is sized from the screen height with
     * an 18 dp text size, and starts with the withdraw lists and the current labels.
     */
    private void initTransferWayDialog() {
        view_dialog_transfer_way = (View) getLayoutInflater().inflate(
                R.layout.dialog_transfer_way, null);
        TextView tv_transfer_way_title = (TextView) view_dialog_transfer_way
                .findViewById(R.id.tv_dialog_way_title);
        view_picker_cover = (View) view_dialog_transfer_way
                .findViewById(R.id.v_value_cover);
        view_transferway_picker = (View) view_dialog_transfer_way
                .findViewById(R.id.TransferWayPicker);
        btn_transfer_way_ok = (Button) view_dialog_transfer_way
                .findViewById(R.id.btn_save);
        btn_transfer_way_cancel = (ImageView) view_dialog_transfer_way
                .findViewById(R.id.iv_cancel);
        dialog_transfer_way = DialogFactory.createDialog(this);
        dialog_transfer_way.setContentView(view_dialog_transfer_way);
        dialog_transfer_way.setCancelable(true);
        way = new WheelTransferWay(view_transferway_picker);
        // 重定义大小
        ScreenInfo localScreenInfo = new ScreenInfo(this);
        way.screenheight = localScreenInfo.getHeight();
        way.textSize = PxdpExchange.dip2px(mContext, 18);
        // 初始化转账方式滚轮
        // 转出方式
        String[] way_from = new String[]{"银行卡", "饭卡", "支付宝", "公交卡",
                "信用卡", "基金账户", "余额宝", "股票账户"};
        // 转入方式
        String[] way_to = new String[]{"现金（CNY）"};
        way.initPicker(way_from, way_to, tv_transfer_way_from.getText()
                .toString(), tv_transfer_way_to.getText().toString());
        // 重新设置遮景高度
        view_transferway_picker.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Keeps the cover at one fifth of the picker height; for example, 250 px
                        // gives 50 px. The check stops the layout change from setting the same
                        // height again on every later layout pass.
                        ViewGroup.LayoutParams localLayoutParams = view_picker_cover
                                .getLayoutParams();
                        if (localLayoutParams.height != view_transferway_picker
                                .getHeight() / 5) {
                        localLayoutParams.height = (view_transferway_picker
                                .getHeight() / 5);
                        view_picker_cover.setLayoutParams(localLayoutParams);
                        }

                    }
                });

        // 创建监听，绑定确定和取消按钮
        TransferWayItemClickListener transferWayItemClickListener = new TransferWayItemClickListener();
        btn_transfer_way_ok.setOnClickListener(transferWayItemClickListener);
        btn_transfer_way_cancel
                .setOnClickListener(transferWayItemClickListener);
    }

    // 当前键盘负责输出到某个TextView上，经过这句函数，进行刷新
    private void switchKeyBoard(TextView tv) {
        // Retargets the keyboard and rebuilds its expression from that view's text, so typing
        // continues from what is shown.
        aDigitalKeyboardClickListener.setTv_sum(tv);

    }

    /**
     * Binds all keypad buttons to one listener and points it first at the expense/income amount
     * view. The description and calculator buttons go to the activity's own onClick.
     */
    private void initKeyBoard() {
        aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();
        Button digit7Button = (Button) findViewById(R.id.digit7_jz);
        digit7Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit8Button = (Button) findViewById(R.id.digit8_jz);
        digit8Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit9Button = (Button) findViewById(R.id.digit9_jz);
        digit9Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit4Button = (Button) findViewById(R.id.digit4_jz);
        digit4Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit5Button = (Button) findViewById(R.id.digit5_jz);
        digit5Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit6Button = (Button) findViewById(R.id.digit6_jz);
        digit6Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit1Button = (Button) findViewById(R.id.digit1_jz);
        digit1Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit2Button = (Button) findViewById(R.id.digit2_jz);
        digit2Button.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit3Button = (Button) findViewById(R.id.digit3_jz);
        digit3Button.setOnClickListener(aDigitalKeyboardClickListener);
        ImageButton del_jz = (ImageButton) findViewById(R.id.del_jz);
        del_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digit0Button = (Button) findViewById(R.id.digit0_jz);
        digit0Button.setOnClickListener(aDigitalKeyboardClickListener);
        ImageButton dot_jz = (ImageButton) findViewById(R.id.dot_jz);
        dot_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button ok_jz = (Button) findViewById(R.id.ok_jz);
        ok_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button equal_jz = (Button) findViewById(R.id.equal_jz);
        equal_jz.setOnClickListener(aDigitalKeyboardClickListener);
        // Equals and OK share the keypad slot; the listener swaps their visibility while an
        // expression is pending.
        aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left,
                equal_jz, ok_jz, db);
        // 键盘字体
        digit1Button.setTypeface(App.getInstance().tf_keyboard);
        digit2Button.setTypeface(App.getInstance().tf_keyboard);
        digit3Button.setTypeface(App.getInstance().tf_keyboard);
        digit4Button.setTypeface(App.getInstance().tf_keyboard);
        digit5Button.setTypeface(App.getInstance().tf_keyboard);
        digit6Button.setTypeface(App.getInstance().tf_keyboard);
        digit7Button.setTypeface(App.getInstance().tf_keyboard);
        digit8Button.setTypeface(App.getInstance().tf_keyboard);
        digit9Button.setTypeface(App.getInstance().tf_keyboard);
        digit0Button.setTypeface(App.getInstance().tf_keyboard);
        ok_jz.setTypeface(App.getInstance().tf_keyboard);

        // 备注按钮
        ImageButton ib_add_desc = (ImageButton) findViewById(R.id.ib_add_desc);
        ib_add_desc.setOnClickListener(this);
        ImageButton ib_call_calculator = (ImageButton) findViewById(R.id.ib_call_calculator);
        ib_call_calculator.setOnClickListener(this);

    }

    /**
     * Keypad state machine. jsstr holds the whole expression typed so far, and tv_sum shows the
     * current operand or result. The flags track a pending plus or minus, whether its second
     * operand has started, whether a result is shown, and the decimal state. After each key, the
     * end of onClick restyles tv_sum.
     */
    class DigitalKeyboardClickListener implements OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.digit1_jz :
                case R.id.digit2_jz :
                case R.id.digit3_jz :
                case R.id.digit4_jz :
                case R.id.digit5_jz :
                case R.id.digit6_jz :
                case R.id.digit7_jz :
                case R.id.digit8_jz :
                case R.id.digit9_jz :
                case R.id.digit0_jz :
                    // Blocks the tenth character, for example when nine digits are already shown,
                    // unless a result is on screen or an operator is pending; in those cases the
                    // display is about to be cleared.
                    if (tv_sum.getText().toString().length() > 8
                            && !isres
                            && !isOperator(jsstr.charAt(jsstr.length() - 1))) {
                        Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 100);
                        toast.show();
                        return;
                    }
                    // 接下来是用户进入生意账本界面之后第一次按下键盘响应产生的事件
                    if (JiyibiV2BusinessActivity.this.isFirstComeIn) {
                        JiyibiV2BusinessActivity.this.isFirstComeIn = false;// 将标记 该界面
                        // 第一次显示的
                        // 量改成FALSE

                        tv_sum.setText("0");// 然后设置 显示框内容为0
                        jsstr = "";// 并将ＳＴＲ同步改变
                        dotsum = 0;// 取消小数
                        isdot = false;// 取消小数
                    }
                    String intStr = ((Button) v).getText().toString();
                    // Limits the fraction to two digits. After 3.45, another digit makes dotsum 3;
                    // it is set back to 2 and the key is ignored.
                    if (isdot) {
                        dotsum++;
                        if (dotsum > 2) {
                            dotsum = 2;
                            return;
                        }
                    }
                    // A lone 0 is replaced, so typing 5 shows 5, not 05.
                    if (tv_sum.getText().equals("0")) {
                        tv_sum.setText("");
                    }
                    // The first digit after plus or minus clears the display for the second
                    // operand; if_in then lets later digits append.
                    if ((isplus || isminus) && !if_in) {
                        tv_sum.setText("");
                        if_in = true;
                    }
                    // A digit pressed after an equals result, with no operator pending, starts a
                    // fresh number and expression.
                    if (isres && !isplus && !isminus) {
                        tv_sum.setText("");
                        isres = false;
                        jsstr = "";
                    }
                    // Display and expression grow together, so equals evaluates exactly what was
                    // typed.
                    tv_sum.setText(tv_sum.getText() + intStr);
                    jsstr = jsstr + intStr;
                    break;

                case R.id.del_jz :
                    // Removes the last character of the expression. A trailing operator is removed
                    // without touching the display and brings the OK key back.
                    if (jsstr.length() > 0) {
                        String substring = jsstr.substring(jsstr.length() - 1);
                        if (substring.equals("+")) {
                            okBtn.setVisibility(View.VISIBLE);
                            eqBtn.setVisibility(View.GONE);
                            isplus = false;
                            if_in = true;
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                        } else if (substring.equals("-")) {
                            okBtn.setVisibility(View.VISIBLE);
                            eqBtn.setVisibility(View.GONE);
                            isminus = false;
                            if_in = true;
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                        } else if (substring.equals(".")) {
                            if (substring.equals(".")) {
                                isdot = false;
                            }
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            String tmptxt = tv_sum.getText().toString();
                            if (tmptxt.length() > 0) {
                                tmptxt = tmptxt.substring(0, tmptxt.length() - 1);
                                tv_sum.setText(tmptxt);
                            }
                        } else {
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            String tmptxt = tv_sum.getText().toString();
                            if (tmptxt.length() > 0) {
                                tmptxt = tmptxt.substring(0, tmptxt.length() - 1);
                                tv_sum.setText(tmptxt);
                            }
                            // Deleting a digit also frees one fraction slot; for example, going
                            // from 3.45 to 3.4 lets one more decimal be typed.
                            if (dotsum > 0) {
                                dotsum--;
                            }
                        }
                    }
                    // An emptied display falls back to 0, with a cleared expression and decimal
                    // state.
                    if (tv_sum.getText().toString().length() == 0) {
                        tv_sum.setText("0");
                        jsstr = "";
                        isdot = false;
                        dotsum = 0;
                    }

                    break;
                case R.id.dot_jz :
                    if (tv_sum.getText().toString().length() > 8
                            && !isres
                            && !isOperator(jsstr.charAt(jsstr.length() - 1))) {
                        Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 100);
                        toast.show();
                        return;
                    }
                    // Same first-press reset as the digit keys, so a dot pressed on a loaded
                    // amount gives 0 followed by the dot.
                    if (JiyibiV2BusinessActivity.this.isFirstComeIn) {
                        JiyibiV2BusinessActivity.this.isFirstComeIn = false;
                        tv_sum.setText("0");
                        jsstr = "";
                        dotsum = 0;
                        isdot = false;
                    }
                    TextView tmpView2 = tv_sum;
                    if (isplus || isminus) {
                        if (!if_in) {
                            tmpView2.setText("");
                            if_in = true;
                        }
                    }
                    if (isres) {
                        if (!isplus && !isminus) {
                            tmpView2.setText("");
                            isres = false;
                            jsstr = "";
                        }
                    }
                    String str = tmpView2.getText().toString();
                    // A second dot is refused with the same toast as the length limit.
                    if (str.indexOf(".") >= 0) {
                        // 已有小数点
                        Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 100);
                        toast.show();
                        return;
                    } else {
                        tmpView2.setText(str + ".");
                        jsstr = jsstr + ".";
                        isdot = true;
                    }
                    break;
                // Plus replaces a trailing minus, so 12- becomes 12+. It records the shown operand
                // and resets the decimal state for the next number; equals replaces OK until the
                // expression is evaluated.
                case R.id.plus_jz :
                    okBtn.setVisibility(View.GONE);
                    eqBtn.setVisibility(View.VISIBLE);
                    if (jsstr.length() > 0) {
                        if (jsstr.substring(jsstr.length() - 1).equals("-")) {
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            isminus = false;
                        }
                    }
                    isplus = true;
                    if_in = false;
                    presum = tv_sum.getText().toString();
                    jsstr = jsstr + "+";
                    isdot = false;
                    dotsum = 0;
                    isres = false;
                    break;
                // Mirror of plus: a trailing plus is swapped for minus.
                case R.id.minus_jz :
                    okBtn.setVisibility(View.GONE);
                    eqBtn.setVisibility(View.VISIBLE);
                    if (jsstr.length() > 0) {
                        if (jsstr.substring(jsstr.length() - 1).equals("+")) {
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            isplus = false;
                        }
                    }
                    isminus = true;
                    if_in = false;
                    presum = tv_sum.getText().toString();
                    jsstr = jsstr + "-";
                    isdot = false;
                    dotsum = 0;
                    isres = false;
                    break;
                // Evaluates the expression and shows the result, which becomes the new expression
                // so further keys build on it. A syntax error shows the error string instead.
                case R.id.equal_jz :
                    okBtn.setVisibility(View.VISIBLE);
                    eqBtn.setVisibility(View.GONE);
                    try {
                        jsstr = evaluate(jsstr);
                    } catch (SyntaxException e) {
                        jsstr = getResources().getString(R.string.error);
                    }
                    tv_sum.setText(jsstr);
                    presum = "";
                    isplus = false;
                    isminus = false;
                    isres = true;
                    isdot = false;
                    dotsum = 0;
                    break;
                // Saves the bill. It takes the date text and kind from the current mode and checks
                // the amount. It then fills thisBill or a new entity and hands it to
                // SaveImageToDBAsyncTask, which finishes the activity through backup.
                case R.id.ok_jz :
                    String setStyle = JiyibiV2BusinessActivity.this.set_time
                            .getText()
                            .toString();
                    // Takes the leading date part of the date label. The time of day comes from
                    // originalTime when editing, otherwise from the current clock.
                    String DateString1 = setStyle.substring(0, 11);
                    String TimeString = StringTime
                            .GetStringFromLongWithFormat(
                                    System.currentTimeMillis(), "HH.mm.ss");
                    if (originalTime != null) {
                        TimeString = originalTime;
                    }
                    long time_out = 0;
                    int bill_kind = 0;
                    setStyle = JiyibiV2BusinessActivity.this.set_current
                            .getText()
                            .toString();
                    if (setStyle.equals(getResources().getText(R.string.zhichu))) {
                        time_out = StringTime.GetLongFromStrWithFmt(
                                DateString1 + " " + TimeString,
                                "yyyy.MM.dd HH.mm.ss");
                        bill_kind = -1;
                    } else if (setStyle.equals(getResources().getText(
                            R.string.shouru))) {
                        time_out = StringTime.GetLongFromStrWithFmt(
                                DateString1 + " " + TimeString,
                                "yyyy.MM.dd HH.mm.ss");
                        bill_kind = 1;
                    } else if (setStyle.equals(getResources().getText(
                            R.string.zhuanzhang))) {

                        // The transfer date label is yyyy/MM/dd, exactly ten characters, so a
                        // slash pattern parses it.
                        DateString1 = tv_transfer_date.getText()
                                .toString()
                                .substring(0, 10);
                        time_out = StringTime.GetLongFromStrWithFmt(
                                DateString1 + " " + TimeString,
                                "yyyy/MM/dd HH.mm.ss");
                        // Icon names are worked out again from the kind label, so the saved icons
                        // match the label even if the kind dialog was never opened.
                        if (tv_transfer_kind.getText().toString().equals("取钱")) {
                            curCategoryGrayIcon = "transfer_withdraw_money_icon";
                            curCategoryBlackIcon = "transfer_withdraw_money_icon";
                            curCategoryWhiteIcon = "transfer_withdraw_money_icon";
                        } else if (tv_transfer_kind.getText().toString().equals("存钱")) {
                            curCategoryGrayIcon = "transfer_save_icon";
                            curCategoryBlackIcon = "transfer_save_icon";
                            curCategoryWhiteIcon = "transfer_save_icon";
                        } else if (tv_transfer_kind.getText().toString().equals(
                                "账户互转")) {
                            curCategoryGrayIcon = "transfer_between_account_icon";
                            curCategoryBlackIcon = "transfer_between_account_icon";
                            curCategoryWhiteIcon = "transfer_between_account_icon";
                        } else if (tv_transfer_kind.getText().toString().equals(
                                "信用卡还款")) {
                            curCategoryGrayIcon = "transfer_pay_credit_icon";
                            curCategoryBlackIcon = "transfer_pay_credit_icon";
                            curCategoryWhiteIcon = "transfer_pay_credit_icon";
                        }
                        bill_kind = 0;// 0:转账
                    } else {
                        DateString1 = tv_jd_date.getText()
                                .toString()
                                .substring(0, 10);
                        time_out = StringTime.GetLongFromStrWithFmt(
                                DateString1 + " " + TimeString,
                                "yyyy/MM/dd HH.mm.ss");
                        // The borrow/lend kind text sets both the icons and the kind code. Text
                        // that matches none of the four leaves bill_kind at 0.
                        String jd_kind = tv_jdlx_v.getText().toString();
                        if (jd_kind.equals("借入")) {
                            curCategoryGrayIcon = "jd_borrow_in_icon";
                            curCategoryBlackIcon = "jd_borrow_in_icon";
                            curCategoryWhiteIcon = "jd_borrow_in_icon";
                            bill_kind = 2;// 2借入
                        } else if (jd_kind.equals("借出")) {
                            curCategoryGrayIcon = "jd_borrow_out_icon";
                            curCategoryBlackIcon = "jd_borrow_out_icon";
                            curCategoryWhiteIcon = "jd_borrow_out_icon";
                            bill_kind = -2;// -2借出
                        } else if (jd_kind.equals("收款")) {
                            curCategoryGrayIcon = "jd_connect_back_icon";
                            curCategoryBlackIcon = "jd_connect_back_icon";
                            curCategoryWhiteIcon = "jd_connect_back_icon";
                            bill_kind = 3;// 3：收款
                        } else if (jd_kind.equals("还款")) {
                            curCategoryGrayIcon = "jd_pay_back_icon";
                            curCategoryBlackIcon = "jd_pay_back_icon";
                            curCategoryWhiteIcon = "jd_pay_back_icon";
                            bill_kind = -3;// -3：还款
                        }
                    }
                    double bill_value = 0L;
                    // The shown amount is rounded to at most two decimals with a US-symbol format;
                    // for example, 3.456 is saved as 3.46. Zero and negative values are refused.
                    try {
                        // 得到转换后的字符串，形如#.##
                        String number = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(Double.valueOf(tv_sum.getText()
                                .toString()));
                        bill_value = Double.valueOf(number).doubleValue();
                        if (bill_value < 0.00001) {
                            ToastUtils.show("记账数目不能为0");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // Text that is not a plain number lands here. That includes a negative
                        // result written with the Unicode minus from evaluate, which
                        // Double.valueOf does not accept, and the infinity sign.
                        ToastUtils.show("记账数目不能为负数");
                        return;
                    }
                    // Editing fills the existing entity and marks it modified. Only the fields of
                    // the chosen kind are written, so fields that belong to other kinds keep their
                    // stored values.
                    if (thisBill != null) {

                        thisBill.setIsModify(true);
                        thisBill.setKind(bill_kind);
                        thisBill.setTime(time_out);
                        thisBill.setValue(bill_value);
                        thisBill.setCategoryIcon(curCategoryGrayIcon);
                        thisBill.setCategoryIIcon(curCategoryBlackIcon);
                        thisBill.setCategoryIIcon(curCategoryWhiteIcon);
                        if (bill_kind == 0) {// 转账

                            thisBill.setCategory(tv_transfer_kind.getText()
                                    .toString());
                            thisBill.setFrom(tv_transfer_way_from.getText()
                                    .toString());
                            thisBill.setTo(tv_transfer_way_to.getText()
                                    .toString());
                            thisBill.setDesc(tv_transfer_desc.getText()
                                    .toString());
                        } else if (Math.abs(bill_kind) == 1) {// 收入或支出
                            thisBill.setCategory(curCategory);
                            thisBill.setDesc(tv_desc.getText().toString());

                        } else if (Math.abs(bill_kind) == 2
                                || Math.abs(bill_kind) == 3) {// 借贷
                            thisBill.setTo(tv_jd_obligor_v.getText()
                                    .toString());
                            thisBill.setCategory(tv_jdlx_v.getText()
                                    .toString());
                            thisBill.setFrom(tv_jd_account_v.getText()
                                    .toString());
                            thisBill.set_borrow_date(tv_jd_borrow_date.getText()
                                    .toString());
                            thisBill.set_repay_date(tv_jd_payback_date.getText()
                                    .toString());
                            thisBill.setDesc(tv_jd_desc.getText()
                                    .toString());
                        }
                    } else {

                        // New entries are marked unmodified, so the save task inserts them, and
                        // they get the ledger name.
                        thisBill = new BusinessEntity();
                        thisBill.setIsModify(false);
                        thisBill.setName(businessName);
                        thisBill.setKind(bill_kind);
                        thisBill.setTime(time_out);
                        thisBill.setValue(bill_value);
                        thisBill.setCategoryIcon(curCategoryGrayIcon);
                        thisBill.setCategoryIIcon(curCategoryBlackIcon);
                        thisBill.setCategoryIIcon(curCategoryWhiteIcon);
                        if (bill_kind == 0) {// 转账

                            thisBill.setCategory(tv_transfer_kind.getText()
                                    .toString());
                            thisBill.setFrom(tv_transfer_way_from.getText()
                                    .toString());
                            thisBill.setTo(tv_transfer_way_to.getText()
                                    .toString());
                            thisBill.setDesc(tv_transfer_desc.getText()
                                    .toString());
                        } else if (Math.abs(bill_kind) == 1) {// 收入或支出
                            thisBill.setCategory(curCategory);
                            thisBill.setDesc(tv_desc.getText().toString());
                        } else if (Math.abs(bill_kind) == 2
                                || Math.abs(bill_kind) == 3) {// 借贷
                            thisBill.setTo(tv_jd_obligor_v.getText()
                                    .toString());
                            thisBill.setCategory(tv_jdlx_v.getText()
                                    .toString());
                            thisBill.setFrom(tv_jd_account_v.getText()
                                    .toString());
                            thisBill.set_borrow_date(tv_jd_borrow_date.getText()
                                    .toString());
                            thisBill.set_repay_date(tv_jd_payback_date.getText()
                                    .toString());
                            thisBill.setDesc(tv_jd_desc.getText()
                                    .toString());
                        }
                    }
                    // The save runs off the main thread; the activity finishes only after it
                    // completes.
                    new SaveImageToDBAsyncTask().execute(thisBill);
                    break;
                default :
                    break;
            }
            // Restyles the amount after every key. With a dot, the integer and fraction parts get
            // separate sizes and colors; without one, only the text size changes.
            String betValueReal = tv_sum.getText().toString();
            int dot_index = betValueReal.indexOf(".");
            if (dot_index >= 0) {
                SpannableString spannableString = new SpannableString(
                        betValueReal);
                if (tv_sum == jz_sum_left) {
                    // The main amount's integer part shrinks from 50 dp to 40 dp once the text
                    // passes five characters, as with 123.45. The fraction stays at 30 dp.
                    if (betValueReal.length() > 5) {
                        spannableString.setSpan(new AbsoluteSizeSpan(
                                PxdpExchange.dip2px(mContext, 40)), 0, dot_index,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new AbsoluteSizeSpan(
                                PxdpExchange.dip2px(mContext, 50)), 0, dot_index,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    spannableString.setSpan(new AbsoluteSizeSpan(
                            PxdpExchange.dip2px(mContext, 30)), dot_index,
                            betValueReal.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Transfer and borrow/lend amounts use 27 dp and 20 dp for the two parts.
                    spannableString.setSpan(new AbsoluteSizeSpan(
                                    PxdpExchange.dip2px(mContext, 27)), 0, dot_index,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(
                            PxdpExchange.dip2px(mContext, 20)), dot_index,
                            betValueReal.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ForegroundColorSpan mForegroundColorSpan_1 = new ForegroundColorSpan(Color.parseColor("#505050"));
                ForegroundColorSpan mForegroundColorSpan_2 = new ForegroundColorSpan(Color.parseColor("#ababab"));
                spannableString.setSpan(mForegroundColorSpan_1, 0, dot_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(mForegroundColorSpan_2, dot_index,
                        betValueReal.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_sum.setText(spannableString);
            } else {
                // Without a dot, the smaller views use 27, and the main view uses 47 or 40
                // depending on whether the text passes five characters.
                if (tv_sum != jz_sum_left) {
                    tv_sum.setTextSize(27);
                } else {
                    if (betValueReal.length() > 5) {
                        tv_sum.setTextSize(40);
                    } else {
                        tv_sum.setTextSize(47);
                    }
                }

            }

        }

        /**
         * True once a dot is in the current operand.
         */
        private boolean isdot = false;
        // 按下加减号后是否已开始输入下一个数
        private boolean if_in = false;
        private boolean isminus = false;
        private boolean isplus = false;
        /**
         * True while a result from equals is shown; the next digit or dot then starts over.
         */
        private boolean isres = false;
        /**
         * View that receives input; it is changed only through setHandler and setTv_sum.
         */
        private TextView tv_sum;
        private Button eqBtn, okBtn;
        private BillDBHelper db;
        Context mContext;
        /**
         * Operand that was shown when an operator was pressed; cleared on equals.
         */
        private String presum = "";
        /**
         * Full expression passed to evaluate; every key keeps it in step with the display.
         */
        private String jsstr = "";
        /**
         * Number of decimals typed in the current operand, at most two.
         */
        private int dotsum = 0;

        /**
         * Must run before any key press. The tv_sum set here is replaced by the first
         * switchKeyBoard call.
         */
        public void setHandler(Context mContext, TextView tv_sum, Button eqBtn, Button okBtn, BillDBHelper db) {
            this.mContext = mContext;
            this.db = db;
            this.tv_sum = tv_sum;
            this.eqBtn = eqBtn;
            this.okBtn = okBtn;
        }

        /**
         * Rebuilds keyboard state from the target view. A shown 0 becomes an empty expression, and
         * the decimal count is the number of characters after the dot; for example, 12.5 gives
         * dotsum 1. A value with a dot is restyled with the smaller fraction size.
         */
        public void setTv_sum(TextView tv_sum) {
            this.tv_sum = tv_sum;
            jsstr = this.tv_sum.getText().toString();
            if (jsstr.equals("0"))
                jsstr = "";
            int dot_index = jsstr.indexOf('.');
            if (dot_index < 0) {
                isdot = false;
                dotsum = 0;
            } else {
                isdot = true;
                dotsum = jsstr.length() - dot_index - 1;
                SpannableString spannableString = new SpannableString(jsstr);
                if (this.tv_sum == jz_sum_left) {
                    spannableString.setSpan(new AbsoluteSizeSpan(
                                    PxdpExchange.dip2px(mContext, 30)), dot_index,
                            jsstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new AbsoluteSizeSpan(
                            PxdpExchange.dip2px(mContext, 20)), dot_index,
                            jsstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ForegroundColorSpan mForegroundColorSpan_1 = new ForegroundColorSpan(Color.parseColor("#505050"));
                ForegroundColorSpan mForegroundColorSpan_2 = new ForegroundColorSpan(Color.parseColor("#ababab"));
                spannableString.setSpan(mForegroundColorSpan_1, 0, dot_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(mForegroundColorSpan_2, dot_index,
                        jsstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.tv_sum.setText(spannableString);
            }
        }

        /**
         * Treats ASCII plus and minus, the Unicode minus used in results, and the multiply and
         * divide symbols as operators.
         */
        boolean isOperator(char ch) {
            return "+-−×÷/*".indexOf(ch) != -1;
        }

        boolean isOperator(String str) {
            return str.length() == 1 && isOperator(str.charAt(0));
        }

        /**
         * Evaluates an expression with the arity library. Trailing operators are dropped first, so
         * 12+ becomes 12, and percent is rewritten as a division by 100. A NaN result maps to the
         * error string, minus maps to the Unicode minus, and Infinity maps to the infinity sign.
         */
        String evaluate(String expr) throws SyntaxException {
            if (expr.trim().equals("")) {
                return "";
            }
            int i = expr.length();
            boolean last_operator = isOperator(expr.charAt(i - 1));
            // 去除尾部的运算符
            while (i > 0 && last_operator) {
                expr = expr.substring(0, i - 1);
                i--;
                last_operator = isOperator(expr.charAt(i - 1));
            }
            Symbols symbols = new Symbols();
            double res = symbols.eval(expr.replace("%", "/100 "));
            // 保留17位有效数字
            String result = Util.doubleToString(res, 17, 1);
            if (result.equals("NaN")) {
                return getResources().getString(R.string.error);
            }
            return result
                    .replace('-',
                            '\u2212')// 替换为规范的减号
                    .replace("Infinity", "\u221E");// 无穷大符号
        }
    }

    /**
     * 重置支出、收入、转账标签为未选中状态
     */
    private void SetClick() {
        // Every Show method calls this before highlighting its own tab, so only one tab looks
        // selected.
        iv_zc.setImageResource(R.drawable.btn_zc_link);
        iv_sr.setImageResource(R.drawable.btn_sr_link);
        iv_zz.setImageResource(R.drawable.btn_zz_link);
        tv_zc.setTextColor(getResources().getColor(
                R.color.jiyibi_func_txt_color));
        tv_sr.setTextColor(getResources().getColor(
                R.color.jiyibi_func_txt_color));
        tv_zz.setTextColor(getResources().getColor(
                R.color.jiyibi_func_txt_color));
    }

    /**
     * These base hooks are left empty; onCreate does the setup itself.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Scales text by the shorter display side divided by 320 px; for example, a 20 px size on a
     * 480 px side becomes 30 px.
     */
    public void adjustFontSize(TextView textView) {
        float defaultFontSizePixels = textView.getTextSize();
        Display display = getWindowManager().getDefaultDisplay();
        int dimen = Math.min(display.getWidth(), display.getHeight());
        float adjustedTextSize = defaultFontSizePixels * (dimen / (float) HVGA_WIDTH_PIXELS);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedTextSize);
    }

    // 类别ViewPager当前页
    private int lastPageIndex;

    /**
     * Maps a tapped cell to the list by page and position; on page 1, position 3 is entry 13. The
     * more entry opens the category screen for result 3. Any other entry becomes the current
     * category, and its page and cell are pushed to every adapter.
     */
    class ItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            BusinessCategoryEntity temp;
            // lastPageIndex must match the page shown in the pager; MyOnPageChanger keeps it
            // current.
            int itemIndex = lastPageIndex * 10 + position;
            // Any mode other than expense reads the income list; the grid exists only in those two
            // modes.
            if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
                temp = zhiChuCategoryResourceList.get(itemIndex);
            } else {
                temp = shouRuCategoryResourceList.get(itemIndex);
            }

            // The more entry is recognised by the name that both init methods give it when
            // appending it.
            if (temp.getName().equals("更多")) {
                Intent intent = new Intent(JiyibiV2BusinessActivity.this,
                        MoreBusinessCategoryActivity.class);
                if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
                    intent.putExtra("kind", -1);
                } else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
                    intent.putExtra("kind", 1);
                }
                intent.putExtra("billname", businessName);
                intent.putExtra("billtype", 4);
                // Request 3; the chosen category comes back as result 3.
                startActivityForResult(intent, 3);
                return;
            }

            curCategoryGrayIcon = temp.getGrayIcon();
            curCategoryBlackIcon = temp.getWhiteIcon();
            curCategoryWhiteIcon = temp.getWhiteIcon();
            curCategory = temp.getName();
            tv_cur_category.setText(temp.getName());

            int global_curItem = position;
            for (int i = 0; i < mLists.size(); i++) {
                ((iBusinessViewAdapter) mLists.get(i).getAdapter())
                        .setCurItem(global_curItem);
                ((iBusinessViewAdapter) mLists.get(i).getAdapter())
                        .setCurPage(lastPageIndex);
                ((iBusinessViewAdapter) mLists.get(i).getAdapter())
                        .notifyDataSetChanged(); // 通知返回数据变化
            }
        }

    }

    /**
     * Keeps the indicators and lastPageIndex in step with the pager. The first time page two
     * appears, it shows the more-category help and retires the bookkeeping help.
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // 首次翻到第二页时显示“更多类别”的帮助
            if (position == 1
                    && PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_More", true)) {

                iv_help_enter_more.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_more_category));
                ll_help_enter_more.setVisibility(View.VISIBLE);
                if (rl_help_for_jizhang != null) {
                    PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Jizhang", false);
                    rl_help_for_jizhang.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < mLists.size(); i++) {
                if (i < progresses.size()) {
                    if (position == i) {
                        progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
                    } else {
                        progresses.get(i).setImageResource(R.drawable.progress_gray_light);

                    }
                }
            }
            // ItemClickListener reads this to turn a cell position into a list index.
            lastPageIndex = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Work for the backup task. It copies the bill database file into the szqdjsq folder on
     * external storage, creating that single folder if needed, and finishes the activity when
     * done.
     */
    private class callbacks implements
            IAsyncCallback<String, Integer, String> {
        @Override
        public String workToDo(String... params) {
            String olddb = mContext.getDatabasePath("bill_db").getPath();
            String backdbPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/szqdjsq";
            File backupdir = new File(backdbPath);
            if (!backupdir.exists()) {
                backupdir.mkdir();
            }
            backdbPath += "/bill_db_auto_backup";
            // Any copy result other than OK is reported as FAIL; on success, the backup path is
            // returned.
            String res = Fops.copyFile(olddb, backdbPath);
            if (!res.equals("OK")) {
                return "FAIL";
            } else {
                return backdbPath;
            }

        }

        @Override
        public void onComplete(String res) {
            res.equals("FAIL");
            // Finishes whether or not the copy worked.
            mInstace.finish();
        }
    }

    /**
     * Saves the bill in the background. It first updates the ledger reminder, then copies any
     * attached image into the app's external images folder, then modifies or inserts the bill.
     * onPostExecute reports the outcome, sets the result and starts the backup, which finishes the
     * activity.
     */
    private class SaveImageToDBAsyncTask extends AsyncTask<Object, Void, Boolean> {

        boolean isok = false;

        @Override
        protected Boolean doInBackground(Object... params) {
            // If the ledger's last bill is less than three days old (259,200,000 ms), the pending
            // reminder is cancelled. Otherwise a reminder is set for 20:00 three days ahead.
            if (dao.get_last_bill(businessName) != null && (System.currentTimeMillis() - dao.get_last_bill(businessName).getTime() < 3 * 24 * 3600 * 1000L)) {
                ServiceUtils.cancelShowNotificationBroadcase(JiyibiV2BusinessActivity.this);
            } else {
                // 三天后20点提醒记账
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                // Calendar is lenient, so adding three days past the end of a month rolls into the
                // next month; the 30th of a 31-day month becomes the 2nd.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 3);
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                ServiceUtils.sendShowNotificationBroadcase(JiyibiV2BusinessActivity.this, calendar, 0);
            }

            BusinessEntity thisbill = (BusinessEntity) params[0];
            // Whatever copyFile returns is stored as the image path; a null path clears the stored
            // image path.
            if (url != null) {
                thisbill.setImagePath(FileOp.copyFile(new File(url).toString(), FileOp.getExternal(getApplicationContext(), "images")));
            } else {
                thisbill.setImagePath(null);
            }
            // The flag set by the OK key picks modify for edited bills and insert for new ones.
            if (thisbill.isModify()) {
                isok = dao.modify_a_bill(thisbill);
            } else {
                isok = dao.insert_a_bill(thisBill);
            }

            return isok;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Intent intent = new Intent();
            Toast toastInfo = null;
            if (result) {
                // A non-zero id marks an edited bill, which gets its own message and the SUCCESS
                // extra; new bills get only a toast.
                if (thisBill.getId() != 0) {
                    toastInfo = Toast.makeText(mInstace, "修改成功", Toast.LENGTH_SHORT);
                    intent.putExtra("SUCCESS", true);
                } else {
                    toastInfo = Toast.makeText(mInstace, "记账成功", Toast.LENGTH_SHORT);
                }
            } else {
                if (thisBill.getId() != 0) {
                    toastInfo = Toast.makeText(mInstace, "修改失败", Toast.LENGTH_SHORT);
                    intent.putExtra("SUCCESS", false);
                    mInstace.setResult(5, intent);
                } else {
                    toastInfo = Toast.makeText(mInstace, "记账失败", Toast.LENGTH_SHORT);
                }
            }
            toastInfo.setGravity(Gravity.CENTER, 0, 0);
            toastInfo.show();
            // The caller's RQC is set as the result after the toast.
            mInstace.setResult(RQC, intent);
            backup();

        }

    }

    /**
     * With external storage mounted, the backup runs in a LoadingDataTask whose callbacks finish
     * the activity. Otherwise the activity finishes at once.
     */
    private void backup() {
        // 判断扩展卡存在
        String link = Environment.getExternalStorageState();
        if (link.equals(android.os.Environment.MEDIA_MOUNTED)) {

            LoadingDataTask<String, Integer, String> task = new LoadingDataTask<String, Integer, String>(
                    JiyibiV2BusinessActivity.this, false, new callbacks());
            task.execute("");
        } else {
            mInstace.finish();
        }
    }


}
