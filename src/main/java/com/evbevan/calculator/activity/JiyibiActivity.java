/*
 * Screen for entering or editing one bill record of four sorts: expense, income, transfer between
 * accounts, or a loan. onCreate finds the views, loads the expense and income category lists from
 * BillDBHelper, builds the transfer dialogs and the number keyboard, then either fills the panel
 * matching the bill named by the "ID" extra or opens the expense view. The text of set_current is
 * the shared mode flag: the popup, the category grid, onActivityResult and the OK key all read it
 * to decide which list or bill kind applies. DigitalKeyboardClickListener types into whichever
 * amount view switchKeyBoard last chose. On OK it builds a BillEntity from that view, the dates,
 * the mode fields and the curCategory* icon names, inserts or modifies it through the database
 * helper, sets a result and finishes.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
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
import com.evbevan.calculator.pattern.InitGesturePasswordActivity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.ScreenInfo;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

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
 * Nearly all screen state lives in instance fields shared between the click listeners, the inner
 * classes and the OK handler of the keyboard listener, so a field set in one place, such as the
 * icon names, is read back in another.
 */
public class JiyibiActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private static final String TAG = "jyb";
	/**
	 * Reference width for adjustFontSize: the text size is multiplied by the shorter screen side
	 * divided by this value.
	 */
	private static final int HVGA_WIDTH_PIXELS = 320;

	/**
	 * Bill kind codes as stored in the database. Signed pairs share one magnitude, and the save
	 * code branches on it: magnitude 1 means expense or income, 2 and 3 mean loan records, and 0
	 * is a transfer.
	 */
	private static final int KIND_TRANSFER = 0;
	private static final int KIND_EXPENSES = -1;
	private static final int KIND_INCOME = 1;
	private static final int KIND_BORROW_OUT = -2;//借出
	private static final int KIND_BORROW_IN = 2;//借入
	private static final int KIND_PAY_DEBT = -3;//还债
	private static final int KIND_COLLECT = 3;//收款

	/**
	 * Account names for the transfer wheel and the loan account list. The two arrays hold the same
	 * names with the first two swapped, so the default source (list_from[0]) and default target
	 * (list_to[0]) differ.
	 */
	private static final String[] list_from = new String[] { "银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡","基金账户", "余额宝","股票账户"};
	private static final String[] list_to = new String[] {"现金（CNY）","银行卡",  "饭卡", "支付宝", "公交卡", "信用卡","基金账户", "余额宝","股票账户"};

	/**
	 * Selected category name and its three icon names. Grid clicks, the category result, the
	 * transfer and loan dialogs and the edit path all write them, and the OK key stores them on
	 * the bill.
	 */
	private String curCategory = null;
	private String curCategoryBlackIcon="";
	private String curCategoryGrayIcon="";
	private String curCategoryWhiteIcon="";

	/**
	 * True only when an existing bill was loaded; the first digit or dot press then clears the
	 * loaded amount instead of appending to it, and resets this flag.
	 */
	private boolean isFirstComeIn;

	private ImageView IV_DATE;
	private View date_holder; // 时间
	private TextView tv_cur_category; // 记账分类

	private ViewPager mCategoryViewPager;
	private View ll_help_enter_more;
	private TextView set_current,set_time;
	private ImageView set_current_angle;
	private PopupWindow popupWindow;
	private LinearLayout ll_bill_zc;
	private LinearLayout ll_bill_sr;
	private LinearLayout ll_bill_zz;
	private LinearLayout ll_bill_jd;

	private LinearLayout panel_jz;// 记账面板
	private LinearLayout panel_zz; // 转账面板
	private LinearLayout panel_jd; //借贷面板

	private View tab_zhichu;
	private View tab_shouru;
	private View tab_zhuanzhang;
	private ImageView iv_zc;
	private ImageView iv_sr;
	private ImageView iv_zz;
	private TextView tv_zc;
	private TextView tv_sr;
	private TextView tv_zz;
	private List<GridView> mLists;
	private iViewPagerAdapter adapter;
	private List<ImageView> progresses;
	/**
	 * Index of the category page on screen. Item clicks turn their in-page position into a list
	 * index with lastPageIndex * 10 + position, so this has to follow page changes.
	 */
	private int lastPageIndex;

	private TextView jz_sum_left; // 记账面板 计算表达式
	private TextView zz_sum_left; //转账面板内容
	private TextView jd_sum_left; //借贷面板内容


	// 初始化支出分类
	private List<BillCategoryEntity> zhiChuCategoryResourceList;

	// 初始化收入分类
	private List<BillCategoryEntity> shouRuCategoryResourceList;

	private TextView tv_transfer_kind; // 转账分类
	private ImageView btn_transfer_way_cancel;
	private Button btn_transfer_way_ok;
	private Button btn_del_cancel;
	private Button btn_del_sure;

	private TextView tv_transfer_kind_withdraw_cash; // 取钱
	private TextView tv_transfer_kind_save_cash; // 存钱
	private TextView tv_transfer_kind_transfer_between_account; // 账户互转
	private TextView tv_transfer_kind_pay_credit_card; // 信用卡还款

	private TextView tv_transfer_way_from; // 转账来源
	private TextView tv_transfer_way_to; // 转账去向

	private TextView tv_dialog_kind_title;
	private WheelTransferWay way;
	private View view_transferway_picker; //转账渠道滚轮
	private View view_picker_cover;
	private View view_dialog_transfer_way; // 选择 转账方式dialog
	private View view_dialog_transfer_kind; //转账分类dialog
	private Dialog dialog_transfer_way;
	private Dialog dialog_transfer_kind;

	private TextView tv_transfer_desc;
	private TextView tv_transfer_date;

	private View holder_transfer_kind;
	private View holder_transfer_date;
	private View holder_transfer_way;


	/**
	 * 借贷
	 */

	private View rl_jdlx; //借贷类型
	private TextView tv_jdlx_v;
	private View rl_jd_obligor; //债务人
	private TextView tv_jd_obligor_v;
	private View holder_jd_date; //借贷日期
	private TextView tv_jd_date;
	private View rl_jd_account; // 账户
	private TextView tv_jd_account;
	private TextView tv_jd_account_v;
	private TextView tv_jd_borrow_date; //债务日期
	private TextView tv_jd_payback_date; //还款日期
	private TextView tv_jd_desc; //描述

	private BillDBHelper db;

	private DigitalKeyboardClickListener aDigitalKeyboardClickListener;
	/**
	 * Time of day (HH.mm.ss) of the bill being edited. When set, OK keeps it instead of the
	 * current time, so editing changes only the date part of the timestamp.
	 */
	private String originalTime; //原始时间戳

	/**
	 * Result code handed back to the caller through setResult when OK finishes the screen; taken
	 * from the "RQC" extra, 0 when absent.
	 */
	private int RQC;

	// 编辑时按传入的 ID 取得的账单, 新建时为 null
	private BillEntity thisBill = null;

	/**
	 * Static handle to the latest instance, set in onCreate and used by the keyboard listener for
	 * setResult, finish and toasts.
	 */
	public static JiyibiActivity mInstace;

	/**
	 * Shows the gesture password setup screen once, on the first resume with no saved pattern; the
	 * preference key checked here is never written back to true in this class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared only when no pattern is saved. After that the gesture screen is
		// opened at most once from here.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open", true)) {
			LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
			if (mLockPatternUtils.noPatternSaved()) {
				PreferenceUtils.getInstance(mContext).saveBoolean("First_Open", false);
				Intent intent = new Intent(mContext, InitGesturePasswordActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Setup order matters: the category lists must be loaded before any Show* call builds the
	 * pager, the transfer text views must hold their defaults before initTransferWayDialog reads
	 * them for the wheel, and initKeyBoard must run before Show* calls switchKeyBoard, which uses
	 * the keyboard listener.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isBillActivity=true;
		setContentView(R.layout.activity_jiyibi);

		mInstace=this;
		mContext = this;

		Intent intent = getIntent();
		// Result code used later by the OK handler; defaults to 0 when the caller passes none.
		RQC = intent.getIntExtra("RQC", 0);

		db = BillDBHelper.getInstance(this);

		/**
		 * 初始化记账模块 - 主布局
		 */
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
		// The help overlay for more categories starts hidden; MyOnPageChanger shows it again on
		// page 1 while its preference flag is still true.
		ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
		ll_help_enter_more.setVisibility(View.GONE);
		panel_top_bar=findViewById(R.id.panel_top_bar);
		// 主题: 1 蓝, 0 红, 2 苹果绿
		if(App.getInstance().getAppTheme()==1){
			panel_top_bar.setBackgroundColor(getResources().getColor(R.color.bg_color_topbar_theme_blue));
		}else if(App.getInstance().getAppTheme()==0)
		{
			panel_top_bar.setBackgroundColor(getResources().getColor(R.color.bg_color_topbar_theme_red));
		}else if(App.getInstance().getAppTheme()==2)
		{
			panel_top_bar.setBackgroundColor(getResources().getColor(R.color.bg_color_topbar_theme_applegreen));
		}


		ImageButton btnBack=(ImageButton) findViewById(R.id.IB_BACK);
		btnBack.setOnClickListener(this);
		// 返回点击区
		findViewById(R.id.back_holder).setOnClickListener(this);

		// 记账弹出菜单
		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		findViewById(R.id.fun_holder).setOnClickListener(this);

		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		ImageView iv_set_sj = (ImageView) findViewById(R.id.set_sj_angle);
		iv_set_sj.setOnClickListener(this);

		IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
		IV_DATE.setOnClickListener(this);
		date_holder = findViewById(R.id.date_holder);
		date_holder.setOnClickListener(this);

		long now = System.currentTimeMillis();
		set_time = (TextView) findViewById(R.id.set_sj);
		set_time.setOnClickListener(this);

		// The header date uses a four-digit year and two-digit month and day with three separator
		// characters, 11 characters in all; the OK handler cuts exactly those 11 characters back
		// off before the weekday.
		String thatDateStr = StringTime.GetStringFromLongWithFormat(now, "yyyy年MM月dd日");
		set_time.setText(thatDateStr + "  " + StringTime.getWeekOfDate(StringTime.GetDateFromStrWithFmt(thatDateStr, "yyyy年MM月dd日")));

		// 初始化 记账面板 分类
		tv_cur_category = (TextView) findViewById(R.id.jz_sum_fl);

		// 初始化 记账面板 计算表达式
		jz_sum_left = (TextView) findViewById(R.id.jz_sum_left);
		jz_sum_left.setTextSize(47);
		jz_sum_left.setTypeface(App.getInstance().tf_keyboard);
		jz_sum_left.setTag(1);

		// 初始化 转账 - 金额
		zz_sum_left=(TextView) findViewById(R.id.zz_sum_left);
		zz_sum_left.setTextSize(27);
		zz_sum_left.setTypeface(App.getInstance().tf_keyboard);

		//初始化 借贷-金额
		jd_sum_left = (TextView) findViewById(R.id.jd_sum_left);
		jd_sum_left.setTextSize(27);
		jd_sum_left.setTypeface(App.getInstance().tf_keyboard);

		// 滚动分类 size
		progresses = new ArrayList<ImageView>();
		// Ten page indicators, one per grid page of ten categories; reloadCategoryView reveals one
		// indicator per page, so the pager is sized for at most 100 categories including the two
		// entries added by the init methods.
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

		// 初始化记账面板 分类 - 支出
		initZhiChuCategory();
		// 初始化记账面板 分类 - 收入
		initShouRuCategory();

		// The three tabs each get their own typeClickListener instance; the listener holds no
		// state, so the instances behave the same. No tab exists for loans, which are reached only
		// through the popup.
		this.tab_zhichu = findViewById(R.id.tab_zc);
		this.tab_zhichu.setOnClickListener(new typeClickListener());

		this.tab_shouru = findViewById(R.id.tab_sr);
		this.tab_shouru.setOnClickListener(new typeClickListener());

		this.tab_zhuanzhang = findViewById(R.id.tab_zz);
		this.tab_zhuanzhang.setOnClickListener(new typeClickListener());

		this.iv_zc = (ImageView) this.tab_zhichu.findViewById(R.id.iv_zc_link);
		this.iv_sr = (ImageView) this.tab_shouru.findViewById(R.id.iv_sr_link);
		this.iv_zz = (ImageView) this.tab_zhuanzhang
				.findViewById(R.id.iv_zz_link);
		this.tv_zc = (TextView) this.tab_zhichu.findViewById(R.id.tv_zhichu);
		this.tv_sr = (TextView) this.tab_shouru.findViewById(R.id.tv_shouru);
		this.tv_zz = (TextView) this.tab_zhuanzhang
				.findViewById(R.id.tv_zhuanzhang);

		// 初始化转账面板
		panel_zz = (LinearLayout) findViewById(R.id.panel_zz);
		//转账分类
		holder_transfer_kind = findViewById(R.id.rl_zzlx);
		holder_transfer_kind.setOnClickListener(this);
		tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);

		// 转账日期
		holder_transfer_date = findViewById(R.id.rl_zz_date);
		holder_transfer_date.setOnClickListener(this);
		tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
		tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(now,
				"yyyy/MM/dd"));

		// 转账渠道
		holder_transfer_way = findViewById(R.id.ll_transferway);
		holder_transfer_way.setOnClickListener(this);
		tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
		// Defaults for the transfer way; initTransferWayDialog passes these texts to the wheel as
		// its starting selection.
		tv_transfer_way_from.setText(list_from[0]);
		tv_transfer_way_to = (TextView) findViewById(R.id.tv_zzyh_v);
		tv_transfer_way_to.setText(list_to[0]);

		// 备注
		tv_transfer_desc = (TextView) findViewById(R.id.tv_zz_desc);
		tv_transfer_desc.setOnClickListener(this);

		panel_jz = (LinearLayout) findViewById(R.id.panel_jz);
		panel_jd = (LinearLayout) findViewById(R.id.panel_jd);

		//债务人
		rl_jd_obligor = findViewById(R.id.rl_jd_obligor);
		rl_jd_obligor.setOnClickListener(this);
		tv_jd_obligor_v = (TextView) findViewById(R.id.tv_jd_obligor_v);

		//借贷类型
		rl_jdlx = findViewById(R.id.rl_jdlx);
		rl_jdlx.setOnClickListener(this);
		tv_jdlx_v = (TextView)findViewById(R.id.tv_jdlx_v);

		//借还贷日期
		holder_jd_date = findViewById(R.id.rl_jd_date);
		holder_jd_date.setOnClickListener(this);
		tv_jd_date = (TextView) findViewById(R.id.tv_jd_date_v);
		tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(now,"yyyy/MM/dd"));

		//账户
		rl_jd_account = findViewById(R.id.rl_jd_account);
		rl_jd_account.setOnClickListener(this);
		tv_jd_account = (TextView) findViewById(R.id.tv_jd_account); //账户 恒为 借款类型+"账户"
		tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);

		//债务日期 / 还款日期
		findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);
		findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);
		tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
		tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(now,"yyyy/MM/dd"));
		tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
		tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(now,"yyyy/MM/dd"));

		//描述
		tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
		tv_jd_desc.setOnClickListener(this);



		// 初始化dialog 转账类型
		initTransferKindDialog();
		// 初始化dialog 转账途径
		initTransferWayDialog();

		// Must run before the Show* calls below, since each of them ends with switchKeyBoard on
		// the keyboard listener created here.
		initKeyBoard();

		Intent data = getIntent();
		// -1 marks a new bill; any other ID is looked up, and a lookup that returns null is
		// treated like a new bill.
		int id = data.getIntExtra("ID", -1);
		if (id != -1) {
			thisBill = db.get_a_bill(id);
		}

		if (null != thisBill) {
			String dateTime = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy年MM月dd日");
			// Only the time of day is kept; the OK handler joins it with whichever date field the
			// mode uses, and "00.00.00" stands in when formatting yields nothing.
			originalTime = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "HH.mm.ss");
			if (null == originalTime || originalTime.length() == 0) {
				originalTime = "00.00.00";
			}
			set_time.setText(dateTime + "  " + StringTime.getWeekOfDate(StringTime.GetDateFromStrWithFmt(dateTime, "yyyy年MM月dd日")));

			int kind = thisBill.getKind();
			String category = thisBill.getCategory();
			curCategoryGrayIcon = thisBill.getCategoryIcon();
			curCategoryBlackIcon = thisBill.getCategoryIIcon();
			curCategoryWhiteIcon = thisBill.getCategoryIIIcon();
			// Kinds -1 and 1 share the bookkeeping panel, 0 goes to the transfer panel, and every
			// other kind (the four loan codes) goes to the loan panel.
			if (kind == KIND_EXPENSES) {
				jz_sum_left.setText("" + thisBill.getValue());
				ShowZhiChu(category, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_INCOME) {
				jz_sum_left.setText("" + thisBill.getValue());
				ShowShouRu(category, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_TRANSFER){
				zz_sum_left.setText("" + thisBill.getValue());
				ShowZhuanZhang();
			}else{
				jd_sum_left.setText(""+thisBill.getValue());
				ShowJieDai();
			}

			// Set after the Show* call so the loaded amount stays on screen until the first key
			// press replaces it.
			isFirstComeIn = true;
		} else {
			// New bill: the expense view is opened with its first category selected.
			isFirstComeIn = false;

			// 设置默认分类 支出
			ShowZhiChu(null, null, null, null);
		}
	}

	/**
	 * Rebuilds the category pager for expenses or income. It hides all indicators, picks the
	 * current category (the given one, or the first list entry when category is null), and builds
	 * one five-column GridView per ten categories. When a category is given it finds its index i
	 * and selects page i / 10, item i % 10; e.g. index 23 gives page 2, item 3. Each call replaces
	 * mLists, the pager adapter and the page listener.
	 */
	public void reloadCategoryView(int kind, String category, String grayIconName, String blackIconName, String whiteIconName) {
		int pageCount = 0;
		lastPageIndex = 0;
		for (int i = 0; i < progresses.size(); i++) {
			progresses.get(i).setVisibility(View.GONE);
		}

		// 每页 10 个分类
		if (kind == KIND_INCOME) {
			set_current.setText(getResources().getText(R.string.shouru));
			// Page count rounds up: a list of 23 entries, counting the added first and last
			// entries, gives ceil(2.3) = 3 pages.
			pageCount = (int) Math.ceil(shouRuCategoryResourceList.size() / 10.0F);

			if (category != null) {
				curCategory = category;
				curCategoryGrayIcon = grayIconName;
				curCategoryBlackIcon=blackIconName;
				curCategoryWhiteIcon=whiteIconName;
			} else {
				curCategory = shouRuCategoryResourceList.get(0).getName();
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayId();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getBlackIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			}
			tv_cur_category.setText(curCategory);
		} else {
			pageCount = (int) Math.ceil(zhiChuCategoryResourceList.size() / 10.0F);
			set_current.setText(getResources().getText(R.string.zhichu));

			if (category != null) {
				curCategory = category;
				curCategoryGrayIcon = grayIconName;
				curCategoryBlackIcon=blackIconName;
				curCategoryWhiteIcon=whiteIconName;
			} else {
				curCategory = zhiChuCategoryResourceList.get(0).getName();
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayId();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getBlackIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			}
			tv_cur_category.setText(curCategory);
		}
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			progresses.get(i).setVisibility(View.VISIBLE);
			progresses.get(i).setImageResource(R.drawable.progress_gray_light);
			// A fresh grid and adapter per page, all marked page 0, item 0, which matches the
			// first list entry chosen above when no category was given; the edit path below
			// overwrites these marks.
			GridView gv = new GridView(this);
			if (kind == KIND_INCOME)
				gv.setAdapter(new iViewAdapter(this, shouRuCategoryResourceList,
						i));
			else
				gv.setAdapter(new iViewAdapter(this,
						zhiChuCategoryResourceList, i));
			// 同步该栏 分页做显示选中样式 给viewpager做刷新依据
			((iViewAdapter) gv.getAdapter()).setCurPage(0);
			((iViewAdapter) gv.getAdapter()).setCurItem(0);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true); // 才走onItemlick
			gv.setNumColumns(5);

			gv.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));
			gv.setSelector(R.color.color_trans);
			gv.setOnItemClickListener(new ItemClickListener());
			mLists.add(gv);
		}
		// Safe to index 0 because both category lists always hold at least the two entries the
		// init methods add, so there is always at least one page.
		progresses.get(0).setImageResource(R.drawable.progress_gray_deep);

		// The same ViewPager view gets a new listener and adapter on every reload, so stale pages
		// from the other kind are dropped.
		mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
		mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());
		adapter = new iViewPagerAdapter(this, mLists);
		mCategoryViewPager.setAdapter(adapter);

		/**
		 * 应对编辑过来的category 1.选中当前的category
		 */
		if (kind == KIND_EXPENSES && category != null) { // 如果已经有了值
			// Linear search by name; the first match wins if two categories share a name.
			int catePos = -1;
			for (int i = 0; i < zhiChuCategoryResourceList.size(); i++) {
				BillCategoryEntity reso = zhiChuCategoryResourceList.get(i);
				if (reso.getName().equals(category)) {
					catePos = i; // 记录过得到的position
					break;
				}
			}
			if (catePos != -1) {
				// Page and in-page item from the list index: catePos 14 gives m = 1 and k = 4.
				int m = (catePos) / 10;
				int k = (catePos) - 10 * m;
				lastPageIndex = m;
				for (int i = 0; i < mLists.size(); i++) {
					((iViewAdapter) mLists.get(i).getAdapter()).setCurItem(k);
					((iViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iViewAdapter) mLists.get(i).getAdapter())
							.notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size(); i++) {
					if (i < progresses.size()) {
						if (lastPageIndex == i) {
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_deep);
						} else {
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_light);
						}
					} else
						break;
				}
			} else {
				// The edited bill's category is no longer in the list, so the last entry, the
				// "more" cell appended by initZhiChuCategory, is highlighted while curCategory
				// keeps the passed name. A list of 23 gives m = 22, page 2, item 2.
				int m = zhiChuCategoryResourceList.size() - 1;
				int k = (m) / 10;
				int n = (m) - 10 * k;
				lastPageIndex = k;
				for (int i = 0; i < mLists.size(); i++) {
					((iViewAdapter) mLists.get(i).getAdapter()).setCurItem(n);
					((iViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iViewAdapter) mLists.get(i).getAdapter())
							.notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size(); i++) {
					if (i < progresses.size()) {
						if (lastPageIndex == i) {
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_deep);
						} else {
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_light);
						}
					} else
						break;
				}
			}
		} else if (kind == KIND_INCOME && category != null) { // 如果已经有了值
			// Same lookup for income; there is no fallback here, so an unknown income category
			// leaves the page 0, item 0 marks from the grid loop.
			int catePos = -1;
			for (int i = 0; i < shouRuCategoryResourceList.size(); i++) {
				BillCategoryEntity reso = shouRuCategoryResourceList.get(i);
				if (reso.getName().equals(category)) {
					catePos = i; // 记录过得到的position
					break;
				}
			}
			if (catePos != -1) {
				int m = (catePos) / 10;
				int k = catePos - 10 * m;
				lastPageIndex = m;
				for (int i = 0; i < mLists.size(); i++) {
					((iViewAdapter) mLists.get(i).getAdapter()).setCurItem(k);
					((iViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iViewAdapter) mLists.get(i).getAdapter())
							.notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size(); i++) {
					if (i < progresses.size()) {
						if (lastPageIndex == i)
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_deep);
						else
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_light);

					} else
						break;
				}
			}
		}
	}

	/**
	 * Switches to expense mode: clears all tab highlights, marks the expense tab, shows the date
	 * header and bookkeeping panel, rebuilds the pager (which also writes the mode text into
	 * set_current), and points the keyboard at the bookkeeping amount.
	 */
	private void ShowZhiChu(String category, String grayIconName, String blackIconName, String whiteIconName) {
		SetClick();
		iv_zc.setImageResource(R.drawable.btn_zc_hover);
		tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_EXPENSES, category, grayIconName, blackIconName, whiteIconName);
		//默认switchKeyBoard到 jz_sum_left上
		switchKeyBoard(jz_sum_left);
	}

	/**
	 * Income counterpart of ShowZhiChu; the same panel and amount view are reused, only the list
	 * and mode text differ.
	 */
	private void ShowShouRu(String category, String grayIconName, String blackIconName, String whiteIconName) {
		SetClick();
		iv_sr.setImageResource(R.drawable.btn_sr_hover);
		tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_INCOME, category, grayIconName, blackIconName, whiteIconName);
		//默认switchKeyBoard到 jz_sum_left上
		switchKeyBoard(jz_sum_left);
	}

	/**
	 * Switches to transfer mode. The header date becomes INVISIBLE rather than GONE, keeping its
	 * layout space; the transfer date field is used at save instead. When the loaded bill is a
	 * transfer its fields are copied in before the keyboard is pointed at the transfer amount.
	 */
	private void ShowZhuanZhang() {
		set_current.setText(getResources().getText(R.string.zhuanzhang));
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.VISIBLE);
		panel_jd.setVisibility(View.GONE);
		SetClick();
		iv_zz.setImageResource(R.drawable.btn_zz_hover);
		tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));
		tv_cur_category.setText("金额");

		// 如果是编辑现有的转账
		if (null != thisBill && thisBill.getKind() == KIND_TRANSFER) {
			zz_sum_left.setText(""+thisBill.getValue());
			tv_transfer_kind.setText(thisBill.getCategory());
			tv_transfer_way_from.setText(thisBill.getFrom());
			tv_transfer_way_to.setText(thisBill.getTo());
			tv_transfer_desc.setText(thisBill.getDesc());
		}

		//默认switchKeyBoard到zz_sum_left上
		switchKeyBoard(zz_sum_left);
	}
	
	/**
	 * Switches to loan mode. SetClick clears every tab highlight and none is set again, since no
	 * tab exists for loans. Any loaded bill whose kind has magnitude above 1 is treated as a loan
	 * and copied into the loan fields, with the account label rebuilt from the loan type.
	 */
	private void ShowJieDai(){
		set_current.setText(getResources().getText(R.string.jiedai));
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.VISIBLE);
		tv_cur_category.setText("金额");
		SetClick();

		// 如果是编辑现有的借贷
		if (null != thisBill && Math.abs(thisBill.getKind()) > 1) {
			jd_sum_left.setText(""+thisBill.getValue());
			tv_jd_obligor_v.setText(thisBill.getTo());
			tv_jdlx_v.setText(thisBill.getCategory());
			tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户");
			tv_jd_account_v.setText(thisBill.getFrom());
			tv_jd_borrow_date.setText(thisBill.get_borrow_date());
			tv_jd_payback_date.setText(thisBill.get_repay_date());
			tv_jd_desc.setText(thisBill.getDesc());
		}

		//默认switchKeyBoard到jd_sum_left上
		switchKeyBoard(jd_sum_left);
	}

	/**
	 * Releases the popup only when it is showing; a popup closed by an outside touch stays
	 * referenced until the next open replaces it.
	 */
	private void dismissPopupWindow() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Dispatches on resultCode, not requestCode, so each case depends on the returning screen
	 * setting that code. Date results arrive as "yyyy年MM月dd日" strings; an unparsable date returns
	 * early and skips the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Header date for expense and income, rewritten with its weekday in the same layout that
		// the OK handler later cuts to 11 characters.
		case 2: // 选择日期
			String dateStr = data.getStringExtra("date");
			Date t = StringTime.GetDateFromStrWithFmt(dateStr, "yyyy年MM月dd日");
			if (null == t) {
				return;
			}
			set_time.setText(dateStr + "  "
					+ StringTime.getWeekOfDate(t));
			break;
		// Category picked on the more-categories screen. In income mode the income list is
		// reloaded and the income view is shown last, so that is the view left on screen;
		// otherwise the expense list is reloaded and shown.
		case 3: // 选择 分类后点击确定
			curCategory = data.getStringExtra("name");
			tv_cur_category.setText(curCategory);
			curCategoryGrayIcon = data.getStringExtra("grayIcon");
			curCategoryBlackIcon = data.getStringExtra("blackIcon");
			curCategoryWhiteIcon = data.getStringExtra("whiteIcon");
			if (!set_current.getText().toString().equals(getResources().getString(R.string.zhichu))
					&& set_current.getText().toString().equals(getResources().getString(R.string.shouru))) {
				initShouRuCategory();
				// 重建收入
				ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
				ShowShouRu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else {
				initZhiChuCategory();
				// 重建支出
				ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			}
			break;
		// After custom categories change, a missing "kind" extra (default -1) reloads expenses and
		// any other value reloads income, each with its first category selected.
		case 4: // 通过 更多分类 添加自定义分类后 刷新
			int kind = data.getIntExtra("kind", -1);
			if (kind != -1) {
				initShouRuCategory();
				ShowShouRu(null, null, null, null);
			} else {
				initZhiChuCategory();
				ShowZhiChu(null, null, null, null);
			}
			break;
		case 6:
			tv_jd_obligor_v.setText(data.getStringExtra("Obligor"));
			break;
		case 7:
			tv_jd_desc.setText(data.getStringExtra("Desc"));
			break;
		// Loan dates are stored as "yyyy/MM/dd" because the save path and the loan fields keep
		// that form; cases 9, 12 and 13 do the same for the other date fields.
		case 8:
			String borrow_dateStr = data.getStringExtra("date");
			Date borrowDate = StringTime.GetDateFromStrWithFmt(borrow_dateStr, "yyyy年MM月dd日");
			if (null == borrowDate) {
				return;
			}
			tv_jd_borrow_date.setText(StringTime.GetStringFromDateWithFormat(borrowDate, "yyyy/MM/dd"));
			break;
		case 9:
			String pay_dateStr = data.getStringExtra("date");
			Date payDate = StringTime.GetDateFromStrWithFmt(pay_dateStr, "yyyy年MM月dd日");
			if (null == payDate) {
				return;
			}
			tv_jd_payback_date.setText(StringTime.GetStringFromDateWithFormat(payDate, "yyyy/MM/dd"));
			break;
		case 11:
			tv_transfer_desc.setText(data.getStringExtra("Desc"));
			break;
		// Transfer date; the OK handler reads the first 10 characters of this text, which is
		// exactly the "yyyy/MM/dd" form written here.
		case 12:
			String dateStr3 = data.getStringExtra("date");
			Date t3 = StringTime.GetDateFromStrWithFmt(dateStr3, "yyyy年MM月dd日");
			if (null == t3) {
				return;
			}
			tv_transfer_date.setText(StringTime.GetStringFromDateWithFormat(t3, "yyyy/MM/dd"));
			break;
		case 13:
			String dateStr4 = data.getStringExtra("date");
			Date t4 = StringTime.GetDateFromStrWithFmt(dateStr4, "yyyy年MM月dd日");
			if (null == t4) {
				return;
			}
			tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(t4, "yyyy/MM/dd"));
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dismisses the help overlay and clears its preference flag, so MyOnPageChanger stops showing
	 * it on page 1.
	 */
	public void onClickHelp(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ll_help_enter_more_category:
				PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Enter_More", false);
				v.setVisibility(View.GONE);
				break;
		}

	}

	/**
	 * Top bar view, recolored by theme in onCreate and used as the anchor for the mode popup.
	 */
	private View panel_top_bar;
	/**
	 * Click dispatch for every view that registered the activity itself as listener: back, the
	 * mode popup and its entries, date pickers, the transfer and loan dialogs, and the loan
	 * account list.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		switch (id) {

			case R.id.IB_BACK://回退键
			case R.id.back_holder:
				// Back sets result 1 with an empty intent on the static instance before finishing;
				// mInstace is this screen when it was the latest one created.
				mInstace.setResult(1,new Intent());
				mInstace.finish();
				finish();
				break;

			case R.id.fun_holder: // 选择 支出 / 收入 / 转账 / 借贷
			case R.id.set_current:
			case R.id.set_current_angle:
				// Any showing popup is closed before a new one is inflated, so two never stack.
				dismissPopupWindow();
				View ll = View.inflate(getApplicationContext(),
						R.layout.popup_item_bill_kind, null);
				ll_bill_zc = (LinearLayout) ll
						.findViewById(R.id.ll_popup_zc);
				ll_bill_sr = (LinearLayout) ll
						.findViewById(R.id.ll_popup_sr);
				ll_bill_zz = (LinearLayout) ll
						.findViewById(R.id.ll_popup_zz);
				ll_bill_jd = (LinearLayout) ll
						.findViewById(R.id.ll_popup_jd);

				ll_bill_zc.setVisibility(View.VISIBLE);
				ll_bill_sr.setVisibility(View.VISIBLE);
				ll_bill_zz.setVisibility(View.VISIBLE);
				ll_bill_jd.setVisibility(View.VISIBLE);

				// Hides the entry for the mode already shown, so the popup offers only the other
				// modes.
				if (set_current.getText().toString()
						.equals(getResources().getString(R.string.zhichu))){
					ll_bill_zc.setVisibility(View.GONE);
				}else if (set_current.getText().toString().equals(
						getResources().getString(R.string.shouru))){
					ll_bill_sr.setVisibility(View.GONE);
				}
				else if(set_current.getText().toString().equals(getResources().getString(R.string.zhuanzhang))){
					ll_bill_zz.setVisibility(View.GONE);
				}else if(set_current.getText().toString().equals(getResources().getString(R.string.jiedai))){
					ll_bill_jd.setVisibility(View.GONE);
				}

				// The popup entries use this same listener; their clicks land in the ll_popup_*
				// cases below.
				ll_bill_zc.setOnClickListener(this);
				ll_bill_sr.setOnClickListener(this);
				ll_bill_zz.setOnClickListener(this);
				ll_bill_jd.setOnClickListener(this);

				LinearLayout container = (LinearLayout) ll
						.findViewById(R.id.ll_popup_container);
				// Scales vertically from 0 to full height over 300 ms, so the popup appears to
				// drop down from the bar.
				Animation anim = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f);
				anim.setDuration(300);

				// Full window width and 45dp plus one pixel high.
				popupWindow = new PopupWindow(ll,
						PxdpExchange.getWindowWidth(mContext)-0,
						PxdpExchange.dip2px(getApplicationContext(),
								45) + 1);
				popupWindow.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				popupWindow.setOutsideTouchable(true);

				// 设置在某控件下面弹出 (控件的上端，左端)

				int[] location = new int[2];
				// Window coordinates of the bar's top left corner; adding its height places the
				// popup right under the bar.
				panel_top_bar.getLocationInWindow(location);
				popupWindow.showAtLocation(panel_top_bar, Gravity.LEFT|Gravity.TOP, location[0]+0, location[1]+panel_top_bar.getHeight());
				container.startAnimation(anim);
				break;

			case R.id.ll_popup_zc: // 切换为 支出
				dismissPopupWindow();
				// 初始记账栏 分类
				ShowZhiChu(null, null, null, null);
				break;
			case R.id.ll_popup_sr: // 切换为 收入
				dismissPopupWindow();
				ShowShouRu(null, null, null, null);
				break;
			case R.id.ll_popup_zz: // 切换为 转账
				dismissPopupWindow();
				ShowZhuanZhang();
				break;

			case R.id.ll_popup_jd: //切换为 借贷
				dismissPopupWindow();
				ShowJieDai();
				break;

			case R.id.IV_DATE: // 点击日期按钮
			case R.id.date_holder:
			case R.id.set_sj_angle:
				intent = new Intent(this, DatePickActivity.class);
				intent.putExtra("RQC", 2); // 消息码标识
				startActivityForResult(intent, 2);
				break;

			case R.id.ll_transferway:

				// This dialog and its wheel are built once in onCreate, so they open on the
				// previous selection, not on the current text views.
				dialog_transfer_way.show();

				break;


			case R.id.tv_zz_desc: // 转账描述
				intent = new Intent(this, AddDescActivity.class);
				intent.putExtra("RQC", 11);
				intent.putExtra("Desc", tv_transfer_desc.getText().toString());
				startActivityForResult(intent, 11);
				break;

			case R.id.rl_zzlx:
				// One dialog serves both transfer and loan types: the title and four labels are
				// rewritten before showing, and TransferKindItemClickListener compares the title
				// to decide which fields to update.
				tv_dialog_kind_title.setText("转账类型"); //title
				tv_transfer_kind_withdraw_cash.setText("取钱");
				tv_transfer_kind_save_cash.setText("存钱");
				tv_transfer_kind_transfer_between_account.setText("账户互转");
				tv_transfer_kind_pay_credit_card.setText("信用卡还款");
				dialog_transfer_kind.show();
				break;

			case R.id.rl_zz_date:// 转账时间
				intent = new Intent(this, DatePickActivity.class);
				intent.putExtra("RQC", 12);
				startActivityForResult(intent, 12);
				break;

			case R.id.rl_jd_obligor:
				intent=new Intent(this,AddObligorActivity.class);
				intent.putExtra("Obligor", tv_jd_obligor_v.getText().toString());
				startActivityForResult(intent, 6);
				break;

			case R.id.tv_jd_desc:
				intent=new Intent(this,AddDescActivity.class);
				intent.putExtra("RQC", 7);
				intent.putExtra("Desc",tv_jd_desc.getText().toString());
				startActivityForResult(intent, 7);
				break;

			case R.id.rl_jdlx:
				// Loan labels in the four slots: the withdraw slot becomes borrow in, save becomes
				// lend, account transfer becomes repay, credit card becomes collect.
				tv_dialog_kind_title.setText("借贷类型"); //title
				tv_transfer_kind_withdraw_cash.setText("借入");
				tv_transfer_kind_save_cash.setText("借出");
				tv_transfer_kind_transfer_between_account.setText("还款");
				tv_transfer_kind_pay_credit_card.setText("收款");
				dialog_transfer_kind.show();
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

			case R.id.rl_jd_date:
				intent = new Intent(this, DatePickActivity.class);
				intent.putExtra("RQC", 13);
				startActivityForResult(intent, 13);
				break;

			case R.id.rl_jd_account:
				// Built fresh on each click, with the title colored for the current theme and
				// named after the loan type; the rows are the list_from account names.
				final View contentView = getLayoutInflater().inflate(R.layout.dialog_list_view, null);
				TextView title=(TextView)contentView.findViewById(R.id.tv_dialog_account_title);
				if(App.getInstance().getAppTheme()==1){
					title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_blue));
				}else if(App.getInstance().getAppTheme()==0)
				{
					title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_red));
				}else if(App.getInstance().getAppTheme()==2)
				{
					title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_applescreen));
				}
				title.setText(tv_jdlx_v.getText().toString()+"账户");
				ListView list = (ListView) contentView.findViewById(R.id.list);
				SimpleListAdapter adapter = new SimpleListAdapter(this);
				adapter.setList(Arrays.asList(list_from));
				list.setAdapter(adapter);
				final Dialog dialog_list = DialogFactory.createDialog(this);
				dialog_list.setContentView(contentView);
				dialog_list.setCancelable(true);
				dialog_list.show();

				// The tapped row index maps directly into list_from, since the adapter was given
				// that same array.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_jd_account_v.setText(list_from[position]);
						dialog_list.dismiss();
					}
				});

				ImageView iv_cancel=(ImageView)contentView.findViewById(R.id.iv_dialog_account_cancel);
				iv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_list.dismiss();
					}
				});

				break;

			default:
				break;
		}
	}

	/*
	 * 初始化记账栏 分类 - 收入: 从数据库得到本地所有收入分类
	 */
	private void initShouRuCategory() {
		// 收入
		shouRuCategoryResourceList = db.getShouRuDisplayCommonCategoryList();
		// 增加一个“更多”块
		shouRuCategoryResourceList.add(new BillCategoryEntity(KIND_INCOME, 1, "更多", "更多", "more_normal", "more_pressed", "more_pressed"));
		// Appending "more" first and then inserting "一般" at index 0 leaves the order: "一般", the
		// database entries, "more". This keeps "more" last, which reloadCategoryView's fallback
		// relies on, and changes the list the database helper returned.
		shouRuCategoryResourceList.add(0,new BillCategoryEntity(KIND_INCOME, 1, "一般", "一般", "in_g_18", "in_b_18", "in_w_18"));
	}

	/*
	 * 初始化记账栏 分类 - 支出: 从数据库得到本地所有支出分类
	 */
	private void initZhiChuCategory() {
		// 支出
		zhiChuCategoryResourceList = db.getCommonCategoryList(KIND_EXPENSES);
		// 增加一个“更多”块
		zhiChuCategoryResourceList.add(new BillCategoryEntity(KIND_EXPENSES, -1, "更多", "更多", "more_normal", "more_pressed", "more_pressed"));
		// Same layout for expenses: "一般" first, database entries, "more" last. Both lists start
		// with the same icon names, so the first entry's icons match in either mode.
		zhiChuCategoryResourceList.add(0,new BillCategoryEntity(KIND_EXPENSES, 1, "一般", "一般", "in_g_18", "in_b_18", "in_w_18"));

	}

	/**
	 * Scales the view's current pixel text size by the shorter screen side over 320 and sets it
	 * back in pixels.
	 */
	public void adjustFontSize(TextView tv_sum) {
		// Assumes that you have "px" size in mind
		float fontSizePx = tv_sum.getTextSize();

		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		float screenWidth = Math.min(width, height);

		// A 720 by 1280 display gives 720 / 320 = 2.25, so a 40px size becomes 90px.
		float scale = screenWidth / (float) HVGA_WIDTH_PIXELS;
		fontSizePx *= scale;

		tv_sum.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
	}

	/**
	 * Tab clicks for the three tab views; each case switches mode with no preselected category.
	 */
	class typeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.IB_BACK:
				finish();
				break;
			case R.id.tab_zc:
				ShowZhiChu(null, null, null, null);
				break;
			case R.id.tab_sr:
				ShowShouRu(null, null, null, null);
				break;
			case R.id.tab_zz:
				ShowZhuanZhang();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the four options and cancel of the type dialog. The dialog title decides whether the
	 * label goes to the loan type (also rebuilding the account label) or the transfer type; the
	 * icon names set here are set again by the OK handler from the same label text.
	 */
	class TransferKindItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_dialog_kind_withdraw_cash:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_withdraw_cash.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户"); //账户 恒为 借款类型+"账户"
					curCategoryGrayIcon="jd_borrow_in_icon";
					curCategoryBlackIcon="jd_borrow_in_icon";
					curCategoryWhiteIcon="jd_borrow_in_icon";

				}else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_withdraw_cash.getText().toString());
					curCategoryGrayIcon="transfer_withdraw_money_icon";
					curCategoryBlackIcon="transfer_withdraw_money_icon";
					curCategoryWhiteIcon="transfer_withdraw_money_icon";

				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_save_cash:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_save_cash.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户"); //账户 恒为 借款类型+"账户"
					curCategoryGrayIcon="jd_borrow_out_icon";
					curCategoryBlackIcon="jd_borrow_out_icon";
					curCategoryWhiteIcon="jd_borrow_out_icon";

				}else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_save_cash.getText().toString());
					curCategoryGrayIcon="transfer_save_icon";
					curCategoryBlackIcon="transfer_save_icon";
					curCategoryWhiteIcon="transfer_save_icon";

				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_account_transfer:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_transfer_between_account.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户"); //账户 恒为 借款类型+"账户"
					curCategoryGrayIcon="jd_pay_back_icon";
					curCategoryBlackIcon="jd_pay_back_icon";
					curCategoryWhiteIcon="jd_pay_back_icon";

				}else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_transfer_between_account.getText().toString());
					curCategoryGrayIcon="transfer_between_account_icon";
					curCategoryBlackIcon="transfer_between_account_icon";
					curCategoryWhiteIcon="transfer_between_account_icon";

				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_credit_pay:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_pay_credit_card.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户"); //账户 恒为 借款类型+"账户"
					curCategoryGrayIcon="jd_connect_back_icon";
					curCategoryBlackIcon="jd_connect_back_icon";
					curCategoryWhiteIcon="jd_connect_back_icon";

				}else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_pay_credit_card.getText().toString());
					curCategoryGrayIcon="transfer_pay_credit_icon";
					curCategoryBlackIcon="transfer_pay_credit_icon";
					curCategoryWhiteIcon="transfer_pay_credit_icon";

				}
				dialog_transfer_kind.dismiss();
				break;
			// Cancel only closes the dialog; it falls through to the default break with no other
			// effect.
			case R.id.iv_cancel:
				dialog_transfer_kind.dismiss();
			default:
				break;
			}
		}
	}

	/**
	 * Copies the wheel's chosen source and target into the transfer fields on save; cancel closes
	 * the dialog and leaves them unchanged.
	 */
	class TransferWayItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				tv_transfer_way_from
						.setText(way.getFrom());
				tv_transfer_way_to
						.setText(way.getTo());
				dialog_transfer_way.dismiss();
				break;
			case R.id.iv_cancel:
				dialog_transfer_way.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Category grid clicks. The clicked cell is resolved against the list for the current mode, so
	 * lastPageIndex must match the page the grid sits on.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Page 1, cell 3 gives list index 13.
			int vi = lastPageIndex * 10 + position;
			BillCategoryEntity reso;
			// Any mode other than expense reads the income list; this listener is only attached in
			// expense and income modes.
			if (set_current.getText().toString().equals(getResources()
					.getText(R.string.zhichu))) {
				reso = zhiChuCategoryResourceList.get(vi);
			} else {
				reso = shouRuCategoryResourceList.get(vi);
			}

			// The "more" cell opens the category screen with the mode's kind; its answer comes
			// back through onActivityResult.
			if (reso.getName().equals("更多")) {// 点击的为 跳转 自定义列表
				Intent intent = new Intent(JiyibiActivity.this,MoreCategoryActivity.class);
				if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
					intent.putExtra("kind", KIND_EXPENSES);

				} else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
					intent.putExtra("kind", KIND_INCOME);
				}
				startActivityForResult(intent, 3);

				// 点击的为 选择 分类
			} else {
				// A real category becomes current and feeds the save path through curCategory and
				// the icon fields.
				curCategoryGrayIcon = reso.getGrayId();
				curCategoryBlackIcon=reso.getBlackIcon();
				curCategoryWhiteIcon=reso.getWhiteIcon();
				curCategory = reso.getName();
				tv_cur_category.setText(reso.getName());

				// All page adapters get the same item and page pair and redraw, so the highlight
				// moves even when it was on another page.
				for (int i = 0; i < mLists.size(); i++) {
					((iViewAdapter) mLists.get(i).getAdapter())
							.setCurItem(position);
					((iViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);

					((iViewAdapter) mLists.get(i).getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Page 1 shows the help overlay while its preference flag is true; every selection
		 * repaints the indicators and stores the page for ItemClickListener.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 1) {
				if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_More", true)) {
					ll_help_enter_more.setVisibility(View.VISIBLE);
				}
			}
			// Indicators beyond the ten views are skipped, so more than ten pages still page but
			// lose their markers.
			for (int i = 0; i < mLists.size(); i++) {
				if (i < progresses.size()) {
					if (arg0 == i)
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					else
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
				} else
					break;
			}
			lastPageIndex = arg0;
		}

	}

	/**
	 * Retargets the keyboard; setTv_sum reloads the expression from the new view's text.
	 */
	private void switchKeyBoard(TextView tvSumBtn) {
		aDigitalKeyboardClickListener.setTv_sum(tvSumBtn);
	}

	/**
	 * 初始化数字键盘
	 */
	private void initKeyBoard() {
		// One listener handles all keys. setHandler below gives it the bookkeeping amount as the
		// first target, and the "=" and OK buttons it swaps between.
		aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();

		Button digit7_jz = (Button) findViewById(R.id.digit7_jz);
		digit7_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit8_jz = (Button) findViewById(R.id.digit8_jz);
		digit8_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit9_jz = (Button) findViewById(R.id.digit9_jz);
		digit9_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button minus_jz = (Button) findViewById(R.id.minus_jz);
		minus_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit4_jz = (Button) findViewById(R.id.digit4_jz);
		digit4_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit5_jz = (Button) findViewById(R.id.digit5_jz);
		digit5_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit6_jz = (Button) findViewById(R.id.digit6_jz);
		digit6_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button plus_jz = (Button) findViewById(R.id.plus_jz);
		plus_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit1_jz = (Button) findViewById(R.id.digit1_jz);
		digit1_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit2_jz = (Button) findViewById(R.id.digit2_jz);
		digit2_jz.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit3_jz = (Button) findViewById(R.id.digit3_jz);
		digit3_jz.setOnClickListener(aDigitalKeyboardClickListener);

		ImageButton imgbtn = (ImageButton) findViewById(R.id.del_jz);
		imgbtn.setOnClickListener(aDigitalKeyboardClickListener);

		Button digit0_jz = (Button) findViewById(R.id.digit0_jz);
		digit0_jz.setOnClickListener(aDigitalKeyboardClickListener);

		imgbtn = (ImageButton) findViewById(R.id.dot_jz);
		imgbtn.setOnClickListener(aDigitalKeyboardClickListener);

		Button btn_ok = (Button) findViewById(R.id.ok_jz);
		btn_ok.setOnClickListener(aDigitalKeyboardClickListener);
		if(App.getInstance().getAppTheme()==1){
			btn_ok.setBackgroundResource(R.drawable.theme_blue_selector_digital_pad_ok);
		}else if(App.getInstance().getAppTheme()==0)
		{
			btn_ok.setBackgroundResource(R.drawable.theme_red_selector_digital_pad_ok);
		}else if(App.getInstance().getAppTheme()==2)
		{
			btn_ok.setBackgroundResource(R.drawable.theme_applegreen_selector_digital_pad_ok);
		}

		Button btn_equal = (Button) findViewById(R.id.equal_jz);
		btn_equal.setOnClickListener(aDigitalKeyboardClickListener);

		// Must come before any key press, since onClick uses the view, buttons and context stored
		// here.
		aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left, btn_equal, btn_ok, db);

		digit1_jz.setTypeface(App.getInstance().tf_keyboard);
		digit2_jz.setTypeface(App.getInstance().tf_keyboard);
		digit3_jz.setTypeface(App.getInstance().tf_keyboard);
		digit4_jz.setTypeface(App.getInstance().tf_keyboard);
		digit5_jz.setTypeface(App.getInstance().tf_keyboard);
		digit6_jz.setTypeface(App.getInstance().tf_keyboard);
		digit7_jz.setTypeface(App.getInstance().tf_keyboard);
		digit8_jz.setTypeface(App.getInstance().tf_keyboard);
		digit9_jz.setTypeface(App.getInstance().tf_keyboard);
		digit0_jz.setTypeface(App.getInstance().tf_keyboard);
		minus_jz.setTypeface(App.getInstance().tf_keyboard);
		plus_jz.setTypeface(App.getInstance().tf_keyboard);
		btn_ok.setTypeface(App.getInstance().tf_keyboard);
	}

	/**
	 * Puts all three tabs into the unselected look; each Show* method calls it first and then
	 * marks its own tab, if any.
	 */
	private void SetClick() {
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
	 * BaseActivity hooks left empty; this screen does its setup in onCreate.
	 */
	@Override
	protected void clearMemory() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Amount keyboard logic. jsstr holds the whole expression typed so far (e.g. "12+3"), while
	 * tv_sum shows only the current operand or result. Operator keys swap OK for "=", "="
	 * evaluates jsstr, and OK saves the number shown in tv_sum.
	 */
	class DigitalKeyboardClickListener implements View.OnClickListener {
		/**
		 * Digits typed after the dot; a digit that would make this 3 is dropped, limiting amounts
		 * to two decimals.
		 */
		private int dotsum = 0;
		/**
		 * False right after an operator; the next digit clears the shown first operand and sets it
		 * true.
		 */
		private boolean if_in = false;
		private boolean isdot = false;
		private boolean isminus = false;
		private boolean isplus = false; // 表达式运算状态
		/**
		 * True while tv_sum shows a result of "="; the next digit or dot starts a new expression.
		 */
		private boolean isres = false; // 结果状态
		private TextView tv_sum; // 显示的数值
		private String jsstr = ""; // 计算公式的字符串
		/**
		 * Display text saved when an operator is pressed, restored by delete when the second
		 * operand is erased completely.
		 */
		private String presum = "";
		private Button eqBtn, okBtn; //分别为“=” “ok”
		Context mContext;
		private BillDBHelper db;
		
		public DigitalKeyboardClickListener() {
		}

		/**
		 * Stores the context, database helper, target view and the two swapping buttons.
		 */
		public void setHandler(Context context, TextView tv_sum, Button eqBtn, Button okBtn, BillDBHelper bdbh) {
			this.mContext = context;
			this.db = bdbh;
			this.tv_sum = tv_sum;
			this.eqBtn = eqBtn;
			this.okBtn = okBtn;
		}

		/**
		 * Rebuilds jsstr and the dot state from the target's text, with "0" counted as empty.
		 * "12.5" gives indexOfDot 2 and dotsum 4 - 2 - 1 = 1. The operator and result flags are
		 * kept as they were.
		 */
		public void setTv_sum(TextView tv_sum) {
			this.tv_sum = tv_sum;
			jsstr = this.tv_sum.getText().toString();
			if (jsstr.equals("0"))
				jsstr = "";// 要重置为空了

			int indexOfDot = jsstr.indexOf('.');
			if (indexOfDot < 0) {
				isdot = false;
				dotsum = 0;
			}else{ // jsstr 含小数点
				isdot = true;			
				dotsum = jsstr.length()-indexOfDot-1;
				SpannableString wordtoSpan = new SpannableString(jsstr);
				// Only the fraction part gets a size span: 30dp on the bookkeeping amount, 20dp on
				// the transfer and loan amounts.
				if(this.tv_sum==jz_sum_left){
					wordtoSpan.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), indexOfDot, jsstr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					wordtoSpan.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), indexOfDot, jsstr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// 小数点前后的数字使用不同的前景色
				ForegroundColorSpan colorSpan_head = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan colorSpan_foot = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				wordtoSpan.setSpan(colorSpan_head, 0, indexOfDot,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordtoSpan.setSpan(colorSpan_foot, indexOfDot, jsstr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				this.tv_sum.setText(wordtoSpan);
			}
		}

		/**
		 * Applies one key press to jsstr and the display, then restyles tv_sum at the end; paths
		 * that return early skip the restyle.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Deleting an operator brings back the OK button. If the display ends up empty it
			// shows the first operand again while an operator is pending, otherwise "0" with the
			// expression cleared.
			case R.id.del_jz: // 删除最后一位
				// Operators exist only in jsstr, so deleting one leaves the display alone.
				// Deleting a digit trims both strings and reduces dotsum, e.g. "12.34" becomes
				// "12.3" with dotsum going from 2 to 1.
				if (jsstr.length() > 0) {
					String last = jsstr.substring(jsstr.length() - 1);
					if (last.equals("+")) {
						okBtn.setVisibility(View.VISIBLE);
						eqBtn.setVisibility(View.GONE);
						isplus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (last.equals("-")) {
						okBtn.setVisibility(View.VISIBLE);
						eqBtn.setVisibility(View.GONE);
						isminus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (last.equals(".")) {
						// Deleting the dot clears isdot; dotsum is already 0 because no digit
						// follows the dot at this point.
						isdot = false;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String shown = tv_sum.getText().toString();
						if (shown.length() > 0) {
							tv_sum.setText(shown.substring(0, shown.length() - 1));
						}
					} else {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String shown = tv_sum.getText().toString();
						if (shown.length() > 0) {
							tv_sum.setText(shown.substring(0, shown.length() - 1));
						}
						if (dotsum > 0) {
							dotsum--;
						}
					}
				}
				if (tv_sum.getText().toString().length() == 0) {
					if (jsstr.length() > 0 && isOperator(jsstr.charAt(jsstr.length() - 1))) {
						tv_sum.setText(presum);
						if_in = false;
					} else {
						tv_sum.setText("0");
						jsstr = "";
					}
					isdot = false;
					dotsum = 0;
				}
				break;

			// A display longer than 8 characters blocks further digits, unless it shows a result
			// or an operator is pending, since in both cases the next digit clears it first.
			// "123456789" blocks the next digit.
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

				// 若记账总额位数超过8位时, 显示 "已超出最大记账数额"
				if (tv_sum.getText().toString().length() > 8 && !isres
						&& !isOperator(jsstr.charAt(jsstr.length() - 1))) {
					Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// First key after loading a bill for editing: the loaded amount is discarded and
				// typing starts from "0".
				if (isFirstComeIn) {
					isFirstComeIn = false;
					tv_sum.setText("0");
					jsstr = "";// 要重置为空了
					isdot = false;
					dotsum = 0;
				}

				TextView tv = tv_sum;
				String in = ((Button) v).getText().toString();

				// Counted before the check, so with "1.23" the next digit raises dotsum to 3 and
				// is dropped.
				if (isdot) { // 已经有点了
					dotsum++;
					if (dotsum > 2) // 小数点后最多两位
						return;
				}
				// A lone "0" is dropped so "0" then "5" shows "5", not "05".
				if (tv.getText().equals("0")) { // 开头的0被过滤掉
					tv.setText("");
				}

				// First digit of the second operand: the display clears while jsstr keeps the
				// first operand and operator.
				if ((isplus || isminus) && !if_in) {
					tv.setText("");
					if_in = true;
				}
				// A digit after "=" starts over, clearing both the display and the expression.
				if (isres && !isplus && !isminus) {
					tv.setText("");
					isres = false;
					jsstr = "";// 要重置为空了
				}

				tv_sum.setText(tv_sum.getText() + in);
				jsstr += in;
				break;

			// A dot is added only when the current operand has none; too long a display or a
			// second dot shows the toast and returns without restyling.
			case R.id.dot_jz: {// 点击了小数点

				if (tv_sum.getText().toString().length() <= 8 || isres
						|| isOperator(jsstr.charAt(jsstr.length() - 1))) {

					if (isFirstComeIn) {
						isFirstComeIn = false;
						tv_sum.setText("0");
						jsstr = "";// 要重置为空了
						isdot = false;
						dotsum = 0;
					}
					TextView dotTv = tv_sum;

					if ((isplus || isminus) && !if_in) {
						dotTv.setText("");
						if_in = true;
					}
					if (isres && !isplus && !isminus) {
						dotTv.setText("");
						isres = false;
						jsstr = "";// 要重置为空了
					}

					String str = dotTv.getText().toString();
	
					// The check runs on the display after any clearing above, so a dot typed right
					// after an operator or a result yields "." alone.
					int i = str.indexOf(".");
					if (i < 0) {
						str += ".";
						dotTv.setText(str);
						jsstr += ".";
						isdot = true;
						break;
					}
				}
				// 超出长度或已有小数点
				Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			case R.id.minus_jz: // 点击运算符:"-"

				// While an operator is pending only "=" is visible, so the expression has to be
				// evaluated before OK can save it.
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);
				
				// 如果紧邻着前一位是 +, 则先删除这位
				if ((jsstr.length() > 0)
						&& jsstr.substring(jsstr.length() - 1).equals("+")) {
					// Replaces a trailing "+" so that "12+" followed by "-" becomes "12-"; the
					// plus case below does the reverse.
					jsstr = jsstr.substring(0, jsstr.length() - 1);
					isplus = false;
				}
				
				isminus = true;
				if_in = false;
				// The display still shows the first operand here, which delete restores if the
				// second operand is erased.
				presum = tv_sum.getText().toString();
				jsstr += "-";
				isdot = false;
				dotsum = 0;
				isres = false;
				break;

			case R.id.plus_jz: // 点击运算符:"+"
				
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);

				// 如果紧邻着前一位是 -, 则先删除这位
				if ((jsstr.length() > 0)
						&& jsstr.substring(jsstr.length() - 1).equals("-")) {
					jsstr = jsstr.substring(0, jsstr.length() - 1);
					isminus = false;
				}

				isplus = true;
				if_in = false;
				presum = tv_sum.getText().toString();
				jsstr += "+";
				isdot = false;
				dotsum = 0;
				isres = false;

				break;

			// Saves the bill. The header date's first 11 characters plus the time of day form the
			// timestamp for expense and income; transfer and loan modes use their own "yyyy/MM/dd"
			// field instead. The kind comes from the mode text in set_current.
			case R.id.ok_jz: // OK 按钮
				// 做记账
				String dateStr = set_time.getText().toString().substring(0, 11);
				// Current time of day, replaced by the edited bill's own time when one was loaded.
				String tmstr = StringTime.GetStringFromLongWithFormat(System.currentTimeMillis(), "HH.mm.ss");

				// 用原始的时间戳
				if (null != originalTime)tmstr = originalTime;

				long time = StringTime.GetLongFromStrWithFmt(dateStr + " " + tmstr, "yyyy年MM月dd日 HH.mm.ss");

				int kind;

				if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
					kind = KIND_EXPENSES;
				} else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
					kind = KIND_INCOME;
				} else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang))) {
					// The first 10 characters of the transfer date, the full "yyyy/MM/dd" value,
					// joined with the same time of day.
					time = StringTime.GetLongFromStrWithFmt(
							tv_transfer_date.getText().toString().substring(0, 10) + " " + tmstr, "yyyy/MM/dd HH.mm.ss");
					kind = KIND_TRANSFER;
					// Transfer icons are chosen from the type label; an unlisted label keeps
					// whatever icon names were set before.
					if (tv_transfer_kind.getText().toString().equals("取钱")) {
						curCategoryGrayIcon = "transfer_withdraw_money_icon";
						curCategoryBlackIcon = "transfer_withdraw_money_icon";
						curCategoryWhiteIcon = "transfer_withdraw_money_icon";
					} else if (tv_transfer_kind.getText().toString().equals("存钱")) {
						curCategoryGrayIcon = "transfer_save_icon";
						curCategoryBlackIcon = "transfer_save_icon";
						curCategoryWhiteIcon = "transfer_save_icon";
					} else if (tv_transfer_kind.getText().toString()
							.equals("账户互转")) {
						curCategoryGrayIcon = "transfer_between_account_icon";
						curCategoryBlackIcon = "transfer_between_account_icon";
						curCategoryWhiteIcon = "transfer_between_account_icon";
					} else if (tv_transfer_kind.getText().toString()
							.equals("信用卡还款")) {
						curCategoryGrayIcon = "transfer_pay_credit_icon";
						curCategoryBlackIcon = "transfer_pay_credit_icon";
						curCategoryWhiteIcon = "transfer_pay_credit_icon";
					}
				} else {//借贷
					time = StringTime.GetLongFromStrWithFmt(
							tv_jd_date.getText().toString().substring(0, 10) + " " + tmstr, "yyyy/MM/dd HH.mm.ss");
					// Loan mode starts from KIND_TRANSFER and keeps it when the type label matches
					// none of the four loan labels, in which case the transfer fields are what get
					// stored below.
					kind = KIND_TRANSFER;
					String jdlx= tv_jdlx_v.getText().toString();
					if(jdlx.equals("借入")){
						kind=KIND_BORROW_IN;
						curCategoryGrayIcon="jd_borrow_in_icon";
						curCategoryBlackIcon="jd_borrow_in_icon";
						curCategoryWhiteIcon="jd_borrow_in_icon";
					}else if(jdlx.equals("借出")){
						kind=KIND_BORROW_OUT;
						curCategoryGrayIcon="jd_borrow_out_icon";
						curCategoryBlackIcon="jd_borrow_out_icon";
						curCategoryWhiteIcon="jd_borrow_out_icon";
					}else if(jdlx.equals("收款")){
						kind=KIND_COLLECT;
						curCategoryGrayIcon="jd_connect_back_icon";
						curCategoryBlackIcon="jd_connect_back_icon";
						curCategoryWhiteIcon="jd_connect_back_icon";
					}else if(jdlx.equals("还款")){
						kind=KIND_PAY_DEBT;
						curCategoryGrayIcon="jd_pay_back_icon";
						curCategoryBlackIcon="jd_pay_back_icon";
						curCategoryWhiteIcon="jd_pay_back_icon";
					}

				}

				// Locale.US forces '.' as the separator so Double.valueOf can parse the output;
				// "#.##" keeps at most two decimals, e.g. 3.14159 becomes "3.14" and 7.0 becomes
				// "7".
				DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
				Double num;
				try {
					// evaluate writes negative results with U+2212, mapped back to '-' here. Text
					// that is not a number, such as the infinity sign or an error message, throws
					// and is reported as a zero amount.
					num = new Double(String.valueOf(tv_sum.getText().toString()).replace((char) 0x2212, '-'));
				} catch (NumberFormatException e) {
					ToastUtils.show("记账数目不能为0");
					return;
				}
				double tempdou = Double.valueOf(df.format(num));

				// Rejects zero and every negative result, e.g. "5-8" evaluated to -3; 0.001 rounds
				// to "0" and is rejected too.
				if (tempdou < .00001) {
					ToastUtils.show("记账数目不能为0");
					return;
				}

				// 更新记一笔
				boolean ifSuccess = true;
				// Edit path: the loaded bill is changed in place and written with modify_a_bill.
				// The transfer kind stores type, accounts and note; magnitude 1 stores the
				// category name; magnitudes 2 and 3 store the loan fields.
				if (null != thisBill) { // 修改现有
					BillEntity thiz_bill = thisBill;
					thiz_bill.setKind(kind);
					thiz_bill.setTime(time);
					thiz_bill.setValue(tempdou);
					thiz_bill.setCategoryIcon(curCategoryGrayIcon);
					thiz_bill.setCategoryIIcon(curCategoryBlackIcon);
					thiz_bill.setCategoryIIIcon(curCategoryWhiteIcon);

					// 转账：
					if (kind == KIND_TRANSFER) {
						thiz_bill.setCategory(tv_transfer_kind.getText()
								.toString());
						thiz_bill.setFrom(tv_transfer_way_from.getText()
								.toString());
						thiz_bill.setTo(tv_transfer_way_to.getText().toString());
						thiz_bill.setDesc(tv_transfer_desc.getText().toString());

						// 支出、收入：
					} else if (Math.abs(kind) == 1) {
						thiz_bill.setCategory(curCategory);

					}else if (Math.abs(kind) == 2 || Math.abs(kind)==3) {
						thiz_bill.setTo(tv_jd_obligor_v.getText().toString());
						thiz_bill.setCategory(tv_jdlx_v.getText().toString());
						thiz_bill.setFrom(tv_jd_account_v.getText().toString());
						thiz_bill.set_borrow_date(tv_jd_borrow_date.getText().toString());
						thiz_bill.set_repay_date(tv_jd_payback_date.getText().toString());
						thiz_bill.setDesc(tv_jd_desc.getText().toString());
					}

					ifSuccess = db.modify_a_bill(thisBill);

				} else { // 新建一笔
					// New bill filled the same way as the edit path, then inserted.
					BillEntity bill = new BillEntity();
					bill.setKind(kind);
					bill.setTime(time);
					bill.setValue(tempdou);
					bill.setCategoryIcon(curCategoryGrayIcon);
					bill.setCategoryIIcon(curCategoryBlackIcon);
					bill.setCategoryIIIcon(curCategoryWhiteIcon);

					// 转账：
					if (kind == KIND_TRANSFER) {
						bill.setCategory(tv_transfer_kind.getText().toString());
						bill.setFrom(tv_transfer_way_from.getText().toString());
						bill.setTo(tv_transfer_way_to.getText().toString());
						bill.setDesc(tv_transfer_desc.getText().toString());

						// 支出、收入：
					} else if (Math.abs(kind) == 1) {
						bill.setCategory(curCategory);

					}else if (Math.abs(kind) == 2 || Math.abs(kind)==3) {
						bill.setTo(tv_jd_obligor_v.getText().toString());
						bill.setCategory(tv_jdlx_v.getText().toString());
						bill.setFrom(tv_jd_account_v.getText().toString());
						bill.set_borrow_date(tv_jd_borrow_date.getText().toString());
						bill.set_repay_date(tv_jd_payback_date.getText().toString());
						bill.setDesc(tv_jd_desc.getText().toString());
					}

					// Assigned before the insert so the message code below can read the bill in
					// both paths.
					thisBill = bill;
					ifSuccess = db.insert_a_bill(bill);
				}

				// Cleared so any later key press starts a new expression.
				jsstr = "";

				// 返回
				Intent intent = new Intent();
				Toast toast = null;
				// The message depends on the bill's id after saving: a non-zero id shows the
				// modified text and sets the SUCCESS extra, zero shows the recorded text.
				if (ifSuccess) {
					if (thisBill.getId() != 0){
						toast = Toast.makeText(mInstace, "修改成功", Toast.LENGTH_SHORT);
						intent.putExtra("SUCCESS", true);
					}else{
						toast = Toast.makeText(mInstace, "记账成功", Toast.LENGTH_SHORT);
					}
				} else {
					if (thisBill.getId() != 0){
						toast = Toast.makeText(mInstace, "修改失败", Toast.LENGTH_SHORT);
						intent.putExtra("SUCCESS", false);
						mInstace.setResult(5, intent);
					}else{
						toast = Toast.makeText(mInstace, "记账失败", Toast.LENGTH_SHORT);
					}
				}

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// 返回
				mInstace.setResult(RQC, intent);
				// The result code is always RQC, with SUCCESS in the intent only when the bill id
				// is non-zero.
				mInstace.finish();
				break;

			// "=" brings OK back, shows the evaluated value, and sets the result state so the next
			// digit starts over.
			case R.id.equal_jz:

				okBtn.setVisibility(View.VISIBLE);
				eqBtn.setVisibility(View.GONE);

				// 进行运算, 并transform到相应size 的textview去显示
				System.out.println("==============" + jsstr);
				try {
					// A syntax error replaces the expression with the error string, which OK then
					// refuses as a zero amount.
					String newStr = evaluate(jsstr);
					jsstr = newStr;
				} catch (SyntaxException e) {
					jsstr = getResources().getString(R.string.error);
				}
				tv_sum.setText(jsstr);
				presum = "";

				// 状态赋值
				isplus = false;
				isminus = false;
				isres = true; // 结果状态
				isdot = false;
				dotsum = 0;

				break;

			default:
				break;
			}

			// 设置 tv_sum 的样式
			String str = tv_sum.getText().toString();
			// With a dot, the integer and fraction parts get separate sizes and colors; the
			// bookkeeping integer part shrinks from 50dp to 40dp once the text passes 5
			// characters, e.g. "1234.5" (6 characters) gets 40dp.
			int ii = str.indexOf(".");
			if (ii >= 0) {// 有小数点, 整数与小数部分分别设置字号和颜色
				SpannableString wordtoSpan = new SpannableString(str);

				if(tv_sum==jz_sum_left){
					if(str.length()>5){
						wordtoSpan.setSpan(new AbsoluteSizeSpan(
								PxdpExchange.dip2px(mContext, 40)), 0, ii,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						wordtoSpan.setSpan(new AbsoluteSizeSpan(
								PxdpExchange.dip2px(mContext, 50)), 0, ii,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					wordtoSpan.setSpan(new AbsoluteSizeSpan(
							PxdpExchange.dip2px(mContext, 30)), ii, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					wordtoSpan.setSpan(new AbsoluteSizeSpan(
							PxdpExchange.dip2px(mContext, 27)), 0, ii,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordtoSpan.setSpan(new AbsoluteSizeSpan(
							PxdpExchange.dip2px(mContext, 20)), ii, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				ForegroundColorSpan colorSpan_head = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan colorSpan_foot = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				wordtoSpan.setSpan(colorSpan_head, 0, ii,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordtoSpan.setSpan(colorSpan_foot, ii, str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_sum.setText(wordtoSpan);
			} else {
				// Without a dot, setTextSize uses sp: 47, or 40 once the text passes 5 characters
				// (e.g. "123456"), on the bookkeeping amount; 27 on the others.
				if (tv_sum == jz_sum_left) {
					if (str.length() > 5) {
						tv_sum.setTextSize(40);
					} else {
						tv_sum.setTextSize(47);
					}
				} else {
					tv_sum.setTextSize(27);
				}
			}
		}

		/**
		 * Operator set includes U+2212 and multiply and divide signs, though the keyboard itself
		 * only produces '+' and '-'.
		 */
		boolean isOperator(char c) {
			String ops = "+-" + (char) 0x2212 + "×÷/*";
			return ops.indexOf(c) != -1;
		}

		/**
		 * True only for a one-character string holding an operator.
		 */
		boolean isOperator(String s) {
			return s.length() == 1 && isOperator(s.charAt(0));
		}

		/**
		 * Evaluates the expression with the arity library and formats the result for display. A
		 * blank input gives "".
		 */
		String evaluate(String expr) throws SyntaxException {
			if (expr.trim().equals(""))
				return "";

			// 去掉末尾的运算符
			int len = expr.length();
			// A trailing operator left by pressing "=" right after an operator is dropped, e.g.
			// "12+5-" becomes "12+5".
			while (len > 0 && isOperator(expr.charAt(len - 1))) {
				expr = expr.substring(0, len - 1);
				len--;
			}

			Symbols symbols = new Symbols();
			// '%' becomes division by 100 before parsing.
			double r = symbols.eval(expr.replace("%", "/100 "));

			String result = Util.doubleToString(r, 17, 1);
			// NaN maps to the error string so it is never shown as a number.
			if (result.equals("NaN")) {
				return getResources().getString(R.string.error);
			}
			// After this replacement a negative result no longer uses the ASCII '-', so the
			// displayed text must map it back before it is parsed as a number.
			result = result.replace('-', (char) 0x2212);
			result = result.replace("Infinity", "\u221e");

			return result;

		}

	}

	/**
	 * 初始化转账渠道弹窗
	 */
	private void initTransferWayDialog() {
		// Builds the transfer way dialog once: theme colors for the title and save button, a
		// WheelTransferWay over list_from and list_to starting at the current texts, and one
		// listener for save and cancel.
		view_dialog_transfer_way=getLayoutInflater().inflate(R.layout.dialog_transfer_way, null);
		TextView title=(TextView)view_dialog_transfer_way.findViewById(R.id.tv_dialog_way_title);
		view_picker_cover = view_dialog_transfer_way.findViewById(R.id.v_value_cover);
		view_transferway_picker = view_dialog_transfer_way.findViewById(R.id.TransferWayPicker);
		btn_transfer_way_ok = (Button)view_dialog_transfer_way.findViewById(R.id.btn_save);
		btn_transfer_way_cancel = (ImageView)view_dialog_transfer_way.findViewById(R.id.iv_cancel);
		if(App.getInstance().getAppTheme()==1){
			title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_blue));
			btn_transfer_way_ok.setBackgroundResource(R.drawable.theme_blue_selector_btn_save_date_datepicker);
			btn_transfer_way_ok.setTextColor(getResources().getColor(R.color.theme_blue_date_pick_save_btn_txt));
		}else if(App.getInstance().getAppTheme()==0)
		{
			title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_red));
			btn_transfer_way_ok.setBackgroundResource(R.drawable.theme_red_selector_btn_save_date_datepicker);
			btn_transfer_way_ok.setTextColor(getResources().getColor(R.color.theme_red_date_pick_save_btn_txt));
		}else if(App.getInstance().getAppTheme()==2)
		{
			title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_applescreen));
			btn_transfer_way_ok.setBackgroundResource(R.drawable.theme_applegreen_selector_btn_date_save);
			btn_transfer_way_ok.setTextColor(getResources().getColor(R.color.theme_applegreen_date_pick_save_btn_txt));
		}
		dialog_transfer_way = DialogFactory.createDialog(this);
		dialog_transfer_way.setContentView(view_dialog_transfer_way);
		dialog_transfer_way.setCancelable(true);

		// 初始化转账来源，转账去向 滚轮view
		way = new WheelTransferWay(view_transferway_picker);
		// The wheel gets the screen height and an 18dp text size before initPicker builds it.
		ScreenInfo screenInfo = new ScreenInfo(this);
		way.screenheight = screenInfo.getHeight();
		way.textSize = PxdpExchange.dip2px(mContext, 18);
		way.initPicker(list_from, list_to, tv_transfer_way_from.getText()
				.toString(), tv_transfer_way_to.getText().toString());

		// Runs on every layout pass of the picker, keeping the cover at one fifth of the picker
		// height; a 250px picker gives a 50px cover.
		view_transferway_picker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams cover_lp = view_picker_cover.getLayoutParams();
				cover_lp.height = view_transferway_picker.getHeight()/5;
				view_picker_cover.setLayoutParams(cover_lp);
			}
		});

		TransferWayItemClickListener listener = new TransferWayItemClickListener();
		btn_transfer_way_ok.setOnClickListener(listener);
		btn_transfer_way_cancel.setOnClickListener(listener);
	}

	/**
	 * 初始化转账类型弹窗
	 */
	private void initTransferKindDialog() {
		// Builds the shared type dialog once; the four option views and the cancel icon share one
		// TransferKindItemClickListener, and their labels are filled in when the dialog is opened.
		view_dialog_transfer_kind=getLayoutInflater().inflate(R.layout.dialog_transfer_kind, null);
		tv_dialog_kind_title =(TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_title);
		if(App.getInstance().getAppTheme()==1){
			tv_dialog_kind_title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_blue));
		}else if(App.getInstance().getAppTheme()==0){
			tv_dialog_kind_title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_red));
		}else if(App.getInstance().getAppTheme()==2){
			tv_dialog_kind_title.setBackgroundColor(getResources().getColor(R.color.bg_color_dialog_title_theme_applescreen));
		}
		tv_transfer_kind_withdraw_cash=(TextView)view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_withdraw_cash);
		tv_transfer_kind_save_cash=(TextView)view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_save_cash);
		tv_transfer_kind_transfer_between_account=(TextView)view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_account_transfer);
		tv_transfer_kind_pay_credit_card=(TextView)view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_credit_pay);

		ImageView iv_cancel_transfer_kind=(ImageView)view_dialog_transfer_kind.findViewById(R.id.iv_cancel);

		TransferKindItemClickListener listener = new TransferKindItemClickListener();
		tv_transfer_kind_withdraw_cash.setOnClickListener(listener);
		tv_transfer_kind_save_cash.setOnClickListener(listener);
		tv_transfer_kind_transfer_between_account.setOnClickListener(listener);
		tv_transfer_kind_pay_credit_card.setOnClickListener(listener);
		iv_cancel_transfer_kind.setOnClickListener(listener);

		dialog_transfer_kind = DialogFactory.createDialog(this);
		dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
		dialog_transfer_kind.setCancelable(true);

	}

}
