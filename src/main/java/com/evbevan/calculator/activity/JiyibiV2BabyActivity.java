/*
 * Runs a bookkeeping entry screen that records or edits one entry of four sorts: expense, income,
 * transfer and borrow/lend, each with its own panel. onCreate wires the views and builds the
 * category lists, then either loads an existing entry by the ID extra or starts a new expense. The
 * Show methods switch panels, rebuild the paged category grid and point the shared keypad at that
 * panel's amount field. Picker screens report back through onActivityResult, which branches on
 * result code. Pressing OK reads the visible panel into thisBill, saves it on a background task,
 * schedules or cancels a reminder, sets a result and copies the database out before the activity
 * finishes.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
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
import com.evbevan.calculator.adapter.iBabyViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BabyCategoryEntity;
import com.evbevan.calculator.entity.BabyEntity;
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

public class JiyibiV2BabyActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "jyb2";
	/**
	 * Reference screen width in pixels; adjustFontSize scales text by the shorter display side
	 * divided by this value.
	 */
	private static final int HVGA_WIDTH_PIXELS = 320;
	private TextView tv_desc;
	private TextView set_time;
	private TextView set_current;
	private ImageView set_current_angle;

	private TextView tv_cur_category;

	// 键盘类
	private DigitalKeyboardClickListener aDigitalKeyboardClickListener;

	private ImageView IV_DATE;
	private View date_holder;
	private TextView tv_sr;
	private TextView tv_zc;
	private TextView tv_zz;
	private ImageView ll_show_add_image;
	/**
	 * Static handle set in onCreate; the back button, the save task and the backup callback call
	 * setResult and finish through it rather than through an enclosing-instance reference.
	 */
	public static JiyibiV2BabyActivity mInstace;

	private Context mContext;

	// 新增结余显示textview
	private TextView jz_sum_left;
	private TextView zz_sum_left;
	private TextView jd_sum_left;

	private Button btn_del_sure;
	private Button btn_del_cancel;

	// 底部左右导航器的图片
	private ImageView iv_sr, iv_zc, iv_zz;
	private View tab_zhichu, tab_shouru, tab_zhuanzhang;

	/**
	 * Index of the category page currently shown. onPageSelected keeps it current, and
	 * ItemClickListener adds lastPageIndex * 10 to a grid position to find the entry in the full
	 * list, so it must match the visible page.
	 */
	private int lastPageIndex;
	// 记账界面
	private List<GridView> mLists;
	/**
	 * Ten page-indicator dots filled in onCreate; reloadCategoryView shows one per category page,
	 * which caps a category list at ten pages of ten.
	 */
	private List<ImageView> progresses = null;
	private ViewPager mCategoryViewPager;
	private iViewPagerAdapter adapter;

	private LinearLayout panel_jz, panel_zz, panel_jd;
	private View panel_top_bar;

	private LinearLayout ll_bill_zc;
	private LinearLayout ll_bill_sr;
	private LinearLayout ll_bill_zz;
	private LinearLayout ll_bill_jd;

	private View holder_transfer_way;
	private View holder_transfer_kind;
	private View holder_transfer_date;
	private View holder_jd_date;

	private TextView tv_jd_obligor_v;
	private TextView tv_jdlx_v;
	private TextView tv_jd_date;
	private View rl_jd_obligor;
	private View rl_jdlx;
	private View rl_jd_account;
	private TextView tv_jd_account;
	private TextView tv_jd_account_v;
	private TextView tv_jd_borrow_date;
	private TextView tv_jd_payback_date;
	private TextView tv_jd_desc;
	private ImageView showRedRemind;

	private TextView tv_transfer_date;
	private TextView tv_transfer_kind;
	private TextView tv_dialog_kind_title;
	private TextView tv_transfer_kind_withdraw_cash;
	private TextView tv_transfer_kind_save_cash;
	private TextView tv_transfer_kind_transfer_between_account;
	private TextView tv_transfer_kind_pay_credit_card;
	private Dialog dialog_transfer_kind;
	private View view_dialog_transfer_kind;

	private TextView tv_transfer_way_from;
	private TextView tv_transfer_way_to;

	private TextView tv_transfer_desc;
	/**
	 * Category lists backing the paged grids. They are rebuilt by the init methods and indexed as
	 * page * 10 + position.
	 */
	private List<BabyCategoryEntity> shouRuCategoryResourceList;
	private List<BabyCategoryEntity> zhiChuCategoryResourceList;
	private PopupWindow popupWindow;
	/**
	 * Entry kinds share one int. The sign gives direction and the magnitude gives the group: 1 for
	 * income and expense, 2 for borrowing in and out, 3 for collecting and paying back, and 0 for
	 * transfer. The save code switches on Math.abs(kind) to treat each pair alike.
	 */
	private static final int KIND_INCOME = 1;
	private static final int KIND_EXPENSES = -1;
	private static final int KIND_TRANSFER = 0;
	private static final int KIND_BORROW_IN = 2;
	private static final int KIND_BORROW_OUT = -2;
	private static final int KIND_PAY_DEBT = -3;
	private static final int KIND_COLLECT = 3;
	/**
	 * Entry being edited. It is null for a new entry until OK is pressed, when a fresh BabyEntity
	 * is created and handed to the save task.
	 */
	private BabyEntity thisBill;

	private ImageView iv_help_enter_more;
	private ImageView iv_help_for_jizhang;
	private View ll_help_enter_more;
	private View rl_help_for_jizhang;

	/**
	 * True only while an existing entry's amount is on screen and untouched. The first digit or
	 * dot then clears the field to 0 instead of appending to the loaded amount.
	 */
	private boolean isFirstComeIn;
	/**
	 * Clock part, in HH.mm.ss form, of the edited entry's timestamp. On save it replaces the
	 * current time, so changing only the date keeps the original time of day.
	 */
	private String originalTime;
	/**
	 * Selected category name and its three icon names. These are written into the entry on save
	 * and are overwritten by grid taps, the more-categories result and the transfer or borrow kind
	 * choices.
	 */
	private String curCategory = null;
	private String curCategoryBlackIcon = "";
	private String curCategoryGrayIcon = "";
	private String curCategoryWhiteIcon = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {

	}

	private BillDBHelper db;
	private BabyDao dao;
	private String babyName = "宝宝账本";

	private String url;
	private String desc;

	/**
	 * Result code read from the launching intent and passed to setResult after a save.
	 */
	private int RQC;

	/**
	 * Row ID of the entry to edit, or -1 when the screen creates a new one.
	 */
	private int billId = -1;
	private View view_dialog_transfer_way;
	private Dialog dialog_transfer_way;
	private View view_transferway_picker;
	private View view_picker_cover;
	/**
	 * Wheel picker inside the transfer-way dialog; initPicker is given different from/to lists for
	 * each transfer kind label.
	 */
	private WheelTransferWay way;
	private Button btn_transfer_way_ok;
	private ImageView btn_transfer_way_cancel;
	private boolean isComeInFromBillFragment = true;

	/**
	 * Order matters here. The category lists and the keypad listener must exist before any Show
	 * call, because those calls rebuild the grid and call switchKeyBoard. The transfer labels must
	 * be set before initTransferWayDialog, which reads them as the initial picker selection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBillActivity = true;
		setContentView(R.layout.activity_jiyibi_v2);
		mInstace = this;
		mContext = this;
		db = BillDBHelper.getInstance(this);
		dao = new BabyDao(this, db);
		babyName = getIntent().getStringExtra("billName");
		url = getIntent().getStringExtra("imagePath");
		desc = getIntent().getStringExtra("desc");
		// Any image path or description extra marks the screen as opened from somewhere other than
		// the bill list.
		if (url != null || desc != null) {
			isComeInFromBillFragment = false;
		}
		RQC = getIntent().getIntExtra("RQC", 0);
		// This preference flag is written as false every time the screen is created.
		PreferenceUtils.getInstance(mContext).saveBoolean(
				"First_Open_Help_Enter_Jizhang", false);

		// 更多类别提示
		ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
		ll_help_enter_more.setVisibility(View.GONE);
		iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);

		// The jizhang help overlay is shown only until onClickCancelHelpJizhang or a swipe to the
		// second category page clears its preference flag. rl_help_for_jizhang stays null
		// otherwise, which is why onPageSelected checks it.
		if (PreferenceUtils.getInstance(mContext).getBoolean(
				"First_Open_Help_Jizhang", true)) {
			rl_help_for_jizhang = findViewById(R.id.rl_help_for_jizhang);
			iv_help_for_jizhang = (ImageView) findViewById(R.id.iv_help_for_jizhang);
			iv_help_for_jizhang.setImageBitmap(Fops.readBitMap(mContext,
					R.drawable.help_calculator_desc_for_jizhang));
			rl_help_for_jizhang.setVisibility(View.VISIBLE);
		}

		panel_top_bar = findViewById(R.id.panel_top_bar);

		ll_show_add_image = (ImageView) findViewById(R.id.iv_show_add_image);
		ll_show_add_image.setOnClickListener(this);
		showRedRemind = (ImageView) findViewById(R.id.iv_show_red_remind);

		ImageButton ib_back = (ImageButton) findViewById(R.id.IB_BACK);
		ib_back.setOnClickListener(this);
		View back_holder = findViewById(R.id.back_holder);
		back_holder.setOnClickListener(this);
		// 设定标题
		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		findViewById(R.id.fun_holder).setOnClickListener(this);

		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		ImageView set_sj_angle = (ImageView) findViewById(R.id.set_sj_angle);
		set_sj_angle.setOnClickListener(this);

		IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
		IV_DATE.setOnClickListener(this);

		date_holder = findViewById(R.id.date_holder);
		date_holder.setOnClickListener(this);

		long now = System.currentTimeMillis();

		// 设定时间
		set_time = (TextView) findViewById(R.id.set_sj);
		set_time.setOnClickListener(this);

		// 备注
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(desc);
		tv_desc.setOnClickListener(this);

		// The header shows the date as yyyy.MM.dd followed by a space and the weekday. The save
		// path later takes the first eleven characters of this text as the date stamp.
		String CurDate = StringTime.GetStringFromLongWithFormat(now,
				"yyyy.MM.dd");
		set_time.setText(CurDate
				+ " "
				+ StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(
						CurDate, "yyyy.MM.dd")));

		// 收入、支出、余额文本显示框
		tv_cur_category = (TextView) findViewById(R.id.jz_sum_fl);

		jz_sum_left = (TextView) findViewById(R.id.jz_sum_left);
		jz_sum_left.setTypeface(App.getInstance().tf_keyboard);
		jz_sum_left.setTag(KIND_INCOME);

		zz_sum_left = (TextView) findViewById(R.id.zz_sum_left);
		zz_sum_left.setTextSize(27);
		zz_sum_left.setTypeface(App.getInstance().tf_keyboard);

		jd_sum_left = (TextView) findViewById(R.id.jd_sum_left);
		jd_sum_left.setTextSize(27);
		jd_sum_left.setTypeface(App.getInstance().tf_keyboard);

		// 结余处进度条初始化
		progresses = new ArrayList<ImageView>();
		// These ten dots are indexed by page number, so a category list longer than a hundred
		// entries would need more dots.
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
		// 支出、收入、转账
		// 默认记账类别为支出,并显示
		initZhiChuCategory();
		// Both lists are loaded up front because reloadCategoryView reads the income list even
		// when it shows expenses.
		initShouRuCategory();
		tab_zhichu = findViewById(R.id.tab_zc);
		tab_zhichu.setOnClickListener(new typeClickListener());
		tab_shouru = findViewById(R.id.tab_sr);
		tab_shouru.setOnClickListener(new typeClickListener());
		tab_zhuanzhang = findViewById(R.id.tab_zz);
		tab_zhuanzhang.setOnClickListener(new typeClickListener());
		iv_zc = (ImageView) tab_zhichu.findViewById(R.id.iv_zc_link);
		iv_sr = (ImageView) tab_shouru.findViewById(R.id.iv_sr_link);
		iv_zz = (ImageView) tab_zhuanzhang.findViewById(R.id.iv_zz_link);
		tv_zc = (TextView) tab_zhichu.findViewById(R.id.tv_zhichu);
		tv_sr = (TextView) tab_shouru.findViewById(R.id.tv_shouru);
		tv_zz = (TextView) tab_zhuanzhang.findViewById(R.id.tv_zhuanzhang);
		// 转账
		panel_zz = (LinearLayout) findViewById(R.id.panel_zz);
		holder_transfer_kind = findViewById(R.id.rl_zzlx);
		holder_transfer_kind.setOnClickListener(this);
		tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);
		holder_transfer_date = findViewById(R.id.rl_zz_date);
		holder_transfer_date.setOnClickListener(this);
		tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
		// Transfer and borrow dates use yyyy/MM/dd; the save path cuts the first ten characters of
		// these fields and parses them with that pattern.
		tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(now,
				"yyyy/MM/dd"));
		holder_transfer_way = findViewById(R.id.ll_transferway);
		holder_transfer_way.setOnClickListener(this);
		tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
		// These defaults match the first picker configuration built in initTransferWayDialog,
		// whose lists start with the same from and to labels.
		tv_transfer_way_from.setText("银行卡");
		tv_transfer_way_to = (TextView) findViewById(R.id.tv_zzyh_v);
		tv_transfer_way_to.setText("现金（CNY）");
		tv_transfer_desc = (TextView) findViewById(R.id.tv_zz_desc);
		tv_transfer_desc.setOnClickListener(this);
		// 记账
		panel_jz = (LinearLayout) findViewById(R.id.panel_jz);

		// 借贷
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
		tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(now,
				"yyyy/MM/dd"));
		rl_jd_account = findViewById(R.id.rl_jd_account);
		rl_jd_account.setOnClickListener(this);
		tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
		tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);
		findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);
		findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);
		tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
		tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(now,
				"yyyy/MM/dd"));
		tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
		tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(now,
				"yyyy/MM/dd"));
		tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
		tv_jd_desc.setOnClickListener(this);
		// The red marker flags that an image is attached; it is toggled again when an edited entry
		// loads and when the description screen returns.
		if (url != null && !"".equals(url)) {
			showRedRemind.setVisibility(View.VISIBLE);
		} else {
			showRedRemind.setVisibility(View.GONE);
		}

		// Dialogs and keypad are built before the edit branch below, because the Show methods it
		// calls reach the keypad listener.
		initTransferKindDialog();
		initTransferWayDialog();
		// 键盘
		initKeyBoard();

		// A missing ID extra yields -1, which leaves thisBill null and sends control to the
		// new-entry branch.
		billId = getIntent().getIntExtra("ID", -1);

		if (billId != -1) {
			thisBill = dao.get_a_bill(billId);
		}

		String category = null;

		// Edit path: fill the header date, keep the original clock time, then choose the panel
		// from the stored kind and load the stored amount into that panel's field.
		if (thisBill != null) {
			// 原始记账信息
			url = thisBill.getImagePath();
			String date = StringTime.GetStringFromLongWithFormat(
					thisBill.getTime(), "yyyy.MM.dd");
			// originalTime falls back to 00.00.00 when formatting yields nothing, so the save path
			// always has a time part to append.
			originalTime = StringTime.GetStringFromLongWithFormat(
					thisBill.getTime(), "HH.mm.ss");
			if (originalTime == null || originalTime.length() == 0) {
				originalTime = "00.00.00";
			}
			set_time.setText(date
					+ " "
					+ StringTime.getWeekOfDate(StringTime.GetDateFromStrWithFmt(
							date, "yyyy.MM.dd")));
			int kind = thisBill.getKind();
			category = thisBill.getCategory();
			curCategoryGrayIcon = thisBill.getCategoryIcon();
			curCategoryBlackIcon = thisBill.getCategoryIIcon();
			curCategoryWhiteIcon = thisBill.getCategoryIIcon();

			// A double's string form switches to exponent notation for large values; for example
			// 12345678.0 prints as 1.2345678E7, and BigDecimal.toPlainString turns it back into
			// 12345678 before it reaches the keypad field.
			if (kind == KIND_EXPENSES) {
				double jz = thisBill.getValue();
				String jz_text = jz + "";
				if (jz_text.contains("E")) {
					BigDecimal big = new BigDecimal(jz_text);
					jz_text = big.toPlainString();
					jz_sum_left.setText(jz_text);
				} else
					jz_sum_left.setText(jz + "");
				tv_desc.setText(thisBill.getDesc());
				ShowZhiChu(category, curCategoryGrayIcon, curCategoryBlackIcon,
						curCategoryWhiteIcon);
			} else if (kind == KIND_INCOME) {

				double sr = thisBill.getValue();
				String sr_text = sr + "";
				if (sr_text.contains("E")) {
					BigDecimal big = new BigDecimal(sr_text);
					sr_text = big.toPlainString();
					jz_sum_left.setText(sr_text);
				} else
					jz_sum_left.setText(sr + "");
				tv_desc.setText(thisBill.getDesc());
				ShowShouRu(category, curCategoryGrayIcon, curCategoryBlackIcon,
						curCategoryWhiteIcon);
			} else if (kind == KIND_TRANSFER) {
				double zz = thisBill.getValue();
				String zz_text = zz + "";
				if (zz_text.contains("E")) {
					BigDecimal big = new BigDecimal(zz_text);
					zz_text = big.toPlainString();
					zz_sum_left.setText(zz_text);
				} else
					zz_sum_left.setText(zz + "");
				ShowZhuanZhang();
			} else {
				// Any kind other than -1, 1 or 0 falls here, so all four borrow/lend kinds share
				// the borrow panel.
				double jd = thisBill.getValue();
				String jd_text = jd + "";
				if (jd_text.contains("E")) {
					BigDecimal big = new BigDecimal(jd_text);
					jd_text = big.toPlainString();
					jd_sum_left.setText(jd_text);
				} else
					jd_sum_left.setText(jd + "");
				ShowJieDai();
			}

			if (thisBill.getImagePath() != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			} else {
				showRedRemind.setVisibility(View.GONE);
			}

			// Set only after a stored amount has been loaded, so the first key press replaces it.
			isFirstComeIn = true;

		} else {
			isFirstComeIn = false;
			// A new entry opens on the expense panel with its default category.
			ShowZhiChu(null, null, null, null);
		}
	}

	/**
	 * Rebuilds the category pager for expense or income: it resets the indicator dots, picks the
	 * current category, builds one five-column GridView per ten categories, attaches a new pager
	 * adapter and then moves the highlight to the requested category. Any kind other than
	 * KIND_INCOME is treated as expense here.
	 */
	public void reloadCategoryView(int kind, String category,
			String curCategoryGrayIcon, String curCategoryBlackIcon,
			String curCategoryWhiteIcon) {
		int numberOfPage = 0;
		lastPageIndex = 0;

		// 进度工具的初始化 默认都是不显示的
		for (int i = 0; i < progresses.size(); i++) {
			// Hide every dot first; only as many as there are pages are shown again below.
			progresses.get(i).setVisibility(View.GONE);
		}

		// Pages are ceil(size / 10). For example 23 income categories give ceil(2.3) = 3 pages,
		// and the last page holds three entries.
		if (kind == KIND_INCOME) {

			set_current.setText(getResources().getText(R.string.shouru));
			// 计算每个收入类别的总页数(默认每页为两排共十个)
			numberOfPage = (int) Math.ceil(shouRuCategoryResourceList.size() / 10F);
			// 未指定类别时默认选中第一个类别
			if (category == null) {
				// With no category given, the first list entry is selected. After
				// initShouRuCategory that is the entry inserted at index 0.
				this.curCategory = shouRuCategoryResourceList.get(0).getName();
				this.curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
				this.curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
				this.curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			} else {
				this.curCategory = category;
				this.curCategoryGrayIcon = curCategoryGrayIcon;
				this.curCategoryBlackIcon = curCategoryBlackIcon;
				this.curCategoryWhiteIcon = curCategoryWhiteIcon;
			}
			tv_cur_category.setText(this.curCategory);
		} else {
			// 支出
			// 计算每个支出类别的总页数(默认每页为两排共十个)
			numberOfPage = (int) Math.ceil(zhiChuCategoryResourceList.size() / 10F);
			set_current.setText(getResources().getText(R.string.zhichu));

			// 未指定类别时默认选中第一个类别
			if (category == null) {
				this.curCategory = zhiChuCategoryResourceList.get(0).getName();
				this.curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
				this.curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
				this.curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			} else {
				this.curCategory = category;
				this.curCategoryGrayIcon = curCategoryGrayIcon;
				this.curCategoryBlackIcon = curCategoryBlackIcon;
				this.curCategoryWhiteIcon = curCategoryWhiteIcon;
			}
			tv_cur_category.setText(this.curCategory);
		}

		// A fresh list of grids replaces the old one on every call, and the pager gets a new
		// adapter below so it never shows stale pages.
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < numberOfPage; i++) {
			// Assumes numberOfPage is at most the ten dots in progresses.
			progresses.get(i).setVisibility(View.VISIBLE);
			progresses.get(i).setImageResource(R.drawable.progress_gray_light);
			// 设置适配器
			GridView aGridView = new GridView(this);
			// Each adapter receives the whole list plus its page index i, so one list is shared by
			// every page. Page 0 and item 0 are then set as the default highlight.
			if (kind == KIND_INCOME) {
				aGridView.setAdapter(new iBabyViewAdapter(this,
						shouRuCategoryResourceList, i));
			} else {
				aGridView.setAdapter(new iBabyViewAdapter(this,
						zhiChuCategoryResourceList, i));
			}
			((iBabyViewAdapter) aGridView.getAdapter()).setCurPage(0);
			((iBabyViewAdapter) aGridView.getAdapter()).setCurItem(0);
			aGridView.setGravity(Gravity.CENTER);
			aGridView.setClickable(true);
			aGridView.setFocusable(true);
			// Five columns per grid, matching the ten entries per page used in all index
			// arithmetic.
			aGridView.setNumColumns(5);
			aGridView.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));
			// 去掉GridView点击时的背景
			aGridView.setSelector(R.color.color_trans);
			aGridView.setOnItemClickListener(new ItemClickListener());
			mLists.add(aGridView);
		}
		// The first page is shown after a rebuild, so its dot starts dark; the branches below move
		// it if another page is chosen.
		progresses.get(0).setImageResource(R.drawable.progress_gray_deep);

		// The listener is replaced with the adapter; MyOnPageChanger keeps lastPageIndex and the
		// dots in step with swipes.
		mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
		MyOnPageChanger sync = new MyOnPageChanger();
		mCategoryViewPager.setOnPageChangeListener(sync);// 设置界面切换监听

		adapter = new iViewPagerAdapter(this, mLists);
		mCategoryViewPager.setAdapter(adapter);

		// Locates the requested category by name so the pager can open on its page with it
		// highlighted.
		if (kind == KIND_EXPENSES && category != null) {
			int tapId = -1;
			for (int i = 0; i < zhiChuCategoryResourceList.size(); i++) {
				if (zhiChuCategoryResourceList.get(i).getName()
						.equals(category)) {
					tapId = i;
					break;
				}
			}

			if (tapId != -1) {
				// Splits the list index into page and slot, for example index 13 gives page 1 and
				// slot 3.
				int pageId = tapId / 10;
				int indexId = tapId - pageId * 10;

				lastPageIndex = pageId;
				// Every page's adapter receives the same page and slot pair, then is refreshed, so
				// the highlight is consistent on whichever page is displayed.
				for (int pp = 0; pp < mLists.size(); pp++) {
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.setCurItem(indexId);
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.setCurPage(lastPageIndex);
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);

				// 切换到对应页面的进度条状态
				for (int k = 0; k < mLists.size() && k < progresses.size(); k++) {
					// Only the dot for the selected page is drawn dark.
					if (lastPageIndex == k) {
						progresses.get(k).setImageResource(
								R.drawable.progress_gray_deep);
					} else {
						progresses.get(k).setImageResource(
								R.drawable.progress_gray_light);
					}
				}
			} else {
				// An expense category that is not in the list highlights the final slot, which is
				// the appended more entry. For example 12 entries give index 11, so page 1 and
				// slot 1.
				int indexId = zhiChuCategoryResourceList.size() - 1;
				int pageId = indexId / 10;
				indexId = indexId - pageId * 10;

				lastPageIndex = pageId;
				for (int pp = 0; pp < mLists.size(); pp++) {
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.setCurItem(indexId);
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.setCurPage(lastPageIndex);
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);

				// 切换到对应页面的进度条状态
				for (int k = 0; k < mLists.size() && k < progresses.size(); k++) {
					if (lastPageIndex == k) {
						progresses.get(k).setImageResource(
								R.drawable.progress_gray_deep);
					} else {
						progresses.get(k).setImageResource(
								R.drawable.progress_gray_light);
					}
				}
			}
		} else if (kind == KIND_INCOME && category != null) {
			// Income names are matched the same way; when no match is found the defaults of page 0
			// and item 0 remain.
			int tapId = -1;
			for (int i = 0; i < shouRuCategoryResourceList.size(); i++) {
				if (shouRuCategoryResourceList.get(i).getName().equals(category)) {
					tapId = i;
					break;
				}
			}

			if (tapId != -1) {
				int pageId = tapId / 10;
				int indexId = tapId - pageId * 10;

				lastPageIndex = pageId;
				for (int pp = 0; pp < mLists.size(); pp++) {
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.setCurItem(indexId);
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.setCurPage(lastPageIndex);
					((iBabyViewAdapter) (mLists.get(pp)).getAdapter())
							.notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);

				for (int k = 0; k < mLists.size() && k < progresses.size(); k++) {
					if (lastPageIndex == k) {
						progresses.get(k).setImageResource(
								R.drawable.progress_gray_deep);
					} else {
						progresses.get(k).setImageResource(
								R.drawable.progress_gray_light);
					}
				}
			}
		}
	}

	/**
	 * Switches to the expense panel: resets the three tab styles, highlights the expense tab,
	 * shows the date row and category panel, rebuilds the grid with the given category, and aims
	 * the keypad at jz_sum_left.
	 */
	private void ShowZhiChu(String category, String CurrentGrayIcon,
			String CurrentBlackIcon, String CurrentWhiteIcon) {
		SetClick();
		iv_zc.setImageResource(R.drawable.btn_zc_hover);
		tv_zc.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_EXPENSES, category, CurrentGrayIcon,
				CurrentBlackIcon, CurrentWhiteIcon);
		// Income and expense share jz_sum_left, so switching between them keeps the typed amount.
		switchKeyBoard(jz_sum_left);
	}

	private void ShowShouRu(String category, String CurrentGrayIcon,
			String CurrentBlackIcon, String CurrentWhiteIcon) {
		SetClick();
		iv_sr.setImageResource(R.drawable.btn_sr_hover);
		tv_sr.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_INCOME, category, CurrentGrayIcon,
				CurrentBlackIcon, CurrentWhiteIcon);
		switchKeyBoard(jz_sum_left);
	}

	/**
	 * Switches to the transfer panel; when editing a transfer it reloads the stored amount, kind,
	 * accounts, description and date into the panel fields.
	 */
	private void ShowZhuanZhang() {
		set_current.setText(getResources().getText(R.string.zhuanzhang));
		// INVISIBLE rather than GONE keeps the header layout's space for the date row.
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.VISIBLE);
		panel_jd.setVisibility(View.GONE);

		SetClick();

		iv_zz.setImageResource(R.drawable.btn_zz_hover);
		tv_zz.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		tv_cur_category.setText("金额");

		// The stored values are loaded only when the edited entry really is a transfer, so opening
		// this panel from another kind leaves the defaults.
		if (thisBill != null && thisBill.getKind() == KIND_TRANSFER) {
			double zz = thisBill.getValue();
			String zz_text = zz + "";
			if (zz_text.contains("E")) {
				BigDecimal big = new BigDecimal(zz_text);
				zz_text = big.toPlainString();
				zz_sum_left.setText(zz_text);
			} else
				zz_sum_left.setText(zz + "");
			tv_transfer_kind.setText(thisBill.getCategory());
			tv_transfer_way_from.setText(thisBill.getFrom());
			tv_transfer_way_to.setText(thisBill.getTo());
			tv_transfer_desc.setText(thisBill.getDesc());
			tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
		}

		switchKeyBoard(zz_sum_left);
	}

	/**
	 * Switches to the borrow/lend panel. SetClick clears the three tab highlights; no tab is
	 * highlighted for this panel.
	 */
	private void ShowJieDai() {
		set_current.setText(getResources().getText(R.string.jiedai));
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.VISIBLE);

		tv_cur_category.setText("金额");

		SetClick();

		// A magnitude above 1 means one of the four borrow/lend kinds, the only ones whose extra
		// fields belong in this panel.
		if (thisBill != null && Math.abs(thisBill.getKind()) > 1) {
			double jd = thisBill.getValue();
			String jd_text = jd + "";
			if (jd_text.contains("E")) {
				BigDecimal big = new BigDecimal(jd_text);
				jd_text = big.toPlainString();
				jd_sum_left.setText(jd_text);
			} else
				jd_sum_left.setText(jd + "");
			tv_jd_obligor_v.setText(thisBill.getTo());
			tv_jdlx_v.setText(thisBill.getCategory());
			// The account row's caption is rebuilt from the chosen borrow/lend type label.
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
	 * Dismisses and drops the kind popup so the next tap builds a new one; it does nothing when
	 * none is showing.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Branches on resultCode, not requestCode. Each picker is launched with the same number as
	 * request code and RQC extra, and each case expects a matching reply. Cases that fail to parse
	 * a date return early and skip the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 2:
			String date = data.getStringExtra("date");
			// Date pickers reply with a yyyy年MM月dd日 string; an unparsable value leaves the header
			// unchanged.
			Date datex = StringTime.GetDateFromStrWithFmt(date, "yyyy年MM月dd日");
			if (datex != null) {
				String toShow = StringTime.GetStringFromDateWithFormat(datex,
						"yyyy.MM.dd") + "  "
						+ StringTime.getWeekOfDateZh(datex);
				set_time.setText(toShow);
			} else {
				return;
			}
			break;
		// A category chosen on the more-categories screen becomes the current selection with its
		// icons, and the list is reloaded so the grid reflects any change made there.
		case 3:
			// 设定的记账类别
			curCategory = data.getStringExtra("name");
			tv_cur_category.setText(curCategory);
			curCategoryGrayIcon = data.getStringExtra("grayIcon");
			curCategoryBlackIcon = data.getStringExtra("blackIcon");
			curCategoryWhiteIcon = data.getStringExtra("whiteIcon");

			if (!set_current.getText().toString()
					.equals(getResources().getString(R.string.zhichu))
					&& set_current.getText().toString()
							.equals(getResources().getString(R.string.shouru))) {
				initShouRuCategory();
				ShowZhiChu(curCategory, curCategoryGrayIcon,
						curCategoryBlackIcon, curCategoryWhiteIcon);
				ShowShouRu(curCategory, curCategoryGrayIcon,
						curCategoryBlackIcon, curCategoryWhiteIcon);
			} else {
				initZhiChuCategory();
				ShowZhiChu(curCategory, curCategoryGrayIcon,
						curCategoryBlackIcon, curCategoryWhiteIcon);
			}

			break;
		// A missing kind extra defaults to expense; every other value shows the income panel with
		// its default category.
		case 4:
			int kind = data.getIntExtra("kind", KIND_EXPENSES);

			if (kind != KIND_EXPENSES) {
				initShouRuCategory();
				ShowShouRu(null, null, null, null);
			} else {
				initZhiChuCategory();
				ShowZhiChu(null, null, null, null);
			}
			break;
		// The obligor name is copied as returned.
		case 6:
			tv_jd_obligor_v.setText(data.getStringExtra("Obligor"));
			break;
		// Borrow date and, in case 9, payback date are stored back in yyyy/MM/dd form, the same
		// form used when the fields were first filled.
		case 8:
			String datex8 = data.getStringExtra("date");
			Date date8 = StringTime
					.GetDateFromStrWithFmt(datex8, "yyyy年MM月dd日");
			if (date8 != null)
				tv_jd_borrow_date.setText(StringTime
						.GetStringFromDateWithFormat(date8, "yyyy/MM/dd"));
			else
				return;
			break;
		case 9:
			String datex9 = data.getStringExtra("date");
			Date date9 = StringTime
					.GetDateFromStrWithFmt(datex9, "yyyy年MM月dd日");
			if (date9 != null)
				tv_jd_payback_date.setText(StringTime
						.GetStringFromDateWithFormat(date9, "yyyy/MM/dd"));
			else
				return;
			break;
		// Cases 12 and 13 set the transfer and borrow/lend entry dates; the save path reads these
		// fields with the yyyy/MM/dd pattern.
		case 12:
			String datex12 = data.getStringExtra("date");
			Date date12 = StringTime.GetDateFromStrWithFmt(datex12,
					"yyyy年MM月dd日");
			if (date12 != null)
				tv_transfer_date.setText(StringTime
						.GetStringFromDateWithFormat(date12, "yyyy/MM/dd"));
			else
				return;
			break;
		case 13:
			String datex13 = data.getStringExtra("date");
			Date date13 = StringTime.GetDateFromStrWithFmt(datex13,
					"yyyy年MM月dd日");
			if (date13 != null)
				tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(
						date13, "yyyy/MM/dd"));
			else
				return;
			break;
		// The description goes to whichever panel the header names, so the header text acts as the
		// current mode throughout this class.
		case 21:
			String descx = data.getStringExtra("desc");
			// The returned image path replaces url even when it is null, so removing the image
			// there clears it here and hides the marker.
			url = data.getStringExtra("imagePath");
			if ((set_current.getText().toString()).equals(getResources()
					.getText(R.string.jiedai))) {
				tv_jd_desc.setText(descx);
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhuanzhang))) {
				tv_transfer_desc.setText(descx);
			} else if ((set_current.getText().toString()).equals(getResources()
					.getText(R.string.zhichu))) {
				tv_desc.setText(descx);
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.shouru))) {
				tv_desc.setText(descx);
			}
			if (url != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			} else {
				showRedRemind.setVisibility(View.GONE);
			}
			// Clears the application-wide needCheckLock flag after returning from the description
			// screen.
			App.getInstance().needCheckLock = false;
			break;
		// The calculator result replaces the amount of the visible panel. switchKeyBoard then
		// reloads the keypad state from that text so further typing continues from it.
		case 22:
			String fromCal = data.getStringExtra("result");

			// An empty result leaves all amount fields unchanged.
			if (fromCal.length() != 0) {
				if (set_current.getText().toString()
						.equals(getResources().getString(R.string.zhichu))
						|| set_current
								.getText()
								.toString()
								.equals(getResources().getString(R.string.shouru))) {
					jz_sum_left.setText(fromCal);
					switchKeyBoard(jz_sum_left);
				} else if (set_current
						.getText()
						.toString()
						.equals(getResources().getString(R.string.zhuanzhang))) {
					zz_sum_left.setText(fromCal);
					switchKeyBoard(zz_sum_left);
				} else if (set_current
						.getText()
						.toString()
						.equals(getResources().getString(R.string.jiedai))) {
					jd_sum_left.setText(fromCal);
					switchKeyBoard(jd_sum_left);
				} else {
					// With an unrecognised header text the result goes to the transfer amount.
					zz_sum_left.setText(fromCal);
					switchKeyBoard(zz_sum_left);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dismisses the more-categories hint for good by clearing its first-open flag.
	 */
	public void onClickHelp(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Enter_More", false);
		ll_help_enter_more.setVisibility(View.GONE);
	}

	/**
	 * Dismisses the jizhang help overlay for good by clearing its first-open flag.
	 */
	public void onClickCancelHelpJizhang(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Jizhang", false);
		rl_help_for_jizhang.setVisibility(View.GONE);
	}

	/**
	 * Main click handler for the header, the description and calculator buttons, the kind popup
	 * entries and the transfer and borrow/lend rows. Each picker screen is started for a result
	 * that onActivityResult handles.
	 */
	@Override
	public void onClick(View v) {
		View fLayout;
		Intent intent;
		switch (v.getId()) {
		case R.id.IB_BACK:
		case R.id.back_holder:
			// Result 1 is returned on back, with an empty intent.
			mInstace.setResult(1, new Intent());
			mInstace.finish();
			break;
		case R.id.IV_DATE:
		case R.id.date_holder:
		case R.id.set_sj_angle:
		case R.id.set_sj:
			// Date pickers receive their reply code both as RQC extra and as request code.
			intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("RQC", 2);
			startActivityForResult(intent, 2);
			break;
		case R.id.set_current_angle:
		case R.id.set_current:
		case R.id.fun_holder:
			// Builds the kind popup afresh each time and hides the entry for the kind already
			// shown, so the popup offers only the other three.
			dismissPopupWindow();
			View contentView = View.inflate(getApplicationContext(),
					R.layout.popup_item_bill_kind, null);
			ll_bill_zc = (LinearLayout) contentView
					.findViewById(R.id.ll_popup_zc);
			ll_bill_sr = (LinearLayout) contentView
					.findViewById(R.id.ll_popup_sr);
			ll_bill_zz = (LinearLayout) contentView
					.findViewById(R.id.ll_popup_zz);
			ll_bill_jd = (LinearLayout) contentView
					.findViewById(R.id.ll_popup_jd);

			ll_bill_zc.setVisibility(View.VISIBLE);
			ll_bill_sr.setVisibility(View.VISIBLE);
			ll_bill_zz.setVisibility(View.VISIBLE);
			ll_bill_jd.setVisibility(View.VISIBLE);

			// 过滤重复type
			if (set_current.getText().toString()
					.equals(getResources().getString(R.string.zhichu))) {
				ll_bill_zc.setVisibility(View.GONE);
			} else if (set_current.getText().toString()
					.equals(getResources().getString(R.string.shouru))) {
				ll_bill_sr.setVisibility(View.GONE);
			} else if (set_current
					.getText()
					.toString()
					.equals(getResources().getString(R.string.zhuanzhang))) {
				ll_bill_zz.setVisibility(View.GONE);
			} else if (set_current
					.getText()
					.toString()
					.equals(getResources().getString(R.string.jiedai))) {
				ll_bill_jd.setVisibility(View.GONE);
			}

			ll_bill_zc.setOnClickListener(this);
			ll_bill_sr.setOnClickListener(this);
			ll_bill_zz.setOnClickListener(this);
			ll_bill_jd.setOnClickListener(this);
			LinearLayout container = (LinearLayout) contentView
					.findViewById(R.id.ll_popup_container);
			// The container grows vertically from zero to full height over 300 ms.
			Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
			animation.setDuration(300);
			// Full window width and 45 dp plus one pixel high.
			popupWindow = new PopupWindow(contentView,
					PxdpExchange.getWindowWidth(mContext) - 0,
					PxdpExchange.dip2px(getApplicationContext(), 45) + 1);
			// 需要设置一下此参数，点击外边可消失
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
			// 设置点击窗口外边窗口消失
			popupWindow.setOutsideTouchable(true);
			// Anchors the popup's top-left corner just under panel_top_bar, using its window
			// coordinates plus its height.
			int[] loc = new int[2];
			fLayout = panel_top_bar;
			fLayout.getLocationInWindow(loc);
			popupWindow.showAtLocation(fLayout, Gravity.LEFT | Gravity.TOP,
					loc[0] + 0, loc[1] + fLayout.getHeight());
			container.startAnimation(animation);
			break;

		case R.id.iv_show_add_image:
		case R.id.ib_add_desc:
		case R.id.tv_desc:
		case R.id.tv_jd_desc:
		case R.id.tv_zz_desc:
			// The description screen receives the current panel's text, the image path and, when
			// editing, the bill ID; replies arrive as result 21.
			intent = new Intent(this, AddDescActivity.class);

			if ((set_current.getText().toString()).equals(getResources()
					.getText(R.string.jiedai))) {
				intent.putExtra("Desc", tv_jd_desc.getText().toString());
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhuanzhang))) {
				intent.putExtra("Desc", tv_transfer_desc.getText().toString());
			} else if ((set_current.getText().toString()).equals(getResources()
					.getText(R.string.zhichu))) {
				intent.putExtra("Desc", tv_desc.getText().toString());
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.shouru))) {
				intent.putExtra("Desc", tv_desc.getText().toString());
			}

			// **************set Image path begin
			if (url == null && thisBill != null && thisBill.getImagePath() != null) {
				url = thisBill.getImagePath();
			}
			intent.putExtra("imagePath", url);
			// **************set Image path end

			if (billId != -1) {
				intent.putExtra("billId", billId);
			}
			intent.putExtra("isFrom", false);
			startActivityForResult(intent, 21);
			break;
		case R.id.ib_call_calculator:
			// The calculator's result comes back as result 22 and replaces the current panel's
			// amount.
			intent = new Intent(this, CalculatorForJizhangActivity.class);
			startActivityForResult(intent, 22);
			overridePendingTransition(R.anim.tran_in_from_bottom,
					R.anim.tran_none);
			break;
		case R.id.ll_popup_zc:
			dismissPopupWindow();
			// 显示支出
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
		// One dialog serves both transfer and borrow/lend types. The title and four labels are
		// rewritten before each show, and TransferKindItemClickListener reads the title to decide
		// which panel's fields to update.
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
		// The from and to lists depend on the transfer kind label, and the current labels are
		// passed as the preselected values. A label matching none of the four leaves the picker as
		// last configured.
		case R.id.ll_transferway:
			if (tv_transfer_kind.getText().equals("取钱")) {
				String[] item_from = new String[] { "银行卡", "饭卡", "支付宝",
						"公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				String[] item_to = new String[] { "现金（CNY）" };
				way.initPicker(item_from, item_to, tv_transfer_way_from
						.getText().toString(), tv_transfer_way_to.getText()
						.toString());
			} else if (tv_transfer_kind.getText().equals("存钱")) {
				String[] item_from = new String[] { "现金（CNY）" };
				String[] item_to = new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
						"信用卡", "基金账户", "余额宝", "股票账户" };
				way.initPicker(item_from, item_to, tv_transfer_way_from
						.getText().toString(), tv_transfer_way_to.getText()
						.toString());
			} else if (tv_transfer_kind.getText().equals("账户互转")) {
				String[] item_from = new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
						"信用卡", "基金账户", "余额宝", "股票账户" };
				String[] item_to = new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
						"信用卡", "基金账户", "余额宝", "股票账户" };
				way.initPicker(item_from, item_to, tv_transfer_way_from
						.getText().toString(), tv_transfer_way_to.getText()
						.toString());
			} else if (tv_transfer_kind.getText().equals("信用卡还款")) {
				String[] item_from = new String[] { "银行卡", "现金（CNY）", "饭卡",
						"支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				String[] item_to = new String[] { "信用卡" };
				way.initPicker(item_from, item_to, tv_transfer_way_from
						.getText().toString(), tv_transfer_way_to.getText()
						.toString());
			}
			dialog_transfer_way.show();
			break;
		// Borrow/lend types reuse the transfer kind dialog with different title and labels.
		case R.id.rl_jdlx:
			tv_dialog_kind_title.setText("借贷类型");
			tv_transfer_kind_withdraw_cash.setText("借入");
			tv_transfer_kind_save_cash.setText("借出");
			tv_transfer_kind_transfer_between_account.setText("还款");
			tv_transfer_kind_pay_credit_card.setText("收款");
			dialog_transfer_kind.show();
			break;
		case R.id.rl_jd_date:
			intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("RQC", 13);
			startActivityForResult(intent, 13);
			break;
		case R.id.rl_jd_obligor:
			intent = new Intent(this, AddObligorActivity.class);
			intent.putExtra("Obligor", tv_jd_obligor_v.getText().toString());
			startActivityForResult(intent, 6);
			break;
		// Builds a one-off list dialog of account names. A tap copies the chosen name into the
		// account field and closes the dialog.
		case R.id.rl_jd_account:
			final View dialog_accounts_layout = getLayoutInflater().inflate(
					R.layout.dialog_list_view, null);
			TextView tv_dialog_account_title = (TextView) dialog_accounts_layout
					.findViewById(R.id.tv_dialog_account_title);
			tv_dialog_account_title.setText(tv_jdlx_v.getText().toString()
					+ "账户");
			ListView accounts = (ListView) dialog_accounts_layout
					.findViewById(R.id.list);
			SimpleListAdapter adapter = new SimpleListAdapter(this);
			final String[] str_accounts = new String[] { "银行卡", "现金（CNY）", "饭卡",
					"支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
			adapter.setList(Arrays.asList(str_accounts));
			accounts.setAdapter(adapter);
			final Dialog dialog_list = DialogFactory.createDialog(this);
			dialog_list.setContentView(dialog_accounts_layout);
			dialog_list.setCancelable(true);
			dialog_list.show();
			// The position indexes str_accounts directly because the adapter was given the same
			// array.
			accounts.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_jd_account_v.setText(str_accounts[position]);
					dialog_list.dismiss();
				}
			});
			ImageView iv_dialog_account_cancel = (ImageView) dialog_accounts_layout
					.findViewById(R.id.iv_dialog_account_cancel);
			iv_dialog_account_cancel.setOnClickListener(new OnClickListener() {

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
	 * Builds the income list as the common entries from the dao, with a more entry appended at the
	 * end and a default entry inserted at index 0. The returned list must accept additions.
	 */
	private void initShouRuCategory() {
		shouRuCategoryResourceList = dao.getShouRuDisplayCommonCategoryList();
		shouRuCategoryResourceList.add(new BabyCategoryEntity(
				1, 1, "更多", "更多", "more_normal",
				"more_pressed"));

		// Added after the more entry so that one stays last; index 0 then holds the default used
		// when no category is chosen.
		shouRuCategoryResourceList.add(
				0,
				new BabyCategoryEntity(1, 1, "一般",
						"一般", "in_g_18", "in_w_18"));
	}

	/**
	 * Same layout as the income list, built from the dao's common categories for kind -1.
	 */
	private void initZhiChuCategory() {
		zhiChuCategoryResourceList = dao
				.getCommonCategoryList(-1);
		zhiChuCategoryResourceList.add(new BabyCategoryEntity(
				-1, -1, "更多", "更多",
				"more_normal", "more_pressed"));

		zhiChuCategoryResourceList.add(
				0,
				new BabyCategoryEntity(-1,
						1, "一般", "一般", "in_g_18", "in_w_18"));
	}

	/**
	 * Inflates the shared kind dialog once. All four choices and the cancel icon go to one
	 * TransferKindItemClickListener, which branches on view ID.
	 */
	private void initTransferKindDialog() {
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
		TransferKindItemClickListener mListener = new TransferKindItemClickListener();
		tv_transfer_kind_withdraw_cash.setOnClickListener(mListener);
		tv_transfer_kind_save_cash.setOnClickListener(mListener);
		tv_transfer_kind_transfer_between_account.setOnClickListener(mListener);
		tv_transfer_kind_pay_credit_card.setOnClickListener(mListener);
		iv_cancel.setOnClickListener(mListener);
		// Cancelable, so back or an outside touch closes it without changing any field.
		dialog_transfer_kind = DialogFactory.createDialog(this);
		dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
		dialog_transfer_kind.setCancelable(true);
	}

	/**
	 * Inflates the transfer-way dialog once and sets up its wheel picker with the screen height,
	 * an 18 dp text size and the default withdraw lists.
	 */
	private void initTransferWayDialog() {
		view_dialog_transfer_way = getLayoutInflater().inflate(
				R.layout.dialog_transfer_way, null);
		TextView tv_dialog_way_title = (TextView) view_dialog_transfer_way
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
		String[] item_from = new String[] { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡",
				"基金账户", "余额宝", "股票账户" };
		String[] item_to = new String[] { "现金（CNY）" };
		// The current from/to labels become the picker's initial selection, so they must already
		// be set when this runs.
		way.initPicker(item_from, item_to, tv_transfer_way_from.getText()
				.toString(), tv_transfer_way_to.getText().toString());
		// Keeps the selection cover one fifth as tall as the picker after every layout, for
		// example 60 px for a 300 px picker.
		view_transferway_picker.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						LayoutParams layoutParams = view_picker_cover
								.getLayoutParams();
						// Setting layout params requests another layout, so the equality check
						// stops the listener from setting them again once they match.
						if (layoutParams.height != view_transferway_picker
								.getHeight() / 5) {
						layoutParams.height = view_transferway_picker
								.getHeight() / 5;
						view_picker_cover.setLayoutParams(layoutParams);
						}
					}
				});
		TransferWayItemClickListener mListener = new TransferWayItemClickListener();
		btn_transfer_way_ok.setOnClickListener(mListener);
		btn_transfer_way_cancel.setOnClickListener(mListener);
	}

	/**
	 * 切换键盘输入对应的金额显示框
	 * 
	 * @param handler
	 */
	private void switchKeyBoard(TextView handler) {
		// setTv_sum also reloads the expression state from the field's current text, so typing
		// resumes on that panel's amount.
		aDigitalKeyboardClickListener.setTv_sum(handler);
	}

	/**
	 * 初始化键盘单击事件
	 */
	private void initKeyBoard() {
		// One listener serves every keypad button and tells keys apart by view ID.
		aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();
		Button bt = (Button) findViewById(R.id.digit7_jz);
		bt.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt1 = (Button) findViewById(R.id.digit8_jz);
		bt1.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt2 = (Button) findViewById(R.id.digit9_jz);
		bt2.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt3 = (Button) findViewById(R.id.digit4_jz);
		bt3.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt4 = (Button) findViewById(R.id.digit5_jz);
		bt4.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt5 = (Button) findViewById(R.id.digit6_jz);
		bt5.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt6 = (Button) findViewById(R.id.digit1_jz);
		bt6.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt7 = (Button) findViewById(R.id.digit2_jz);
		bt7.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt8 = (Button) findViewById(R.id.digit3_jz);
		bt8.setOnClickListener(aDigitalKeyboardClickListener);
		ImageButton bt9 = (ImageButton) findViewById(R.id.del_jz);
		bt9.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt10 = (Button) findViewById(R.id.digit0_jz);
		bt10.setOnClickListener(aDigitalKeyboardClickListener);
		ImageButton bt11 = (ImageButton) findViewById(R.id.dot_jz);
		bt11.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt12 = (Button) findViewById(R.id.ok_jz);
		bt12.setOnClickListener(aDigitalKeyboardClickListener);
		Button bt13 = (Button) findViewById(R.id.equal_jz);
		bt13.setOnClickListener(aDigitalKeyboardClickListener);

		// The keypad starts on jz_sum_left; the equals and OK buttons are handed over so the
		// listener can swap their visibility while an operator is pending.
		aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left,
				(Button) findViewById(R.id.equal_jz),
				(Button) findViewById(R.id.ok_jz), db);

		// Digit and OK labels use the shared keypad typeface, the same one set on the amount
		// fields in onCreate.
		bt6.setTypeface(App.getInstance().tf_keyboard);
		bt7.setTypeface(App.getInstance().tf_keyboard);
		bt8.setTypeface(App.getInstance().tf_keyboard);
		bt3.setTypeface(App.getInstance().tf_keyboard);
		bt4.setTypeface(App.getInstance().tf_keyboard);
		bt5.setTypeface(App.getInstance().tf_keyboard);
		bt.setTypeface(App.getInstance().tf_keyboard);
		bt1.setTypeface(App.getInstance().tf_keyboard);
		bt2.setTypeface(App.getInstance().tf_keyboard);
		bt10.setTypeface(App.getInstance().tf_keyboard);
		bt12.setTypeface(App.getInstance().tf_keyboard);

		// 备注与计算器
		ImageButton ib_addOrdesc = (ImageButton) findViewById(R.id.ib_add_desc);
		// Both buttons go to the activity's onClick, which opens the description screen and the
		// calculator.
		ib_addOrdesc.setOnClickListener(this);
		ImageButton ib_cal = (ImageButton) findViewById(R.id.ib_call_calculator);
		ib_cal.setOnClickListener(this);
	}

	/**
	 * 将记账界面下方三个选项中的显示的图片恢复为未点击的图片
	 */
	private void SetClick() {
		// Resets all three tab icons and labels to their idle look; each Show method then
		// highlights its own tab.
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

	@Override
	protected void clearMemory() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	/**
	 * 在不同的屏幕宽度下放大或缩小字体(基准宽度为320像素)
	 * 
	 * @param tv
	 */
	public void adjustFontSize(TextView tv) {
		// Scales the current pixel text size by the shorter display side over 320. For example a
		// 480 px side gives 1.5, turning 14 px into 21 px.
		float oldSize = tv.getTextSize();

		Display dis = getWindowManager().getDefaultDisplay();
		int minW = Math.min(dis.getWidth(), dis.getHeight());
		float curRate = minW / (float) HVGA_WIDTH_PIXELS;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldSize * curRate);
	}

	/**
	 * 记账成功自动备份
	 */
	private void backup() {
		// backup built-in db to sdcard
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Runs the copy on LoadingDataTask and finishes the activity from its callback.
			// Without mounted external storage the activity finishes at once with no copy.
			new LoadingDataTask<String, Integer, String>(this, false,
					new callbacks()).execute("");
		} else {
			mInstace.finish();
		}
	}

	/**
	 * Background callback for backup. It copies the bill_db database file into a fixed folder on
	 * external storage and returns the destination path, or FAIL when the copy does not report OK.
	 */
	private class callbacks implements
			IAsyncCallback<String, Integer, String> {

		@Override
		public String workToDo(String... params) {
			// Path of the app's internal database file named bill_db.
			String internalPath = mContext.getDatabasePath("bill_db").getPath();
			String externalPath = Environment.getExternalStorageDirectory()
					.getPath() + "/szqdjsq";
			// create directories
			File file = new File(externalPath);
			// Only a single folder level is created, directly under the external storage root.
			if (!file.exists()) {
				file.mkdir();
			}

			externalPath += "/bill_db_auto_backup";
			// Fops.copyFile reports success with the string OK; any other reply is turned into
			// FAIL.
			String ok = Fops.copyFile(internalPath, externalPath);
			if (ok.equals("OK")) {
				ok = externalPath;
			} else {
				ok = "FAIL";
			}
			return ok;
		}

		@Override
		public void onComplete(String result) {
			if (result.equals("FAIL")) {

			} else {

			}
			// The activity finishes whether or not the copy succeeded.
			mInstace.finish();
		}
	}

	/**
	 * Handles the four choices and cancel in the shared kind dialog. The dialog title decides
	 * whether the choice sets the borrow/lend type and account caption or the transfer kind with
	 * its default from and to accounts; either way it sets all three category icons to that
	 * choice's icon name.
	 */
	class TransferKindItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_dialog_kind_withdraw_cash:
				// The title text is the only thing telling the two uses of this dialog apart, so
				// it must match what onClick wrote.
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) // 借贷
				{
					tv_jdlx_v
							.setText(tv_transfer_kind_withdraw_cash.getText()
									.toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()
							+ "账户");
					curCategoryGrayIcon = "jd_borrow_in_icon";
					curCategoryBlackIcon = "jd_borrow_in_icon";
					curCategoryWhiteIcon = "jd_borrow_in_icon";
				} else if (tv_dialog_kind_title.getText().toString()
						.equals("转账类型")) // 转账
				{
					tv_transfer_kind
							.setText(tv_transfer_kind_withdraw_cash.getText()
									.toString());
					curCategoryGrayIcon = "transfer_withdraw_money_icon";
					curCategoryBlackIcon = "transfer_withdraw_money_icon";
					curCategoryWhiteIcon = "transfer_withdraw_money_icon";
					// Choosing a transfer kind also resets the accounts to the first values of
					// that kind's picker lists, so the transfer-way dialog opens on valid entries.
					tv_transfer_way_from.setText("银行卡");
					tv_transfer_way_to.setText("现金（CNY）");
				}
				// The dialog closes after any choice, whichever panel it updated.
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_save_cash:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) // 借贷
				{
					tv_jdlx_v
							.setText(tv_transfer_kind_save_cash.getText()
									.toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()
							+ "账户");
					curCategoryGrayIcon = "jd_borrow_out_icon";
					curCategoryBlackIcon = "jd_borrow_out_icon";
					curCategoryWhiteIcon = "jd_borrow_out_icon";
				} else if (tv_dialog_kind_title.getText().toString()
						.equals("转账类型")) // 转账
				{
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
			case R.id.tv_dialog_kind_account_transfer:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) // 借贷
				{
					tv_jdlx_v
							.setText(tv_transfer_kind_transfer_between_account
									.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()
							+ "账户");
					curCategoryGrayIcon = "jd_pay_back_icon";
					curCategoryBlackIcon = "jd_pay_back_icon";
					curCategoryWhiteIcon = "jd_pay_back_icon";
				} else if (tv_dialog_kind_title.getText().toString()
						.equals("转账类型")) // 转账
				{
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
			case R.id.tv_dialog_kind_credit_pay:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) // 借贷
				{
					tv_jdlx_v
							.setText(tv_transfer_kind_pay_credit_card
									.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()
							+ "账户");
					curCategoryGrayIcon = "jd_connect_back_icon";
					curCategoryBlackIcon = "jd_connect_back_icon";
					curCategoryWhiteIcon = "jd_connect_back_icon";
				} else if (tv_dialog_kind_title.getText().toString()
						.equals("转账类型")) // 转账
				{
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
			case R.id.iv_cancel:
				dialog_transfer_kind.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the transfer-way dialog: save copies the wheel's from and to values into the panel,
	 * cancel closes it unchanged.
	 */
	class TransferWayItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				tv_transfer_way_from.setText(way.getFrom());
				tv_transfer_way_to.setText(way.getTo());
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
	 * Keypad state machine. jsstr holds the whole expression for evaluate, while tv_sum shows only
	 * the operand being typed. Flags track a pending plus or minus, whether a new operand has
	 * started, a just-computed result, and how many decimals have been typed.
	 */
	class DigitalKeyboardClickListener implements OnClickListener {// 键盘的点击事件

		private TextView tv_sum;
		private Button eqBtn;
		private Button okBtn;
		private BillDBHelper db;
		Context mContext;

		/**
		 * Must be called once before any key press. It gives the listener its context, starting
		 * amount field and the equals and OK buttons whose visibility it swaps.
		 */
		public void setHandler(Context context, TextView sum_index, Button eq,
				Button ok, BillDBHelper handler) {
			mContext = context;
			db = handler;
			tv_sum = sum_index;
			eqBtn = eq;
			okBtn = ok;
		}

		/**
		 * Adopts a new amount field and rebuilds the expression and decimal state from its text,
		 * then restyles any decimal part.
		 */
		public void setTv_sum(TextView tv_sum) {
			this.tv_sum = tv_sum;
			jsstr = this.tv_sum.getText().toString();
			// A lone 0 counts as empty, so the first digit replaces it rather than following it.
			if (jsstr.equals("0"))
				jsstr = "";

			int index = jsstr.indexOf('.');
			if (index < 0) {
				isdot = false;
				dotsum = 0;
				return;
			}
			isdot = true;
			// Counts digits after the point, for example 12.5 gives 4 - 2 - 1 = 1, so at most one
			// more decimal digit is accepted.
			dotsum = jsstr.length() - index - 1;

			// 小数部分使用较小的字号和较浅的颜色
			SpannableString ss = new SpannableString(jsstr);
			// The main amount field gets a 30 dp decimal part and the transfer and borrow fields
			// 20 dp; the whole number stays dark grey and the decimals light grey.
			if (tv_sum == jz_sum_left) {
				ss.setSpan(
						new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)),
						index, jsstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ss.setSpan(
						new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)),
						index, jsstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			ForegroundColorSpan fcs1 = new ForegroundColorSpan(
					Color.parseColor("#505050"));
			ForegroundColorSpan fcs2 = new ForegroundColorSpan(
					Color.parseColor("#ababab"));
			ss.setSpan(fcs1, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(fcs2, index, jsstr.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			this.tv_sum.setText(ss);
		}

		/**
		 * if_in becomes true once a digit after an operator starts a fresh operand; isres is true
		 * just after equals, so the next digit starts a new expression; presum stores the display
		 * when an operator is pressed.
		 */
		private boolean if_in = false;
		private boolean isdot = false;
		private boolean isminus = false;
		private boolean isplus = false;
		private boolean isres = false;
		private int dotsum = 0;
		private String jsstr = "";
		private String presum = "";

		/**
		 * Every key updates the expression, the display or both, then the code at the end restyles
		 * the display from whatever text it now holds.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			String oldStr;
			switch (v.getId()) {
			// Plus hides OK and shows equals, so an entry can only be saved once the expression
			// has been resolved.
			case R.id.plus_jz:
				eqBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.GONE);

				if (jsstr.length() > 0) {
					// A trailing minus is replaced rather than followed, so 5- then plus gives 5+.
					String lc = jsstr.substring(jsstr.length() - 1);
					if (lc.equals("-")) {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						isminus = false;
					}
				}

				isplus = true;
				if_in = false;
				presum = this.tv_sum.getText().toString();
				jsstr += '+';
				isdot = false;
				dotsum = 0;
				isres = false;
				break;
			case R.id.minus_jz:
				eqBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.GONE);
				if (jsstr.length() > 0) {
					String lc = jsstr.substring(jsstr.length() - 1);
					if (lc.equals("+")) {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						isplus = false;
					}
				}
				isminus = true;
				if_in = false;
				presum = this.tv_sum.getText().toString();
				jsstr += '-';
				isdot = false;
				dotsum = 0;
				isres = false;
				break;
			// Adds a point unless the display already has nine or more characters while an operand
			// is being typed, or the current operand already contains one; both cases show the
			// limit toast and change nothing.
			case R.id.dot_jz:
				if (this.tv_sum.getText().toString().length() > 8 && !isres
						&& !isOperator(jsstr.charAt((jsstr.length() - 1)))) {
					Toast toast = Toast.makeText(mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
					return;
				}

				// First key on a loaded amount clears it and the expression.
				if (isFirstComeIn) {
					isFirstComeIn = false;
					this.tv_sum.setText("0");
					jsstr = "";
					isdot = false;
					dotsum = 0;
				}

				oldStr = this.tv_sum.getText().toString();
				// Right after an operator, the point starts the new operand, so the display shows
				// just the point.
				if ((isplus || isminus) && !if_in) {
					oldStr = "";
					if_in = true;
				}
				// After equals with no operator pending, the point begins a new expression and
				// discards the previous result.
				if (isres && !isplus && !isminus) {
					oldStr = "";
					isres = false;
					jsstr = "";
				}
				int dotIndex = oldStr.indexOf(".");
				if (dotIndex < 0) {
					this.tv_sum.setText(oldStr + '.');
				} else {
					Toast toast = Toast.makeText(mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
					return;
				}
				jsstr += '.';
				isdot = true;
				break;
			// Digits are refused once the display has nine or more characters, except right after
			// an operator or a result, where a fresh operand is about to start.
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

				// 金额超过限制时提示
				if (this.tv_sum.getText().toString().length() > 8
						&& !isres
						&& !isOperator(jsstr.charAt((jsstr.length() - 1)))) {
					Toast toast = Toast.makeText(mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
					return;
				}

				if (isFirstComeIn) {
					isFirstComeIn = false;
					this.tv_sum.setText("0");
					jsstr = "";
					isdot = false;
					dotsum = 0;
				}

				oldStr = this.tv_sum.getText().toString();
				String numStr = ((Button) v).getText().toString();
				// With a point typed, dotsum counts decimals; a third decimal is refused and
				// dotsum is held at 2. For example 123.45 ignores a further 6.
				if (isdot) {
					dotsum++;
					if (dotsum > 2) {
						dotsum = 2;
						return;
					}
				}
				// A displayed 0 is replaced by the digit, so 0 then 7 shows 7 rather than 07.
				if (this.tv_sum.getText().equals("0")) {
					oldStr = "";
				}
				// The first digit after an operator replaces the display, while jsstr keeps the
				// whole expression, for example 12+3 shows 3.
				if ((isplus || isminus) && !if_in) {
					oldStr = "";
					if_in = true;
				}
				// A digit after equals starts over, so 12+3= then 5 shows 5 and jsstr becomes 5.
				if (isres && !isplus && !isminus) {
					oldStr = "";
					isres = false;
					jsstr = "";
				}

				this.tv_sum.setText(oldStr + numStr);
				jsstr += numStr;
				break;
			case R.id.ok_jz:
			case R.id.equal_jz:

				// Equals evaluates jsstr, shows the result and clears the operator flags, then
				// swaps back to OK. A syntax error shows the error string in place of a number.
				if (v.getId() == R.id.equal_jz) {

					eqBtn.setVisibility(View.GONE);
					okBtn.setVisibility(View.VISIBLE);

					try {
						jsstr = evaluate(jsstr);
					} catch (SyntaxException e) {
						jsstr = getResources().getString(R.string.error);
					}
					this.tv_sum.setText(jsstr);
					presum = "";
					isplus = false;
					isminus = false;
					isres = true;
					isdot = false;
					dotsum = 0;
					break;
				}

				// The first eleven characters of the header hold the yyyy.MM.dd date and the space
				// after it.
				String today = JiyibiV2BabyActivity.this.set_time.getText().toString().substring(0, 11);
				String nowTime = StringTime.GetStringFromLongWithFormat(System.currentTimeMillis(), "HH.mm.ss");
				// When editing, the stored clock time is kept so only the date changes.
				if (originalTime != null) {
					nowTime = originalTime;
				}
				long timeNow = StringTime
						.GetLongFromStrWithFmt(today + " " + nowTime,
								"yyyy.MM.dd HH.mm.ss");
				// The header text decides the kind; transfer and borrow/lend also take their date
				// from their own panel instead of the header.
				int kind = KIND_INCOME;

				if (set_current.getText().toString()
						.equals(getResources().getText(R.string.zhichu))) {
					kind = KIND_EXPENSES;
				} else if (set_current.getText().toString()
						.equals(getResources().getText(R.string.shouru))) {
					kind = KIND_INCOME;
				} else if (set_current
						.getText()
						.toString()
						.equals(getResources().getText(R.string.zhuanzhang))) {
					// Transfer date is read from its yyyy/MM/dd field, and the transfer label
					// picks the icon stored with the entry.
					String s = tv_transfer_date.getText().toString();
					today = s.substring(0, 10);
					timeNow = StringTime.GetLongFromStrWithFmt(today + " "
							+ nowTime, "yyyy/MM/dd HH.mm.ss");

					kind = KIND_TRANSFER;

					if (tv_transfer_kind.getText().toString().equals("取钱")) {
						curCategoryGrayIcon = "transfer_withdraw_money_icon";
						curCategoryBlackIcon = "transfer_withdraw_money_icon";
						curCategoryWhiteIcon = "transfer_withdraw_money_icon";
					} else if (tv_transfer_kind.getText().toString()
							.equals("存钱")) {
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
				} else {
					// 借、贷
					String s = tv_jd_date.getText().toString();
					today = s.substring(0, 10);
					timeNow = StringTime.GetLongFromStrWithFmt(today + " "
							+ nowTime, "yyyy/MM/dd HH.mm.ss");

					// The borrow/lend type label maps to one of the four signed kinds, and an
					// unmatched label falls back to KIND_TRANSFER.
					String Category = tv_jdlx_v.getText().toString();
					if (Category.equals("借入")) {
						kind = KIND_BORROW_IN;
						curCategoryGrayIcon = "jd_borrow_in_icon";
						curCategoryBlackIcon = "jd_borrow_in_icon";
						curCategoryWhiteIcon = "jd_borrow_in_icon";
					} else if (Category.equals("借出")) {
						kind = KIND_BORROW_OUT;
						curCategoryGrayIcon = "jd_borrow_out_icon";
						curCategoryBlackIcon = "jd_borrow_out_icon";
						curCategoryWhiteIcon = "jd_borrow_out_icon";
					} else if (Category.equals("收款")) {
						kind = KIND_COLLECT;
						curCategoryGrayIcon = "jd_connect_back_icon";
						curCategoryBlackIcon = "jd_connect_back_icon";
						curCategoryWhiteIcon = "jd_connect_back_icon";
					} else if (Category.equals("还款")) {
						kind = KIND_PAY_DEBT;
						curCategoryGrayIcon = "jd_pay_back_icon";
						curCategoryBlackIcon = "jd_pay_back_icon";
						curCategoryWhiteIcon = "jd_pay_back_icon";
					} else {
						kind = KIND_TRANSFER;
					}
				}
				try {
					// Locale.US fixes the decimal separator as a point so Double.valueOf can read
					// the formatted text back. For example 12.346 becomes 12.35.
					DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					Double total = Double.valueOf(this.tv_sum.getText()
							.toString());
					double value = Double.valueOf(decimalFormat.format(total));
					// Amounts that round to zero are refused, for example 0.004 formats as 0.
					if (value < 0.00001) {
						ToastUtils.show("记账数目不能为0");
						return;
					}

					// Editing reuses thisBill with isModify set, so the save task updates the row
					// instead of inserting one.
					if (JiyibiV2BabyActivity.this.thisBill != null) {
						JiyibiV2BabyActivity.this.thisBill.setIsModify(true);
						JiyibiV2BabyActivity.this.thisBill.setKind(kind);
						JiyibiV2BabyActivity.this.thisBill.setTime(timeNow);
						JiyibiV2BabyActivity.this.thisBill.setValue(value);
						JiyibiV2BabyActivity.this.thisBill
								.setCategoryIcon(curCategoryGrayIcon);
						JiyibiV2BabyActivity.this.thisBill
								.setCategoryIIcon(curCategoryBlackIcon);
						JiyibiV2BabyActivity.this.thisBill
								.setCategoryIIcon(curCategoryWhiteIcon);

						if (kind == KIND_TRANSFER)
						{
							JiyibiV2BabyActivity.this.thisBill
									.setCategory(tv_transfer_kind.getText()
											.toString());
							JiyibiV2BabyActivity.this.thisBill
									.setFrom(tv_transfer_way_from.getText()
											.toString());
							JiyibiV2BabyActivity.this.thisBill
									.setTo(tv_transfer_way_to.getText()
											.toString());
							JiyibiV2BabyActivity.this.thisBill
									.setDesc(tv_transfer_desc.getText()
											.toString());
						}
						else 
						{
							// The switch uses magnitudes, so KIND_BORROW_IN also catches -2,
							// KIND_COLLECT catches -3, and KIND_INCOME catches expenses at -1,
							// which copy the chosen category and description.
							switch (Math.abs(kind)) {
							case KIND_BORROW_IN:
							case KIND_COLLECT:
								JiyibiV2BabyActivity.this.thisBill
										.setTo(tv_jd_obligor_v.getText()
												.toString());
								JiyibiV2BabyActivity.this.thisBill
										.setCategory(tv_jdlx_v.getText()
												.toString());
								JiyibiV2BabyActivity.this.thisBill
										.setFrom(tv_jd_account_v.getText()
												.toString());
								JiyibiV2BabyActivity.this.thisBill
										.set_borrow_date(tv_jd_borrow_date
												.getText().toString());
								JiyibiV2BabyActivity.this.thisBill
										.set_repay_date(tv_jd_payback_date
												.getText().toString());
								JiyibiV2BabyActivity.this.thisBill
										.setDesc(tv_jd_desc.getText().toString());
								break;
							case KIND_INCOME:
								JiyibiV2BabyActivity.this.thisBill
										.setCategory(curCategory);
								JiyibiV2BabyActivity.this.thisBill
										.setDesc(tv_desc.getText().toString());
								break;
							default:
								break;
							}
						}
					} else {
						JiyibiV2BabyActivity.this.thisBill = new BabyEntity();
						JiyibiV2BabyActivity.this.thisBill.setIsModify(false);
						JiyibiV2BabyActivity.this.thisBill.setName(babyName);
						JiyibiV2BabyActivity.this.thisBill.setKind(kind);
						JiyibiV2BabyActivity.this.thisBill.setTime(timeNow);
						JiyibiV2BabyActivity.this.thisBill.setValue(value);
						JiyibiV2BabyActivity.this.thisBill
								.setCategoryIcon(curCategoryGrayIcon);
						JiyibiV2BabyActivity.this.thisBill
								.setCategoryIIcon(curCategoryBlackIcon);
						JiyibiV2BabyActivity.this.thisBill
								.setCategoryIIcon(curCategoryWhiteIcon);

						if (kind == KIND_TRANSFER) 
						{
							JiyibiV2BabyActivity.this.thisBill
									.setCategory(tv_transfer_kind.getText()
											.toString());
							JiyibiV2BabyActivity.this.thisBill
									.setFrom(tv_transfer_way_from.getText()
											.toString());
							JiyibiV2BabyActivity.this.thisBill
									.setTo(tv_transfer_way_to.getText()
											.toString());
							JiyibiV2BabyActivity.this.thisBill
									.setDesc(tv_transfer_desc.getText()
											.toString());
						}
						else 
						{
							switch (Math.abs(kind)) {
							case KIND_BORROW_IN:
							case KIND_COLLECT:
								JiyibiV2BabyActivity.this.thisBill
										.setTo(tv_jd_obligor_v.getText()
												.toString());
								JiyibiV2BabyActivity.this.thisBill
										.setCategory(tv_jdlx_v.getText()
												.toString());
								JiyibiV2BabyActivity.this.thisBill
										.setFrom(tv_jd_account_v.getText()
												.toString());
								JiyibiV2BabyActivity.this.thisBill
										.set_borrow_date(tv_jd_borrow_date
												.getText().toString());
								JiyibiV2BabyActivity.this.thisBill
										.set_repay_date(tv_jd_payback_date
												.getText().toString());
								JiyibiV2BabyActivity.this.thisBill
										.setDesc(tv_jd_desc.getText().toString());
								break;
							case KIND_INCOME:
								JiyibiV2BabyActivity.this.thisBill
										.setCategory(curCategory);
								JiyibiV2BabyActivity.this.thisBill
										.setDesc(tv_desc.getText().toString());
								break;
							default:
								break;
							}
						}
					}

					// The entry is saved off the main thread; the task then sets the result and
					// starts the backup that finishes the activity.
					new SaveImageToDBAsyncTask()
							.execute(JiyibiV2BabyActivity.this.thisBill);

				} catch (NumberFormatException e) {
					// Display text that Double.valueOf rejects ends up here, for example a result
					// shown with the U+2212 minus sign from evaluate.
					ToastUtils.show("记账数目不能为负数");
					return;
				}

				break;
			// Delete removes the last expression character. Removing an operator restores the OK
			// button and marks the displayed operand as current, so typing appends to it again;
			// removing a digit or point also shortens the display.
			case R.id.del_jz:
				if (jsstr.length() > 0) {
					String last = jsstr.substring(jsstr.length() - 1);
					// if_in is set true so the next digit appends to the displayed operand rather
					// than starting a new one.
					if (last.equals("+")) {
						eqBtn.setVisibility(View.GONE);
						okBtn.setVisibility(View.VISIBLE);
						isplus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (last.equals("-")) {
						eqBtn.setVisibility(View.GONE);
						okBtn.setVisibility(View.VISIBLE);
						isminus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (last.equals(".")) {
						if (last.equals("."))
							isdot = false;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						oldStr = this.tv_sum.getText().toString();
						if (oldStr.length() > 0)
							this.tv_sum.setText(oldStr.substring(0,
									oldStr.length() - 1));
					} else {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						oldStr = this.tv_sum.getText().toString();
						if (oldStr.length() > 0)
							this.tv_sum.setText(oldStr.substring(0,
									oldStr.length() - 1));
						if (dotsum > 0)
							dotsum--;
					}
				}
				// An emptied display goes back to 0 with the expression and decimal state cleared.
				if (this.tv_sum.getText().toString().length() == 0) {
					this.tv_sum.setText("0");
					jsstr = "";
					isdot = false;
					dotsum = 0;
				}
				break;
			}

			// Restyle after every key: with a point, the parts before and after it get separate
			// sizes and colours; without one, a plain text size is set.
			oldStr = this.tv_sum.getText().toString();
			int dotIndex = oldStr.indexOf(".");

			if (dotIndex >= 0) {
				SpannableString ss = new SpannableString(oldStr);
				if (tv_sum == jz_sum_left) {
					int size = oldStr.length();
					// More than five characters in the main field shrink the whole part to 40 dp,
					// otherwise 50 dp; for example 123.45 has six and gets 40 dp.
					if (size > 5) {
						ss.setSpan(new AbsoluteSizeSpan(
								PxdpExchange.dip2px(mContext, 40)), 0,
								dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						ss.setSpan(new AbsoluteSizeSpan(
								PxdpExchange.dip2px(mContext, 50)), 0,
								dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					ss.setSpan(
							new AbsoluteSizeSpan(PxdpExchange
									.dip2px(mContext, 30)), dotIndex,
							oldStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ss.setSpan(
							new AbsoluteSizeSpan(PxdpExchange
									.dip2px(mContext, 27)), 0, dotIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(
							new AbsoluteSizeSpan(PxdpExchange
									.dip2px(mContext, 20)), dotIndex,
							oldStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				ForegroundColorSpan fcs1 = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan fcs2 = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				ss.setSpan(fcs1, 0, dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(fcs2, dotIndex, oldStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv_sum.setText(ss);
			} else {
				// Transfer and borrow fields use a fixed 27; the main field uses 40 beyond five
				// characters and 47 otherwise.
				if (tv_sum != jz_sum_left) {
					this.tv_sum.setTextSize(27);
				} else {
					int size = oldStr.length();

					if (size > 5) {
						this.tv_sum.setTextSize(40);
					} else {
						this.tv_sum.setTextSize(47);
					}
				}
			}
		}

		/**
		 * Operator characters include the U+2212 minus that evaluate writes into results.
		 */
		boolean isOperator(char ch) {
			return "+-−×÷/*".indexOf(ch) != -1;
		}

		/**
		 * True only for a single-character string that is an operator.
		 */
		boolean isOperator(String str) {
			return str.length() == 1 && isOperator(str.charAt(0));
		}

		/**
		 * Evaluates the expression with the arity library. Trailing operators are dropped first,
		 * percent signs become a division by 100, and the double is formatted back to text; NaN
		 * gives the error string. Blank input returns an empty string.
		 */
		String evaluate(String str) throws SyntaxException {
			String result = "";
			if (str.trim().equals("")) {
				return result;
			}

			Symbols syms = new Symbols();
			int last = str.length();
			boolean isOp = isOperator(str.charAt(last - 1));
			// 去掉末尾的运算符
			while (last > 0 && isOp) {
				// Strips operators from the end one at a time, for example 5+3- becomes 5+3, which
				// evaluates to 8.
				result = str.substring(0, last - 1);
				str = result;
				--last;
				isOp = last > 0 && isOperator(str.charAt(last - 1));
			}
			// Percent is rewritten as a division, so 50% becomes 50/100 before evaluation.
			str = str.replace("%", "/100 ");
			double value = syms.eval(str);
			// The formatted text is checked for NaN before the sign and infinity characters are
			// replaced below.
			result = Util.doubleToString(value, 17, 1);
			if (result.equals("NaN")) {
				return getResources().getString(R.string.error);
			}

			// display (-) as unicode (−)
			result = result.replace('-', '\u2212');
			// An infinite result is shown as the ∞ sign.
			result = result.replace("Infinity", "\u221e");

			return result;
		}
	};

	/**
	 * Saves the entry off the main thread: it first schedules or cancels the reminder, then stores
	 * any image and inserts or updates the row. The result drives the toast and result intent, and
	 * onPostExecute then calls backup.
	 */
	private class SaveImageToDBAsyncTask extends AsyncTask<Object, Void, Boolean> {
		boolean isok = false;

		@Override
		protected Boolean doInBackground(Object... params) {

			// The most recent entry for this book decides the reminder; 259200000 ms is three
			// days.
			BabyEntity aBillEntity = dao.get_last_bill(babyName);
			if (aBillEntity != null
					&& System.currentTimeMillis() - aBillEntity.getTime() < 259200000L) {
				// 三天内已有记账，取消显示通知栏
				ServiceUtils.cancelShowNotificationBroadcase(JiyibiV2BabyActivity.this);
			} else {
				// 三天后20点显示通知
				Calendar calendar = Calendar.getInstance();
				// The reminder is set for 20:00 three days ahead. The date is added to the day of
				// month, and Calendar's lenient mode rolls an overflow such as day 33 into the
				// next month.
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DATE, day + 3);
				calendar.set(Calendar.HOUR_OF_DAY, 20);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				ServiceUtils.sendShowNotificationBroadcase(
						JiyibiV2BabyActivity.this, calendar, 0);
			}

			// 保存图片
			BabyEntity aBillEntity1 = (BabyEntity) params[0];
			// A chosen image is copied into the app's external images folder and the copy's path
			// is stored; with no image the stored path is cleared.
			if (url != null) {
				String source = url;
				String x = FileOp.copyFile(new File(source).toString(),
						FileOp.getExternal(getApplicationContext(), "images"));
				aBillEntity1.setImagePath(x);
			} else {
				aBillEntity1.setImagePath(null);
			}
			// isModify, set in the keypad's OK handler, chooses between update and insert.
			if (aBillEntity1.isModify()) {
				isok = dao.modify_a_bill(aBillEntity1);
			} else {
				isok = dao.insert_a_bill(thisBill);
			}
			return isok;
		}

		/**
		 * Shows a toast for the outcome and sets the result intent, marking an edit's success or
		 * failure in the SUCCESS extra, then starts the database copy.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Intent intent = new Intent();
			Toast toast;
			if (result) {
				// A non-zero ID is taken to mean the entry was an edit.
				if (JiyibiV2BabyActivity.this.thisBill.getId() != 0) {
					toast = Toast.makeText(JiyibiV2BabyActivity.mInstace, "修改成功",
							Toast.LENGTH_SHORT);
					intent.putExtra("SUCCESS", true);
				} else {
					toast = Toast.makeText(JiyibiV2BabyActivity.mInstace, "记账成功",
							Toast.LENGTH_SHORT);
				}
			} else {
				if (JiyibiV2BabyActivity.this.thisBill.getId() != 0) {
					toast = Toast.makeText(JiyibiV2BabyActivity.mInstace, "修改失败",
							Toast.LENGTH_SHORT);
					intent.putExtra("SUCCESS", false);
					JiyibiV2BabyActivity.mInstace.setResult(5, intent);
				} else {
					toast = Toast.makeText(JiyibiV2BabyActivity.mInstace, "记账失败",
							Toast.LENGTH_SHORT);
				}
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// RQC from the launching intent is the result code set here, with the intent built
			// above.
			JiyibiV2BabyActivity.mInstace.setResult(RQC, intent);

			// backup ends the activity once the copy finishes, or at once without external
			// storage.
			backup();
		}
	}

	/**
	 * Keeps lastPageIndex and the indicator dots matched to the page on screen.
	 */
	class MyOnPageChanger implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Reaching page 1 for the first time shows the more-categories hint and closes the jizhang
		 * overlay for good, so both hints never show together.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// 每次滑动的时候一定要先还原进度条，再选中当前进度条
			if (arg0 == 1
					&& PreferenceUtils.getInstance(mContext).getBoolean(
							"First_Open_Help_Enter_More", true)) {
				iv_help_enter_more.setImageBitmap(Fops.readBitMap(mContext,
						R.drawable.help_enter_more_category));
				ll_help_enter_more.setVisibility(View.VISIBLE);
				if (rl_help_for_jizhang != null) {
					PreferenceUtils.getInstance(mContext).saveBoolean(
							"First_Open_Help_Jizhang", false);
					rl_help_for_jizhang.setVisibility(View.GONE);
				}
			}

			// Dots are redrawn so only the selected page's dot is dark.
			for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
				if (arg0 == i) {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_deep);
				} else {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_light);
				}
			}
			// Stored for ItemClickListener, which needs the page to turn a grid position into a
			// list index.
			lastPageIndex = arg0;
		}

	}

	/**
	 * Handles a tap on a category cell: it maps the cell to its list entry, opens the
	 * more-categories screen for the more entry, and otherwise makes the entry current and moves
	 * the highlight.
	 */
	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Grid positions restart at 0 on each page, so the page offset is added, for example
			// page 1 position 4 gives index 14.
			int actualPosition = position + (lastPageIndex * 10);

			BabyCategoryEntity aCategoryEntity;
			if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhichu))) {
				aCategoryEntity = zhiChuCategoryResourceList
						.get(actualPosition);
			} else {
				aCategoryEntity = shouRuCategoryResourceList
						.get(actualPosition);
			}
			// The more entry opens the full category screen for the current kind with request code
			// 3 instead of selecting anything.
			if (aCategoryEntity.getName().equals("更多")) {
				Intent intent = new Intent(JiyibiV2BabyActivity.this,
						MoreBabyCategoryActivity.class);

				if (set_current.getText().toString()
						.equals(getResources().getText(R.string.zhichu))) {
					intent.putExtra("kind", -1);
				} else if (set_current.getText().toString()
						.equals(getResources().getText(R.string.shouru))) {
					intent.putExtra("kind", 1);
				}
				intent.putExtra("billname", babyName);
				intent.putExtra("billtype", 6);
				startActivityForResult(intent, 3);
				return;
			}

			// The entry's white icon supplies both the black and white icon names.
			curCategoryGrayIcon = aCategoryEntity.getGrayIcon();
			curCategoryBlackIcon = aCategoryEntity.getWhiteIcon();
			curCategoryWhiteIcon = aCategoryEntity.getWhiteIcon();
			curCategory = aCategoryEntity.getName();

			// Every page's adapter receives the tapped slot and page so the highlight moves
			// together on all pages.
			tv_cur_category.setText(aCategoryEntity.getName());

			// 高亮选中条目
			for (int m = 0; m < mLists.size(); m++) {
				((iBabyViewAdapter) (mLists.get(m)).getAdapter())
						.setCurItem(position);
				((iBabyViewAdapter) (mLists.get(m)).getAdapter())
						.setCurPage(lastPageIndex);
				((iBabyViewAdapter) (mLists.get(m)).getAdapter())
						.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Bottom tab clicks: each tab opens its panel with default values, expense and income with
	 * their first category.
	 */
	class typeClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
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

}
