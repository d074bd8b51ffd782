/*
 * Records or edits one bill of a named trip across four pages: expenses and income, which share
 * the amount field jz_sum_left and a paged category grid, plus transfer and lending pages with
 * their own fields. A custom keypad types into whichever amount field the last Show method handed
 * it, and it can evaluate + and − expressions. The page in view is identified by the text of
 * set_current, which click handlers, onActivityResult and the save path compare against string
 * resources. OK builds or updates a TravelEntity, which SaveImageToDBAsyncTask stores in the
 * background; the database file is then copied out and the activity finishes.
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
import com.evbevan.calculator.adapter.iTravelViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.TravelCategoryEntity;
import com.evbevan.calculator.entity.TravelEntity;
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

public class JiyibiV2TravelActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "jyb2";
	/**
	 * Stored bill kinds, tested by value and by absolute value: 0 selects the transfer fields,
	 * absolute value 1 the category and description fields, absolute value 2 or 3 the lending
	 * fields. The sign tells apart the two kinds in each pair.
	 */
	private static final int KIND_TRANSFER = 0;
	private static final int KIND_EXPENSES = -1;
	private static final int KIND_INCOME = 1;
	private static final int KIND_BORROW_OUT = -2;
	private static final int KIND_PAY_DEBT = -3;
	private static final int KIND_BORROW_IN = 2;
	private static final int KIND_COLLECT = 3;
	/**
	 * Set to the running instance in onCreate; the back button, the pager adapter, the save task
	 * and the backup path set results and finish through it.
	 */
	public static JiyibiV2TravelActivity mInstace;
	/**
	 * Reference width for adjustFontSize: a text size is scaled by the shorter screen side divided
	 * by this value, so 20px on a screen whose short side is 640px becomes 640 / 320 × 20 = 40px.
	 */
	private static final int HVGA_WIDTH_PIXELS = 320;
	private iViewPagerAdapter adapter;
	/**
	 * Result code returned to the caller after a save; read from the "RQC" extra, 0 when absent.
	 */
	private int RQC;
	/**
	 * Single keypad listener shared by all three amount fields; switchKeyBoard retargets it
	 * whenever a page is shown.
	 */
	private DigitalKeyboardClickListener aDigitalKeyboardClickListener;

	private TextView set_current;
	private TextView set_time;
	private TextView tv_desc;
	private TextView tv_cur_category;
	private TextView jz_sum_left;
	private TextView zz_sum_left;
	private TextView jd_sum_left;
	private TextView tv_jd_obligor_v;
	private TextView tv_jdlx_v;
	private View holder_jd_date;
	private TextView tv_jd_date;
	private View rl_jd_obligor, rl_jdlx;
	private TextView tv_jd_account;
	private TextView tv_jd_account_v;
	private View rl_jd_account;
	private TextView tv_jd_borrow_date;
	private TextView tv_jd_payback_date;
	private TextView tv_jd_desc;

	private PopupWindow popupWindow;
	private LinearLayout ll_bill_zc, ll_bill_sr, ll_bill_zz, ll_bill_jd;
	private ImageView set_current_angle;

	private View view_transferway_picker;
	private View view_picker_cover;

	private ImageView IV_DATE;
	private WheelTransferWay way;
	private Dialog dialog_transfer_way, dialog_transfer_kind;
	private View view_dialog_transfer_way;
	private View view_dialog_transfer_kind;
	private TextView tv_dialog_kind_title;
	private TextView tv_transfer_kind_withdraw_cash, tv_transfer_kind_save_cash, tv_transfer_kind_transfer_between_account,
			tv_transfer_kind_pay_credit_card;

	private TextView tv_transfer_kind, tv_transfer_date;
	private TextView tv_transfer_way_from, tv_transfer_way_to;
	private TextView tv_transfer_desc;
	private View date_holder;
	private View holder_transfer_kind;
	private View holder_transfer_date;
	private View holder_transfer_way;
	private ImageView btn_transfer_way_cancel;
	private Button btn_transfer_way_ok;
	private ImageView ll_show_add_image;
	/**
	 * Ten page-indicator dots, p1 to p10; reloadCategoryView shows one per page of ten categories
	 * and darkens the dot of the page in view.
	 */
	private List<ImageView> progresses;

	/**
	 * Left empty: views and listeners are set up in onCreate instead.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void clearMemory() {

	}

	/**
	 * Database helper, also handed to the keypad listener through setHandler; the dao wraps it for
	 * bill reads and writes.
	 */
	private BillDBHelper db;
	private TravelDao dao;

	private View tab_zhuanzhang, tab_shouru, tab_zhichu;

	/**
	 * Id of the bill being edited, from the "ID" extra; -1 means a new bill and keeps billId out
	 * of the description editor's intent.
	 */
	private int billId = -1;

	/**
	 * Category name and its three icon names that will be written into the bill. They are set by
	 * reloadCategoryView, grid taps, the kind dialog and onActivityResult, and the save path
	 * overwrites the icons for transfer and lending kinds.
	 */
	private String curCategory = null;
	private String curCategoryBlackIcon = "";
	private String curCategoryGrayIcon = "";
	private String curCategoryWhiteIcon = "";

	/**
	 * Category lists for the two grids. Each holds the dao's entries with "一般" inserted first and
	 * "更多" appended last, so a grid's index and the list index line up.
	 */
	private List<TravelCategoryEntity> zhiChuCategoryResourceList;
	private List<TravelCategoryEntity> shouRuCategoryResourceList;
	/**
	 * Set to false in onCreate when the intent carries an image path or a description.
	 */
	private boolean isComeInFromBillFragment = true;
	/**
	 * Trip name; onCreate replaces it with the "billName" extra, and it is stored on new bills and
	 * used to look up the trip's last bill.
	 */
	private String travelName = "海南游";

	private Context mContext;
	/**
	 * imageId holds the path of the attached image, from the intent, the loaded bill or the
	 * description editor; the save task copies that file and stores the copy's path.
	 */
	private String imageId, desc;
	private Button btn_del_sure;
	private Button btn_del_cancel;

	private View panel_jz, panel_zz, panel_jd;
	private View ll_help_enter_more;
	private ImageView iv_help_enter_more;
	private View rl_help_for_jizhang;
	private ImageView iv_help_for_jizhang;
	/**
	 * Category page in view. Grid taps turn a position into a list index as lastPageIndex × 10 +
	 * position.
	 */
	private int lastPageIndex;
	private List<GridView> mLists;
	private ViewPager mCategoryViewPager;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		isBillActivity = true;

		setContentView(R.layout.activity_jiyibi_v2);

		// Published first so later code, such as reloadCategoryView's pager adapter, can use it.
		mInstace = this;
		mContext = this;
		db = BillDBHelper.getInstance(this);
		// The dao is built on the shared helper; both must exist before the category lists or the
		// edited bill are loaded below.
		dao = new TravelDao(this, db);

		travelName = getIntent().getStringExtra("billName");

		imageId = getIntent().getStringExtra("imagePath");
		desc = getIntent().getStringExtra("desc");
		// Either extra marks a launch that arrives with content already attached.
		if (imageId != null || desc != null)
			isComeInFromBillFragment = false;
		RQC = getIntent().getIntExtra("RQC", 0);

		// Each open stores false for this help flag.
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
		ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
		ll_help_enter_more.setVisibility(View.GONE);
		iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);

		// The first-run overlay is shown until its close handler, or paging to the second category
		// page, stores false. When the flag is already false rl_help_for_jizhang stays null, which
		// is why onPageSelected checks it.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Jizhang", true)) {
			rl_help_for_jizhang = (View) findViewById(R.id.rl_help_for_jizhang);
			iv_help_for_jizhang = (ImageView) findViewById(R.id.iv_help_for_jizhang);
			iv_help_for_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_calculator_desc_for_jizhang));
			rl_help_for_jizhang.setVisibility(View.VISIBLE);
		}

		panel_top_bar = findViewById(R.id.panel_top_bar);

		ll_show_add_image = (ImageView) findViewById(R.id.iv_show_add_image);
		ll_show_add_image.setOnClickListener(this);
		// Red dot beside the image button, shown while an image path is attached.
		showRedRemind = (ImageView) findViewById(R.id.iv_show_red_remind);

		ImageButton IB_BACK = (ImageButton) findViewById(R.id.IB_BACK);
		IB_BACK.setOnClickListener(this);

		View back_holder = findViewById(R.id.back_holder);
		back_holder.setOnClickListener(this);

		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);

		View fun_holder = findViewById(R.id.fun_holder);
		fun_holder.setOnClickListener(this);

		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);

		ImageView set_sj_angle = (ImageView) findViewById(R.id.set_sj_angle);
		set_sj_angle.setOnClickListener(this);

		IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
		IV_DATE.setOnClickListener(this);

		date_holder = findViewById(R.id.date_holder);
		date_holder.setOnClickListener(this);

		// One timestamp feeds every default date below so the fields agree.
		long tempTime = System.currentTimeMillis();
		set_time = (TextView) findViewById(R.id.set_sj);
		set_time.setOnClickListener(this);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(desc);
		tv_desc.setOnClickListener(this);

		String _ds = StringTime.GetStringFromLongWithFormat(tempTime, "yyyy.MM.dd");
		// The main date shows as yyyy.MM.dd followed by the weekday. The OK key reads the first 11
		// characters back as the date, so this leading format must stay as it is.
		set_time.setText(_ds + " " + StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(_ds, "yyyy.MM.dd")));

		// Shows the current category name on the expenses and income pages, and "金额" on the
		// transfer and lending pages.
		tv_cur_category = (TextView) findViewById(R.id.jz_sum_fl);

		jz_sum_left = (TextView) findViewById(R.id.jz_sum_left);
		// 47 matches the size the keypad restores for short whole numbers in this field.
		jz_sum_left.setTextSize(47);
		jz_sum_left.setTypeface(App.getInstance().tf_keyboard);
		jz_sum_left.setTag(1);

		zz_sum_left = (TextView) findViewById(R.id.zz_sum_left);
		zz_sum_left.setTextSize(27);
		zz_sum_left.setTypeface(App.getInstance().tf_keyboard);

		jd_sum_left = (TextView) findViewById(R.id.jd_sum_left);
		jd_sum_left.setTextSize(27);
		jd_sum_left.setTypeface(App.getInstance().tf_keyboard);


		// Order matters: index i is the dot for category page i.
		progresses = new ArrayList<>();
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
		
		// Both lists must exist before any Show method runs, because reloadCategoryView reads the
		// income list even when showing expenses.
		initZhiChuCategory();
		initShouRuCategory();

		// All three tabs share one listener type that switches pages by view id.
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

		// Transfer page fields; the holder rows open the kind dialog, a date picker and the
		// from/to wheel.
		panel_zz = (LinearLayout) findViewById(R.id.panel_zz);
		holder_transfer_kind = findViewById(R.id.rl_zzlx);
		holder_transfer_kind.setOnClickListener(this);
		tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);

		holder_transfer_date = findViewById(R.id.rl_zz_date);
		holder_transfer_date.setOnClickListener(this);
		tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
		// Transfer and lending dates use yyyy/MM/dd; the OK key parses their first ten characters.
		tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(tempTime, "yyyy/MM/dd"));

		holder_transfer_way = findViewById(R.id.ll_transferway);
		holder_transfer_way.setOnClickListener(this);
		tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
		// Default route matches the lists initTransferWayDialog first loads into the wheel: an
		// account as source and cash as target.
		tv_transfer_way_from.setText("银行卡");
		tv_transfer_way_to = (TextView) findViewById(R.id.tv_zzyh_v);
		tv_transfer_way_to.setText("现金（CNY）");

		tv_transfer_desc = (TextView) findViewById(R.id.tv_zz_desc);
		tv_transfer_desc.setOnClickListener(this);

		panel_jz = (LinearLayout) findViewById(R.id.panel_jz);
		panel_jd = (LinearLayout) findViewById(R.id.panel_jd);

		// Lending page rows: obligor, type, date, account, borrow date, payback date and
		// description.
		rl_jd_obligor = findViewById(R.id.rl_jd_obligor);
		rl_jd_obligor.setOnClickListener(this);
		tv_jd_obligor_v = (TextView) findViewById(R.id.tv_jd_obligor_v);

		rl_jdlx = findViewById(R.id.rl_jdlx);
		rl_jdlx.setOnClickListener(this);
		tv_jdlx_v = (TextView) findViewById(R.id.tv_jdlx_v);

		holder_jd_date = findViewById(R.id.rl_jd_date);
		holder_jd_date.setOnClickListener(this);
		tv_jd_date = (TextView) findViewById(R.id.tv_jd_date_v);
		tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(tempTime, "yyyy/MM/dd"));

		rl_jd_account = findViewById(R.id.rl_jd_account);
		rl_jd_account.setOnClickListener(this);
		tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
		tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);

		findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);
		findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);
		tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
		tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(tempTime, "yyyy/MM/dd"));
		tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
		tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(tempTime, "yyyy/MM/dd"));

		tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
		tv_jd_desc.setOnClickListener(this);

		// first show image or desc
		if (imageId == null || "".equals(imageId))
			showRedRemind.setVisibility(View.GONE);
		else
			showRedRemind.setVisibility(View.VISIBLE);

		// Order matters: initTransferWayDialog reads the from/to texts set above, and initKeyBoard
		// must run before any Show method because each one calls switchKeyBoard.
		initTransferKindDialog();
		initTransferWayDialog();

		initKeyBoard();

		// With an "ID" extra the stored bill is loaded; a non-null thisBill then puts the whole
		// activity into edit mode.
		billId = getIntent().getIntExtra("ID", -1);
		if (billId != -1) {
			thisBill = dao.get_a_bill(billId);
		}

		if (thisBill != null) {
			imageId = thisBill.getImagePath();

			// originalTime keeps the stored time of day so a save after editing keeps it; an empty
			// result falls back to "00.00.00".
			String timeStr = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy.MM.dd");
			originalTime = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "HH.mm.ss");
			if (originalTime == null || originalTime.length() == 0)
				originalTime = "00.00.00";

			set_time.setText(timeStr + " " + StringTime.getWeekOfDate(StringTime.GetDateFromStrWithFmt(timeStr, "yyyy.MM.dd")));

			// Both the black and the white icon are taken from getCategoryIIcon.
			int kind = thisBill.getKind();
			String label = thisBill.getCategory();
			curCategoryGrayIcon = thisBill.getCategoryIcon();
			curCategoryBlackIcon = thisBill.getCategoryIIcon();
			curCategoryWhiteIcon = thisBill.getCategoryIIcon();

			// show stored values without scientific notation
			if (kind == KIND_EXPENSES) {
				double expensesValue = thisBill.getValue();
				String objectValue = "" + expensesValue;
				BigDecimal objectValueBig;
				// A double prints in scientific notation once large enough: 1.0E7 becomes the text
				// "1.0E7", and BigDecimal turns that into "10000000" for display. Smaller values
				// print as they are.
				if (objectValue.contains("E")) {
					objectValueBig = new BigDecimal(objectValue);
					jz_sum_left.setText(objectValueBig.toPlainString());
				} else
					jz_sum_left.setText("" + expensesValue);
				tv_desc.setText(thisBill.getDesc());
				// The stored label is passed on so the grid opens on the page holding that
				// category.
				ShowZhiChu(label, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_INCOME) {
				double incomeValue = thisBill.getValue();
				String objectValue = "" + incomeValue;
				BigDecimal objectValueBig;
				if (objectValue.contains("E")) {
					objectValueBig = new BigDecimal(objectValue);
					jz_sum_left.setText(objectValueBig.toPlainString());
				} else
					jz_sum_left.setText("" + incomeValue);
				tv_desc.setText(thisBill.getDesc());
				ShowShouRu(label, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_TRANSFER) {
				double transferValue = thisBill.getValue();
				String objectValue = "" + transferValue;
				BigDecimal objectValueBig;
				if (objectValue.contains("E")) {
					objectValueBig = new BigDecimal(objectValue);
					zz_sum_left.setText(objectValueBig.toPlainString());
				} else
					zz_sum_left.setText("" + transferValue);
				// ShowZhuanZhang refills the transfer fields from thisBill as well.
				ShowZhuanZhang();
			} else {
				// Every other kind is shown on the lending page; ShowJieDai fills its fields only
				// for kinds with absolute value 2 or 3.
				double jieDaiValue = thisBill.getValue();
				String objectValue = "" + jieDaiValue;
				BigDecimal objectValueBig;
				if (objectValue.contains("E")) {
					objectValueBig = new BigDecimal(objectValue);
					jd_sum_left.setText(objectValueBig.toPlainString());
				} else
					jd_sum_left.setText("" + jieDaiValue);
				ShowJieDai();
			}

			// The red dot follows whether the stored bill has an image path.
			if (thisBill.getImagePath() != null)
				showRedRemind.setVisibility(View.VISIBLE);
			else
				showRedRemind.setVisibility(View.GONE);

			// isFirstComeIn makes the first digit or dot press clear the loaded amount instead of
			// appending to it.
			isFirstComeIn = true;

		} else {
			// A new bill keeps typing into the default amount.
			isFirstComeIn = false;

			// a new bill starts on the expenses page
			ShowZhiChu(null, null, null, null);
		}
	}

	/**
	 * 显示支出
	 */
	private void ShowZhiChu(String kindlabel, String grayIcon, String blackIcon, String whiteIcon) {
		// Resets all three tabs to their plain look before highlighting this one.
		SetClick();

		iv_zc.setImageResource(R.drawable.btn_zc_hover);
		tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);

		// reloadCategoryView also writes set_current's text, which is how the rest of the class
		// knows this page is in view, and picks the current category: the given label, or the
		// first list entry when it is null.
		reloadCategoryView(KIND_EXPENSES, kindlabel, grayIcon, blackIcon, whiteIcon);

		// Retargets the keypad and re-reads the field's text into its expression state.
		switchKeyBoard(jz_sum_left);
	}

	/**
	 * 显示收入
	 */
	private void ShowShouRu(String kindlabel, String grayIcon, String blackIcon, String whiteIcon) {
		SetClick();

		iv_sr.setImageResource(R.drawable.btn_sr_hover);
		tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));

		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);

		// Same steps as ShowZhiChu, with the income list and kind.
		reloadCategoryView(KIND_INCOME, kindlabel, grayIcon, blackIcon, whiteIcon);

		switchKeyBoard(jz_sum_left);
	}

	/**
	 * 显示转账
	 */
	private void ShowZhuanZhang() {
		// This page sets set_current itself, since it does not go through reloadCategoryView.
		set_current.setText(getResources().getText(R.string.zhuanzhang));

		// INVISIBLE keeps the space of the main date row; the transfer page has its own date row.
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.VISIBLE);
		panel_jd.setVisibility(View.GONE);

		SetClick();
		iv_zz.setImageResource(R.drawable.btn_zz_hover);
		tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));
		tv_cur_category.setText("金额");

		// Fields are filled from thisBill only when the edited bill is a transfer, so moving an
		// expense bill to this page keeps the defaults.
		if (thisBill != null && thisBill.getKind() == KIND_TRANSFER) {
			double expensesValue = thisBill.getValue();
			String objectValue = "" + expensesValue;
			BigDecimal objectValueBig;
			if (objectValue.contains("E")) {
				objectValueBig = new BigDecimal(objectValue);
				zz_sum_left.setText(objectValueBig.toPlainString());
			} else
				zz_sum_left.setText("" + expensesValue);
			tv_transfer_kind.setText(thisBill.getCategory());
			tv_transfer_way_from.setText(thisBill.getFrom());
			tv_transfer_way_to.setText(thisBill.getTo());
			tv_transfer_desc.setText(thisBill.getDesc());
			tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
		}
		switchKeyBoard(zz_sum_left);
	}

	/**
	 * 显示借贷
	 */
	private void ShowJieDai() {
		// Like ShowZhuanZhang, this page sets set_current directly.
		set_current.setText(getResources().getText(R.string.jiedai));

		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.VISIBLE);

		tv_cur_category.setText("金额");

		SetClick();

		// Fills the jd fields only when the bill being edited is itself a jd bill.
		if (thisBill != null && (Math.abs(thisBill.getKind()) == 2 || Math.abs(thisBill.getKind()) == 3)) {
			double expensesValue = thisBill.getValue();
			String objectValue = "" + expensesValue;
			BigDecimal objectValueBig;
			if (objectValue.contains("E")) {
				objectValueBig = new BigDecimal(objectValue);
				jd_sum_left.setText(objectValueBig.toPlainString());
			} else
				jd_sum_left.setText("" + expensesValue);

			tv_jd_obligor_v.setText(thisBill.getTo());
			tv_jdlx_v.setText(thisBill.getCategory());
			// The account label is the type text followed by "账户", matching what the type dialog
			// writes.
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
	 * Clearing the reference lets the next tap on the page title build a fresh popup.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Branches on resultCode rather than requestCode, so the result code a child screen returns
	 * decides the branch. A date that fails to parse returns early and skips the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 21:
			String desc_cur = data.getStringExtra("desc");
			imageId = data.getStringExtra("imagePath");
			// Code 21 returns from the description editor: the text goes to the description field
			// of the page in view, and imageId is replaced with whatever path it returns, null
			// included.
			if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
				tv_desc.setText(desc_cur);
			else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru)))
				tv_desc.setText(desc_cur);
			else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang)))
				tv_transfer_desc.setText(desc_cur);
			else if (set_current.getText().toString().equals(getResources().getText(R.string.jiedai)))
				tv_jd_desc.setText(desc_cur);
			// show red point
			if (imageId != null)
				showRedRemind.setVisibility(View.VISIBLE);
			else
				showRedRemind.setVisibility(View.GONE);
			// Clears the app-wide needCheckLock flag after returning from the editor.
			App.getInstance().needCheckLock = false;
			break;
		case 22:
			String result_string = data.getStringExtra("result");
			// Code 22 carries the calculator's result; an empty result leaves the amount
			// untouched. switchKeyBoard runs after the text is set so the keypad's expression and
			// decimal state match the new value.
			if (result_string.length() != 0) {
				if (set_current.getText().toString().equals(getResources().getString(R.string.zhichu))) {
					// 支出界面
					jz_sum_left.setText(result_string);
					switchKeyBoard(jz_sum_left);
				} else if (set_current.getText().toString().equals(getResources().getString(R.string.shouru))) {
					// 收入界面
					jz_sum_left.setText(result_string);
					switchKeyBoard(jz_sum_left);
				} else if (set_current.getText().toString().equals(getResources().getString(R.string.jiedai))) {
					jd_sum_left.setText(result_string);
					switchKeyBoard(jd_sum_left);
				} else {
					zz_sum_left.setText(result_string);
					switchKeyBoard(zz_sum_left);
				}
			}
			break;
		case 4:
			// Code 4: a kind extra other than -1 reloads and shows the income page, otherwise the
			// expenses page.
			int kind = data.getIntExtra("kind", -1);
			if (kind != -1) {
				initShouRuCategory();
				ShowShouRu(null, null, null, null);
			} else {
				initZhiChuCategory();
				ShowZhiChu(null, null, null, null);
			}
			break;
		case 2:
			String date_cur = data.getStringExtra("date");
			// Date pickers return "yyyy年MM月dd日"; a null parse returns without touching the field.
			Date date_tmp = StringTime.GetDateFromStrWithFmt(date_cur, "yyyy年MM月dd日");
			if (date_tmp != null) {
				set_time.setText(StringTime.GetStringFromDateWithFormat(date_tmp, "yyyy.MM.dd") + "  "
						+ StringTime.getWeekOfDateZh(date_tmp));
			} else {
				return;
			}
			break;
		case 3:
			// Code 3 returns a category picked from the full list. On the income page ShowZhiChu
			// runs first and ShowShouRu second, so income is the page left in view with the chosen
			// category selected.
			curCategory = data.getStringExtra("name");
			tv_cur_category.setText(curCategory);
			curCategoryGrayIcon = data.getStringExtra("grayIcon");
			curCategoryBlackIcon = data.getStringExtra("blackIcon");
			curCategoryWhiteIcon = data.getStringExtra("whiteIcon");
			if (set_current.getText().toString().equals(getResources().getString(R.string.shouru))) {
				// 收入界面
				initShouRuCategory();
				ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
				ShowShouRu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else {
				// 支出界面
				initZhiChuCategory();
				ShowZhiChu(curCategory, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			}
			break;
		case 6:
			// Code 6 returns the edited obligor name.
			String obligor = data.getStringExtra("Obligor");
			tv_jd_obligor_v.setText(obligor);
			break;
		case 8:
			// Codes 8 and 9 set the borrow and payback dates as yyyy/MM/dd, and codes 12 and 13
			// set the transfer and lending dates the same way.
			String borrow = data.getStringExtra("date");
			Date date_borrow = StringTime.GetDateFromStrWithFmt(borrow, "yyyy年MM月dd日");
			String date_borrow_s;
			if (date_borrow != null) {
				date_borrow_s = StringTime.GetStringFromDateWithFormat(date_borrow, "yyyy/MM/dd");
				tv_jd_borrow_date.setText(date_borrow_s);
			} else {
				return;
			}
			break;
		case 9:
			String payback = data.getStringExtra("date");
			Date date_payback = StringTime.GetDateFromStrWithFmt(payback, "yyyy年MM月dd日");
			String date_payback_s;
			if (date_payback != null) {
				date_payback_s = StringTime.GetStringFromDateWithFormat(date_payback, "yyyy/MM/dd");
				tv_jd_payback_date.setText(date_payback_s);
			} else {
				return;
			}
			break;
		case 12:
			String remindDate = data.getStringExtra("date");
			Date remindDate_tmp = StringTime.GetDateFromStrWithFmt(remindDate, "yyyy年MM月dd日");
			if (remindDate_tmp != null) {
				tv_transfer_date.setText(StringTime.GetStringFromDateWithFormat(remindDate_tmp, "yyyy/MM/dd"));
			} else {
				return;
			}
			break;
		case 13:
			String remindDate_jd = data.getStringExtra("date");
			Date remindDate_tmp_jd = StringTime.GetDateFromStrWithFmt(remindDate_jd, "yyyy年MM月dd日");
			if (remindDate_tmp_jd != null) {
				tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(remindDate_tmp_jd, "yyyy/MM/dd"));
			} else {
				return;
			}
			break;
		}
		// Reached only through break; the early returns above skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickHelp(View view) {
		// Stores false so onPageSelected no longer shows the more-categories help.
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Enter_More", false);
		ll_help_enter_more.setVisibility(View.GONE);
	}

	public void onClickCancelHelpJizhang(View view) {
		// Stores false so onCreate no longer shows this overlay.
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean("First_Open_Help_Jizhang", false);
		rl_help_for_jizhang.setVisibility(View.GONE);
	}

	private ImageView showRedRemind;
	private View panel_top_bar;

	@Override
	public void onClick(View view) {
		// Handles the back controls, the page popup, date pickers, the description editor, the
		// calculator and the transfer and lending rows; the tab bar and keypad have their own
		// listeners.
		switch (view.getId()) {
		case R.id.IB_BACK:
		case R.id.back_holder:
			// Leaves with result code 1 and an empty intent.
			mInstace.setResult(1, new Intent());
			mInstace.finish();
			break;
		case R.id.set_current:
		case R.id.fun_holder:
		case R.id.set_current_angle:
			// A popup still on screen is dismissed before a new one is inflated.
			dismissPopupWindow();

			View contentView = View.inflate(getApplicationContext(), R.layout.popup_item_bill_kind, null);
			ll_bill_zc = (LinearLayout) contentView.findViewById(R.id.ll_popup_zc);
			ll_bill_sr = (LinearLayout) contentView.findViewById(R.id.ll_popup_sr);
			ll_bill_zz = (LinearLayout) contentView.findViewById(R.id.ll_popup_zz);
			ll_bill_jd = (LinearLayout) contentView.findViewById(R.id.ll_popup_jd);
			ll_bill_zc.setVisibility(View.VISIBLE);
			ll_bill_sr.setVisibility(View.VISIBLE);
			ll_bill_zz.setVisibility(View.VISIBLE);
			ll_bill_jd.setVisibility(View.VISIBLE);
			// The entry for the page already in view is hidden, leaving the other three.
			if (set_current.getText().toString().equals(getResources().getString(R.string.zhichu)))
				ll_bill_zc.setVisibility(View.GONE);
			else if (set_current.getText().toString().equals(getResources().getString(R.string.shouru)))
				ll_bill_sr.setVisibility(View.GONE);
			else if (set_current.getText().toString().equals(getResources().getString(R.string.zhuanzhang)))
				ll_bill_zz.setVisibility(View.GONE);
			else if (set_current.getText().toString().equals(getResources().getString(R.string.jiedai)))
				ll_bill_jd.setVisibility(View.GONE);
			ll_bill_zc.setOnClickListener(this);
			ll_bill_sr.setOnClickListener(this);
			ll_bill_zz.setOnClickListener(this);
			ll_bill_jd.setOnClickListener(this);
			final LinearLayout container = (LinearLayout) contentView.findViewById(R.id.ll_popup_container);
			// Scales the list's height from 0 to full over 300 ms while the width stays fixed, so
			// the popup unrolls downward from the top bar.
			final Animation openAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			openAnimation.setDuration(300);
			// Full window width and 45dp plus one pixel high.
			popupWindow = new PopupWindow(contentView, PxdpExchange.getWindowWidth(mContext) - 0, PxdpExchange.dip2px(
					getApplicationContext(), 45) + 1);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			int[] location = new int[2];
			panel_top_bar.getLocationInWindow(location);
			// Anchored just below the top bar using the bar's window coordinates.
			popupWindow.showAtLocation(panel_top_bar, Gravity.TOP | Gravity.LEFT, 0 + location[0], location[1]
					+ panel_top_bar.getHeight());
			container.startAnimation(openAnimation);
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
		case R.id.IV_DATE:
		case R.id.date_holder:
		case R.id.set_sj_angle:
		case R.id.set_sj:
			// Each date picker is launched with the same number as its "RQC" extra and request
			// code; onActivityResult then branches on the result code it returns.
			Intent DATE = new Intent(JiyibiV2TravelActivity.this, DatePickActivity.class);
			DATE.putExtra("RQC", 2);
			startActivityForResult(DATE, 2);
			break;
		case R.id.iv_show_add_image:
		case R.id.ib_add_desc:
		case R.id.tv_desc:
		case R.id.tv_zz_desc:
		case R.id.tv_jd_desc:
			// The editor gets the description of the page in view, the image path and, when
			// editing, the bill id.
			Intent intent = new Intent(JiyibiV2TravelActivity.this, AddDescActivity.class);
			if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
				intent.putExtra("Desc", tv_desc.getText().toString());
			else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru)))
				intent.putExtra("Desc", tv_desc.getText().toString());
			else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang)))
				intent.putExtra("Desc", tv_transfer_desc.getText().toString());
			else if (set_current.getText().toString().equals(getResources().getText(R.string.jiedai)))
				intent.putExtra("Desc", tv_jd_desc.getText().toString());
			// A stored bill's image path is used only while no other image has been chosen.
			if (imageId == null && thisBill != null && thisBill.getImagePath() != null)
				imageId = thisBill.getImagePath();
			// imageId may still be null here when neither the intent, the bill nor an earlier edit
			// supplied one.
			intent.putExtra("imagePath", imageId);
			if (billId != -1)
				intent.putExtra("billId", billId);
			intent.putExtra("isFrom", false);
			startActivityForResult(intent, 21);
			break;
		case R.id.ib_call_calculator:
			// The calculator's answer returns under result code 22 and replaces the amount.
			Intent calculator_intent = new Intent(this, CalculatorForJizhangActivity.class);
			startActivityForResult(calculator_intent, 22);
			overridePendingTransition(R.anim.tran_in_from_bottom, R.anim.tran_none);
			break;
		case R.id.tv_jd_borrow_date:
		case R.id.rl_jd_borrow_date:
			Intent DATE_borrow = new Intent(JiyibiV2TravelActivity.this, DatePickActivity.class);
			DATE_borrow.putExtra("RQC", 8);
			startActivityForResult(DATE_borrow, 8);
			break;
		case R.id.tv_jd_payback_date:
		case R.id.rl_jd_payback_date:
			Intent DATE_payback = new Intent(JiyibiV2TravelActivity.this, DatePickActivity.class);
			DATE_payback.putExtra("RQC", 9);
			startActivityForResult(DATE_payback, 9);
			break;
		case R.id.rl_zzlx:
			// One dialog serves both transfer kinds and lending types; only the title and item
			// labels change, and TransferKindItemClickListener reads the title to decide where a
			// pick goes.
			tv_dialog_kind_title.setText("转账类型");
			tv_transfer_kind_withdraw_cash.setText("取钱");
			tv_transfer_kind_save_cash.setText("存钱");
			tv_transfer_kind_transfer_between_account.setText("账户互转");
			tv_transfer_kind_pay_credit_card.setText("信用卡还款");
			dialog_transfer_kind.show();
			break;
		case R.id.rl_zz_date:
			Intent da_transfer = new Intent(JiyibiV2TravelActivity.this, DatePickActivity.class);
			da_transfer.putExtra("RQC", 12);
			startActivityForResult(da_transfer, 12);
			break;
		case R.id.ll_transferway:
			// The wheel's from and to lists depend on the transfer kind, and the current from/to
			// texts are passed as the starting selection. A kind text matching none of the four
			// leaves the wheel's previous lists.
			if (tv_transfer_kind.getText().equals("取钱")) {
				String[] fromItems = new String[] { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				String[] toItems = new String[] { "现金（CNY）" };
				way.initPicker(fromItems, toItems, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());

			} else if (tv_transfer_kind.getText().equals("存钱")) {
				String[] fromItems = new String[] { "现金（CNY）" };
				String[] toItems = new String[] { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				way.initPicker(fromItems, toItems, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());

			} else if (tv_transfer_kind.getText().equals("账户互转")) {
				String[] fromItems = new String[] { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				String[] toItems = new String[] { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				way.initPicker(fromItems, toItems, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());

			} else if (tv_transfer_kind.getText().equals("信用卡还款")) {
				String[] fromItems = new String[] { "银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
				String[] toItems = new String[] { "信用卡" };
				way.initPicker(fromItems, toItems, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());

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
		case R.id.rl_jd_date:
			Intent da_transfer_jd = new Intent(JiyibiV2TravelActivity.this, DatePickActivity.class);
			da_transfer_jd.putExtra("RQC", 13);
			startActivityForResult(da_transfer_jd, 13);
			break;
		case R.id.rl_jd_obligor:
			Intent to_obligor = new Intent(JiyibiV2TravelActivity.this, AddObligorActivity.class);
			to_obligor.putExtra("Obligor", tv_jd_obligor_v.getText().toString());
			startActivityForResult(to_obligor, 6);
			break;
		case R.id.rl_jd_account:
			// Account picker for the lending page: a plain list in a DialogFactory dialog whose
			// item click writes the chosen name and closes it.
			View fromView = getLayoutInflater().inflate(R.layout.dialog_list_view, null);
			TextView title_tv = (TextView) fromView.findViewById(R.id.tv_dialog_account_title);
			title_tv.setText(tv_jdlx_v.getText().toString() + "账户");

			ListView cat_del_listview = (ListView) fromView.findViewById(R.id.list);
			final SimpleListAdapter account_adapter = new SimpleListAdapter(this);
			final String[] items_accounts = new String[] { "银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
			// Arrays.asList wraps the array in a fixed-size list backed by it.
			account_adapter.setList(Arrays.asList(items_accounts));
			cat_del_listview.setAdapter(account_adapter);

			final Dialog dialog_list = DialogFactory.createDialog(this);
			dialog_list.setContentView(fromView);
			dialog_list.setCancelable(true);
			dialog_list.show();
			// items_accounts is final so the anonymous listener can index it by the tapped
			// position.
			cat_del_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					tv_jd_account_v.setText(items_accounts[position]);
					dialog_list.dismiss();
				}
			});

			ImageView dotdate_name_cancel = (ImageView) fromView.findViewById(R.id.iv_dialog_account_cancel);
			dotdate_name_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_list.dismiss();
				}
			});
			break;
		}
	}

	private ImageView iv_zc;
	private ImageView iv_sr;
	private ImageView iv_zz;
	private TextView tv_zc;
	private TextView tv_sr;
	private TextView tv_zz;
	private String originalTime;
	private TravelEntity thisBill;

	/**
	 * Builds the income list: the dao's common categories, then "更多" appended last and "一般"
	 * inserted first. With five dao entries the list holds seven, "一般" at index 0 and "更多" at 6.
	 * The list returned by the dao is changed in place.
	 */
	private void initShouRuCategory() {
		shouRuCategoryResourceList = dao.getShouRuDisplayCommonCategoryList();

		shouRuCategoryResourceList.add(new TravelCategoryEntity(1, KIND_INCOME, "更多", "更多", "more_normal", "more_pressed"));
		shouRuCategoryResourceList.add(0, new TravelCategoryEntity(1, KIND_INCOME, "一般", "一般", "in_g_18", "in_w_18"));
	}

	/**
	 * Same layout for expenses: the dao's entries for KIND_EXPENSES, "更多" last and "一般" first.
	 */
	private void initZhiChuCategory() {
		zhiChuCategoryResourceList = dao.getCommonCategoryList(KIND_EXPENSES);

		zhiChuCategoryResourceList.add(new TravelCategoryEntity(KIND_EXPENSES, KIND_EXPENSES, "更多", "更多", "more_normal",
				"more_pressed"));
		zhiChuCategoryResourceList.add(0, new TravelCategoryEntity(KIND_EXPENSES, KIND_INCOME, "一般", "一般", "in_g_18",
				"in_w_18"));
	}

	/**
	 * Tab-bar listener; each tab shows its page with no preselected category.
	 */
	class typeClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case R.id.IB_BACK:
				JiyibiV2TravelActivity.this.finish();
				break;
			case R.id.tab_sr:
				ShowShouRu(null, null, null, null);
				break;
			case R.id.tab_zc:
				ShowZhiChu(null, null, null, null);
				break;
			case R.id.tab_zz:
				ShowZhuanZhang();
				break;
			}
		}
	}

	/**
	 * Builds the kind dialog once; one listener serves its four items and its cancel button, and
	 * onClick relabels the dialog before each show.
	 */
	private void initTransferKindDialog() {
		view_dialog_transfer_kind = getLayoutInflater().inflate(R.layout.dialog_transfer_kind, null);
		tv_dialog_kind_title = (TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_title);
		tv_transfer_kind_withdraw_cash = (TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_withdraw_cash);
		tv_transfer_kind_save_cash = (TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_save_cash);
		tv_transfer_kind_transfer_between_account = (TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_account_transfer);
		tv_transfer_kind_pay_credit_card = (TextView) view_dialog_transfer_kind.findViewById(R.id.tv_dialog_kind_credit_pay);

		ImageView btn_transfer_kind_cancel = (ImageView) view_dialog_transfer_kind.findViewById(R.id.iv_cancel);

		TransferKindItemClickListener transferKindListener = new TransferKindItemClickListener();

		tv_transfer_kind_withdraw_cash.setOnClickListener(transferKindListener);
		tv_transfer_kind_save_cash.setOnClickListener(transferKindListener);
		tv_transfer_kind_transfer_between_account.setOnClickListener(transferKindListener);
		tv_transfer_kind_pay_credit_card.setOnClickListener(transferKindListener);
		btn_transfer_kind_cancel.setOnClickListener(transferKindListener);
		dialog_transfer_kind = DialogFactory.createDialog(this);
		dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
		dialog_transfer_kind.setCancelable(true);
	}

	/**
	 * Builds the from/to wheel dialog once. The wheel gets the screen height and an 18dp text size
	 * in pixels, then starts with the account-to-cash lists.
	 */
	private void initTransferWayDialog() {
		view_dialog_transfer_way = getLayoutInflater().inflate(R.layout.dialog_transfer_way, null);

		TextView tv_dialog_way_title = (TextView) view_dialog_transfer_way.findViewById(R.id.tv_dialog_way_title);
		view_picker_cover = view_dialog_transfer_way.findViewById(R.id.v_value_cover);
		view_transferway_picker = view_dialog_transfer_way.findViewById(R.id.TransferWayPicker);
		btn_transfer_way_ok = (Button) view_dialog_transfer_way.findViewById(R.id.btn_save);
		btn_transfer_way_cancel = (ImageView) view_dialog_transfer_way.findViewById(R.id.iv_cancel);

		dialog_transfer_way = DialogFactory.createDialog(this);
		dialog_transfer_way.setContentView(view_dialog_transfer_way);
		dialog_transfer_way.setCancelable(true);

		way = new WheelTransferWay(view_transferway_picker);
		ScreenInfo screenInfo = new ScreenInfo(JiyibiV2TravelActivity.this);
		way.screenheight = screenInfo.getHeight();
		way.textSize = PxdpExchange.dip2px(mContext, 18);

		String[] fromItems = new String[] { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
		String[] toItems = new String[] { "现金（CNY）" };
		way.initPicker(fromItems, toItems, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());

		// This listener runs on every layout pass, so the cover follows the picker's size (set only
		// on a change). For example, a 250px picker gets a 50px cover.
		view_transferway_picker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams cover_params = view_picker_cover.getLayoutParams();
				if (cover_params.height != view_transferway_picker.getHeight() / 5) {
				cover_params.height = view_transferway_picker.getHeight() / 5;
				view_picker_cover.setLayoutParams(cover_params);
				}
			}
		});

		// One listener handles save and cancel.
		TransferWayItemClickListener transferWayListener = new TransferWayItemClickListener();

		btn_transfer_way_ok.setOnClickListener(transferWayListener);
		btn_transfer_way_cancel.setOnClickListener(transferWayListener);
	}

	/**
	 * Applies a pick from the kind dialog. The title text tells the two uses apart: for lending
	 * types it sets the type and the account label, for transfer kinds it sets the kind and resets
	 * from/to to that kind's default. Each pick also sets the three icon names, which the save
	 * path sets again from the same labels.
	 */
	class TransferKindItemClickListener implements android.view.View.OnClickListener {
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
					tv_transfer_kind.setText(tv_transfer_kind_withdraw_cash.getText().toString());
					curCategoryGrayIcon = "transfer_withdraw_money_icon";
					curCategoryBlackIcon = "transfer_withdraw_money_icon";
					curCategoryWhiteIcon = "transfer_withdraw_money_icon";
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
					tv_transfer_way_from.setText("现金（CNY）");
					tv_transfer_way_to.setText("银行卡");
				}
				dialog_transfer_kind.dismiss();

				break;
			case R.id.tv_dialog_kind_account_transfer:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_transfer_between_account.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
					curCategoryGrayIcon = "jd_pay_back_icon";
					curCategoryBlackIcon = "jd_pay_back_icon";
					curCategoryWhiteIcon = "jd_pay_back_icon";
				} else if (tv_dialog_kind_title.getText().toString().equals("转账类型")) {
					tv_transfer_kind.setText(tv_transfer_kind_transfer_between_account.getText().toString());
					curCategoryGrayIcon = "transfer_between_account_icon";
					curCategoryBlackIcon = "transfer_between_account_icon";
					curCategoryWhiteIcon = "transfer_between_account_icon";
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
					tv_transfer_way_from.setText("银行卡");
					tv_transfer_way_to.setText("信用卡");
				}
				dialog_transfer_kind.dismiss();
				break;
			}
		}

	}

	/**
	 * Save copies the wheel's current from and to into the transfer row; cancel leaves them as
	 * they were.
	 */
	class TransferWayItemClickListener implements android.view.View.OnClickListener {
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
			}
		}
	}

	/**
	 * Rebuilds the category pager for the income kind (1) or, for any other kind, expenses. It
	 * sets set_current's text, picks the current category, makes one five-column GridView per ten
	 * categories, and when a label is given moves the pager and each grid's highlight to that
	 * label's page and slot.
	 */
	public void reloadCategoryView(int currentKind, String kindlabel, String grayIcon, String blackIcon, String whiteIcon) {
		// Each rebuild starts on page 0 with every dot hidden.
		lastPageIndex = 0;
		for (int index = 0; index < progresses.size(); index++){
			progresses.get(index).setVisibility(View.GONE);
		}

		int categoryPage = 0;
		if (currentKind == 1) {
			set_current.setText(getResources().getText(R.string.shouru));
			// Page count is the list size over ten, rounded up: 23 entries give 2.3 and three
			// pages, so dots 0 to 2 become visible.
			float page = shouRuCategoryResourceList.size() / 10f;
			categoryPage = (int) Math.ceil(page);
			// Without a label the first entry becomes the category; both the black and white icons
			// take its white icon.
			if (kindlabel == null) {
				curCategory = shouRuCategoryResourceList.get(0).getName();
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			} else {
				curCategory = kindlabel;
				curCategoryGrayIcon = grayIcon;
				curCategoryBlackIcon = blackIcon;
				curCategoryWhiteIcon = whiteIcon;
			}

			tv_cur_category.setText(curCategory);
		} else {
			float page = zhiChuCategoryResourceList.size() / 10f;
			categoryPage = (int) Math.ceil(page);
			set_current.setText(getResources().getText(R.string.zhichu));
			if (kindlabel == null) {
				curCategory = zhiChuCategoryResourceList.get(0).getName();
				// In this branch the default icons come from the income list's first entry while
				// the name comes from the expenses list.
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			} else {
				curCategory = kindlabel;
				curCategoryGrayIcon = grayIcon;
				curCategoryBlackIcon = blackIcon;
				curCategoryWhiteIcon = whiteIcon;
			}

			tv_cur_category.setText(curCategory);
		}

		// A fresh grid list and adapters are built on each call; the pager adapter is replaced
		// below.
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < categoryPage; i++) {
			progresses.get(i).setVisibility(View.VISIBLE);
			progresses.get(i).setImageResource(R.drawable.progress_gray_light);
			GridView mGrid = new GridView(this);
			// Every grid is given the whole list plus its page number, and starts with page 0,
			// item 0 marked.
			if (currentKind == 1)
				mGrid.setAdapter(new iTravelViewAdapter(this, shouRuCategoryResourceList, i));
			else
				mGrid.setAdapter(new iTravelViewAdapter(this, zhiChuCategoryResourceList, i));
			((iTravelViewAdapter) mGrid.getAdapter()).setCurPage(0);
			((iTravelViewAdapter) mGrid.getAdapter()).setCurItem(0);
			mGrid.setGravity(Gravity.CENTER);
			mGrid.setClickable(true);
			mGrid.setFocusable(true);
			mGrid.setNumColumns(5);
			// Vertical spacing is 15dp converted to pixels.
			int spacing = PxdpExchange.dip2px(mContext, 15);
			mGrid.setVerticalSpacing(spacing);
			mGrid.setSelector(R.color.color_trans);
			mGrid.setOnItemClickListener(new ItemClickListener());
			mLists.add(mGrid);
		}
		progresses.get(0).setImageResource(R.drawable.progress_gray_deep);
		mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
		// A new page-change listener and pager adapter are attached on each reload; mInstace is
		// the adapter's context.
		mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());
		adapter = new iViewPagerAdapter(mInstace, mLists);
		mCategoryViewPager.setAdapter(adapter);

		// For an expenses label, its list index is split into page and slot: index 13 gives page
		// 13 / 10 = 1 and slot 13 − 10 = 3.
		if (currentKind == -1 && kindlabel != null) {
			int item = -1;
			for (int index = 0; index < zhiChuCategoryResourceList.size(); index++) {
				if (zhiChuCategoryResourceList.get(index).getName().equals(kindlabel)) {
					item = index;
					break;
				}
			}

			if (item != -1) {
				int pageIndex = item / 10;
				int itemIndex = item - pageIndex * 10;
				lastPageIndex = pageIndex;
				// Every grid gets the same page and slot so the adapters agree on which item is
				// marked.
				for (int index = 0; index <  mLists.size(); index++) {
					((iTravelViewAdapter) mLists.get(index).getAdapter()).setCurItem(itemIndex);
					((iTravelViewAdapter) mLists.get(index).getAdapter()).setCurPage(lastPageIndex);
					((iTravelViewAdapter) mLists.get(index).getAdapter()).notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				// The loop stops at the shorter of the grid list and the ten dots.
				for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
					if (lastPageIndex == i)
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					else
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
				}
			} else {
				// unknown category: select the last item
				int item_last = zhiChuCategoryResourceList.size() - 1;
				// A label not in the list selects the last entry, the appended "更多": with 12
				// entries that is index 11, page 1, slot 1.
				int pageIndex_last = item_last / 10;
				int itemIndex_last = item_last - pageIndex_last * 10;
				lastPageIndex = pageIndex_last;

				for (int index = 0; index <  mLists.size(); index++) {
					((iTravelViewAdapter) mLists.get(index).getAdapter()).setCurItem(itemIndex_last);
					((iTravelViewAdapter) mLists.get(index).getAdapter()).setCurPage(lastPageIndex);
					((iTravelViewAdapter) mLists.get(index).getAdapter()).notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
					if (lastPageIndex == i)
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					else
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
				}
			}
		} else if (currentKind == 1 && kindlabel != null) {
			// Income labels follow the same split; a label not found leaves page 0, item 0.
			int item = -1;
			for (int index = 0; index < shouRuCategoryResourceList.size(); index++) {
				if (shouRuCategoryResourceList.get(index).getName().equals(kindlabel)) {
					item = index;
					break;
				}
			}

			if (item != -1) {
				int pageIndex = item / 10;
				int itemIndex = item - pageIndex * 10;
				lastPageIndex = pageIndex;
				for (int index = 0; index <  mLists.size(); index++) {
					((iTravelViewAdapter) mLists.get(index).getAdapter()).setCurItem(itemIndex);
					((iTravelViewAdapter) mLists.get(index).getAdapter()).setCurPage(lastPageIndex);
					((iTravelViewAdapter) mLists.get(index).getAdapter()).notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
					if (lastPageIndex == i)
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					else
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
				}
			}

		}
	}
	

	/**
	 * Points the keypad at another amount field and reloads its state from that field's text.
	 */
	private void switchKeyBoard(TextView tv_sum) {
		aDigitalKeyboardClickListener.setTv_sum(tv_sum);
	}

	/**
	 * Wires the digit, delete, dot, OK and equals keys to one listener, then hands it jz_sum_left,
	 * the equals and OK buttons and the database helper.
	 */
	private void initKeyBoard() {
		aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();
		((Button) this.findViewById(R.id.digit1_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) this.findViewById(R.id.digit2_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) this.findViewById(R.id.digit3_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit4_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit5_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit6_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit7_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit8_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit9_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((ImageButton) findViewById(R.id.del_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.digit0_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((ImageButton) this.findViewById(R.id.dot_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) findViewById(R.id.ok_jz)).setOnClickListener(aDigitalKeyboardClickListener);
		((Button) this.findViewById(R.id.equal_jz)).setOnClickListener(aDigitalKeyboardClickListener);

		aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left, (Button) findViewById(R.id.equal_jz), (Button) findViewById(R.id.ok_jz), db);

		((Button) this.findViewById(R.id.digit1_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) this.findViewById(R.id.digit2_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) this.findViewById(R.id.digit3_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit4_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit5_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit6_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit7_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit8_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit9_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) findViewById(R.id.digit0_jz)).setTypeface(App.getInstance().tf_keyboard);
		((Button) this.findViewById(R.id.ok_jz)).setTypeface(App.getInstance().tf_keyboard);

		((ImageButton) findViewById(R.id.ib_add_desc)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_call_calculator)).setOnClickListener(this);
	}

	/**
	 * Returns all three tabs to their plain icon and text color; each Show method then highlights
	 * its own.
	 */
	private void SetClick() {
		iv_zc.setImageResource(R.drawable.btn_zc_link);
		iv_sr.setImageResource(R.drawable.btn_sr_link);
		iv_zz.setImageResource(R.drawable.btn_zz_link);

		tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
		tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
		tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
	}

	/**
	 * Scales a view's current pixel text size by the shorter screen side over 320.
	 */
	public void adjustFontSize(TextView tv) {
		float textSize = tv.getTextSize();
		Display display = getWindowManager().getDefaultDisplay();
		float screenLength = Math.min(display.getWidth(), display.getHeight());
		float adjustFontSize = screenLength / HVGA_WIDTH_PIXELS * textSize;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustFontSize);
	}

	/**
	 * True while an edited bill's loaded amount is untouched; the first digit or dot press clears
	 * the amount and sets this to false.
	 */
	private boolean isFirstComeIn;

	/**
	 * Runs after each save. With external storage mounted the database is copied on a
	 * LoadingDataTask and the activity finishes in its callback; otherwise it finishes at once.
	 */
	private void backup() {
		String sta = Environment.getExternalStorageState();
		if (sta.equals(Environment.MEDIA_MOUNTED)) {
			new LoadingDataTask<>(this, false, new callbacks()).execute(new String[] { "" });
		} else {
			mInstace.finish();
		}
	}

	/**
	 * Background copy of the "bill_db" database file into a folder on external storage; returns
	 * the backup path, or "FAIL" when Fops.copyFile reports anything other than "OK".
	 */
	private class callbacks implements IAsyncCallback<String, Integer, String> {
		@Override
		public String workToDo(String... params) {
			String _dbFile = mContext.getDatabasePath("bill_db").getPath();
			String sd = Environment.getExternalStorageDirectory().getPath() + "/szqdjsq";
			File theFile = new File(sd);
			// The folder is created on first use.
			if (!theFile.exists())
				theFile.mkdir();
			String _backFile = sd + "/bill_db_auto_backup";

			String copy_status = Fops.copyFile(_dbFile, _backFile);
			if (copy_status.equals("OK")) {
				return _backFile;
			}
			return "FAIL";
		}

		@Override
		public void onComplete(String resultObj0) {
			resultObj0.equals("FAIL");
			// Finishes whether or not the copy worked.
			mInstace.finish();
		}
	}

	/**
	 * Maps a grid tap to a list entry with lastPageIndex × 10 + position: position 4 on page 1 is
	 * entry 14. The list is chosen by the page in view.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowid) {
			int index = lastPageIndex * 10 + position;
			TravelCategoryEntity entity = null;
			if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
				entity = zhiChuCategoryResourceList.get(index);
			else
				entity = shouRuCategoryResourceList.get(index);
			// The "更多" entry opens the full category screen for the current kind with the trip
			// name; the choice comes back under result code 3.
			if (entity.getName().equals("更多")) {
				Intent intent = new Intent(JiyibiV2TravelActivity.this, MoreTravelCategoryActivity.class);
				if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu)))
					intent.putExtra("kind", KIND_EXPENSES);
				else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru)))
					intent.putExtra("kind", KIND_INCOME);
				intent.putExtra("billname", travelName);
				intent.putExtra("billtype", 1);
				startActivityForResult(intent, 3);
			} else {
				// Any other entry becomes the current category; black and white icons both take
				// the entry's white icon.
				curCategoryGrayIcon = entity.getGrayIcon();
				curCategoryBlackIcon = entity.getWhiteIcon();
				curCategoryWhiteIcon = entity.getWhiteIcon();
				curCategory = entity.getName();
				tv_cur_category.setText(entity.getName());
				// Every grid gets the tapped slot and the current page so one item stays marked
				// across pages.
				for (int page = 0; page <  mLists.size(); page++) {
					(((iTravelViewAdapter) mLists.get(page).getAdapter())).setCurItem(position);
					(((iTravelViewAdapter) mLists.get(page).getAdapter())).setCurPage(lastPageIndex);
					(((iTravelViewAdapter) mLists.get(page).getAdapter())).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Tracks the category pager; only page selection is acted on.
	 */
	class MyOnPageChanger implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// unused
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// unused
		}

		@Override
		public void onPageSelected(int arg0) {
			// Reaching the second page while its help flag is unset shows the more-categories help
			// and also stores false for the first-run overlay, hiding it if it exists.
			if (arg0 == 1 && PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_More", true)) {
				iv_help_enter_more.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_more_category));
				ll_help_enter_more.setVisibility(View.VISIBLE);
				if (rl_help_for_jizhang != null) {
					PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Jizhang", false);
					rl_help_for_jizhang.setVisibility(View.GONE);
				}
			}
			// Darkens the dot for the selected page and lightens the rest.
			for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
				if (arg0 == i)
					progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
				else
					progresses.get(i).setImageResource(R.drawable.progress_gray_light);
			}
			// Stored for grid taps and category highlighting.
			lastPageIndex = arg0;
		}
	}

	/**
	 * Keypad state. jsstr holds the expression typed so far, tv_sum shows the current operand or
	 * result, isplus and isminus mark a pending operator, if_in records that the display was
	 * cleared for the second operand, isres that it holds a result, and isdot and dotsum the
	 * decimal point and the digits after it.
	 */
	class DigitalKeyboardClickListener implements android.view.View.OnClickListener {

		/**
		 * Digits typed after the decimal point in the current operand, capped at 2 by the digit
		 * keys.
		 */
		private int dotsum = 0;
		private TextView tv_sum;
		private boolean if_in = false;
		private boolean isdot = false;
		private boolean isminus = false;
		private boolean isplus = false;
		private boolean isres = false;
		/**
		 * Expression text handed to evaluate; kept in step with tv_sum by setTv_sum and each key.
		 */
		private String jsstr = "";
		private String presum = "";
		private Button eqBtn;
		private Button okBtn;
		private BillDBHelper db;
		Context mContext;

		/**
		 * Called once from initKeyBoard; later retargeting goes through setTv_sum.
		 */
		public void setHandler(Context context, TextView tv_sum, Button eqBtn, Button okBtn, BillDBHelper db) {
			mContext = context;
			this.db = db;
			this.tv_sum = tv_sum;
			this.eqBtn = eqBtn;
			this.okBtn = okBtn;
		}

		/**
		 * Reloads state from the new field: "0" means empty, and with a point dotsum counts the
		 * digits after it, so "12.5" gives 4 − 2 − 1 = 1. The fractional part is then drawn
		 * smaller, 30dp in jz_sum_left and 20dp elsewhere, and in a different color from the whole
		 * part.
		 */
		public void setTv_sum(TextView tv_sum) {
			this.tv_sum = tv_sum;
			jsstr = this.tv_sum.getText().toString();
			if (jsstr.equals("0")) {
				jsstr = "";
			}

			int fdot_index = jsstr.indexOf('.');
			if (fdot_index < 0) {
				isdot = false;
				dotsum = 0;
			} else {
				isdot = true;
				dotsum = jsstr.length() - fdot_index - 1;

				SpannableString ss = new SpannableString(jsstr);

				if (this.tv_sum == jz_sum_left)
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), fdot_index, jsstr.length(), 33); // 改变小数点字体大小

				else
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), fdot_index, jsstr.length(), 33); // 改变小数点字体大小
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#505050"));
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#ababab"));
				// 设置取色范围和字体颜色
				ss.setSpan(redSpan, 0, fdot_index, 33);
				ss.setSpan(greenSpan, fdot_index, jsstr.length(), 33);
				this.tv_sum.setText(ss);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Equals evaluates jsstr, shows the result or the error string, swaps the equals key
			// back for OK and clears operator and decimal state; isres makes the next digit start
			// a new number.
			case R.id.equal_jz:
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
			// Plus replaces a trailing minus, appends "+" and shows the equals key in place of OK;
			// the next digit clears the display through if_in.
			case R.id.plus_jz:
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);
				if (!(jsstr.length() <= 0)) {
					if (jsstr.substring(jsstr.length() - 1).equals("-")) {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						isminus = false;
					}
				}
				isplus = true;
				if_in = false;
				presum = tv_sum.getText().toString();
				jsstr += "+";
				isdot = false;
				dotsum = 0;
				isres = false;

				break;
			// Minus mirrors plus, replacing a trailing plus.
			case R.id.minus_jz:
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);
				if (!(jsstr.length() <= 0)) {
					if (jsstr.substring(jsstr.length() - 1).equals("+")) {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						isplus = false;
					}
				}
				isminus = true;
				if_in = false;
				presum = tv_sum.getText().toString();
				jsstr += "-";
				isdot = false;
				dotsum = 0;
				isres = false;

				break;
			case R.id.dot_jz:
				// A dot is accepted while the display has at most 8 characters, while it shows a
				// result, or right after an operator; it is then added only if the display has no
				// point yet.
				if ((tv_sum.getText().toString().length() <= 8) || (isres == true) || isOperator(jsstr.charAt(jsstr.length() - 1))) {
					if (isFirstComeIn) {
						isFirstComeIn = false;
						tv_sum.setText("0");
						jsstr = "";
						isdot = false;
						dotsum = 0;
					}

					// Clears the display when starting the second operand or after a result, as
					// the digit keys do.
					TextView result_num = tv_sum;
					if ((isplus || isminus) && !if_in) {
						result_num.setText("");
						if_in = true;
					}
					if (isres && !isplus && !isminus) {
						result_num.setText("");
						isres = false;
						jsstr = "";
					}
					String str = result_num.getText().toString();
					if (str.indexOf(".") < 0) {
						result_num.setText(str + ".");
						jsstr += ".";
						isdot = true;
						break;
					}
				}
				// too long, or a dot is already present
				Toast dotToast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
				// A rejected dot, too long or already present, ends here with the toast and skips
				// the restyling below.
				dotToast.setGravity(Gravity.TOP, 0, 100);
				dotToast.show();
				return;
			// Delete removes the last character of jsstr. Removing an operator restores the OK key
			// and marks the display as the current operand; removing a point clears isdot;
			// removing a digit also trims the display and lowers dotsum.
			case R.id.del_jz:
				if (!(jsstr.length() <= 0)) {
					String lastC = jsstr.substring(jsstr.length() - 1);
					if (lastC.equals("+")) {
						okBtn.setVisibility(View.VISIBLE);
						eqBtn.setVisibility(View.GONE);
						isplus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (lastC.equals("-")) {
						okBtn.setVisibility(View.VISIBLE);
						eqBtn.setVisibility(View.GONE);
						isminus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (lastC.equals(".")) {
						if (lastC.equals(".")) {
							isdot = false;
						}
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String tv_sum_str = tv_sum.getText().toString();
						if (tv_sum_str.length() > 0)
							tv_sum.setText(tv_sum_str.substring(0, tv_sum_str.length() - 1));
					} else {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String tv_sum_str = tv_sum.getText().toString();
						if (tv_sum_str.length() > 0)
							tv_sum.setText(tv_sum_str.substring(0, tv_sum_str.length() - 1));
						if (dotsum > 0)
							dotsum--;
					}
				}
				// An emptied display shows "0" and resets the expression.
				if (tv_sum.getText().toString().length() == 0) {
					tv_sum.setText("0");
					jsstr = "";
					isdot = false;
					dotsum = 0;
				}
				break;
			case R.id.digit1_jz:
			case R.id.digit2_jz:
			case R.id.digit3_jz:
			case R.id.digit4_jz:
			case R.id.digit5_jz:
			case R.id.digit6_jz:
			case R.id.digit7_jz:
			case R.id.digit8_jz:
			case R.id.digit9_jz:
			case R.id.digit0_jz:
				// Same length guard as the dot key: more than 8 characters are refused unless a
				// result is showing or an operator was just typed.
				if ((tv_sum.getText().toString().length() <= 8) || (isres == true) || isOperator(jsstr.charAt(jsstr.length() - 1))) {

					if (isFirstComeIn) {
						isFirstComeIn = false;
						tv_sum.setText("0");
						jsstr = "";
						isdot = false;
						dotsum = 0;
					}

					TextView result_num = tv_sum;
					// at most two decimal places
					if (isdot) {
						// Two decimal places at most: with "3.45" shown a further digit raises
						// dotsum to 3, which is set back to 2 and the key ignored.
						dotsum++;
						if (dotsum > 2) {
							dotsum = 2;
							return;
						}
					}

					String newD = ((Button) v).getText().toString();
					// A lone "0" is replaced rather than extended, so 0 then 5 gives "5".
					if (result_num.getText().equals("0")) {
						result_num.setText("");
					}
					if ((isplus || isminus) && !if_in) {
						result_num.setText("");
						if_in = true;
					}
					if (isres && !isplus && !isminus) {
						result_num.setText("");
						isres = false;
						jsstr = "";
					}
					// The digit goes both on screen and into the expression.
					result_num.setText(result_num.getText() + newD);
					jsstr += newD;
				} else {
					// Toast rejecting a digit once the amount has reached the length limit.
					Toast toast = Toast.makeText(mContext, "已超出最大记账数额", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
					return;
				}
				break;
			// OK builds the bill from the page in view and starts the save. The main date comes
			// from the start of set_time; the time of day is the current time, or originalTime for
			// an edited bill.
			case R.id.ok_jz:
				String date = set_time.getText().toString().substring(0, 11);
				String timeStr = StringTime.GetStringFromLongWithFormat(System.currentTimeMillis(), "HH.mm.ss");

				String label_jd_leixin = null;
				int kind;
				if (originalTime != null)
					timeStr = originalTime;
				long time = StringTime.GetLongFromStrWithFmt(date + " " + timeStr, "yyyy.MM.dd HH.mm.ss");
				// Kind follows the page: expenses, income, transfer, or otherwise the lending
				// page.
				if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
					kind = KIND_EXPENSES;
				} else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
					kind = KIND_INCOME;
				} else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang))) {
					kind = KIND_TRANSFER;
					// Transfers use their own date row instead of the main date; icon names come
					// from the transfer kind label.
					time = StringTime.GetLongFromStrWithFmt(tv_transfer_date.getText().toString().substring(0, 10) + " " + timeStr,
							"yyyy/MM/dd HH.mm.ss");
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
					// The lending page also uses its own date row; the type label picks the kind
					// and icons, and a label matching none of the four makes the kind
					// KIND_TRANSFER.
					time = StringTime.GetLongFromStrWithFmt(tv_jd_date.getText().toString().substring(0, 10) + " " + timeStr,
							"yyyy/MM/dd HH.mm.ss");
					label_jd_leixin = tv_jdlx_v.getText().toString();
					if (label_jd_leixin.equals("借入")) {
						kind = KIND_BORROW_IN;
						curCategoryGrayIcon = "jd_borrow_in_icon";
						curCategoryBlackIcon = "jd_borrow_in_icon";
						curCategoryWhiteIcon = "jd_borrow_in_icon";
					} else if (label_jd_leixin.equals("借出")) {
						kind = KIND_BORROW_OUT;
						curCategoryGrayIcon = "jd_borrow_out_icon";
						curCategoryBlackIcon = "jd_borrow_out_icon";
						curCategoryWhiteIcon = "jd_borrow_out_icon";
					} else if (label_jd_leixin.equals("收款")) {
						kind = KIND_COLLECT;
						curCategoryGrayIcon = "jd_connect_back_icon";
						curCategoryBlackIcon = "jd_connect_back_icon";
						curCategoryWhiteIcon = "jd_connect_back_icon";
					} else if (label_jd_leixin.equals("还款")) {
						kind = KIND_PAY_DEBT;
						curCategoryGrayIcon = "jd_pay_back_icon";
						curCategoryBlackIcon = "jd_pay_back_icon";
						curCategoryWhiteIcon = "jd_pay_back_icon";
					} else {
						kind = KIND_TRANSFER;
					}
				}

				// The amount is rounded to two places through DecimalFormat with US symbols, so
				// 3.456 is stored as 3.46. Text that does not parse as a double, such as the error
				// string or a result shown with the "−" sign evaluate writes, throws
				// NumberFormatException and reaches the catch below.
				try {
					// rounded to two decimal places
					double value = Double.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(Double.valueOf(tv_sum.getText().toString())));

					// Zero and anything below 0.00001 are refused with a toast.
					if (value >= 0.00001) {

						// An existing bill is updated in place with isModify true; the save task
						// uses that flag to choose modify over insert.
						if (thisBill != null) {
							// 修改
							thisBill.setIsModify(true);
							thisBill.setKind(kind);
							thisBill.setTime(time);
							thisBill.setValue(value);
							thisBill.setCategoryIcon(curCategoryGrayIcon);
							thisBill.setCategoryIIcon(curCategoryBlackIcon);
							thisBill.setCategoryIIcon(curCategoryWhiteIcon);
							// Fields copied depend on the kind: transfer fields for 0, category
							// and description for absolute value 1, lending fields for 2 or 3.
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

						} else {
							// 创建
							thisBill = new TravelEntity();
							// New bills carry the trip name so they are filed under this trip.
							thisBill.setIsModify(false);
							thisBill.setTravelName(travelName);
							thisBill.setKind(kind);
							thisBill.setTime(time);
							thisBill.setValue(value);
							thisBill.setCategoryIcon(curCategoryGrayIcon);
							thisBill.setCategoryIIcon(curCategoryBlackIcon);
							thisBill.setCategoryIIcon(curCategoryWhiteIcon);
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

						// The task runs in the background and reads thisBill, imageId and
						// travelName from this activity.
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
			}
			// After every key that reaches here the amount is restyled. With a point, the whole
			// part is 40dp in jz_sum_left once the text is over five characters, 50dp below that,
			// and 27dp in other fields; the fraction is 30dp or 20dp. Without a point jz_sum_left
			// uses size 40 or 47 by the same length test and other fields 27, so "123456" gets 40.
			String tv_string = this.tv_sum.getText().toString();

			int cdot_index = tv_string.indexOf(".");
			if (cdot_index >= 0) {
				SpannableString ss = new SpannableString(tv_string);
				if (this.tv_sum == jz_sum_left) {
					if (tv_string.length() > 5) {
						ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 40)), 0, cdot_index, 33); // 改变小数点前字体大小
					} else {
						ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 50)), 0, cdot_index, 33); // 改变小数点前字体大小
					}

					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), cdot_index, tv_string.length(), 33); // 改变小数点字体大小
				} else {
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 27)), 0, cdot_index, 33); // 改变小数点前字体大小
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), cdot_index, tv_string.length(), 33); // 改变小数点字体大小
				}

				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#505050"));
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#ababab"));
				// 设置取色范围和字体颜色
				ss.setSpan(redSpan, 0, cdot_index, 33);
				ss.setSpan(greenSpan, cdot_index, tv_string.length(), 33);
				this.tv_sum.setText(ss);
			} else {
				if (this.tv_sum != jz_sum_left) {
					this.tv_sum.setTextSize(27);
				} else {
					if (tv_string.length() > 5) {
						this.tv_sum.setTextSize(40);
					} else {
						this.tv_sum.setTextSize(47);
					}
				}
			}

		}

		/**
		 * Includes the ASCII minus and the "−" sign evaluate writes, so a result's sign also
		 * counts as an operator.
		 */
		boolean isOperator(char c) {
			return "+-−×÷/*".indexOf(c) != -1;
		}

		boolean isOperator(String s) {
			return s.length() == 1 && isOperator(s.charAt(0));
		}

		/**
		 * Blank input returns "". Trailing operators are dropped, so "12+3-" becomes "12+3"; "%"
		 * becomes division by 100; arity's Symbols computes the value and Util.doubleToString
		 * formats it. NaN gives the error string, and minus signs and Infinity become "−" and "∞",
		 * so "7-10" returns "−3".
		 */
		String evaluate(String expr) throws SyntaxException {
			if (expr.trim().equals("")) {
				return "";
			}

			// drop trailing operators
			int length = expr.length();
			boolean end_opr = isOperator(expr.charAt(length - 1));
			while (length > 0 && end_opr) {
				expr = expr.substring(0, length - 1);
				length--;
				end_opr = length > 0 && isOperator(expr.charAt(length - 1));
			}

			String expr2 = expr.replace("%", "/100 ");

			Symbols symbols = new Symbols();
			// A malformed expression throws SyntaxException here, which the equals key turns into
			// the error string.
			double d = symbols.eval(expr2);

			String ret = Util.doubleToString(d, 17, 1);

			if (ret.equals("NaN")) {
				return getResources().getString(R.string.error);
			}

			return ret.replace('-', '−').replace("Infinity", "∞");
		}
	}

	/**
	 * Saves the bill off the main thread: it schedules or cancels a reminder notification, copies
	 * the attached image and inserts or modifies the row; onPostExecute reports the outcome, sets
	 * the result and starts the backup.
	 */
	private class SaveImageToDBAsyncTask extends AsyncTask<Object, Void, Boolean> {

		boolean isok = false;

		@Override
		protected Boolean doInBackground(Object... contexts) {
			//判断更新通知
			TravelEntity temp = dao.get_last_bill(travelName);
			// When the trip's last bill is less than 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms
			// (three days) old the reminder broadcast is cancelled; otherwise one is scheduled.
			if (temp != null && (System.currentTimeMillis() - dao.get_last_bill(travelName).getTime() < 3 * 24 * 60
					* 60 * 1000)) {
				ServiceUtils.cancelShowNotificationBroadcase(JiyibiV2TravelActivity.this);
			} else {
				// 设置推送通知
				Calendar mCalendar = Calendar.getInstance();
				// Year and month are set to their current values; adding 3 to the day relies on
				// Calendar's lenient rollover, so the 30th of a 31-day month becomes the 2nd of
				// the next. The time is then set to 20:00:00.
				mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
				mCalendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH));
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 3);
				mCalendar.set(Calendar.HOUR_OF_DAY, 20);
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
				ServiceUtils.sendShowNotificationBroadcase(JiyibiV2TravelActivity.this, mCalendar, 0);
			}

			TravelEntity bill = (TravelEntity) contexts[0];
			// The attached image is copied into the app's external "images" folder and the bill
			// stores the copy's path; with no image the path is cleared.
			if (imageId != null) {
				String fc = new File(imageId).toString();
				String toPath = FileOp.getExternal(getApplicationContext(), "images");
				String now = "";
				now = FileOp.copyFile(fc, toPath);
				bill.setImagePath(now);
			} else
				bill.setImagePath(null);
			// isModify, set by the OK key, decides between updating and inserting.
			if (bill.isModify()) {
				isok = dao.modify_a_bill(bill);
			} else {
				isok = dao.insert_a_bill(thisBill);
			}
			return isok;
		}

		@Override
		protected void onPostExecute(Boolean Result) {
			super.onPostExecute(Result);
			Intent intent = new Intent();
			Toast toast;
			if (Result) {
				if (thisBill.getId() != 0) {
					toast = Toast.makeText(mInstace, "修改成功", Toast.LENGTH_SHORT);
					intent.putExtra("SUCCESS", true);
				} else {
					toast = Toast.makeText(mInstace, "记账成功", Toast.LENGTH_SHORT);
				}
			} else {
				if (thisBill.getId() != 0) {
					intent.putExtra("SUCCESS", false);
					toast = Toast.makeText(mInstace, "修改失败", Toast.LENGTH_SHORT);
					mInstace.setResult(5, intent);
				} else {
					toast = Toast.makeText(mInstace, "记账失败", Toast.LENGTH_SHORT);
				}
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mInstace.setResult(RQC, intent);

			// 本地备份
			backup();
		}

	}
}
