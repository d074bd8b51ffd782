/*
 * Runs the bookkeeping entry screen. It builds one panel shared by expense and income, plus a
 * transfer panel and a loan panel, and fills them from intent extras or from a stored bill looked
 * up by the "ID" extra. A single DigitalKeyboardClickListener edits whichever amount TextView the
 * Show* methods hand it through switchKeyBoard. The title text in set_current is the shared state
 * that every click and result handler compares against to tell which panel is active. Child
 * screens (date picker, description, category, calculator, obligor) report back through
 * onActivityResult, which dispatches on the result code. The keyboard's OK key builds or updates a
 * BillEntity, SaveImageToDBAsyncTask copies any image and writes the row, and backup then copies
 * the database file and finishes the screen.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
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
import com.evbevan.calculator.adapter.iViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BillCategoryEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.threadtask.IAsyncCallback;
import com.evbevan.calculator.threadtask.LoadingDataTask;
import com.evbevan.calculator.utils.FileOp;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.ScreenInfo;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

/**
 * 记账本主界面
 */
public class JiyibiV2Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "jyb2";                                               // log标识
    /**
     * Reference width in pixels for the shorter screen side; adjustFontSize divides the real
     * shorter side by it to get its scale factor.
     */
    private static final int HVGA_WIDTH_PIXELS = 320;                                   // 基本分辨率
    /**
     * Kind codes stored on each BillEntity. Paired kinds share an absolute value: income 1 and
     * expense -1, borrow in 2 and borrow out -2, collect 3 and pay debt -3, with transfer 0.
     * ShowJieDai and the OK handler group kinds with Math.abs, so new codes must keep this
     * pairing.
     */
    private static final int KIND_TRANSFER= 0;                                                // 转账
    private static final int KIND_EXPENSES= -1;                                               // 支出
    private static final int KIND_INCOME= 1;                                                  // 收入
    private static final int KIND_BORROW_IN = 2;                                              // 借款
    private static final int KIND_BORROW_OUT = -2;                                            // 借出
    private static final int KIND_PAY_DEBT = -3;                                              // 还款
    private static final int KIND_COLLECT = 3;                                                // 收款
    /**
     * Static handle to the running instance, assigned in onCreate. The back button, the save task
     * and the backup callback set results and finish through it rather than through this.
     */
    public static JiyibiV2Activity mInstace;
    /**
     * Image path for the bill. It starts from the "imagePath" extra, is replaced by the stored
     * path when editing, is updated by the description screen's result, and is copied into app
     * storage on save. A non-null value also drives the red reminder dot.
     */
    private String url;
    private String desc;
    /**
     * Result code handed to setResult once a save completes; read from the "RQC" extra, 0 when
     * absent.
     */
    private int RQC;
    private PopupWindow popupWindow;
    private Dialog dialog_transfer_kind, dialog_transfer_way;
    private View view_dialog_transfer_kind, view_dialog_transfer_way, view_transferway_picker, view_picker_cover;
    private View holder_transfer_kind, holder_transfer_date, date_holder, holder_transfer_way,
            holder_jd_date, tab_shouru, tab_zhichu, tab_zhuanzhang, ll_help_enter_more, panel_top_bar, rl_help_for_jizhang;    //分别全局声明各个可能在多处用到的控件
    private Button btn_transfer_way_ok, btn_del_sure, btn_del_cancel;
    private ImageView IV_DATE, btn_transfer_way_cancel, iv_zc, iv_sr, iv_zz, set_current_angle, ll_show_add_image, iv_help_enter_more, iv_help_for_jizhang;
    private TextView set_time, tv_cur_category, tv_dialog_kind_title,
            tv_transfer_kind, tv_transfer_kind_withdraw_cash, tv_transfer_kind_save_cash, tv_transfer_kind_transfer_between_account, tv_transfer_kind_pay_credit_card, tv_desc,
            tv_transfer_way_from, tv_transfer_way_to, tv_jdlx_v, tv_jd_obligor_v, tv_jd_date, tv_jd_account, tv_jd_account_v, tv_jd_borrow_date, tv_jd_payback_date, tv_jd_desc,
            tv_sr, tv_zc, tv_zz, tv_transfer_desc, tv_transfer_date, set_current;
    private List<BillCategoryEntity> shouRuCategoryResourceList;                       // 收入分类数据源
    private List<BillCategoryEntity> zhiChuCategoryResourceList;                       // 支出分类数据源
    /**
     * Selected category name and its three icon names. Grid clicks, reloadCategoryView, the
     * category screen result and the kind dialog write them, and OK copies them into the bill.
     * Transfer and loan saves overwrite the icons with fixed names first.
     */
    private String curCategory = null;
    private String curCategoryGrayIcon = "";
    private String curCategoryBlackIcon = "";
    private String curCategoryWhiteIcon = "";
    private TextView jz_sum_left, zz_sum_left, jd_sum_left;                                  // 记账、转账、借贷的左侧总金额
    /**
     * Id from the "ID" extra. -1 means a new bill; any other value loads the bill and is also
     * forwarded to the description screen.
     */
    private int billId = -1;                                                                // 记账参数
    private BillDBHelper db;
    private WheelTransferWay way;
    /**
     * Bill loaded for editing, or null for a new entry until OK creates one. The Show* methods
     * check its kind to decide whether to prefill their fields.
     */
    private BillEntity thisBill = null;// 由id提取的对象
    /**
     * True only while editing and before the first digit or dot key press. That press clears the
     * loaded amount so typing starts from an empty number.
     */
    private boolean isFirstComeIn;
    private LinearLayout panel_zz, panel_jz, panel_jd;                // 面板
    private LinearLayout ll_bill_zc, ll_bill_sr, ll_bill_zz, ll_bill_jd;
    /**
     * Time of day of the edited bill as "HH.mm.ss". When set, the OK handler uses it in place of
     * the current clock time, so changing only the date of a bill keeps its original time.
     */
    private String originalTime = null;
    private List<ImageView> progresses;
    private List<GridView> mLists;
    private ViewPager mCategoryViewPager;
    private iViewPagerAdapter adapter;
    /**
     * Index of the category page currently shown. ItemClickListener multiplies it by ten and adds
     * the tapped grid position to get the index in the category list.
     */
    private int lastPageIndex;          // 记录ViewPager的页面index
    private View rl_jd_account, rl_jd_obligor, rl_jdlx;
    private boolean isComeInFromBillFragment = true;
    private ImageView showRedRemind;
    /**
     * One listener serves every keypad button. switchKeyBoard retargets it to the amount field of
     * the active panel.
     */
    private DigitalKeyboardClickListener aDigitalKeyboardClickListener;
    private Context mContext;

    /**
     * All setup for this screen is done in onCreate, so the four BaseActivity hooks below do
     * nothing.
     */
    @Override
    protected void initView() {
        // Empty
    }

    @Override
    protected void initData() {
        // Empty
    }

    @Override
    protected void initListener() {
        // Empty
    }

    @Override
    protected void clearMemory() {
        // Empty
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. The category lists must be loaded before ShowZhiChu or ShowShouRu runs.
     * The dialogs and the keyboard listener must exist before a bill is prefilled, because every
     * Show* method ends by calling switchKeyBoard on that listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBillActivity = true;
        setContentView(R.layout.activity_jiyibi_v2);

        // 保存实例，退出记账界面时使用
        mInstace = this;
        mContext = this;

        // 新建/修改记账的数据库操作
        db = BillDBHelper.getInstance(this);

        // 其他界面传递过来的参数，url图片路径 desc描述
        url = getIntent().getStringExtra("imagePath");
        desc = getIntent().getStringExtra("desc");

        if (url != null || desc != null)
            isComeInFromBillFragment = false;

        RQC = getIntent().getIntExtra("RQC", 0);

        // Clears this help flag on every launch, before the help masks below are prepared.
        PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);

        // 帮助的半透灰遮罩ll_help_enter_more，先隐藏
        ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
        // The "more categories" mask stays hidden until the user first reaches the second category
        // page; MyOnPageChanger shows it then.
        ll_help_enter_more.setVisibility(View.GONE);
        iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);

        // 第一次进入记账界面的帮助遮罩
        if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Jizhang", true)) {
            // The first-visit overlay is looked up and shown only while its flag is still true.
            // Otherwise rl_help_for_jizhang stays null, and onPageSelected checks for that before
            // hiding it.
            rl_help_for_jizhang = findViewById(R.id.rl_help_for_jizhang);
            iv_help_for_jizhang = (ImageView) findViewById(R.id.iv_help_for_jizhang);
            iv_help_for_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_calculator_desc_for_jizhang));
            rl_help_for_jizhang.setVisibility(View.VISIBLE);
        }

        // 描述添加按钮，编辑文本按钮
        panel_top_bar = findViewById(R.id.panel_top_bar);
        ll_show_add_image = (ImageView) findViewById(R.id.iv_show_add_image);
        ll_show_add_image.setOnClickListener(this);
        showRedRemind = (ImageView) findViewById(R.id.iv_show_red_remind);

        // 回退键
        ((ImageButton) findViewById(R.id.IB_BACK)).setOnClickListener(this);
        findViewById(R.id.back_holder).setOnClickListener(this);

        // 记账分类的类型选择
        set_current = (TextView) findViewById(R.id.set_current);
        set_current.setOnClickListener(this);
        findViewById(R.id.fun_holder).setOnClickListener(this);
        set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
        set_current_angle.setOnClickListener(this);
        findViewById(R.id.set_sj_angle).setOnClickListener(this);

        IV_DATE = (ImageView) findViewById(R.id.IV_DATE);                                   // 时间(日期+时间)钟表icon
        IV_DATE.setOnClickListener(this);
        date_holder = findViewById(R.id.date_holder);
        date_holder.setOnClickListener(this);
        // One timestamp feeds every default date field, so the header, transfer, loan, borrow and
        // payback dates all agree.
        long curTime = System.currentTimeMillis();
        set_time = (TextView) findViewById(R.id.set_sj);
        set_time.setOnClickListener(this);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(desc);
        tv_desc.setOnClickListener(this);
        String curDate = StringTime.GetStringFromLongWithFormat(curTime, "yyyy.MM.dd");
        // The header shows the dotted date followed by the weekday name. The OK handler reads the
        // date back from the start of this text, so the date must stay in front.
        set_time.setText(curDate + " " + StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(curDate, "yyyy.MM.dd")));

        // 设置大面板的各控件初始字体大小、字形
        tv_cur_category = (TextView) findViewById(R.id.jz_sum_fl);

        // The expense and income amount starts larger (47) than the transfer and loan amounts
        // (27). The keyboard listener's restyling uses these same sizes when the text has no dot.
        jz_sum_left = (TextView) findViewById(R.id.jz_sum_left);
        jz_sum_left.setTextSize(47);
        jz_sum_left.setTypeface(App.getInstance().tf_keyboard);
        jz_sum_left.setTag(1);

        zz_sum_left = (TextView) findViewById(R.id.zz_sum_left);
        zz_sum_left.setTextSize(27);
        zz_sum_left.setTypeface(App.getInstance().tf_keyboard);

        jd_sum_left = (TextView) findViewById(R.id.jd_sum_left);
        jd_sum_left.setTextSize(27);
        jd_sum_left.setTypeface(App.getInstance().tf_keyboard);

        // 进度图片 加入到progresses
        progresses = new ArrayList<ImageView>();
        // Ten page indicators. reloadCategoryView shows one per category page, so the category
        // lists must fit in at most ten pages of ten items, that is 100 entries.
        progresses.add((ImageView) findViewById(R.id.p1));
        progresses.add((ImageView) findViewById(R.id.p2));
        progresses.add((ImageView) findViewById(R.id.p3));
        progresses.add((ImageView) findViewById(R.id.p4));
        progresses.add((ImageView) findViewById(R.id.p5));
        progresses.add((ImageView) findViewById(R.id.p6));
        progresses.add((ImageView) findViewById(R.id.p7));
        progresses.add((ImageView) findViewById(R.id.p8));
        progresses.add((ImageView) findViewById(R.id.p9));
        progresses.add((ImageView) findViewById(R.id.p10));

        // 初始化收入、支出数据源并填充
        initZhiChuCategory();
        // Both lists must exist before the first Show* call below, because reloadCategoryView
        // reads from both of them.
        initShouRuCategory();

        //记账分类的类型选择（支出、收入、转账）
        tab_zhichu = findViewById(R.id.tab_zc);
        tab_zhichu.setOnClickListener(new typeClickListener());
        tab_shouru = findViewById(R.id.tab_sr);
        tab_shouru.setOnClickListener(new typeClickListener());
        tab_zhuanzhang = findViewById(R.id.tab_zz);
        tab_zhuanzhang.setOnClickListener(new typeClickListener());

        // 类型选择栏的样式设置
        iv_zc = (ImageView) tab_zhichu.findViewById(R.id.iv_zc_link);
        iv_sr = (ImageView) tab_shouru.findViewById(R.id.iv_sr_link);
        iv_zz = (ImageView) tab_zhuanzhang.findViewById(R.id.iv_zz_link);
        tv_zc = (TextView) tab_zhichu.findViewById(R.id.tv_zhichu);
        tv_sr = (TextView) tab_shouru.findViewById(R.id.tv_shouru);
        tv_zz = (TextView) tab_zhuanzhang.findViewById(R.id.tv_zhuanzhang);

        // 转账面板初始化
        panel_zz = (LinearLayout) findViewById(R.id.panel_zz);
        holder_transfer_kind = findViewById(R.id.rl_zzlx);
        holder_transfer_kind.setOnClickListener(this);
        tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);
        holder_transfer_date = findViewById(R.id.rl_zz_date);
        holder_transfer_date.setOnClickListener(this);
        tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
        tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(curTime, "yyyy/MM/dd"));

        // 转账的转出、转入方式
        holder_transfer_way = findViewById(R.id.ll_transferway);
        holder_transfer_way.setOnClickListener(this);
        tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
        // These defaults, bank card to cash, match the wheel lists that initTransferWayDialog
        // builds for its first initPicker call.
        tv_transfer_way_from.setText("银行卡");
        tv_transfer_way_to = (TextView) findViewById(R.id.tv_zzyh_v);
        tv_transfer_way_to.setText("现金（CNY）");

        // 转账描述
        tv_transfer_desc = (TextView) findViewById(R.id.tv_zz_desc);
        tv_transfer_desc.setOnClickListener(this);

        // 支出面板初始化
        panel_jz = (LinearLayout) findViewById(R.id.panel_jz);

        // 借贷面板初始化
        panel_jd = (LinearLayout) findViewById(R.id.panel_jd);
        rl_jd_obligor = findViewById(R.id.rl_jd_obligor);
        rl_jd_obligor.setOnClickListener(this);
        tv_jd_obligor_v = (TextView) findViewById(R.id.tv_jd_obligor_v);
        rl_jdlx = findViewById(R.id.rl_jdlx);
        rl_jdlx.setOnClickListener(this);
        tv_jdlx_v = (TextView) findViewById(R.id.tv_jdlx_v);
        holder_jd_date = findViewById(R.id.rl_jd_date);
        holder_jd_date.setOnClickListener(this);
        tv_jd_date = (TextView) findViewById(R.id.tv_jd_date_v);
        tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(curTime, "yyyy/MM/dd"));

        rl_jd_account = findViewById(R.id.rl_jd_account);
        rl_jd_account.setOnClickListener(this);
        tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
        tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);

        findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);
        findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);
        tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
        tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(curTime, "yyyy/MM/dd"));
        tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
        tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(curTime, "yyyy/MM/dd"));
        tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
        tv_jd_desc.setOnClickListener(this);

        // The red dot marks an attached image. Here only a non-empty path shows it; the editing
        // branch below decides again from the stored bill.
        if (url != null && !"".equals(url)) {
            showRedRemind.setVisibility(View.VISIBLE);
        } else {
            showRedRemind.setVisibility(View.GONE);
        }

        // 转账方式（类型选择）dialog
        initTransferKindDialog();

        // 转账方式选择dialog
        initTransferWayDialog();

        // 初始化键盘
        initKeyBoard();

        // Each kind branch below sets its own amount field, then calls the Show* method that
        // switches to its panel and hands that field to the keyboard.
        billId = getIntent().getIntExtra("ID", -1);                                     // 账单ID
        if (billId != -1)
            thisBill = db.get_a_bill(billId);

        // Editing: the loaded bill's date, time, icons and amount fill the screen before the
        // matching panel is shown.
        if (thisBill != null) {                                                              // If thisBill is not null, this is for editing.
            url = thisBill.getImagePath();
            String billDate = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy.MM.dd");
            originalTime = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "HH.mm.ss");
            if (originalTime == null || originalTime.length() == 0)
                originalTime = "00.00.00";
            set_time.setText(billDate + " " + StringTime.getWeekOfDate(StringTime.GetDateFromStrWithFmt(billDate, "yyyy.MM.dd")));
            int kind = thisBill.getKind();
            String curCategory = thisBill.getCategory();
            curCategoryGrayIcon = thisBill.getCategoryIcon();
            curCategoryBlackIcon = thisBill.getCategoryIIcon();
            curCategoryWhiteIcon = thisBill.getCategoryIIIcon();
            if (kind == KIND_EXPENSES)                                                             // 修改支出
            {
                // Double.toString switches to exponent form from ten million upward, so 12345678.0
                // prints as "1.2345678E7". BigDecimal.toPlainString turns that back into
                // "12345678"; smaller values such as 12.5 print directly as "12.5".
                double sum = thisBill.getValue();
                String s = sum + "";
                if (s.contains("E"))
                    jz_sum_left.setText(new BigDecimal(s).toPlainString());
                else
                    jz_sum_left.setText(sum + "");
                tv_desc.setText(thisBill.getDesc());
                ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
            } else if (kind == KIND_INCOME) {       // 修改收入
                double sum = thisBill.getValue();
                String s = sum + "";
                if (s.contains("E"))
                    jz_sum_left.setText(new BigDecimal(s).toPlainString());
                else
                    jz_sum_left.setText(sum + "");
                tv_desc.setText(thisBill.getDesc());
                ShowShouRu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
            } else if (kind == KIND_TRANSFER)                                                           // 修改转账
            {
                double sum = thisBill.getValue();
                String s = sum + "";
                if (s.contains("E"))
                    zz_sum_left.setText(new BigDecimal(s).toPlainString());
                else
                    zz_sum_left.setText(sum + "");
                ShowZhuanZhang();                 // 转账其余字段在ShowZhuanZhang中设置
            } else {                                                                           // 修改借贷
                double sum = thisBill.getValue();  // 借贷其余字段在ShowJieDai中设置
                String s = sum + "";
                if (s.contains("E"))
                    jd_sum_left.setText(new BigDecimal(s).toPlainString());
                else
                    jd_sum_left.setText(sum + "");
                ShowJieDai();
            }

            // For an edited bill the dot follows the stored image path; url was already set to
            // that same path above.
            if (thisBill.getImagePath() != null) {
                showRedRemind.setVisibility(View.VISIBLE);
            } else {
                showRedRemind.setVisibility(View.GONE);
            }

            // Set after the panel is shown, so the loaded amount stays visible until the first
            // digit or dot press clears it.
            isFirstComeIn = true;
        } else {                                                                   // 新账单
            isFirstComeIn = false;
            // New bill: open on the expense panel with the first expense category preselected.
            ShowZhiChu(null, null, null, null);
        }
    }

    /**
     * Rebuilds the category pager for income (KIND_INCOME) or, for any other kind, expenses. Each
     * page holds ten items in five columns, and each page gets one indicator. With a null category
     * the first list entry ("一般", inserted by the init*Category methods) becomes current.
     * Otherwise the given name and icons are used, and the page and item holding that name are
     * selected. Example: an expense category at list index 23 gives page 23 / 10 = 2 and item 23 -
     * 20 = 3.
     */
    public void reloadCategoryView(int kind, String category, String categoryGrayIcon, String categoryBlackIcon, String categoryWhiteIcon) {
        // 隐藏进度图片
        lastPageIndex = 0;
        // Hide all ten indicators first; the page loop below shows only as many as there are
        // pages.
        for (int k = 0; k < progresses.size(); k++)
            progresses.get(k).setVisibility(View.GONE);

        int gridViewCount;
        if (kind == KIND_INCOME) {
            set_current.setText(getResources().getText(R.string.shouru));
            // Ten items per page, rounded up: 23 categories give ceil(2.3) = 3 pages.
            gridViewCount = (int) Math.ceil(shouRuCategoryResourceList.size() / 10.0f);
            if (category == null) {                           // 新的收入
                curCategory = shouRuCategoryResourceList.get(0).getName();
                curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayId();
                curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getBlackIcon();
                curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
            } else {// 修改收入时选中相应的收入分类
                curCategory = category;
                curCategoryGrayIcon = categoryGrayIcon;
                curCategoryBlackIcon = categoryBlackIcon;
                curCategoryWhiteIcon = categoryWhiteIcon;
            }
            tv_cur_category.setText(curCategory);     // 设置当前分类
        } else {    // 初始化支出界面 或 kind == KIND_EXPENSES
            gridViewCount = (int) Math.ceil(zhiChuCategoryResourceList.size() / 10.0f);
            set_current.setText(getResources().getText(R.string.zhichu));
            if (category == null) { // 新的支出
                curCategory = zhiChuCategoryResourceList.get(0).getName();
                curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayId();
                curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getBlackIcon();
                curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
            } else {
                // 修改支出时选中相应的支出分类
                curCategory = category;
                curCategoryGrayIcon = categoryGrayIcon;
                curCategoryBlackIcon = categoryBlackIcon;
                curCategoryWhiteIcon = categoryWhiteIcon;
            }
            tv_cur_category.setText(curCategory);     // 设置当前分类
        }

        // Each reload creates a fresh GridView and adapter per page. Every adapter starts at page
        // 0, item 0 until a name match below moves the selection.
        mLists = new ArrayList<GridView>();
        for (int k = 0; k < gridViewCount; k++) {
            progresses.get(k).setVisibility(View.VISIBLE);
            progresses.get(k).setImageResource(R.drawable.progress_gray_light);
            GridView gv = new GridView(this);
            if (kind == KIND_INCOME) {
                gv.setAdapter(new iViewAdapter(this, shouRuCategoryResourceList, k));
            } else {
                gv.setAdapter(new iViewAdapter(this, zhiChuCategoryResourceList, k));
            }
            ((iViewAdapter) gv.getAdapter()).setCurPage(0);
            ((iViewAdapter) gv.getAdapter()).setCurItem(0);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);                                      // 可以 click
            gv.setFocusable(true);                                      // 可以 focus
            gv.setNumColumns(5);                                        // 设置 5 列
            gv.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));   // 设置上下间距
            gv.setSelector(R.color.color_trans);
            gv.setOnItemClickListener(new ItemClickListener());
            mLists.add(gv);
        }

        // The first indicator starts dark to mark page 0 as the visible page.
        progresses.get(0).setImageResource(R.drawable.progress_gray_deep);

        // The page listener and adapter are replaced on every reload, so swiping keeps
        // lastPageIndex in step with the new set of pages.
        mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
        mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());      // 监听器
        adapter = new iViewPagerAdapter(this, mLists);
        mCategoryViewPager.setAdapter(adapter);

        // pageIndex first serves as the loop index over the whole list, then is reused to hold the
        // page number.
        int pageIndex, itemIndex = -1;
        if (kind == KIND_EXPENSES && category != null)                           // 支出界面 且 category != null -> 修改账单中的支出
        {
            for (pageIndex = 0; pageIndex < zhiChuCategoryResourceList.size(); pageIndex++) {
                if (zhiChuCategoryResourceList.get(pageIndex).getName().equals(category)) {
                    itemIndex = pageIndex;
                    break;
                }
            }

            // An expense category name not found in the list falls back to the last entry, which
            // is the "更多" item appended by initZhiChuCategory.
            if (itemIndex == -1) {
                itemIndex = zhiChuCategoryResourceList.size() - 1;
            }

            pageIndex = itemIndex / 10;
            itemIndex = itemIndex - pageIndex * 10;
            lastPageIndex = pageIndex;
            // Every page's adapter receives the same selected page and item, then redraws.
            for (int k = 0; k < mLists.size(); k++) {
                ((iViewAdapter) mLists.get(k).getAdapter()).setCurItem(itemIndex);
                ((iViewAdapter) mLists.get(k).getAdapter()).setCurPage(lastPageIndex);
                ((iViewAdapter) mLists.get(k).getAdapter()).notifyDataSetChanged();
            }
            // Move the pager and the dark indicator to the page that holds the selection.
            mCategoryViewPager.setCurrentItem(lastPageIndex);

            for (int k = 0; k < mLists.size() && k < progresses.size(); k++) {
                if (lastPageIndex == k)
                    progresses.get(k).setImageResource(R.drawable.progress_gray_deep);
                else
                    progresses.get(k).setImageResource(R.drawable.progress_gray_light);
            }
        } else if (kind == KIND_INCOME && category != null) { // 收入界面 且 category != null -> 修改账单中的收入
            // Unlike the expense case, an income name that is not found leaves the default page 0,
            // item 0 selection in place, while curCategory still holds the given name.
            for (pageIndex = 0; pageIndex < shouRuCategoryResourceList.size(); pageIndex++) {
                if (shouRuCategoryResourceList.get(pageIndex).getName().equals(category)) {
                    itemIndex = pageIndex;
                    break;
                }
            }

            // 找到对应的category分类时选中
            if (itemIndex != -1) {
                pageIndex = itemIndex / 10;
                itemIndex = itemIndex - pageIndex * 10;
                lastPageIndex = pageIndex;
                for (int k = 0; k < mLists.size(); k++) {
                    ((iViewAdapter) mLists.get(k).getAdapter()).setCurItem(itemIndex);
                    ((iViewAdapter) mLists.get(k).getAdapter()).setCurPage(lastPageIndex);
                    ((iViewAdapter) mLists.get(k).getAdapter()).notifyDataSetChanged();
                }
                mCategoryViewPager.setCurrentItem(lastPageIndex);

                for (int k = 0; k < mLists.size() && k < progresses.size(); k++) {
                    if (lastPageIndex == k)
                        progresses.get(k).setImageResource(R.drawable.progress_gray_deep);
                    else
                        progresses.get(k).setImageResource(R.drawable.progress_gray_light);
                }
            }
        }
    }

    // 切换到支出
    private void ShowZhiChu(String curCategory, String curCategoryGrayIcon, String curCategoryBlackIcon, String curCategoryWhiteIcon) {
        // Tabs are reset to unselected first, then the expense tab is highlighted. Expense and
        // income share one panel, so only the title, category pages and highlighted tab differ
        // from ShowShouRu.
        SetClick();
        iv_zc.setImageResource(R.drawable.btn_zc_hover);
        tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

        date_holder.setVisibility(View.VISIBLE);
        panel_jz.setVisibility(View.VISIBLE);
        panel_zz.setVisibility(View.GONE);
        panel_jd.setVisibility(View.GONE);

        reloadCategoryView(KIND_EXPENSES, curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);

        // Pointing the keyboard at the shared amount also reloads its expression and restyles the
        // current text.
        switchKeyBoard(jz_sum_left);
    }

    // 切换到收入
    private void ShowShouRu(String curCategory, String curCategoryGrayIcon, String curCategoryBlackIcon, String curCategoryWhiteIcon) {
        SetClick();
        iv_sr.setImageResource(R.drawable.btn_sr_hover);
        tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

        date_holder.setVisibility(View.VISIBLE);
        panel_jz.setVisibility(View.VISIBLE);
        panel_zz.setVisibility(View.GONE);
        panel_jd.setVisibility(View.GONE);

        reloadCategoryView(KIND_INCOME, curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
        switchKeyBoard(jz_sum_left);
    }

    // 切换到转账
    private void ShowZhuanZhang() {
        // Transfer and loan hide the header date but keep its space (INVISIBLE), since each of
        // these panels has its own date row.
        set_current.setText(getResources().getText(R.string.zhuanzhang));
        date_holder.setVisibility(View.INVISIBLE);
        panel_jz.setVisibility(View.GONE);
        panel_zz.setVisibility(View.VISIBLE);
        panel_jd.setVisibility(View.GONE);

        SetClick();
        iv_zz.setImageResource(R.drawable.btn_zz_hover);
        tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

        tv_cur_category.setText("金额");

        // Prefill only when the edited bill is itself a transfer. Moving to this tab from another
        // kind keeps whatever the transfer fields already show.
        if (thisBill != null && thisBill.getKind() == KIND_TRANSFER)      // 修改转账
        {
            zz_sum_left.setText("" + thisBill.getValue());
            tv_transfer_kind.setText(thisBill.getCategory());
            tv_transfer_way_from.setText(thisBill.getFrom());
            tv_transfer_way_to.setText(thisBill.getTo());
            tv_transfer_desc.setText(thisBill.getDesc());
            tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
        }

        switchKeyBoard(zz_sum_left);
    }

    // 切换到借贷
    private void ShowJieDai() {
        set_current.setText(getResources().getText(R.string.jiedai));
        date_holder.setVisibility(View.INVISIBLE);
        panel_jz.setVisibility(View.GONE);
        panel_zz.setVisibility(View.GONE);
        panel_jd.setVisibility(View.VISIBLE);
        tv_cur_category.setText("金额");
        SetClick();

        // Kinds whose absolute value is above 1 are the four loan kinds (±2, ±3); only those
        // prefill the loan fields.
        if (thisBill != null && Math.abs(thisBill.getKind()) > 1) {                          // 修改借贷
            jd_sum_left.setText("" + thisBill.getValue());
            tv_jd_obligor_v.setText(thisBill.getTo());
            tv_jdlx_v.setText(thisBill.getCategory());
            tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
            tv_jd_account_v.setText(thisBill.getFrom());
            tv_jd_borrow_date.setText(thisBill.get_borrow_date());
            tv_jd_payback_date.setText(thisBill.get_repay_date());
            tv_jd_desc.setText(thisBill.getDesc());
            tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
        }

        switchKeyBoard(jd_sum_left);
    }

    // 关闭popup
    private void dismissPopupWindow() {
        // Dropping the reference after dismissing lets the next open build a fresh popup. A popup
        // that is already closed, for example by an outside touch, is left as it is.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Dispatch is on resultCode, not requestCode, so each child screen is recognised by the code
     * it reports. The date cases parse the "yyyy年MM月dd日" extra, and when parsing fails they return
     * early, which skips the super call as well.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Date d;
        String dd;
        switch (resultCode) {
            case 2:                                                                 // DatePicker
                dd = intent.getStringExtra("date");
                d = StringTime.GetDateFromStrWithFmt(dd, "yyyy年MM月dd日");
                if (d != null) {
                    // The header is rewritten as the dotted date plus weekday, which keeps the
                    // date at the start for the OK handler.
                    set_time.setText(StringTime.GetStringFromDateWithFormat(d, "yyyy.MM.dd") + "  " + StringTime.getWeekOfDateZh(d));
                } else {
                    return;
                }
                break;
            case 3:                                                                 // MoreCategoryActivity/AddCategory
                // The category returned by the more-category or add-category screen becomes
                // current, and the matching list is reloaded so the pager can show and select it.
                curCategory = intent.getStringExtra("name");
                tv_cur_category.setText(curCategory);
                curCategoryGrayIcon = intent.getStringExtra("grayIcon");
                curCategoryBlackIcon = intent.getStringExtra("blackIcon");
                curCategoryWhiteIcon = intent.getStringExtra("whiteIcon");

                // When the income title is active, the income list is reloaded and the screen
                // passes through ShowZhiChu before ShowShouRu, ending on the income panel with the
                // returned category. Any other title reloads the expense list and ends on the
                // expense panel.
                if (!set_current.getText().toString().equals(getResources().getString(R.string.zhichu))
                        && set_current.getText().toString().equals(getResources().getString(R.string.shouru))) {
                    initShouRuCategory();
                    ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
                    ShowShouRu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
                } else {
                    initZhiChuCategory();
                    ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
                }
                break;
            case 4:                                                                 // SetCategoryActivity
                // A missing "kind" extra counts as expenses. Either way the list is reloaded and
                // the first category preselected.
                if (intent.getIntExtra("kind", KIND_EXPENSES) == KIND_EXPENSES) {  // zhichu
                    initZhiChuCategory();
                    ShowZhiChu(null, null, null, null);
                } else {                                                                         // shouru
                    initShouRuCategory();
                    ShowShouRu(null, null, null, null);
                }
                break;
            case 6:                                                                 // 添加债务人
                String name = intent.getStringExtra("Obligor");
                tv_jd_obligor_v.setText(name);
                break;
            case 8:                                                                 // 借款日期
                dd = intent.getStringExtra("date");
                d = StringTime.GetDateFromStrWithFmt(dd, "yyyy年MM月dd日");
                if (d != null) {
                    tv_jd_borrow_date.setText(StringTime.GetStringFromDateWithFormat(d, "yyyy/MM/dd"));
                } else {
                    return;
                }
                break;
            case 9:                                                                 // 还款日期
                dd = intent.getStringExtra("date");
                d = StringTime.GetDateFromStrWithFmt(dd, "yyyy年MM月dd日");
                if (d != null) {
                    tv_jd_payback_date.setText(StringTime.GetStringFromDateWithFormat(d, "yyyy/MM/dd"));
                } else {
                    return;
                }
                break;
            case 12:                                                                 // 转账日期
                dd = intent.getStringExtra("date");
                d = StringTime.GetDateFromStrWithFmt(dd, "yyyy年MM月dd日");
                if (d != null) {
                    tv_transfer_date.setText(StringTime.GetStringFromDateWithFormat(d, "yyyy/MM/dd"));
                } else {
                    return;
                }
                break;
            case 13:                                                                 // 借贷日期
                dd = intent.getStringExtra("date");
                d = StringTime.GetDateFromStrWithFmt(dd, "yyyy年MM月dd日");
                if (d != null) {
                    tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(d, "yyyy/MM/dd"));
                } else {
                    return;
                }
                break;
            case 21: {// AddDescActivity 增加描述或OK时
                String desc = intent.getStringExtra("desc");
                url = intent.getStringExtra("imagePath");
                // The description goes to the panel whose title is active; expense and income
                // share tv_desc.
                if (set_current.getText().toString().equals(getResources().getText(R.string.jiedai)))
                    tv_jd_desc.setText(desc);
                else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang)))
                    tv_transfer_desc.setText(desc);
                else if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
                    tv_desc.setText(desc);
                else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru)))
                    tv_desc.setText(desc);
                // The reminder dot follows the returned path, so a null path from the description
                // screen hides it.
                if (url != null)
                    showRedRemind.setVisibility(View.VISIBLE);
                else
                    showRedRemind.setVisibility(View.GONE);

                App.getInstance().needCheckLock = false;
            }
            break;
            case 22:                                                                         // CALLBACK_FOR_CALCULATOR
                String sum = intent.getStringExtra("result");
                // An empty calculator result leaves every amount untouched. Otherwise the text
                // goes to the active panel's amount, and switchKeyBoard reloads the keyboard's
                // expression from it so further keys continue from that value.
                if (sum.length() != 0) {
                    if (set_current.getText().toString().equals(getResources().getString(R.string.zhichu))
                            || set_current.getText().toString().equals(getResources().getString(R.string.shouru))) {
                        jz_sum_left.setText(sum);
                        switchKeyBoard(jz_sum_left);
                    } else if (!set_current.getText().toString().equals(getResources().getString(R.string.zhuanzhang))
                            && set_current.getText().toString().equals(getResources().getString(R.string.jiedai))) {
                        jd_sum_left.setText(sum);
                        switchKeyBoard(jd_sum_left);
                    } else {
                        zz_sum_left.setText(sum);
                        switchKeyBoard(zz_sum_left);
                    }
                }
                break;
        }

        // Reached for every result code except a date case whose parse failed.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 知道了
     */
    public void onClickHelp(View view) {
        // 帮助遮罩标志位
        PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Enter_More", false);
        // With the flag stored as false, onPageSelected no longer shows this mask on later visits
        // to page two.
        ll_help_enter_more.setVisibility(View.GONE);
    }

    /**
     * Hides the first-visit overlay and stores the flag so onCreate skips the overlay next time.
     * It relies on rl_help_for_jizhang, which onCreate looks up only while that flag is true.
     */
    public void onClickCancelHelpJizhang(View view) {
        // 帮助遮罩标志位
        PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Jizhang", false);
        rl_help_for_jizhang.setVisibility(View.GONE);
    }

    /**
     * Handles the screen's own clickable views and also the four rows of the kind popup, which
     * register this same listener when the popup is built.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fun_holder:
            case R.id.set_current_angle:
            case R.id.set_current:
                // The kind popup is rebuilt on every open, and any popup still showing is closed
                // first. The row for the kind already named in set_current is hidden, so only the
                // other three kinds are offered.
                dismissPopupWindow();
                final View popupView = View.inflate(getApplicationContext(), R.layout.popup_item_bill_kind, null);

                // 获得元素
                ll_bill_zc = (LinearLayout) popupView.findViewById(R.id.ll_popup_zc);
                ll_bill_sr = (LinearLayout) popupView.findViewById(R.id.ll_popup_sr);
                ll_bill_zz = (LinearLayout) popupView.findViewById(R.id.ll_popup_zz);
                ll_bill_jd = (LinearLayout) popupView.findViewById(R.id.ll_popup_jd);

                // 重置标记
                ll_bill_zc.setVisibility(View.VISIBLE);
                ll_bill_sr.setVisibility(View.VISIBLE);
                ll_bill_zz.setVisibility(View.VISIBLE);
                ll_bill_jd.setVisibility(View.VISIBLE);

                // 隐藏当前
                if (set_current.getText().toString().equals(getResources().getString(R.string.zhichu)))
                    ll_bill_zc.setVisibility(View.GONE);
                else if (set_current.getText().toString().equals(getResources().getString(R.string.shouru)))
                    ll_bill_sr.setVisibility(View.GONE);
                else if (set_current.getText().toString().equals(getResources().getString(R.string.zhuanzhang)))
                    ll_bill_zz.setVisibility(View.GONE);
                else if (set_current.getText().toString().equals(getResources().getString(R.string.jiedai)))
                    ll_bill_jd.setVisibility(View.GONE);

                // 设置监听
                ll_bill_zc.setOnClickListener(this);
                ll_bill_sr.setOnClickListener(this);
                ll_bill_zz.setOnClickListener(this);
                ll_bill_jd.setOnClickListener(this);
                final LinearLayout finalLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup_container);

                // Width stays at full scale while height grows from 0 to full over 300 ms. With
                // the default pivot at the top edge, the rows unfold downward.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0, 1f);
                animation.setDuration(300);

                int paddingRigth = 0;
                int popupWidth = PxdpExchange.getWindowWidth(mContext) - paddingRigth;
                // The popup spans the whole window width and is 45 dp plus one pixel tall.
                popupWindow = new PopupWindow(popupView, popupWidth, PxdpExchange.dip2px(getApplicationContext(), 45) + 1);
                // A background drawable is set so that setOutsideTouchable lets a tap outside the
                // popup close it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);

                // 获取顶栏在窗口中的坐标，popup显示在其下方
                int[] location = new int[2];
                // The top bar's window x and its bottom edge place the popup directly under the
                // bar.
                panel_top_bar.getLocationInWindow(location);
                popupWindow.showAtLocation(panel_top_bar, Gravity.TOP | Gravity.LEFT, location[0] + paddingRigth, location[1] + panel_top_bar.getHeight());

                finalLayout.startAnimation(animation);
                break;

            case R.id.back_holder:
            case R.id.IB_BACK:
                // Back reports result code 1 with an empty intent and closes the screen without
                // saving.
                mInstace.setResult(1, new Intent());
                mInstace.finish();
                break;

            case R.id.date_holder:
            case R.id.IV_DATE:
            case R.id.set_sj_angle:
            case R.id.set_sj:
                // Every date row opens DatePickActivity with an "RQC" extra equal to its request
                // code. onActivityResult handles result code 2 for this header date.
                Intent intent = new Intent(this, DatePickActivity.class);
                intent.putExtra("RQC", 2);
                startActivityForResult(intent, 2);
                break;

            case R.id.ib_add_desc:
            case R.id.tv_desc:
            case R.id.tv_jd_desc:
            case R.id.tv_zz_desc:
            case R.id.iv_show_add_image:
                // The description screen gets the active panel's description, the image path, the
                // bill id when editing, and isFrom false. Its answer is handled as result code 21.
                intent = new Intent(this, AddDescActivity.class);
                if (set_current.getText().toString().equals(getResources().getText(R.string.jiedai)))
                    intent.putExtra("Desc", tv_jd_desc.getText().toString());
                else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang)))
                    intent.putExtra("Desc", tv_transfer_desc.getText().toString());
                else if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
                    intent.putExtra("Desc", tv_desc.getText().toString());
                else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru)))
                    intent.putExtra("Desc", tv_desc.getText().toString());

                // 修改账单时若未另选图片则使用账单已有的图片路径
                if (url == null && thisBill != null && thisBill.getImagePath() != null) {
                    // When editing, the bill's stored image path is used only while url holds none.
                    url = thisBill.getImagePath();
                }

                intent.putExtra("imagePath", url);

                if (billId != -1)
                    intent.putExtra("billId", billId);

                intent.putExtra("isFrom", false);
                startActivityForResult(intent, 21);
                break;

            case R.id.ib_call_calculator:
                // The calculator's answer is handled as result code 22, whose "result" text
                // becomes the active panel's amount.
                startActivityForResult(new Intent(this, CalculatorForJizhangActivity.class), 22);
                overridePendingTransition(R.anim.tran_in_from_bottom, R.anim.tran_none);
                break;

            case R.id.ll_popup_zc:
                dismissPopupWindow();
                ShowZhiChu(null, null, null, null);
                break;

            case R.id.ll_popup_sr:
                dismissPopupWindow();
                ShowShouRu(null, null, null, null);
                break;

            case R.id.ll_popup_zz:
                dismissPopupWindow();
                ShowZhuanZhang();
                break;

            case R.id.ll_popup_jd:
                dismissPopupWindow();
                ShowJieDai();
                break;

            // One dialog serves both transfer and loan kinds. Its title and four labels are
            // rewritten before it is shown, and TransferKindItemClickListener tells the two uses
            // apart by the title text.
            case R.id.rl_zzlx:
                tv_dialog_kind_title.setText("转账类型");
                tv_transfer_kind_withdraw_cash.setText("取钱");
                tv_transfer_kind_save_cash.setText("存钱");
                tv_transfer_kind_transfer_between_account.setText("账户互转");
                tv_transfer_kind_pay_credit_card.setText("信用卡还款");
                dialog_transfer_kind.show();
                break;

            case R.id.rl_zz_date:
                intent = new Intent(this, DatePickActivity.class);
                intent.putExtra("RQC", 12);
                startActivityForResult(intent, 12);
                break;

            case R.id.ll_transferway:
                // The two wheels are filled according to the transfer kind label, compared against
                // the four fixed texts TransferKindItemClickListener writes. An unmatched label
                // leaves the wheels as the last initPicker call built them. The current from and
                // to texts are passed along with the lists.
                if (tv_transfer_kind.getText().equals("取钱")) {
                    // 银行卡+饭卡+支付宝+公交卡+信用卡+基金账户+余额宝+股票账户
                    String[] item1 = new String[]{"银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    String[] item2 = new String[]{"现金（CNY）"};
                    way.initPicker(item1, item2, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
                } else if (tv_transfer_kind.getText().equals("存钱")) {
                    String[] item1 = new String[]{"现金（CNY）"};
                    String[] item2 = new String[]{"银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    way.initPicker(item1, item2, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
                } else if (tv_transfer_kind.getText().equals("账户互转")) {
                    String[] item1 = new String[]{"银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    String[] item2 = new String[]{"银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    way.initPicker(item1, item2, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
                } else if (tv_transfer_kind.getText().equals("信用卡还款")) {
                    String[] item1 = new String[]{"银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                    String[] item2 = new String[]{"信用卡"};
                    way.initPicker(item1, item2, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
                }
                dialog_transfer_way.show();
                break;

            case R.id.rl_jdlx:
                tv_dialog_kind_title.setText("借贷类型");
                tv_transfer_kind_withdraw_cash.setText("借入");
                tv_transfer_kind_save_cash.setText("借出");
                tv_transfer_kind_transfer_between_account.setText("还款");
                tv_transfer_kind_pay_credit_card.setText("收款");
                dialog_transfer_kind.show();
                break;

            // The obligor name entered on the next screen comes back as result code 6.
            case R.id.rl_jd_obligor:
                intent = new Intent(this, AddObligorActivity.class);
                intent.putExtra("Obligor", tv_jd_obligor_v.getText().toString());
                startActivityForResult(intent, 6);
                break;

            case R.id.rl_jd_date:
                intent = new Intent(this, DatePickActivity.class);
                intent.putExtra("RQC", 13);
                startActivityForResult(intent, 13);
                break;

            case R.id.rl_jd_account:
                // The account dialog is built anew on each click, titled after the loan type, for
                // example "借入账户". Picking a row writes that account text into the loan panel and
                // closes the dialog; the cancel icon only closes it.
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_list_view, null);
                TextView tv = (TextView) dialogView.findViewById(R.id.tv_dialog_account_title);
                tv.setText(tv_jdlx_v.getText().toString() + "账户");
                ListView list = (ListView) dialogView.findViewById(R.id.list);
                final SimpleListAdapter adapter = new SimpleListAdapter(this);
                final String[] data = {"银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
                adapter.setList(Arrays.asList(data));
                list.setAdapter(adapter);
                final Dialog dialog_list = DialogFactory.createDialog(this);
                dialog_list.setContentView(dialogView);
                dialog_list.setCancelable(true);
                dialog_list.show();
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        tv_jd_account_v.setText(data[position]);
                        dialog_list.dismiss();
                    }
                });
                ImageView iv_cancel = (ImageView) dialogView.findViewById(R.id.iv_dialog_account_cancel);
                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_list.dismiss();
                    }
                });
                break;

            case R.id.rl_jd_borrow_date:
            case R.id.tv_jd_borrow_date:
                intent = new Intent(this, DatePickActivity.class);
                intent.putExtra("RQC", 8);
                startActivityForResult(intent, 8);
                break;

            case R.id.rl_jd_payback_date:
            case R.id.tv_jd_payback_date:
                intent = new Intent(this, DatePickActivity.class);
                intent.putExtra("RQC", 9);
                startActivityForResult(intent, 9);
                break;

            default:
                break;
        }

    }

    /**
     * The income list is read from the database, then "更多" is appended at the end and "一般"
     * inserted at index 0. A list of n stored categories therefore becomes n + 2 items, with "一般"
     * first and "更多" last.
     */
    private void initShouRuCategory() {
        shouRuCategoryResourceList = db.getShouRuDisplayCommonCategoryList();
        shouRuCategoryResourceList.add(new BillCategoryEntity(KIND_INCOME, 1, "更多", "更多", "more_normal", "more_pressed", "more_pressed"));
        shouRuCategoryResourceList.add(0, new BillCategoryEntity(KIND_INCOME, 1, "一般", "一般", "in_g_18", "in_b_18", "in_w_18"));
    }

    /**
     * Same shape for expenses: "一般" first, the stored common expense categories, "更多" last.
     * Tapping "更多" in the grid opens the category screen instead of selecting it.
     */
    private void initZhiChuCategory() {
        zhiChuCategoryResourceList = db.getCommonCategoryList(-1);
        zhiChuCategoryResourceList.add(new BillCategoryEntity(KIND_EXPENSES, -1, "更多", "更多", "more_normal", "more_pressed", "more_pressed"));
        zhiChuCategoryResourceList.add(0, new BillCategoryEntity(-1, 1, "一般", "一般", "in_g_18", "in_b_18", "in_w_18"));
    }

    /**
     * init dialog
     */
    private void initTransferKindDialog() {
        // The four option labels and the cancel icon share one listener. The labels themselves are
        // set by onClick just before each showing.
        view_dialog_transfer_kind = getLayoutInflater().inflate(
                R.layout.dialog_transfer_kind, null);
        tv_dialog_kind_title = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_title);
        tv_transfer_kind_withdraw_cash = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_withdraw_cash);
        tv_transfer_kind_save_cash = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_save_cash);
        tv_transfer_kind_transfer_between_account = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_account_transfer);
        tv_transfer_kind_pay_credit_card = (TextView) view_dialog_transfer_kind
                .findViewById(R.id.tv_dialog_kind_credit_pay);
        ImageView iv_cancel = (ImageView) view_dialog_transfer_kind
                .findViewById(R.id.iv_cancel);
        TransferKindItemClickListener onClick = new TransferKindItemClickListener();
        tv_transfer_kind_withdraw_cash.setOnClickListener(onClick);
        tv_transfer_kind_save_cash.setOnClickListener(onClick);
        tv_transfer_kind_transfer_between_account.setOnClickListener(onClick);
        tv_transfer_kind_pay_credit_card.setOnClickListener(onClick);
        iv_cancel.setOnClickListener(onClick);
        dialog_transfer_kind = DialogFactory.createDialog(this);
        dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
        dialog_transfer_kind.setCancelable(true);
    }

    /**
     * Each option writes its own label text into either the loan type or the transfer kind,
     * depending on the dialog title. It then sets all three icon names to one fixed name, and for
     * transfers resets the from and to accounts to the pair that kind implies. The label text, not
     * the view id, is what later gets stored on the bill.
     */
    class TransferKindItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_cancel:
                    dialog_transfer_kind.dismiss();
                    break;
                case R.id.tv_dialog_kind_withdraw_cash:
                    if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
                        tv_jdlx_v.setText(tv_transfer_kind_withdraw_cash.getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
                        curCategoryGrayIcon = "jd_borrow_in_icon";
                        curCategoryBlackIcon = "jd_borrow_in_icon";
                        curCategoryWhiteIcon = "jd_borrow_in_icon";
                    } else if (tv_dialog_kind_title.getText().toString().equals("转账类型")) {
                        tv_transfer_kind.setText(tv_transfer_kind_withdraw_cash
                                .getText().toString());
                        curCategoryGrayIcon = "transfer_withdraw_money_icon";
                        curCategoryBlackIcon = "transfer_withdraw_money_icon";
                        curCategoryWhiteIcon = "transfer_withdraw_money_icon";
                        // Withdrawal defaults to bank card as source and cash as target.
                        tv_transfer_way_from.setText("银行卡");
                        tv_transfer_way_to.setText("现金（CNY）");
                    }
                    dialog_transfer_kind.dismiss();
                    break;
                case R.id.tv_dialog_kind_save_cash:
                    if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
                        tv_jdlx_v.setText(tv_transfer_kind_save_cash.getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
                        curCategoryGrayIcon = "jd_borrow_out_icon";
                        curCategoryBlackIcon = "jd_borrow_out_icon";
                        curCategoryWhiteIcon = "jd_borrow_out_icon";
                    } else if (tv_dialog_kind_title.getText().toString().equals("转账类型")) {
                        tv_transfer_kind.setText(tv_transfer_kind_save_cash.getText().toString());
                        curCategoryGrayIcon = "transfer_save_icon";
                        curCategoryBlackIcon = "transfer_save_icon";
                        curCategoryWhiteIcon = "transfer_save_icon";
                        // Deposit defaults to cash as source and bank card as target.
                        tv_transfer_way_from.setText("现金（CNY）");
                        tv_transfer_way_to.setText("银行卡");
                    }
                    dialog_transfer_kind.dismiss();
                    break;
                case R.id.tv_dialog_kind_account_transfer:
                    if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
                        tv_jdlx_v.setText(tv_transfer_kind_transfer_between_account
                                .getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
                        curCategoryGrayIcon = "jd_pay_back_icon";
                        curCategoryBlackIcon = "jd_pay_back_icon";
                        curCategoryWhiteIcon = "jd_pay_back_icon";
                    } else if (tv_dialog_kind_title.getText().toString().equals("转账类型")) {
                        tv_transfer_kind.setText(tv_transfer_kind_transfer_between_account.getText().toString());
                        curCategoryGrayIcon = "transfer_between_account_icon";
                        curCategoryBlackIcon = "transfer_between_account_icon";
                        curCategoryWhiteIcon = "transfer_between_account_icon";
                        // A transfer between accounts starts as bank card to bank card.
                        tv_transfer_way_from.setText("银行卡");
                        tv_transfer_way_to.setText("银行卡");
                    }
                    dialog_transfer_kind.dismiss();
                    break;
                case R.id.tv_dialog_kind_credit_pay:
                    if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
                        tv_jdlx_v.setText(tv_transfer_kind_pay_credit_card.getText().toString());
                        tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
                        curCategoryGrayIcon = "jd_connect_back_icon";
                        curCategoryBlackIcon = "jd_connect_back_icon";
                        curCategoryWhiteIcon = "jd_connect_back_icon";
                    } else if (tv_dialog_kind_title.getText().toString().equals("转账类型")) {
                        tv_transfer_kind.setText(tv_transfer_kind_pay_credit_card.getText().toString());
                        curCategoryGrayIcon = "transfer_pay_credit_icon";
                        curCategoryBlackIcon = "transfer_pay_credit_icon";
                        curCategoryWhiteIcon = "transfer_pay_credit_icon";
                        // A credit card repayment defaults to bank card as source and credit card
                        // as target.
                        tv_transfer_way_from.setText("银行卡");
                        tv_transfer_way_to.setText("信用卡");
                    }
                    dialog_transfer_kind.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Save copies both wheel selections into the from and to fields; cancel only closes, leaving
     * the fields unchanged.
     */
    class TransferWayItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_cancel:
                    dialog_transfer_way.dismiss();
                    break;
                case R.id.btn_save:
                    tv_transfer_way_from.setText(way.getFrom());
                    tv_transfer_way_to.setText(way.getTo());
                    dialog_transfer_way.dismiss();
                    break;
                default:
                    break;
            };
        }

    }

    /**
     * Builds the from/to wheel dialog once per screen. WheelTransferWay receives the screen height
     * and an 18 dp text size before initPicker, and its first lists match the bank-card-to-cash
     * texts set in onCreate. onCreate therefore has to set those texts before calling this method.
     */
    private void initTransferWayDialog() {
        view_dialog_transfer_way = getLayoutInflater().inflate(
                R.layout.dialog_transfer_way, null);
        TextView tv_title = (TextView) view_dialog_transfer_way
                .findViewById(R.id.tv_dialog_way_title);
        view_picker_cover = view_dialog_transfer_way
                .findViewById(R.id.v_value_cover);
        view_transferway_picker = view_dialog_transfer_way
                .findViewById(R.id.TransferWayPicker);
        btn_transfer_way_ok = (Button) view_dialog_transfer_way
                .findViewById(R.id.btn_save);
        btn_transfer_way_cancel = (ImageView) view_dialog_transfer_way
                .findViewById(R.id.iv_cancel);
        dialog_transfer_way = DialogFactory.createDialog(this);
        dialog_transfer_way.setContentView(view_dialog_transfer_way);
        dialog_transfer_way.setCancelable(true);

        way = new WheelTransferWay(view_transferway_picker);
        ScreenInfo screenInfo = new ScreenInfo(this);
        way.screenheight = screenInfo.getHeight();
        way.textSize = PxdpExchange.dip2px(mContext, 18);
        String[] item1 = new String[]{"银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户"};
        String[] item2 = new String[]{"现金（CNY）"};
        way.initPicker(item1, item2, tv_transfer_way_from.getText()
                .toString(), tv_transfer_way_to.getText().toString());
        view_transferway_picker.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ViewGroup.LayoutParams lp = view_picker_cover
                                        .getLayoutParams();
                                // The cover is a fifth of the picker height. For example, a 500 px
                                // picker gets a 100 px cover. The listener stays registered, so
                                // this runs on every layout pass and sets the cover only on a change.
                                if (lp.height != view_transferway_picker.getHeight() / 5) {
                                lp.height = view_transferway_picker.getHeight() / 5;
                                view_picker_cover.setLayoutParams(lp);
                                }
                            }
                        });
        TransferWayItemClickListener onClick = new TransferWayItemClickListener();
        btn_transfer_way_ok.setOnClickListener(onClick);
        btn_transfer_way_cancel.setOnClickListener(onClick);
    }

    // switch digital keyboard to the according monetary TextView
    private void switchKeyBoard(TextView tv_curSum) {
        // setTv_sum also reloads the expression and restyles the decimals, so each panel switch
        // resets the keyboard to that field's current text.
        aDigitalKeyboardClickListener.setTv_sum(tv_curSum);
    }

    // the monetary TextViews (jz, jd, zz) share 1 keyboard click listener
    private void initKeyBoard() {
        // The digit, dot, delete, OK and equals buttons all report to the one listener. setHandler
        // then gives it the context, the starting amount field, the equals and OK buttons whose
        // visibility it swaps, and the database helper.
        aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();

        // 第一行键盘的初始化：7、8、9
        Button digital_7_jz = (Button) findViewById(R.id.digit7_jz);
        digital_7_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digital_8_jz = (Button) findViewById(R.id.digit8_jz);
        digital_8_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digital_9_jz = (Button) findViewById(R.id.digit9_jz);
        digital_9_jz.setOnClickListener(aDigitalKeyboardClickListener);

        // 第二行键盘的初始化：4、5、6
        Button digital_4_jz = (Button) findViewById(R.id.digit4_jz);
        digital_4_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digital_5_jz = (Button) findViewById(R.id.digit5_jz);
        digital_5_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digital_6_jz = (Button) findViewById(R.id.digit6_jz);
        digital_6_jz.setOnClickListener(aDigitalKeyboardClickListener);

        // 第三行键盘的初始化：1、2、3、删除键
        Button digital_1_jz = (Button) findViewById(R.id.digit1_jz);
        digital_1_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digital_2_jz = (Button) findViewById(R.id.digit2_jz);
        digital_2_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button digital_3_jz = (Button) findViewById(R.id.digit3_jz);
        digital_3_jz.setOnClickListener(aDigitalKeyboardClickListener);
        ImageButton del_jz = (ImageButton) findViewById(R.id.del_jz);
        del_jz.setOnClickListener(aDigitalKeyboardClickListener);

        // 第四行键盘的初始化：0、小数点、“完成或=”
        Button digital_0_jz = (Button) findViewById(R.id.digit0_jz);
        digital_0_jz.setOnClickListener(aDigitalKeyboardClickListener);
        ImageButton dot_jz = (ImageButton) findViewById(R.id.dot_jz);
        dot_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button ok_jz = (Button) findViewById(R.id.ok_jz);
        ok_jz.setOnClickListener(aDigitalKeyboardClickListener);
        Button equal_jz = (Button) findViewById(R.id.equal_jz);
        equal_jz.setOnClickListener(aDigitalKeyboardClickListener);

        // Runs once the buttons are found; the later Show* call in onCreate retargets tv_sum to
        // the active amount.
        aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left, equal_jz, ok_jz, db);

        digital_7_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_8_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_9_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_4_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_5_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_6_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_1_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_2_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_3_jz.setTypeface(App.getInstance().tf_keyboard);
        digital_0_jz.setTypeface(App.getInstance().tf_keyboard);
        ok_jz.setTypeface(App.getInstance().tf_keyboard);

        ImageButton ib_add_desc = (ImageButton) findViewById(R.id.ib_add_desc);
        ib_add_desc.setOnClickListener(this);
        ImageButton ib_call_calculator = (ImageButton) findViewById(R.id.ib_call_calculator);
        ib_call_calculator.setOnClickListener(this);
    }

    // 将支出、收入、转账三个按钮重置为未选中样式
    private void SetClick() {
        // Only the three tab icons and labels are reset here; each caller highlights its own tab
        // right after.
        iv_zc.setImageResource(R.drawable.btn_zc_link);
        iv_sr.setImageResource(R.drawable.btn_sr_link);
        iv_zz.setImageResource(R.drawable.btn_zz_link);
        tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
        tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
        tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
    }

    /**
     * Scales the view's current pixel size by the shorter screen side divided by 320. Example:
     * with a 720-pixel side the factor is 2.25, so 20 px text becomes 45 px. Each call multiplies
     * the size already set, so repeated calls compound.
     */
    public void adjustFontSize(TextView tv) {
        float textSize = tv.getTextSize();

        Display display = getWindowManager().getDefaultDisplay();
        int curWidthPixels = Math.min(display.getWidth(), display.getHeight());
        float factor = (float) curWidthPixels / HVGA_WIDTH_PIXELS;

        textSize = textSize * factor;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * With external storage mounted, the database copy runs in a LoadingDataTask whose callback
     * finishes the screen. Without it the screen finishes at once and no copy is made. Either path
     * ends the activity after a save.
     */
    private void backup() {
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            new LoadingDataTask<String, Integer, String>(JiyibiV2Activity.this, false, new callbacks()).execute("");
        } else {                                                               // SDcard unmounted
            mInstace.finish();
        }
    }

    // 点击收入、支出、转账中的任一按钮，调用相应的显示界面切换函数
    class typeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tab passes null for the category, so the first category of the chosen kind is
            // preselected.
            switch (v.getId()) {
                case R.id.tab_zc:
                    ShowZhiChu(null, null, null, null);
                    break;
                case R.id.tab_sr:
                    ShowShouRu(null, null, null, null);
                    break;
                case R.id.tab_zz:
                    ShowZhuanZhang();
                    break;
                case R.id.IB_BACK:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * use LoadingDataTask to back up data
     */
    private class callbacks implements IAsyncCallback<String, Integer, String> {

        /**
         * Runs off the main thread. It copies the "bill_db" database file to "bill_db_auto_backup"
         * inside a "szqdjsq" folder at the external storage root, creating the folder when it does
         * not exist. Fops.copyFile must answer "OK"; any other answer returns "FAIL", otherwise
         * the full backup path is returned.
         */
        @Override
        public String workToDo(String... params) {
            String dbPath = mContext.getDatabasePath("bill_db").getPath();
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            String newPath = sdcard + "/szqdjsq";
            String backupDir = "/bill_db_auto_backup";

            // if the directory is not exist, then mkdir
            File file = new File(newPath);
            if (!file.exists())
                file.mkdir();
            newPath += backupDir;

            String backupResult = Fops.copyFile(dbPath, newPath);
            if (!backupResult.equals("OK"))
                return "FAIL";
            return newPath;
        }

        @Override
        public void onComplete(String result) {
            // Success and failure both finish the screen; the result changes nothing else here.
            if (result.equals("FAIL"))
                mInstace.finish();
            else
                mInstace.finish();
        }
    }

    /**
     * Grid positions count within one page, so the list index adds ten per page: position 4 on
     * page 1 is index 14. The active title picks the list, and any title other than expense reads
     * the income list.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            int cur_idx = lastPageIndex * 10 + position;
            BillCategoryEntity categoryEntity;

            // 返回支出分类
            if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
                categoryEntity = zhiChuCategoryResourceList.get(cur_idx);
                // 返回收入分类
            else
                categoryEntity = shouRuCategoryResourceList.get(cur_idx);

            // "更多" opens the category screen for the current kind instead of selecting it. Its
            // answer comes back as result code 3, and the current selection is left unchanged
            // here.
            if (categoryEntity.getName().equals("更多")) {
                Intent intent = new Intent(JiyibiV2Activity.this, MoreCategoryActivity.class);
                if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
                    intent.putExtra("kind", -1);
                else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru)))
                    intent.putExtra("kind", 1);
                startActivityForResult(intent, 3);
                return;
            } else {
                curCategoryGrayIcon = categoryEntity.getGrayId();
                curCategoryBlackIcon = categoryEntity.getBlackIcon();
                curCategoryWhiteIcon = categoryEntity.getWhiteIcon();
                curCategory = categoryEntity.getName();
                tv_cur_category.setText(curCategory);       // 重新设置当前分类
            }

            // 重置所有选中的位置
            for (int k = 0; k < mLists.size(); k++) {
                ((iViewAdapter) mLists.get(k).getAdapter()).setCurItem(position);   // 选中的item
                ((iViewAdapter) mLists.get(k).getAdapter()).setCurPage(lastPageIndex);
                ((iViewAdapter) mLists.get(k).getAdapter()).notifyDataSetChanged();
            }
        }
    }

    // ViewPager切换分类页时，更新页码指示
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Empty
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Empty
        }

        /**
         * On reaching page two (position 1), the more-category mask appears while its flag is
         * still true. The first-visit overlay, when it was shown, is hidden and its flag cleared.
         * The indicators are then redrawn and lastPageIndex updated, which ItemClickListener needs
         * to compute list indexes.
         */
        @Override
        public void onPageSelected(int position) {
            // 第二页时显示"更多分类"的帮助遮罩
            if (position == 1) {
                if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_More", true)) {
                    iv_help_enter_more.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_more_category));
                    ll_help_enter_more.setVisibility(View.VISIBLE);
                }
                if (rl_help_for_jizhang != null) {
                    PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Jizhang", false);
                    rl_help_for_jizhang.setVisibility(View.GONE);
                }
            }

            for (int k = 0; k < mLists.size() && k < progresses.size(); k++) {
                if (position == k)
                    progresses.get(k).setImageResource(R.drawable.progress_gray_deep);
                else
                    progresses.get(k).setImageResource(R.drawable.progress_gray_light);
            }

            lastPageIndex = position;
        }
    }

    /**
     * Keeps two parallel strings. jsstr holds the whole expression typed so far, such as "12+3",
     * while tv_sum shows only the operand being typed. Plus and minus append to jsstr and arm a
     * clear of the display. Equals evaluates jsstr with the arity Symbols parser and shows the
     * result, and OK reads tv_sum as the amount and saves the bill.
     */
    class DigitalKeyboardClickListener implements View.OnClickListener {
        Context mContext;
        private BillDBHelper db;
        private TextView tv_sum;
        private Button eqBtn, okBtn;
        /**
         * Digits typed after the dot in the current operand, capped at two.
         */
        private int dotsum = 0;
        /**
         * After an operator press, if_in false means the display still shows the first operand and
         * the next digit or dot must clear it.
         */
        private boolean if_in = false;			// if_in: 跟随变量 isminus 和 isplus
        /**
         * isres marks that tv_sum holds an equals result. The next digit or dot then starts a new
         * number, unless an operator was pressed after the result.
         */
        private boolean isdot = false, isminus = false, isplus = false, isres = false;
        private String jsstr = "", presum = "";

        /**
         * Must be called before any key press or setTv_sum, since both use these references.
         */
        public void setHandler(Context context, TextView tv_sum, Button eqBtn, Button okBtn, BillDBHelper db) {
            this.mContext = context;
            this.db = db;
            this.tv_sum = tv_sum;
            this.eqBtn = eqBtn;
            this.okBtn = okBtn;
        }

        /**
         * Adopts the field's current text as the expression and recomputes the dot state from it.
         * Text with a dot is redrawn with smaller, lighter decimals.
         */
        public void setTv_sum(TextView tv_sum) {
            this.tv_sum = tv_sum;

            // 以当前显示的金额作为键盘的输入
            jsstr = this.tv_sum.getText().toString();

            // A lone "0" counts as no input, so the first digit replaces it instead of following
            // it.
            if (jsstr.equals("0")) jsstr = "";
            int indx = jsstr.indexOf('.');
            if (indx < 0) {
                isdot = false;
                dotsum = 0;
            } else {
                isdot = true;
                // Decimal count from the dot position: "12.5" has its dot at index 2, giving 4 - 2
                // - 1 = 1 digit.
                dotsum = jsstr.length() - indx - 1;
                SpannableString ss = new SpannableString(jsstr);
                // Decimals are drawn smaller (30 dp on the large amount, 20 dp elsewhere) and in a
                // lighter color than the integer part.
                if (this.tv_sum == jz_sum_left) {
                    ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), indx, jsstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), indx, jsstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ForegroundColorSpan fcs_int = new ForegroundColorSpan(Color.parseColor("#505050"));
                ForegroundColorSpan fcs_dot = new ForegroundColorSpan(Color.parseColor("#ababab"));
                ss.setSpan(fcs_int, 0, indx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(fcs_dot, indx, jsstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.tv_sum.setText(ss);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.digit0_jz:
                case R.id.digit1_jz:
                case R.id.digit2_jz:
                case R.id.digit3_jz:
                case R.id.digit4_jz:
                case R.id.digit5_jz:
                case R.id.digit6_jz:
                case R.id.digit7_jz:
                case R.id.digit8_jz:
                case R.id.digit9_jz:
                    // 超出记账上限提示
                    if (tv_sum.getText().toString().length() > 8 && !isres) {
                        if (!isOperator(jsstr.charAt(jsstr.length() - 1))) {
                            Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 100);
                            toast.show();
                            return;
                        }
                    }

                    // 修改账单时首次输入先清空原金额
                    if (JiyibiV2Activity.this.isFirstComeIn) {
                        JiyibiV2Activity.this.isFirstComeIn = false;
                        tv_sum.setText("0");
                        jsstr = "";
                        isdot = false;
                        dotsum = 0;
                    }

                    // Monetary
                    String ss = ((Button) v).getText().toString();

                    // 最多两位小数
                    if (isdot) {
                        // Example: after "3.45", dotsum is 2; another digit raises it to 3, so it
                        // is reset to 2 and the key is ignored.
                        dotsum++;
                        if (dotsum > 2) {
                            dotsum = 2;
                            return;
                        }
                    }

                    // 输入 "+"或"-" 后又输入数字，重置输出框
                    if (tv_sum.getText().equals("0"))
                        tv_sum.setText("");
                    if ((isplus || isminus) && !if_in) {
                        tv_sum.setText("");
                        if_in = true;
                    }
                    // After an equals result with no pending operator, a digit starts a new
                    // expression and the result is dropped from jsstr.
                    if (isres && !isplus && !isminus) {
                        tv_sum.setText("");
                        isres = false;
                        jsstr = "";
                    }
                    // Display and expression grow together. With jsstr "5+12" the display shows
                    // only "12", the second operand.
                    tv_sum.setText(tv_sum.getText() + ss);
                    jsstr += ss;
                    break;

                case R.id.dot_jz:
                    // 超出记账上限提示
                    if (tv_sum.getText().toString().length() > 8 && !isres) {
                        if (!isOperator(jsstr.charAt(jsstr.length() - 1))) {
                            Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 100);
                            toast.show();
                            return;
                        }
                    }

                    // 修改账单时首次输入先清空原金额
                    if (JiyibiV2Activity.this.isFirstComeIn) {
                        JiyibiV2Activity.this.isFirstComeIn = false;
                        tv_sum.setText("0");
                        jsstr = "";
                        isdot = false;
                        dotsum = 0;
                    }

                    // 输入 "+"或"-" 后又输入数字，重置输出框
                    if ((isplus || isminus) && !if_in) {
                        tv_sum.setText("");
                        if_in = true;
                    }
                    if (isres && !isplus && !isminus) {
                        tv_sum.setText("");
                        isres = false;
                        jsstr = "";
                    }

                    // 防止多次输入"."
                    ss = tv_sum.getText().toString();
                    // One dot per operand: a dot is appended only when the display has none, and a
                    // second dot is refused with the same toast text as the length limit.
                    int indx = ss.indexOf(".");
                    if (indx < 0) {
                        tv_sum.setText(ss + ".");
                        jsstr += ".";
                        isdot = true;
                        break;
                    }
                    // 已有小数点时同样给出提示
                    Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 100);
                    toast.show();
                    return;

                // Swaps OK for equals. A trailing "+" in jsstr is replaced, so "12+" becomes
                // "12-". presum keeps the display text, the dot state resets for the next operand,
                // and if_in false arms the display clear.
                case R.id.minus_jz:
                    okBtn.setVisibility(View.GONE);
                    eqBtn.setVisibility(View.VISIBLE);

                    // 暂时的"-"覆盖"+"
                    if (jsstr.length() > 0) {
                        ss = jsstr.substring(jsstr.length() - 1);
                        if (ss.equals("+")) {
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            isplus = false;
                        }
                    }

                    presum = tv_sum.getText().toString();
                    isminus = true;
                    if_in = false;
                    jsstr += "-";
                    isdot = false;
                    dotsum = 0;
                    isres = false;
                    break;

                // Mirror of minus: a trailing "-" is replaced, so "12-" becomes "12+", and the
                // same state is reset for the next operand.
                case R.id.plus_jz:
                    okBtn.setVisibility(View.GONE);
                    eqBtn.setVisibility(View.VISIBLE);

                    // 暂时的"+"覆盖"-"
                    if (jsstr.length() > 0) {
                        ss = jsstr.substring(jsstr.length() - 1);
                        if (ss.equals("-")) {
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            isminus = false;
                        }
                    }

                    presum = tv_sum.getText().toString();
                    isplus = true;
                    if_in = false;
                    jsstr += "+";
                    isdot = false;
                    dotsum = 0;
                    isres = false;
                    break;

                // Example: jsstr "12+3" evaluates to "15"; equals hides and OK returns. A parse
                // failure puts the error string into both jsstr and the display. The operator and
                // dot flags reset, and isres makes the next digit start fresh.
                case R.id.equal_jz:
                    okBtn.setVisibility(View.VISIBLE);
                    eqBtn.setVisibility(View.GONE);
                    System.out.println("==============" + jsstr);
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

                // Acts on jsstr's last character. Removing an operator restores the OK button and
                // trims only jsstr, because the display never showed the operator. Removing a dot
                // or digit trims both strings, and a digit also lowers dotsum. A display emptied
                // this way falls back to "0" with the expression and dot state cleared.
                case R.id.del_jz:
                    if (jsstr.length() > 0) {
                        String last_str = jsstr.substring(jsstr.length() - 1);
                        if (last_str.equals("+")) {
                            okBtn.setVisibility(View.VISIBLE);
                            eqBtn.setVisibility(View.GONE);
                            isplus = false;
                            if_in = true;
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                        } else if (last_str.equals("-")) {
                            okBtn.setVisibility(View.VISIBLE);
                            eqBtn.setVisibility(View.GONE);
                            isminus = false;
                            if_in = true;
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                        } else if (last_str.equals(".")) {
                            if (last_str.equals("."))
                                isdot = false;
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            ss = tv_sum.getText().toString();

                            if (ss.length() > 0)
                                tv_sum.setText(ss.substring(0, ss.length() - 1));
                        } else {
                            jsstr = jsstr.substring(0, jsstr.length() - 1);
                            ss = tv_sum.getText().toString();
                            if (ss.length() > 0)
                                tv_sum.setText(ss.substring(0, ss.length() - 1));
                            if (dotsum > 0)
                                dotsum--;
                        }
                    }
                    if (tv_sum.getText().toString().length() == 0) {
                        tv_sum.setText("0");
                        jsstr = "";
                        isdot = false;
                        dotsum = 0;
                    }
                    break;

                // The bill time joins a date with originalTime when editing, or with the current
                // time of day for a new bill. The date comes from the header for expense and
                // income, and from the panel's own date row for transfers and loans.
                case R.id.ok_jz:
                    String dateOrigin = JiyibiV2Activity.this.set_time.getText().toString().substring(0, 11);
                    String time = StringTime.GetStringFromLongWithFormat(System.currentTimeMillis(), "HH.mm.ss");
                    if (JiyibiV2Activity.this.originalTime != null)
                        time = JiyibiV2Activity.this.originalTime;
                    long dateAndTime = StringTime.GetLongFromStrWithFmt(dateOrigin + " " + time, "yyyy.MM.dd HH.mm.ss");
                    // 账单类型及分类图标
                    int kind;
                    // The kind is taken from the title text. A loan type label outside the four
                    // known texts falls back to KIND_TRANSFER.
                    if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
                        kind = KIND_EXPENSES;
                    } else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
                        kind = KIND_INCOME;
                    } else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang))) {
                        kind = KIND_TRANSFER;
                        // Transfers take their date from their own row, whose first ten characters
                        // hold the "yyyy/MM/dd" date.
                        dateAndTime = StringTime.GetLongFromStrWithFmt(tv_transfer_date.getText().toString().substring(0, 10) + " " + time, "yyyy/MM/dd HH.mm.ss");
                        if (tv_transfer_kind.getText().toString().equals("取钱")) {
                            curCategoryGrayIcon = "transfer_withdraw_money_icon";
                            curCategoryBlackIcon = "transfer_withdraw_money_icon";
                            curCategoryWhiteIcon = "transfer_withdraw_money_icon";
                        } else if (tv_transfer_kind.getText().toString().equals("存钱")) {
                            curCategoryGrayIcon = "transfer_save_icon";
                            curCategoryBlackIcon = "transfer_save_icon";
                            curCategoryWhiteIcon = "transfer_save_icon";
                        } else if (tv_transfer_kind.getText().toString().equals("账户互转")) {
                            curCategoryGrayIcon = "transfer_between_account_icon";
                            curCategoryBlackIcon = "transfer_between_account_icon";
                            curCategoryWhiteIcon = "transfer_between_account_icon";
                        } else if (tv_transfer_kind.getText().toString().equals("信用卡还款")) {
                            curCategoryGrayIcon = "transfer_pay_credit_icon";
                            curCategoryBlackIcon = "transfer_pay_credit_icon";
                            curCategoryWhiteIcon = "transfer_pay_credit_icon";
                        }
                    } else {
                        dateAndTime = StringTime.GetLongFromStrWithFmt(tv_jd_date.getText().toString().substring(0, 10) + " " + time, "yyyy/MM/dd HH.mm.ss");
                        String jdlx_v = tv_jdlx_v.getText().toString();
                        if (jdlx_v.equals("借入")) {
                            kind = KIND_BORROW_IN;
                            curCategoryGrayIcon = "jd_borrow_in_icon";
                            curCategoryBlackIcon = "jd_borrow_in_icon";
                            curCategoryWhiteIcon = "jd_borrow_in_icon";
                        } else if (jdlx_v.equals("借出")) {
                            kind = KIND_BORROW_OUT;
                            curCategoryGrayIcon = "jd_borrow_out_icon";
                            curCategoryBlackIcon = "jd_borrow_out_icon";
                            curCategoryWhiteIcon = "jd_borrow_out_icon";
                        } else if (jdlx_v.equals("收款")) {
                            kind = KIND_COLLECT;
                            curCategoryGrayIcon = "jd_connect_back_icon";
                            curCategoryBlackIcon = "jd_connect_back_icon";
                            curCategoryWhiteIcon = "jd_connect_back_icon";
                        } else if (jdlx_v.equals("还款")) {
                            kind = KIND_PAY_DEBT;
                            curCategoryGrayIcon = "jd_pay_back_icon";
                            curCategoryBlackIcon = "jd_pay_back_icon";
                            curCategoryWhiteIcon = "jd_pay_back_icon";
                        } else {
                            kind = KIND_TRANSFER;
                        }
                    }
                    // Monetary
                    try {
                        // Rounds to at most two decimals with a dot separator whatever the device
                        // locale, then parses the text back: "3.14159" becomes 3.14. An amount
                        // below 1e-5 after rounding, such as "0.001", which rounds to 0, is
                        // refused. Text that does not parse as a number lands in the
                        // NumberFormatException branch; examples are the error string or a result
                        // carrying the "−" sign that evaluate writes.
                        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                        Double value = Double.valueOf(df.format(Double.valueOf(tv_sum.getText().toString())));
                        if (value >= 1e-5) {
                            // 保存到数据库
                            if (thisBill != null) {     // 修改
                                // Editing reuses the loaded entity and marks it modified so the
                                // save task updates it instead of inserting. Because the kind may
                                // have changed, the fields for the new kind are written over it.
                                thisBill.setIsModify(true);
                                thisBill.setKind(kind);
                                thisBill.setTime(dateAndTime);
                                thisBill.setValue(value);
                                thisBill.setCategoryIcon(curCategoryGrayIcon);
                                thisBill.setCategoryIIcon(curCategoryBlackIcon);
                                thisBill.setCategoryIIIcon(curCategoryWhiteIcon);
                                // Absolute kind 1 is expense or income, which store category and
                                // the shared description. Absolute kinds 2 and 3 are loans, which
                                // store obligor, type, account, both dates and the loan
                                // description.
                                if (kind == KIND_TRANSFER) {
                                    thisBill.setCategory(tv_transfer_kind.getText().toString());
                                    thisBill.setFrom(tv_transfer_way_from.getText().toString());
                                    thisBill.setTo(tv_transfer_way_to.getText().toString());
                                    thisBill.setDesc(tv_transfer_desc.getText().toString());
                                } else if (Math.abs(kind) == 1) {
                                    thisBill.setCategory(curCategory);
                                    thisBill.setDesc(tv_desc.getText().toString());
                                } else if (Math.abs(kind) == 2 || Math.abs(kind) == 3) {
                                    thisBill.setTo(tv_jd_obligor_v.getText().toString());
                                    thisBill.setCategory(tv_jdlx_v.getText().toString());
                                    thisBill.setFrom(tv_jd_account_v.getText().toString());
                                    thisBill.set_borrow_date(tv_jd_borrow_date.getText().toString());
                                    thisBill.set_repay_date(tv_jd_payback_date.getText().toString());
                                    thisBill.setDesc(tv_jd_desc.getText().toString());
                                }
                            } else {                    // 新建
                                // A new bill is marked not modified, which sends it to
                                // insert_a_bill in the save task.
                                thisBill = new BillEntity();
                                thisBill.setIsModify(false);
                                thisBill.setKind(kind);
                                thisBill.setTime(dateAndTime);
                                thisBill.setValue(value);
                                thisBill.setCategoryIcon(curCategoryGrayIcon);
                                thisBill.setCategoryIIcon(curCategoryBlackIcon);
                                thisBill.setCategoryIIIcon(curCategoryWhiteIcon);
                                if (kind == KIND_TRANSFER) {
                                    thisBill.setCategory(tv_transfer_kind.getText().toString());
                                    thisBill.setFrom(tv_transfer_way_from.getText().toString());
                                    thisBill.setTo(tv_transfer_way_to.getText().toString());
                                    thisBill.setDesc(tv_transfer_desc.getText().toString());
                                } else if (Math.abs(kind) == 1) {
                                    thisBill.setCategory(curCategory);
                                    thisBill.setDesc(tv_desc.getText().toString());
                                } else if (Math.abs(kind) == 2 || Math.abs(kind) == 3) {
                                    thisBill.setTo(tv_jd_obligor_v.getText().toString());
                                    thisBill.setCategory(tv_jdlx_v.getText().toString());
                                    thisBill.setFrom(tv_jd_account_v.getText().toString());
                                    thisBill.set_borrow_date(tv_jd_borrow_date.getText().toString());
                                    thisBill.set_repay_date(tv_jd_payback_date.getText().toString());
                                    thisBill.setDesc(tv_jd_desc.getText().toString());
                                }
                            }
                            // The save runs in the background; onPostExecute reports the outcome
                            // and then calls backup, which closes the screen.
                            new SaveImageToDBAsyncTask().execute(thisBill);
                        } else {
                            ToastUtils.show("记账数目不能为0");
                            return;
                        }
                    } catch (NumberFormatException e) {
                        ToastUtils.show("记账数目不能为负数");
                        return;
                    }
                    break;

                default:
                    break;
            }

            // 整数部分与小数部分分别设置字号和颜色
            String ss = tv_sum.getText().toString();
            // Restyle after every key. With a dot, the integer and decimal parts get separate
            // sizes and colors. Without one, the whole text size changes: on the large amount,
            // text longer than five characters drops from 50 to 40 dp with a dot, or from 47 to 40
            // without.
            int indx = ss.indexOf(".");
            if (indx >= 0) {
                SpannableString sstr = new SpannableString(ss);
                if (tv_sum == jz_sum_left) {
                    if (ss.length() > 5)
                        sstr.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 40)), 0, indx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    else
                        sstr.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 50)), 0, indx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sstr.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), indx, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sstr.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 27)), 0, indx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sstr.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), indx, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                ForegroundColorSpan fcs_int = new ForegroundColorSpan(Color.parseColor("#505050"));
                ForegroundColorSpan fcs_dot = new ForegroundColorSpan(Color.parseColor("#ababab"));
                sstr.setSpan(fcs_int, 0, indx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sstr.setSpan(fcs_dot, indx, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_sum.setText(sstr);
            } else {
                if (tv_sum == jz_sum_left) {
                    if (ss.length() > 5)
                        tv_sum.setTextSize(40);
                    else
                        tv_sum.setTextSize(47);
                } else {
                    tv_sum.setTextSize(27);
                }
            }
        }

        /**
         * True for plus, both minus signs (ASCII and "−"), ×, ÷, slash and asterisk. That covers
         * both what the keys append and the minus sign evaluate writes back.
         */
        boolean isOperator(char op) {
            return "+-−×÷/*".indexOf(op) != -1;
        }

        boolean isOperator(String op) {
            return op.length() == 1 && isOperator(op.charAt(0));
        }

        /**
         * Blank input gives "". Trailing operators are stripped first, so "12+3+" is evaluated as
         * "12+3". Any "%" becomes "/100 " before Symbols.eval, and Util.doubleToString formats the
         * result. NaN turns into the error string, and minus signs and Infinity are swapped for
         * the "−" and "∞" display symbols.
         */
        String evaluate(String input) throws SyntaxException {
            if (input.trim().equals(""))
                return "";
            int k = input.length();

            boolean lastCharIsOperator = isOperator(input.charAt(k - 1));

            while (k > 0 && lastCharIsOperator) {
                input = input.substring(0, k - 1);
                k--;
                lastCharIsOperator = isOperator(input.charAt(k - 1));
            }

            Symbols s = new Symbols();

            double result = s.eval(input.replace("%", "/100 "));

            String res;
            res = Util.doubleToString(result, 17, 1);

            if (res.equals("NaN")) {
                return getResources().getString(R.string.error);
            } else {
                return res.replace('-', '−').replace("Infinity", "∞");
            }
        }
    }

    /**
     * AsyncTask to save image and bill to DB
     */
    private class SaveImageToDBAsyncTask extends AsyncTask<Object, Void, Boolean> {
        /**
         * Outcome of the database write, returned to onPostExecute.
         */
        boolean isok = false;

        @Override
        protected Boolean doInBackground(Object... params) {

            // The entity passed in is the activity's thisBill, so the image path set here is also
            // seen by onPostExecute.
            BillEntity thisBill = (BillEntity) params[0];
            // With an image, the file is copied into the app's external "images" folder, and the
            // bill stores the path that FileOp.copyFile returns. Without one, the stored path is
            // cleared.
            if (url != null) {
                File from = new File(url);
                String path = from.toString();
                String pathTo = FileOp.getExternal(getApplicationContext(),
                        "images");
                pathTo = FileOp.copyFile(path, pathTo);
                thisBill.setImagePath(pathTo);
            } else {
                thisBill.setImagePath(null);
            }

            // 修改数据库对应账目 or 新建账目
            if (thisBill.isModify()) {
                // isModify picks between updating the existing row and inserting a new one.
                isok = db.modify_a_bill(thisBill);
            } else {
                isok = db.insert_a_bill(JiyibiV2Activity.this.thisBill);
            }

            return isok;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Toast toast;
            Intent intent = new Intent();

            // The toast reports success or failure, and a non-zero bill id selects the wording for
            // an edit. Only edits put "SUCCESS" into the result intent.
            if (result) {
                if (thisBill.getId() != 0) {
                    toast = Toast.makeText(mInstace, "修改成功", Toast.LENGTH_SHORT);
                    intent.putExtra("SUCCESS", true);
                } else {
                    toast = Toast.makeText(mInstace, "记账成功", Toast.LENGTH_SHORT);
                }
            } else {
                if (thisBill.getId() != 0) {
                    toast = Toast.makeText(mInstace, "修改失败", Toast.LENGTH_SHORT);
                    intent.putExtra("SUCCESS", false);
                    mInstace.setResult(5, intent);
                } else {
                    toast = Toast.makeText(mInstace, "记账失败", Toast.LENGTH_SHORT);
                }
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // The caller receives the RQC code with this intent; backup then copies the database
            // and finishes the screen.
            mInstace.setResult(RQC, intent);

            // 保存后备份数据库
            backup();
        }
    }
}
