/*
 * Lets the user enter or edit one entry of a car ledger in four modes: expense and income (a paged
 * category grid plus an amount) and transfer and loan (each with its own panel of pickers). The
 * current mode is held only as the text of set_current. The Show* methods set it, directly or
 * through reloadCategoryView, and the click handlers, the keypad and onActivityResult compare it
 * with string resources to decide what to do. One DigitalKeyboardClickListener edits whichever
 * amount field switchKeyBoard points it at, evaluates + and − expressions with the arity library,
 * and on OK builds or updates thisBill. SaveImageToDBAsyncTask then writes the bill through
 * CarDao, and backup copies the database file to external storage before the activity finishes.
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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import com.evbevan.calculator.adapter.iCarViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.entity.CarCategoryEntity;
import com.evbevan.calculator.entity.CarEntity;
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

public class JiyibiV2CarActivity extends BaseActivity implements OnClickListener {

	/**
	 * Stored kind codes. Expense and income are ±1, transfer is 0, and the loan types are ±2 and
	 * ±3; ShowJieDai and the OK key treat any kind whose absolute value is above 1 as a loan
	 * entry.
	 */
	private static final int KIND_BORROW_IN = 2;
	private static final int KIND_BORROW_OUT = -2;
	private static final int KIND_COLLECT = 3;
	private static final int KIND_EXPENSES = -1;
	private static final int KIND_INCOME = 1;
	private static final int KIND_PAY_DEBT = -3;
	private static final int KIND_TRANSFER = 0;
	private static final String TAG = "jyb2";

	/**
	 * Static handle set in onCreate. The back button, the save task and the backup callback use it
	 * to set the result and finish the activity.
	 */
	public static JiyibiV2CarActivity mInstace;
	private Context mContext;
	/**
	 * Page of the category ViewPager that is now shown. ItemClickListener adds lastPageIndex * 10
	 * to a grid-local position to index the full list, so this must always match the pager.
	 */
	private int lastPageIndex;
	/**
	 * Rebuilt by initShouRuCategory and initZhiChuCategory: the DAO list with a '一般' entry
	 * inserted at index 0 and a '更多' entry appended last, which ItemClickListener treats as the
	 * link to the more-categories screen.
	 */
	private List<CarCategoryEntity> shouRuCategoryResourceList;
	private List<CarCategoryEntity> zhiChuCategoryResourceList;
	/**
	 * Image path that goes with the entry. It comes from the launching intent, from the loaded
	 * bill, or from the description screen (result 21), and the save task copies the file when it
	 * is non-null.
	 */
	private String url;
	/**
	 * -1 marks a new entry; any other value is the id of the bill loaded from CarDao in onCreate,
	 * which is also passed on to the description screen.
	 */
	private int billId = -1;
	/**
	 * Bill being edited, or null for a new entry until the OK key creates one. The save task and
	 * its onPostExecute both read this field, so it must be set before the task runs.
	 */
	private CarEntity thisBill;
	/**
	 * True only while a loaded bill is shown untouched. The first digit or dot press then clears
	 * the shown amount instead of appending to it, and resets this flag.
	 */
	private boolean isFirstComeIn;
	/**
	 * Result code handed back with setResult after a save; it is 0 when the intent carries no
	 * 'RQC' extra.
	 */
	private int RQC;
	private String desc;
	private boolean isComeInFromBillFragment = true;

	/**
	 * Category name and icon names written to the bill on OK. A grid pick or a returned category
	 * replaces them, and the transfer and loan choices overwrite the icons with fixed names.
	 */
	private String curCategory = null;
	private String curCategoryGrayIcon = "";
	private String curCategoryBlackIcon = "";
	private String curCategoryWhiteIcon = "";

	/**
	 * Single keypad listener shared by all three amount fields; switchKeyBoard retargets it when
	 * the mode changes.
	 */
	private DigitalKeyboardClickListener aDigitalKeyboardClickListener;

	private CarDao dao;
	private BillDBHelper db;
	private iViewPagerAdapter adapter;
	/**
	 * Ten page dots. reloadCategoryView shows one per category page and calls progresses.get for
	 * every page, so a category list can span at most ten pages (100 entries).
	 */
	private List<ImageView> progresses;
	/**
	 * One GridView per ten categories, rebuilt on every reloadCategoryView call. The pager
	 * adapter, the page listener and the item listener all index into this list.
	 */
	private List<GridView> mLists;

	private ImageView ll_show_add_image;
	private LinearLayout ll_bill_zc;
	private LinearLayout ll_bill_sr;
	private LinearLayout ll_bill_zz;
	private LinearLayout ll_bill_jd;
	private ImageView showRedRemind;

	private TextView tv_cur_category;
	
	private TextView jz_sum_left;
	private TextView tv_desc;
	private TextView zz_sum_left;
	private TextView jd_sum_left;
	private ViewPager mCategoryViewPager;

	private View panel_top_bar;
	private PopupWindow popupWindow;
	private TextView set_current;
	private ImageView set_current_angle;
	private ImageView iv_zc;
	private TextView tv_zc;
	private ImageView iv_sr;
	private TextView tv_sr;
	private ImageView iv_zz;
	private TextView tv_zz;
	private TextView set_time;
	private View date_holder;
	private ImageView IV_DATE;

	private View tab_zhichu;
	private View tab_shouru;
	private View tab_zhuanzhang;
	private View holder_jd_date;
	private TextView tv_jd_date;
	private LinearLayout panel_zz;
	private LinearLayout panel_jz;
	private LinearLayout panel_jd;

	private View holder_transfer_kind;
	private TextView tv_transfer_kind;

	private View holder_transfer_date;
	private TextView tv_transfer_date;

	private View holder_transfer_way;
	private TextView tv_transfer_way_from;
	private TextView tv_transfer_way_to;

	private TextView tv_transfer_desc;
	
	private static final int HVGA_WIDTH_PIXELS = 320;

	private View rl_jd_obligor;
	private TextView tv_jd_obligor_v;
	private View rl_jdlx;
	private TextView tv_jdlx_v;

	private View rl_jd_account;
	private TextView tv_jd_account;
	private TextView tv_jd_account_v;

	private TextView tv_jd_borrow_date;

	private TextView tv_jd_payback_date;

	private TextView tv_jd_desc;
	/**
	 * Time of day (HH.mm.ss) of the loaded bill. The OK key reuses it so that a changed date keeps
	 * the entry's original time; it stays null for new entries, which take the current time.
	 */
	private String originalTime;
	/**
	 * One dialog serves both the transfer-kind and the loan-type choice. rl_zzlx and rl_jdlx
	 * relabel its title and four options before showing it, and TransferKindItemClickListener
	 * tells the two uses apart by the title text.
	 */
	private Dialog dialog_transfer_kind;
	private View view_dialog_transfer_kind;
	private TextView tv_transfer_kind_withdraw_cash;
	private TextView tv_transfer_kind_save_cash;
	private TextView tv_transfer_kind_transfer_between_account;
	private TextView tv_transfer_kind_pay_credit_card;
	private Dialog dialog_transfer_way;
	private View view_dialog_transfer_way;
	private TextView tv_dialog_kind_title;

	/**
	 * From/to account wheel inside dialog_transfer_way. Its arrays are reset from the transfer
	 * kind each time the dialog opens.
	 */
	private WheelTransferWay way;

	private Button btn_del_cancel;
	private Button btn_del_sure;
	private Button btn_transfer_way_ok;
	private ImageView btn_transfer_way_cancel;

	/**
	 * Ledger name, overwritten in onCreate by the 'billName' extra. It is stored on new bills and
	 * used by the save task to find the ledger's last bill.
	 */
	private String carName = "汽车账本";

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
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void clearMemory() {

	}

	/**
	 * Builds the whole screen in one pass. It reads the intent extras, binds views and listeners,
	 * loads both category lists, builds the two dialogs and the keypad, and only then loads the
	 * bill named by 'ID' and opens the matching mode. A new entry opens in expense mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isBillActivity = true;
		setContentView(R.layout.activity_jiyibi_v2);
		mInstace = this;
		mContext = this;

		db = BillDBHelper.getInstance(this);
		dao = new CarDao(this, db);
		carName = getIntent().getStringExtra("billName");
		url = getIntent().getStringExtra("imagePath");
		desc = getIntent().getStringExtra("desc");
		if (url != null || desc != null) // 当前记账为启动记账本时有图片或者描述传入，则不是在账单内启动记账本
			isComeInFromBillFragment = false;
		RQC = getIntent().getIntExtra("RQC", 0);

		// The enter-help flag is cleared, and the more-category help overlay starts hidden;
		// MyOnPageChanger shows it the first time the second category page is selected.
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang",false);
		ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
		ll_help_enter_more.setVisibility(View.GONE);
		iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);
		// The bookkeeping help image stays up until onClickCancelHelpJizhang or MyOnPageChanger
		// stores false under First_Open_Help_Jizhang. rl_help_for_jizhang stays null when the help
		// is not shown, and MyOnPageChanger checks for that.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Jizhang", true)) {
			rl_help_for_jizhang = findViewById(R.id.rl_help_for_jizhang);
			iv_help_for_jizhang = (ImageView) findViewById(R.id.iv_help_for_jizhang);
			iv_help_for_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_calculator_desc_for_jizhang));
			rl_help_for_jizhang.setVisibility(View.VISIBLE);
		}

		panel_top_bar = findViewById(R.id.panel_top_bar);
		ll_show_add_image = (ImageView) findViewById(R.id.iv_show_add_image);
		ll_show_add_image.setOnClickListener(this);
		showRedRemind = (ImageView) findViewById(R.id.iv_show_red_remind);
		ImageButton ib_back = (ImageButton) findViewById(R.id.IB_BACK);
		ib_back.setOnClickListener(this);
		findViewById(R.id.back_holder).setOnClickListener(this);
		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		findViewById(R.id.fun_holder).setOnClickListener(this);
		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		findViewById(R.id.set_sj_angle).setOnClickListener(this);

		IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
		IV_DATE.setOnClickListener(this);

		date_holder = findViewById(R.id.date_holder);
		date_holder.setOnClickListener(this);
		//获取当前系统日期
		long nowTime = System.currentTimeMillis();
		set_time = (TextView) findViewById(R.id.set_sj);
		set_time.setOnClickListener(this);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(desc);
		tv_desc.setOnClickListener(this);
		// The date line starts with yyyy.MM.dd followed by a weekday. The OK key cuts its first 11
		// characters back out as the date, so the line must always begin in this form.
		String date = StringTime.GetStringFromLongWithFormat(nowTime, "yyyy.MM.dd");
		set_time.setText(date + " " + StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(date, "yyyy.MM.dd")));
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

		// Dots are added in page order; index i here is the dot for category page i.
		progresses = new ArrayList<ImageView>();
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
				
		// Both category lists must exist before any Show* call below, since reloadCategoryView
		// sizes its pages from them and reads their first entry.
		initZhiChuCategory();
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

		this.panel_zz = (LinearLayout) findViewById(R.id.panel_zz);
		holder_transfer_kind = findViewById(R.id.rl_zzlx);
		holder_transfer_kind.setOnClickListener(this);
		tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);

		holder_transfer_date = findViewById(R.id.rl_zz_date);
		holder_transfer_date.setOnClickListener(this);
		tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
		// Transfer and loan dates use yyyy/MM/dd; the OK key parses their first 10 characters in
		// that format.
		tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(nowTime, "yyyy/MM/dd"));
		holder_transfer_way = findViewById(R.id.ll_transferway);
		holder_transfer_way.setOnClickListener(this);
		tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
		// These defaults are the same account pair TransferKindItemClickListener sets for '取钱' and
		// that initTransferWayDialog loads into the wheel.
		tv_transfer_way_from.setText("银行卡");
		tv_transfer_way_to = (TextView) findViewById(R.id.tv_zzyh_v);
		tv_transfer_way_to.setText("现金（CNY）");

		tv_transfer_desc = (TextView) findViewById(R.id.tv_zz_desc);
		tv_transfer_desc.setOnClickListener(this);
		panel_jz = (LinearLayout) findViewById(R.id.panel_jz);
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
		tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(nowTime, "yyyy/MM/dd"));
		rl_jd_account = findViewById(R.id.rl_jd_account);
		rl_jd_account.setOnClickListener(this);
		tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
		tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);
		findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);
		findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);
		tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
		tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(nowTime, "yyyy/MM/dd"));
		tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
		tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(nowTime, "yyyy/MM/dd"));
		tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
		tv_jd_desc.setOnClickListener(this);
		
		// The red dot marks that an image is attached; an empty path counts as none.
		if (url == null || "".equals(url)) {
			showRedRemind.setVisibility(View.GONE);
		} else {
			showRedRemind.setVisibility(View.VISIBLE);
		}
		
		initTransferKindDialog();
		initTransferWayDialog();
		// The keypad must be built before any Show* call, because each of them ends in
		// switchKeyBoard, which uses aDigitalKeyboardClickListener.
		initKeyBoard();
		
		//获取传进来的记账id，从数据库获取这条记录
		billId = getIntent().getIntExtra("ID", -1);
		// A missing 'ID' extra gives -1, so no lookup happens and thisBill stays null, which
		// selects the new-entry branch below.
		if (billId != -1) {
			thisBill = dao.get_a_bill(billId);
		}
		if (thisBill != null) {
			url = thisBill.getImagePath();
			// date is reused here for the loaded bill's day, while originalTime keeps its time of
			// day for the OK key.
			date = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy.MM.dd");
			originalTime = StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "HH.mm.ss");
			// A missing time string falls back to midnight, so the OK key can still build a full
			// timestamp.
			if (originalTime == null || originalTime.length() == 0)
				originalTime = "00.00.00";
			set_time.setText(date + " " + StringTime.getWeekOfDate(StringTime.GetDateFromStrWithFmt(date, "yyyy.MM.dd")));
			int kind = thisBill.getKind();
			String cateName = thisBill.getCategory();
			curCategoryGrayIcon = thisBill.getCategoryIcon();
			curCategoryBlackIcon = thisBill.getCategoryIIcon();
			curCategoryWhiteIcon = thisBill.getCategoryIIcon();
			if (kind == KIND_EXPENSES) {
				double value = thisBill.getValue();
				// A double's string form switches to scientific notation for large values, for
				// example 1.0E7 for ten million. BigDecimal.toPlainString turns it back into
				// '10000000', because the keypad later parses and edits this text as plain digits.
				String valueStr = value + "";
				if (valueStr.contains("E")) {
					valueStr = new BigDecimal(valueStr).toPlainString();
					jz_sum_left.setText(valueStr);
				} else{
					jz_sum_left.setText(value + "");
				}
				tv_desc.setText(thisBill.getDesc());
				ShowZhiChu(cateName, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_INCOME) {
				double value = thisBill.getValue();
				String valueStr = value + "";
				if (valueStr.contains("E")) {
					valueStr = new BigDecimal(valueStr).toPlainString();
					jz_sum_left.setText(valueStr);
				} else
					jz_sum_left.setText(value + "");
				tv_desc.setText(thisBill.getDesc());
				ShowShouRu(cateName, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_TRANSFER) {
				double value = thisBill.getValue();
				String valueStr = value + "";
				if (valueStr.contains("E")) {
					valueStr = new BigDecimal(valueStr).toPlainString();
					zz_sum_left.setText(valueStr);
				} else
					zz_sum_left.setText(value + "");
				ShowZhuanZhang();

			} else {
				double value = thisBill.getValue();
				String valueStr = value + "";
				if (valueStr.contains("E")) {
					valueStr = new BigDecimal(valueStr).toPlainString();
					jd_sum_left.setText(valueStr);
				} else
					jd_sum_left.setText(value + "");
				ShowJieDai();
			}
			// Red dot follows the loaded bill's own image path.
			if (thisBill.getImagePath() != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			} else {
				showRedRemind.setVisibility(View.GONE);
			}
			// Set so that the first keypad press replaces the loaded amount rather than extending
			// it.
			isFirstComeIn = true;
		} else {
			isFirstComeIn = false;
			// New entry: expense mode with the list's default category.
			ShowZhiChu(null, null, null, null);
		}
	}

	/**
	 * Rebuilds the category pager for income when type is KIND_INCOME and for expenses otherwise.
	 * It sets the mode label, chooses the current category (the list's first entry when cateName
	 * is null), builds one five-column GridView per ten categories, and, when a name is given,
	 * moves the pager and every adapter's selection to it. Example: 23 expense categories give
	 * ceil(23 / 10f) = 3 pages, and a name at index 14 selects page 1, item 4.
	 */
	public void reloadCategoryView(int type, String cateName, String curGrayIcon, String cutBackIcon, String curWhiteIcon) {
		// All dots are hidden first so that only those for the new list's pages show again below.
		lastPageIndex = 0;
		for (int i = 0; i < progresses.size(); i++) {
			progresses.get(i).setVisibility(View.GONE);
		}

		int sumPage = 0;
		if (type == KIND_INCOME) {
			set_current.setText(getResources().getText(R.string.shouru));
			// Float division makes ceil count a partly filled last page: 11 categories give 1.1,
			// so 2 pages.
			sumPage = (int) Math.ceil(shouRuCategoryResourceList.size() / 10f);
			if (cateName == null) {
				// With no name, the first entry is chosen, which initShouRuCategory makes the '一般'
				// entry.
				curCategory = shouRuCategoryResourceList.get(0).getName();
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			} else {
				curCategory = cateName;
				curCategoryGrayIcon = curGrayIcon;
				curCategoryBlackIcon = cutBackIcon;
				curCategoryWhiteIcon = curWhiteIcon;
			}
			tv_cur_category.setText(curCategory);
		} else {
			sumPage = (int) Math.ceil(zhiChuCategoryResourceList.size() / 10f);
			set_current.setText(getResources().getText(R.string.zhichu));
			if (cateName == null) {
				curCategory = zhiChuCategoryResourceList.get(0).getName();
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0).getGrayIcon();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0).getWhiteIcon();
			} else {
				curCategory = cateName;
				curCategoryGrayIcon = curGrayIcon;
				curCategoryBlackIcon = cutBackIcon;
				curCategoryWhiteIcon = curWhiteIcon;
			}
			tv_cur_category.setText(curCategory);
		}
		// A fresh page list replaces the old one; mLists is rebuilt here on every call.
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < sumPage; i++) {
			progresses.get(i).setVisibility(View.VISIBLE);
			progresses.get(i).setImageResource(R.drawable.progress_gray_light);
			// Each page's adapter gets the whole list plus its page index i; every adapter starts
			// with page 0, item 0 selected.
			GridView item = new GridView(this);
			if (type == KIND_INCOME) {
				item.setAdapter(new iCarViewAdapter(this, shouRuCategoryResourceList, i));
			} else {
				item.setAdapter(new iCarViewAdapter(this, zhiChuCategoryResourceList, i));
			}
			((iCarViewAdapter) item.getAdapter()).setCurPage(0);
			((iCarViewAdapter) item.getAdapter()).setCurItem(0);
			item.setGravity(Gravity.CENTER);
			item.setClickable(true);
			item.setFocusable(true);
			// Five columns; combined with ten entries per page, each page shows two rows.
			item.setNumColumns(5);
			item.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));
			item.setSelector(R.color.color_trans);
			item.setOnItemClickListener(new ItemClickListener());
			mLists.add(item);
		}

		// Page 0 is marked current; when a named category is found below, the dots are redrawn for
		// its page.
		progresses.get(0).setImageResource(R.drawable.progress_gray_deep);
		mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
		mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());
		adapter = new iViewPagerAdapter(this, mLists);
		mCategoryViewPager.setAdapter(adapter);
		// With a name given, the pager moves to that category's page and every adapter is told the
		// same selected page and item.
		if (type == KIND_EXPENSES && cateName != null) {
			int curPage = 0;
			int curItem = 0;
			int positon = -1;
			for (int i = 0; i < zhiChuCategoryResourceList.size(); i++) {
				String name = zhiChuCategoryResourceList.get(i).getName();
				if (name.equals(cateName)) {
					positon = i;
					break;
				}
			}
			if (positon != -1) {
				// Example: position 14 gives curPage 14 / 10 = 1 and curItem 14 − 10 = 4;
				// lastPageIndex follows so that later grid taps index the right page.
				curPage = positon / 10;
				curItem = positon - curPage * 10;
				lastPageIndex = curPage;
				for (int i = 0; i < mLists.size(); i++) {
					((iCarViewAdapter) mLists.get(i).getAdapter()).setCurItem(curItem);
					((iCarViewAdapter) mLists.get(i).getAdapter()).setCurPage(lastPageIndex);
					((iCarViewAdapter) mLists.get(i).getAdapter()).notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
					if (lastPageIndex == i) {
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					} else {
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
					}
				}
			} else {
				// A name missing from the list puts the selection on the last entry, which
				// initZhiChuCategory makes the '更多' entry.
				positon = zhiChuCategoryResourceList.size() - 1;
				curPage = positon / 10;
				curItem = positon - curPage * 10;
				lastPageIndex = curPage;
				for (int i = 0; i < mLists.size(); i++) {
					((iCarViewAdapter) mLists.get(i).getAdapter()).setCurItem(curItem);
					((iCarViewAdapter) mLists.get(i).getAdapter()).setCurPage(lastPageIndex);
					((iCarViewAdapter) mLists.get(i).getAdapter()).notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
					if (lastPageIndex == i) {
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					} else {
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
					}
				}
			}
		}else if (type == KIND_INCOME && cateName != null) {
			int curPage = 0;
			int curItem = 0;
			int positon = -1;
			for (int i = 0; i < shouRuCategoryResourceList.size(); i++) {
				String name = shouRuCategoryResourceList.get(i).getName();
				if (name.equals(cateName)) {
					positon = i;
					break;
				}
			}
			if (positon != -1) {
				curPage = positon / 10;
				curItem = positon - curPage * 10;
				lastPageIndex = curPage;
				for (int i = 0; i < mLists.size(); i++) {
					((iCarViewAdapter) mLists.get(i).getAdapter()).setCurItem(curItem);
					((iCarViewAdapter) mLists.get(i).getAdapter()).setCurPage(lastPageIndex);
					((iCarViewAdapter) mLists.get(i).getAdapter()).notifyDataSetChanged();
				}
				mCategoryViewPager.setCurrentItem(lastPageIndex);
				for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
					if (lastPageIndex == i) {
						progresses.get(i).setImageResource(R.drawable.progress_gray_deep);
					} else {
						progresses.get(i).setImageResource(R.drawable.progress_gray_light);
					}
				}
			}
		}

	}


	/**
	 * Switches to expense mode. It resets all tab highlights, highlights the expense tab, shows
	 * the date row and category panel, rebuilds the expense grid and points the keypad at
	 * jz_sum_left; the mode label itself is set inside reloadCategoryView.
	 */
	private void ShowZhiChu(String cateName, String curGrayIcon, String cutBackIcon, String curWhiteIcon) {
		SetClick();
		iv_zc.setImageResource(R.drawable.btn_zc_hover);
		tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_EXPENSES, cateName, curGrayIcon, cutBackIcon, curWhiteIcon);
		switchKeyBoard(jz_sum_left);
	}

	/**
	 * Switches to income mode the same way, with the income tab highlighted and the income list in
	 * the grid.
	 */
	private void ShowShouRu(String cateName, String curGrayIcon, String cutBackIcon, String curWhiteIcon) {
		SetClick();
		iv_sr.setImageResource(R.drawable.btn_sr_hover);
		tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_INCOME, cateName, curGrayIcon, cutBackIcon, curWhiteIcon);
		switchKeyBoard(jz_sum_left);
	}

	/**
	 * Switches to transfer mode. The date row is hidden because the transfer panel has its own
	 * date. Fields are copied from thisBill only when it is a transfer, so an entry of another
	 * kind keeps the panel's current values here.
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
		if (thisBill != null && thisBill.getKind() == KIND_TRANSFER) {
			double value = thisBill.getValue();
			String valueStr = value + "";
			if (valueStr.contains("E")) {
				valueStr = new BigDecimal(valueStr).toPlainString();
				zz_sum_left.setText(valueStr);
			} else
				zz_sum_left.setText(value + "");
			tv_transfer_kind.setText(thisBill.getCategory());
			tv_transfer_way_from.setText(thisBill.getFrom());
			tv_transfer_way_to.setText(thisBill.getTo());
			tv_transfer_desc.setText(thisBill.getDesc());
			tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
		}
		switchKeyBoard(zz_sum_left);
	}

	/**
	 * Switches to loan mode. No tab exists for it, so SetClick leaves all three tabs plain. Fields
	 * are filled from thisBill only when its kind has an absolute value above 1.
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
			double value = thisBill.getValue();
			String valueStr = value + "";
			if (valueStr.contains("E")) {
				valueStr = new BigDecimal(valueStr).toPlainString();
				jd_sum_left.setText(valueStr);
			} else{
				jd_sum_left.setText(value + "");
			}
			tv_jd_obligor_v.setText(thisBill.getTo());
			tv_jdlx_v.setText(thisBill.getCategory());
			// The account label is derived from the loan type text, as in
			// TransferKindItemClickListener.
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
	 * Clears the field after dismissing, so the next menu click builds a fresh window.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Dispatches on resultCode, whose handled values mirror the request codes this activity starts
	 * screens with: 2, 8, 9, 12 and 13 for dates, 3 for categories, 6 for the obligor, 21 for
	 * description and image, 22 for the calculator. Code 4 carries a 'kind' extra. Dates come back
	 * as yyyy年MM月dd日 and are reformatted for the matching field; an unparsable date returns before
	 * the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2) {
			String date = data.getStringExtra("date");
			Date mdate = StringTime.GetDateFromStrWithFmt(date, "yyyy年MM月dd日");
			if (mdate != null) {
				set_time.setText(StringTime.GetStringFromDateWithFormat(mdate, "yyyy.MM.dd") + "  "
						+ StringTime.getWeekOfDateZh(mdate));
			} else {
				return;
			}
		} else if (resultCode == 3) {
			// Category chosen on the more-categories screen: name and icons come from the returned
			// extras, and the list is reloaded before the grid is rebuilt around that name.
			curCategory = data.getStringExtra("name");
			tv_cur_category.setText(curCategory);
			curCategoryGrayIcon = data.getStringExtra("grayIcon");
			curCategoryBlackIcon = data.getStringExtra("blackIcon");
			curCategoryWhiteIcon = data.getStringExtra("whiteIcon");
			if(set_current.getText().toString().equals(getResources().getString(R.string.zhichu))
					|| !set_current.getText().toString().equals(getResources().getString(R.string.shouru))){
				initZhiChuCategory();
				ShowZhiChu(curCategory,curCategoryGrayIcon,curCategoryBlackIcon,curCategoryWhiteIcon);
			} else {
				initShouRuCategory();
				ShowZhiChu(curCategory,curCategoryGrayIcon,curCategoryBlackIcon,curCategoryWhiteIcon);
				ShowShouRu(curCategory,curCategoryGrayIcon,curCategoryBlackIcon,curCategoryWhiteIcon);				
			}
		} else if (resultCode == 4) {
			// Reloads one list and opens it with its default category; any kind other than
			// KIND_EXPENSES is taken as income.
			int type = data.getIntExtra("kind", KIND_EXPENSES);
			if (type != KIND_EXPENSES) {
				initShouRuCategory();
				ShowShouRu(null, null, null, null);
			} else {
				initZhiChuCategory();
				ShowZhiChu(null, null, null, null);
			}
		} else if (resultCode == 6) {
			String name = data.getStringExtra("Obligor");
			tv_jd_obligor_v.setText(name);
		} else if (resultCode == 8) {
			String date = data.getStringExtra("date");
			Date mdate = StringTime.GetDateFromStrWithFmt(date, "yyyy年MM月dd日");
			if (mdate != null) {
				tv_jd_borrow_date.setText(StringTime.GetStringFromDateWithFormat(mdate, "yyyy/MM/dd"));
			} else {
				return;
			}
		} else if (resultCode == 9) {
			String date = data.getStringExtra("date");
			Date mdate = StringTime.GetDateFromStrWithFmt(date, "yyyy年MM月dd日");
			if (mdate != null) {
				tv_jd_payback_date.setText(StringTime.GetStringFromDateWithFormat(mdate, "yyyy/MM/dd"));
			} else {
				return;
			}
		} else if (resultCode == 12) {
			String date = data.getStringExtra("date");
			Date mdate = StringTime.GetDateFromStrWithFmt(date, "yyyy年MM月dd日");
			if (mdate != null) {
				tv_transfer_date.setText(StringTime.GetStringFromDateWithFormat(mdate, "yyyy/MM/dd"));
			} else {
				return;
			}
		} else if (resultCode == 13) {
			String date = data.getStringExtra("date");
			Date mdate = StringTime.GetDateFromStrWithFmt(date, "yyyy年MM月dd日");
			if (mdate != null) {
				tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(mdate, "yyyy/MM/dd"));
			} else {
				return;
			}
		} else if (resultCode == 21) {
			// The returned description goes to the field of the current mode. The returned image
			// path replaces url even when it is null, which hides the red dot.
			String desc = data.getStringExtra("desc");
			url = data.getStringExtra("imagePath");
			if (set_current.getText().toString().equals(
					getResources().getText(R.string.jiedai))) {
				tv_jd_desc.setText(desc);
			} else if (set_current.getText().toString().equals(
					getResources().getText(R.string.zhuanzhang))) {
				tv_transfer_desc.setText(desc);
			} else if (set_current.getText().toString().equals(
					getResources().getText(R.string.zhichu))) {
				tv_desc.setText(desc);
			} else if (set_current.getText().toString().equals(
					getResources().getText(R.string.shouru))) {
				tv_desc.setText(desc);
			}
			if (url != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			}else {
				showRedRemind.setVisibility(View.GONE);
			}
			App.getInstance().needCheckLock = false;
		} else if (resultCode == 22) {
			// An empty result leaves the amount alone. Otherwise the result goes into the current
			// mode's field, and switchKeyBoard rebuilds the keypad's expression and decimal state
			// from that text.
			String result = data.getStringExtra("result");
			if (result.length() != 0) {
				if (set_current.getText().toString().equals(
						getResources().getString(R.string.zhichu))
						|| set_current.getText().toString().equals(
								getResources().getString(R.string.shouru))) {
					jz_sum_left.setText(result);
					switchKeyBoard(jz_sum_left);
				} else if (set_current.getText().toString().equals(
						getResources().getString(R.string.zhuanzhang))
						|| !set_current.getText().toString().equals(
								getResources().getString(R.string.jiedai))) {
					zz_sum_left.setText(result);
					switchKeyBoard(zz_sum_left);
				} else {
					jd_sum_left.setText(result);
					switchKeyBoard(jd_sum_left);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ImageView iv_help_for_jizhang;
	private View rl_help_for_jizhang;
	private View ll_help_enter_more;
	private ImageView iv_help_enter_more;

	/**
	 * Hides the more-category help and stores false under First_Open_Help_Enter_More, so
	 * MyOnPageChanger will not show it again.
	 */
	public void onClickHelp(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Enter_More", false);
		ll_help_enter_more.setVisibility(View.GONE);
	}

	/**
	 * Hides the bookkeeping help and stores false under First_Open_Help_Jizhang, so onCreate will
	 * not show it again.
	 */
	public void onClickCancelHelpJizhang(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Jizhang", false);
		rl_help_for_jizhang.setVisibility(View.GONE);
	}

	/**
	 * Handles the activity's own views and the entries of the mode popup, which this method builds
	 * and wires back to itself. Screens that return data are started for a result and answered in
	 * onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_holder:
		case R.id.IB_BACK:
			// Back leaves with result code 1 and an empty intent, without saving.
			mInstace.setResult(1,new Intent());
			mInstace.finish();
			break;
		case R.id.set_sj_angle:
		case R.id.IV_DATE:
		case R.id.date_holder:
		case R.id.set_sj:
			// The picker gets the same code as 'RQC' and as the request code; onActivityResult
			// handles it as result 2.
			Intent it = new Intent(this,DatePickActivity.class);
			it.putExtra("RQC", 2);
			startActivityForResult(it, 2);
			break;
		case R.id.set_current_angle:
		case R.id.set_current:
		case R.id.fun_holder:
			dismissPopupWindow(); // 关闭正在显示的popupWindow
			// Builds the mode menu and hides the entry for the current mode, so only the other
			// three modes can be picked.
			View convertView = View.inflate(getApplicationContext(), R.layout.popup_item_bill_kind, null);
			ll_bill_zc = (LinearLayout) convertView.findViewById(R.id.ll_popup_zc);
			ll_bill_sr = (LinearLayout) convertView.findViewById(R.id.ll_popup_sr);
			ll_bill_zz = (LinearLayout) convertView.findViewById(R.id.ll_popup_zz);
			ll_bill_jd = (LinearLayout) convertView.findViewById(R.id.ll_popup_jd);
			ll_bill_zc.setVisibility(View.VISIBLE);
			ll_bill_sr.setVisibility(View.VISIBLE);
			ll_bill_zz.setVisibility(View.VISIBLE);
			ll_bill_jd.setVisibility(View.VISIBLE);
			if (set_current.getText().toString().equals(getResources().getString(R.string.zhichu))) {
				ll_bill_zc.setVisibility(View.GONE);
			} else if (set_current.getText().toString().equals(getResources().getString(R.string.shouru))) {
				ll_bill_sr.setVisibility(View.GONE);
			} else if (set_current.getText().toString().equals(getResources().getString(R.string.zhuanzhang))) {
				ll_bill_zz.setVisibility(View.GONE);
			} else if (set_current.getText().toString().equals(getResources().getString(R.string.jiedai))) {
				ll_bill_jd.setVisibility(View.GONE);
			}
			ll_bill_zc.setOnClickListener(this);
			ll_bill_sr.setOnClickListener(this);
			ll_bill_zz.setOnClickListener(this);
			ll_bill_jd.setOnClickListener(this);
			LinearLayout ll_container = (LinearLayout) convertView.findViewById(R.id.ll_popup_container);
			// Scales Y from 0 to 1 over 300 ms around the top edge, so the menu unrolls downward.
			ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1);
			animation.setDuration(300);
			popupWindow = new PopupWindow(convertView, PxdpExchange.getWindowWidth(mContext)-0,
					PxdpExchange.dip2px(getApplicationContext(), 45)+1);
			// A background drawable is set so that touches outside the window can dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			int[] location = new int[2];
			// Places the menu directly under the top bar: its window position plus its height.
			panel_top_bar.getLocationInWindow(location);
			popupWindow.showAtLocation(panel_top_bar, Gravity.TOP | Gravity.LEFT, location[0]+0, location[1] + panel_top_bar.getHeight());
			ll_container.startAnimation(animation);
			break;
		case R.id.ib_add_desc:
		case R.id.iv_show_add_image:
		case R.id.tv_desc:
		case R.id.tv_jd_desc:
		case R.id.tv_zz_desc:
			// Passes the current mode's description, the image path (falling back to the loaded
			// bill's), the bill id when editing, and isFrom=false; the answer comes back as result
			// 21.
			Intent it1 = new Intent(this, AddDescActivity.class);
			if (set_current.getText().toString().equals(getResources().getText(R.string.jiedai))) {
				it1.putExtra("Desc", tv_jd_desc.getText().toString());
			} else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang))) {
				it1.putExtra("Desc", tv_transfer_desc.getText().toString());
			} else if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
				it1.putExtra("Desc", tv_desc.getText().toString());
			} else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
				it1.putExtra("Desc", tv_desc.getText().toString());
			}
			if (url == null && thisBill != null && thisBill.getImagePath() != null) {
				url = thisBill.getImagePath();
			}
			it1.putExtra("imagePath", url);
			if (billId != -1) {
				it1.putExtra("billId", billId);
			}
			it1.putExtra("isFrom", false);
			startActivityForResult(it1, 21);
			break;
		case R.id.ib_call_calculator:
			Intent intent = new Intent(this, CalculatorForJizhangActivity.class);
			startActivityForResult(intent, 22);
			overridePendingTransition(R.anim.tran_in_from_bottom, R.anim.tran_none);
			break;
		case R.id.ll_popup_zc:// 支出
			dismissPopupWindow();
			ShowZhiChu(null, null, null, null);
			break;
		case R.id.ll_popup_sr:// 收入
			dismissPopupWindow();
			ShowShouRu(null, null, null, null);
			break;
		case R.id.ll_popup_zz:// 转账
			dismissPopupWindow();
			ShowZhuanZhang();
			break;
		case R.id.ll_popup_jd:// 借贷
			dismissPopupWindow();
			ShowJieDai();
			break;
		case R.id.ll_transferway:
			// The accounts offered on each wheel depend on the transfer kind; a kind outside these
			// four keeps the wheel as last set up.
			if(tv_transfer_kind.getText().equals("取钱")){
				String[] arrFrom = {"银行卡","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
				String[] arrTo = {"现金（CNY）"};
				way.initPicker(arrFrom, arrTo, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
			} else if(tv_transfer_kind.getText().equals("存钱")){
				String[] arrFrom = {"现金（CNY）"};
				String[] arrTo = {"银行卡","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
				way.initPicker(arrFrom, arrTo, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
			} else if(tv_transfer_kind.getText().equals("账户互转")){
				String[] arrFrom = {"银行卡","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
				String[] arrTo = {"银行卡","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
				way.initPicker(arrFrom, arrTo, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
			} else if(tv_transfer_kind.getText().equals("信用卡还款")){
				String[] arrFrom = {"银行卡","现金（CNY）","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
				String[] arrTo = {"信用卡"};
				way.initPicker(arrFrom, arrTo, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
			}
			dialog_transfer_way.show();
			break;
		case R.id.rl_zzlx:
			// Relabels the shared dialog for transfer kinds; the title text later tells
			// TransferKindItemClickListener which field to update.
			tv_dialog_kind_title.setText("转账类型");
			tv_transfer_kind_withdraw_cash.setText("取钱");
			tv_transfer_kind_save_cash.setText("存钱");
			tv_transfer_kind_transfer_between_account.setText("账户互转");
			tv_transfer_kind_pay_credit_card.setText("信用卡还款");
			dialog_transfer_kind.show();
			break;
		case R.id.rl_zz_date:
			Intent itZz = new Intent(this,DatePickActivity.class);
			itZz.putExtra("RQC", 12);
			startActivityForResult(itZz, 12);
			break;
		case R.id.rl_jdlx:
			// The same four option views are relabelled with the loan types.
			tv_dialog_kind_title.setText("借贷类型");
			tv_transfer_kind_withdraw_cash.setText("借入");
			tv_transfer_kind_save_cash.setText("借出");
			tv_transfer_kind_transfer_between_account.setText("还款");
			tv_transfer_kind_pay_credit_card.setText("收款");
			dialog_transfer_kind.show();
			break;
		case R.id.rl_jd_date:
			Intent itJd = new Intent(this,DatePickActivity.class);
			itJd.putExtra("RQC", 13);
			startActivityForResult(itJd, 13);
			break;

		case R.id.rl_jd_obligor:
			Intent it2 = new Intent(this,AddObligorActivity.class);
			it2.putExtra("Obligor", tv_jd_obligor_v.getText().toString());
			startActivityForResult(it2, 6);
			break;
		case R.id.rl_jd_account:
			// Builds a one-off list dialog titled with the loan type; tapping a row writes that
			// account name to tv_jd_account_v and closes the dialog.
			View contentView = getLayoutInflater().inflate(R.layout.dialog_list_view, null);
			TextView tvtitle = (TextView) contentView.findViewById(R.id.tv_dialog_account_title);
			tvtitle.setText(tv_jdlx_v.getText().toString() + "账户");
			ListView listView = (ListView) contentView.findViewById(R.id.list);
			SimpleListAdapter adapter = new SimpleListAdapter(this);
			// Final so the anonymous listener can index it by the tapped position.
			final String[] accounts = new String[]{"银行卡","现金（CNY）","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
			adapter.setList(Arrays.asList(accounts));
			listView.setAdapter(adapter);
			final Dialog dialog2 = DialogFactory.createDialog(this);
			dialog2.setContentView(contentView);
			dialog2.setCancelable(true);
			dialog2.show();
		
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_jd_account_v.setText(accounts[position]);
					dialog2.dismiss();
				}
			});
			ImageView iv = (ImageView) contentView.findViewById(R.id.iv_dialog_account_cancel);
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			break;
		case R.id.rl_jd_borrow_date:
		case R.id.tv_jd_borrow_date:
			// Borrow and repay dates use their own picker codes, 8 and 9, which onActivityResult
			// maps back to their fields.
			Intent it30 = new Intent(this,DatePickActivity.class);
			it30.putExtra("RQC", 8);
			startActivityForResult(it30, 8);
			break;
		case R.id.rl_jd_payback_date:
		case R.id.tv_jd_payback_date:
			Intent it31 = new Intent(this,DatePickActivity.class);
			it31.putExtra("RQC", 9);
			startActivityForResult(it31, 9);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the income grid list: common income categories from the DAO, '更多' appended last and
	 * '一般' inserted first. reloadCategoryView relies on '一般' being the default first entry and
	 * '更多' being last.
	 */
	private void initShouRuCategory() {
		shouRuCategoryResourceList = dao.getShouRuDisplayCommonCategoryList();
		CarCategoryEntity more = new CarCategoryEntity(1, 1, "更多", "更多", "more_normal", "more_pressed");
		shouRuCategoryResourceList.add(more);
		CarCategoryEntity commonUse = new CarCategoryEntity(1, 1, "一般", "一般", "in_g_18", "in_w_18");
		shouRuCategoryResourceList.add(0, commonUse);
	}
	
	/**
	 * Builds the expense list the same way from the DAO's kind −1 categories.
	 */
	private void initZhiChuCategory() {
		zhiChuCategoryResourceList = dao.getCommonCategoryList(-1);
		CarCategoryEntity more = new CarCategoryEntity(-1, -1, "更多", "更多", "more_normal", "more_pressed");
		zhiChuCategoryResourceList.add(more);
		CarCategoryEntity commonUse = new CarCategoryEntity(-1, 1, "一般", "一般", "in_g_18", "in_w_18");
		zhiChuCategoryResourceList.add(0, commonUse);
	}
	
	/**
	 * Inflates the shared kind dialog once; one listener serves the four option views and the
	 * cancel icon.
	 */
	private void initTransferKindDialog(){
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
	private View view_picker_cover;
	private View view_transferway_picker;
	/**
	 * Inflates the from/to dialog once and starts the wheel with the withdraw-cash account pairs.
	 * A layout listener keeps the cover view at one fifth of the picker height: a 250 px picker
	 * gives a 50 px cover. The equality check matters because setLayoutParams requests another
	 * layout, so an unconditional set would fire this listener again on every pass.
	 */
	private void initTransferWayDialog() {
		view_dialog_transfer_way = getLayoutInflater().inflate(R.layout.dialog_transfer_way, null);
		TextView tv_dialog_way_title = (TextView) view_dialog_transfer_way.findViewById(R.id.tv_dialog_way_title);
		view_picker_cover = (View) view_dialog_transfer_way.findViewById(R.id.v_value_cover);
		view_transferway_picker = (View) view_dialog_transfer_way.findViewById(R.id.TransferWayPicker);
		btn_transfer_way_ok = (Button) view_dialog_transfer_way.findViewById(R.id.btn_save);
		btn_transfer_way_cancel = (ImageView) view_dialog_transfer_way.findViewById(R.id.iv_cancel);
		dialog_transfer_way = DialogFactory.createDialog(this);
		dialog_transfer_way.setContentView(view_dialog_transfer_way);
		dialog_transfer_way.setCancelable(true);
		way = new WheelTransferWay(view_transferway_picker);
		// The wheel is given the screen height for its own sizing.
		ScreenInfo screenInfo = new ScreenInfo(this);
		way.screenheight = screenInfo.getHeight();
		way.textSize = PxdpExchange.dip2px(mContext, 18);
		String[] arrFrom = {"银行卡","饭卡","支付宝","公交卡","信用卡","基金账户","余额宝","股票账户"};
		String[] arrTo = {"现金（CNY）"};
		way.initPicker(arrFrom, arrTo, tv_transfer_way_from.getText().toString(), tv_transfer_way_to.getText().toString());
		view_transferway_picker.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						ViewGroup.LayoutParams lp = view_picker_cover.getLayoutParams(); 
						if (lp.height != view_transferway_picker.getHeight()/5) {
						lp.height = view_transferway_picker.getHeight()/5;
						view_picker_cover.setLayoutParams(lp);
						}
					}
				});
		TransferWayItemClickListener transferWayListener = new TransferWayItemClickListener();
		btn_transfer_way_ok.setOnClickListener(transferWayListener);
		btn_transfer_way_cancel.setOnClickListener(transferWayListener);
	}
	
	/**
	 * Retargets the keypad; setTv_sum rebuilds the expression and decimal state from the field's
	 * current text, so each mode's amount keeps its own value.
	 */
	private void switchKeyBoard(TextView target) {		
		aDigitalKeyboardClickListener.setTv_sum(target);
	}

	/**
	 * Wires the keypad buttons to the shared listener and hands it the equal and OK buttons, which
	 * it swaps while an expression is open. The initial target is jz_sum_left.
	 */
	private void initKeyBoard() {
		aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();
		Button digit7 = (Button) findViewById(R.id.digit7_jz);
		digit7.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit8 = (Button) findViewById(R.id.digit8_jz);
		digit8.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit9 = (Button) findViewById(R.id.digit9_jz);
		digit9.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit4 = (Button) findViewById(R.id.digit4_jz);
		digit4.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit5 = (Button) findViewById(R.id.digit5_jz);
		digit5.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit6 = (Button) findViewById(R.id.digit6_jz);
		digit6.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit1 = (Button) findViewById(R.id.digit1_jz);
		digit1.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit2 = (Button) findViewById(R.id.digit2_jz);
		digit2.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit3 = (Button) findViewById(R.id.digit3_jz);
		digit3.setOnClickListener(aDigitalKeyboardClickListener);
		ImageButton del = (ImageButton) findViewById(R.id.del_jz);
		del.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit0 = (Button) findViewById(R.id.digit0_jz);
		digit0.setOnClickListener(aDigitalKeyboardClickListener);
		ImageButton dot = (ImageButton) findViewById(R.id.dot_jz);
		dot.setOnClickListener(aDigitalKeyboardClickListener);
		Button ok = (Button) findViewById(R.id.ok_jz);
		ok.setOnClickListener(aDigitalKeyboardClickListener);
		Button equal = (Button) findViewById(R.id.equal_jz);
		equal.setOnClickListener(aDigitalKeyboardClickListener);
		aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left, equal, ok, db);
		digit1.setTypeface(App.getInstance().tf_keyboard);
		digit2.setTypeface(App.getInstance().tf_keyboard);
		digit3.setTypeface(App.getInstance().tf_keyboard);
		digit4.setTypeface(App.getInstance().tf_keyboard);
		digit5.setTypeface(App.getInstance().tf_keyboard);
		digit6.setTypeface(App.getInstance().tf_keyboard);
		digit7.setTypeface(App.getInstance().tf_keyboard);
		digit8.setTypeface(App.getInstance().tf_keyboard);
		digit9.setTypeface(App.getInstance().tf_keyboard);
		digit0.setTypeface(App.getInstance().tf_keyboard);
		ok.setTypeface(App.getInstance().tf_keyboard);
		ImageButton ib_add_desc = (ImageButton) findViewById(R.id.ib_add_desc);
		ib_add_desc.setOnClickListener(this);
		ImageButton ib_call_calculator = (ImageButton) findViewById(R.id.ib_call_calculator);
		ib_call_calculator.setOnClickListener(this);
	}

	/**
	 * Resets all three mode tabs to their plain icon and colour; callers then highlight the one
	 * they open.
	 */
	private void SetClick() {
		iv_zc.setImageResource(R.drawable.btn_zc_link);
		iv_sr.setImageResource(R.drawable.btn_sr_link);
		iv_zz.setImageResource(R.drawable.btn_zz_link);
		tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
		tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
		tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
	}

	// 按屏幕短边相对 HVGA 宽度缩放字号
	public void adjustFontSize(TextView tv) {
		// Scales the text by the screen's short side over 320. Example: a 480×800 screen gives 480
		// / 320 = 1.5, so 20 px text becomes 30 px; unit 0 in setTextSize means pixels.
		float size = tv.getTextSize();
		Display display = getWindowManager().getDefaultDisplay();
		tv.setTextSize(0, size * (Math.min(display.getWidth(), display.getHeight()) / 320f));
	}

	/**
	 * After a save, copies the database on a LoadingDataTask when external storage is mounted, and
	 * the callbacks finish the activity; otherwise the activity finishes at once.
	 */
	private void backup() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new LoadingDataTask<>(this, false, new callbacks()).execute(new String[]{""});
			return;
		}
		mInstace.finish();
	}
	
	/**
	 * Handles the three mode tabs, each opening its mode with the default category.
	 */
	class typeClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.IB_BACK:
				finish();
				break;
			case R.id.tab_zc:
				ShowZhiChu(null, null, null, null);
				break;
			case R.id.tab_zz:
				ShowZhuanZhang();
				break;
			case R.id.tab_sr:
				ShowShouRu(null, null, null, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Grid taps arrive with a page-local position. Example: lastPageIndex 1 and position 3 give
	 * list index 13. The expense list is used when the mode label is the expense string, otherwise
	 * the income list.
	 */
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int hangweizhi,
				long id) {
			int position = lastPageIndex * 10 + hangweizhi;
			Intent it;
			CarCategoryEntity item;
			if (set_current.getText().toString().equals(
					getResources().getText(R.string.zhichu))) {
				item = zhiChuCategoryResourceList.get(position);
			} else {
				item = shouRuCategoryResourceList.get(position);
			}
			// The '更多' entry opens the more-categories screen with the kind, the ledger name and
			// bill type 5; its choice returns as result 3.
			if (item.getName().equals("更多")) {
				it = new Intent(JiyibiV2CarActivity.this,
						MoreCarCategoryActivity.class);
				if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
					it.putExtra("kind", KIND_EXPENSES);
				} else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
					it.putExtra("kind", KIND_INCOME);
				}
				it.putExtra("billname", carName);
				it.putExtra("billtype", 5);
				startActivityForResult(it, 3);
			} else {
				// Any other entry becomes the current category, and every page's adapter is told
				// the selected page and item so only one cell is highlighted.
				curCategoryGrayIcon = item.getGrayIcon();
				curCategoryBlackIcon = item.getWhiteIcon();
				curCategoryWhiteIcon = item.getWhiteIcon();
				curCategory = item.getName();
				tv_cur_category.setText(item.getName());
				for (int i = 0; i < mLists.size(); i++) {
					((iCarViewAdapter) mLists.get(i).getAdapter())
							.setCurItem(hangweizhi);
					((iCarViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iCarViewAdapter) mLists.get(i).getAdapter())
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Keeps lastPageIndex and the page dots in step with swipes.
	 */
	class MyOnPageChanger implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// On the second page the more-category help shows once, and the bookkeeping help is
			// closed and turned off if it was shown.
			if (arg0 == 1) {// 第二页时候提示需求
				if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_More", true)) {
					iv_help_enter_more.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_more_category));
					ll_help_enter_more.setVisibility(View.VISIBLE);
					if (rl_help_for_jizhang != null) {
						PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Jizhang", false);
						rl_help_for_jizhang.setVisibility(View.GONE);
					}
				}
			}
			for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
				if (arg0 == i) {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_deep);
				} else {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_light);
				}
			}
			// Updated last so ItemClickListener maps later taps to this page.
			lastPageIndex = arg0;
		}

	}

	/**
	 * Runs the save off the UI thread. It schedules or cancels the reminder notification, copies
	 * the image into the external 'images' folder and stores the new path, then modifies or
	 * inserts the bill. onPostExecute reports the outcome and starts the backup, which finishes
	 * the activity.
	 */
	private class SaveImageToDBAsyncTask extends AsyncTask<Object, Void, Boolean> {
		
		boolean isok = false;
		@Override
		protected Boolean doInBackground(Object... params) {
			// Runs before the write, so it sees the ledger's previous last bill. With no bill, or
			// when that bill is older than the fixed threshold, a reminder is scheduled; otherwise
			// any pending reminder is cancelled.
			if(dao.get_last_bill(carName)== null || System.currentTimeMillis() - dao.get_last_bill(carName).getTime() >= 259200000L){
				Calendar calendar = Calendar
						.getInstance();
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				// The reminder goes to 20:00 three days after today; Calendar rolls past the month
				// end, so 30 January becomes 2 February in a non-leap year.
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) + 3);
				calendar.set(Calendar.HOUR_OF_DAY, 20);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				ServiceUtils.sendShowNotificationBroadcase(JiyibiV2CarActivity.this, calendar, 0);
			}else {			
				ServiceUtils.cancelShowNotificationBroadcase(JiyibiV2CarActivity.this);
			}
			
			CarEntity carEntity = (CarEntity) params[0];
			// The copied file's path, not the source path, is what gets stored on the bill.
			if (url != null) {
				String tmpPath = new File(url).toString();
				carEntity.setImagePath(FileOp.copyFile(tmpPath, FileOp.getExternal(getApplicationContext(), "images")));
			} else {
				carEntity.setImagePath(null);
			}
			// isModify is set by the OK key: true for a loaded bill, false for a new one. The
			// passed entity and thisBill are the same object.
			if (carEntity.isModify()) {
				isok = dao.modify_a_bill(carEntity);
			} else {
				isok = dao.insert_a_bill(thisBill);
			}
			return isok;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Intent data = new Intent();
			Toast toast = null;
			if (result) {
				// An id of 0 is treated as a new entry, so the toast says recorded rather than
				// modified.
				if (thisBill.getId() != 0) {
					toast = Toast.makeText(mInstace, "修改成功",
							Toast.LENGTH_SHORT);
					data.putExtra("SUCCESS", true);					
				} else {
					toast = Toast.makeText(mInstace, "记账成功",
							Toast.LENGTH_SHORT);
				}
			} else {
				if (thisBill.getId() != 0) {
					toast = Toast.makeText(mInstace, "修改失败",
							Toast.LENGTH_SHORT);
					data.putExtra("SUCCESS", false);
					mInstace.setResult(5, data);
				} else {
					toast = Toast.makeText(mInstace, "记账失败",
							Toast.LENGTH_SHORT);
				}
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Reports back with the RQC code from the launching intent and the SUCCESS flag where
			// one was set.
			mInstace.setResult(RQC, data);
			backup();
		}

	}

	/**
	 * Copies the database file 'bill_db' to szqdjsq/bill_db_auto_backup on external storage,
	 * creating the folder if needed. workToDo returns the destination path, or 'FAIL' when
	 * Fops.copyFile does not return 'OK'; onComplete finishes the activity either way.
	 */
	private class callbacks implements IAsyncCallback<String, Integer, String> {

		@Override
		public String workToDo(String... params) {
			String source = mContext.getDatabasePath("bill_db").getPath();
			String scard = Environment.getExternalStorageDirectory().getPath()+"/szqdjsq";
			File file = new File(scard);
			if (!file.exists()) {
				file.mkdir();
			}
			String dest = scard + "/bill_db_auto_backup";
			String str = Fops.copyFile(source, dest);
			if (!str.equals("OK")) {
				dest = "FAIL";
			}
			return dest;
		}

		@Override
		public void onComplete(String result) {
			result.equals("FAIL");
			mInstace.finish();
		}
	}

	/**
	 * Keypad state machine. jsstr holds the whole expression typed so far, such as '12.5+3', while
	 * tv_sum shows only the current operand. isplus and isminus mark a pending operator, if_in
	 * records whether the display was already cleared for the next operand, isres marks a fresh
	 * '=' result, and isdot and dotsum track the fraction, capped at two digits.
	 */
	class DigitalKeyboardClickListener implements View.OnClickListener {
		private int dotsum = 0; // 小数点后位数
		private boolean if_in = false;
		private boolean isdot = false;
		private boolean isminus = false;
		private boolean isplus = false;
		private boolean isres = false;
		private String jsstr = ""; // 计算式字符串
		Context mContext;
		private String presum = "";
		private TextView tv_sum;
		private Button eqBtn;
		private Button okBtn;
		private BillDBHelper db;


		public DigitalKeyboardClickListener() {

		}

		/**
		 * Must run before any key is handled; initKeyBoard calls it once with jz_sum_left as the
		 * first target.
		 */
		public void setHandler(Context mContext, TextView tv_sum,
				Button eqBtn, Button okBtn, BillDBHelper db) {
			this.mContext = mContext;
			this.db = db;
			this.tv_sum = tv_sum;
			this.eqBtn = eqBtn;
			this.okBtn = okBtn;
		}

		/**
		 * Rebuilds state from the field's text. The digits after the dot set dotsum: '12.5' has
		 * its dot at 2, so dotsum = 4 − 2 − 1 = 1. A number with a dot is redrawn with a smaller,
		 * lighter fraction; a plain integer is left as it is.
		 */
		public void setTv_sum(TextView tv_sum) {
			this.tv_sum = tv_sum;
			this.jsstr = this.tv_sum.getText().toString();
			// A lone '0' counts as empty, so the first digit replaces it instead of producing
			// '05'.
			if (this.jsstr.equals("0"))
				this.jsstr = "";
			int dotPos = this.jsstr.indexOf('.');
			if (dotPos < 0) {
				this.isdot = false;
				this.dotsum = 0;
			} else {
				this.isdot = true;
				this.dotsum = this.jsstr.length() - dotPos - 1;
				SpannableString ss = null;
				ss = new SpannableString(this.jsstr);
				// The main field's fraction uses 30 dp, the transfer and loan fields 20 dp,
				// matching the restyling at the end of onClick.
				if (this.tv_sum == JiyibiV2CarActivity.this.jz_sum_left) {
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), dotPos, this.jsstr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), dotPos, this.jsstr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#505050"));
				ForegroundColorSpan color2 = new ForegroundColorSpan(Color.parseColor("#ababab"));
				ss.setSpan(color1, 0, dotPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(color2, dotPos, this.jsstr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv_sum.setText(ss);
			}
		}

		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.digit1_jz:
			case R.id.digit2_jz:
			case R.id.digit3_jz:
			case R.id.digit4_jz:
			case R.id.digit5_jz:
			case R.id.digit6_jz:
			case R.id.digit7_jz:
			case R.id.digit8_jz:
			case R.id.digit9_jz:
			case R.id.digit0_jz: {
				// A digit is taken while the display holds at most 8 characters, or right after
				// '=' or an operator. Example: '12345678' has 8 characters, so a ninth digit is
				// still taken; the next press shows the limit toast.
				if ((this.tv_sum.getText().toString().length() <= 8) || (this.isres)
						|| isOperator(this.jsstr.charAt(this.jsstr.length() - 1))) {

					// First key on a loaded bill: the old amount is dropped so typing starts
					// fresh.
					if (JiyibiV2CarActivity.this.isFirstComeIn) {
						JiyibiV2CarActivity.this.isFirstComeIn = false;
						this.tv_sum.setText("0");
						this.jsstr = "";
						this.isdot = false;
						this.dotsum = 0;
					}
					TextView tv;
					String sum;
					tv = this.tv_sum;
					sum = ((Button) arg0).getText().toString();

					// With a dot present, each digit counts toward the fraction; a third is
					// refused and dotsum is held at 2, so '3.14' stays as it is.
					if (this.isdot) {

						this.dotsum++;

						if (this.dotsum > 2) {
							this.dotsum = 2;
							return;
						}

					}
					if (tv.getText().equals("0")) {
						tv.setText("");
					}

					// After + or −, the first key of the next operand clears the display once;
					// if_in keeps it from clearing again until another operator.
					if ((this.isplus) || (this.isminus)) {
						if (this.if_in == false) {
							tv.setText("");
							this.if_in = true;
						}
					}
					// After '=', a digit with no pending operator starts a new number and drops
					// the result from jsstr.
					if ((this.isres) && (!this.isplus) && (!this.isminus)) {
						tv.setText("");
						this.isres = false;
						this.jsstr = "";
					}

					// The digit is added to both the shown operand and the expression so the two
					// stay in step.
					this.tv_sum
							.setText(this.tv_sum.getText().toString() + sum);
					this.jsstr += sum;
					break;
				} else {
					Toast toast = Toast.makeText(this.mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
				}
				// Refused keys return here and skip the restyling at the end.
				return;
			}
			case R.id.dot_jz:
				// Same length limit as for digits, so the dot cannot push the display past nine
				// characters.
				if ((this.tv_sum.getText().toString().length() > 8) && (!this.isres)
						&& (!isOperator(this.jsstr.charAt(this.jsstr.length() - 1)))) {
					Toast toast = Toast.makeText(this.mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
					return;
				}
				if (JiyibiV2CarActivity.this.isFirstComeIn) {
					JiyibiV2CarActivity.this.isFirstComeIn = false;
					this.tv_sum.setText("0");
					this.jsstr = "";
					this.isdot = false;
					this.dotsum = 0;
				}
				if ((this.isplus) || (this.isminus)) {
					if (this.if_in == false) {
						this.tv_sum.setText("");
						this.if_in = true;
					}
				}
				if ((this.isres) && (!this.isplus) && (!this.isminus)) {
					this.tv_sum.setText("");
					this.isres = false;
					this.jsstr = "";
				}

				String sum = this.tv_sum.getText().toString();
				// Only one dot per operand: '12' becomes '12.' and jsstr gains '.'; a second dot
				// gets the limit toast instead.
				if (sum.indexOf(".") < 0) {
					sum = sum + ".";

					this.tv_sum.setText(sum);
					this.jsstr += ".";
					this.isdot = true;
					break;
				}
				Toast dotToast = Toast.makeText(this.mContext, "已超出最大记账数额",
						Toast.LENGTH_SHORT);
				dotToast.setGravity(Gravity.TOP, 0, 100);
				dotToast.show();
				return;
			// Opens an expression by swapping OK for '='. A trailing '-' in jsstr is replaced, so
			// − then + leaves a single '+'. The shown operand stays visible until the next digit
			// clears it.
			case R.id.plus_jz: {
				this.okBtn.setVisibility(View.GONE);
				this.eqBtn.setVisibility(View.VISIBLE);
				if ((this.jsstr.length() > 0)
						&& (this.jsstr.substring(this.jsstr.length() - 1)
								.equals("-"))) {
					this.jsstr = this.jsstr.substring(0,
							this.jsstr.length() - 1);
					this.isminus = false;
				}
				this.isplus = true;
				this.if_in = false;
				this.presum = this.tv_sum.getText().toString();

				this.jsstr += "+";
				this.isdot = false;
				this.dotsum = 0;
				this.isres = false;
				break;
			}
			// Mirror of plus: a trailing '+' is replaced by '-'.
			case R.id.minus_jz: {
				this.okBtn.setVisibility(View.GONE);
				this.eqBtn.setVisibility(View.VISIBLE);
				if ((this.jsstr.length() > 0)
						&& (this.jsstr.substring(this.jsstr.length() - 1)
								.equals("+"))) {
					this.jsstr = this.jsstr.substring(0,
							this.jsstr.length() - 1);
					this.isplus = false;
				}
				this.isminus = true;
				this.if_in = false;
				this.presum = this.tv_sum.getText().toString();
				this.jsstr += "-";
				this.isdot = false;
				this.dotsum = 0;
				this.isres = false;
				break;
			}
			// Evaluates the whole expression and shows the result, or the error string on a
			// SyntaxException; OK comes back and isres makes the next digit start a new number.
			// Example: '12+3.5' shows the sum of both operands.
			case R.id.equal_jz:
				this.okBtn.setVisibility(View.VISIBLE);
				this.eqBtn.setVisibility(View.GONE);
				try {
					this.jsstr = evaluate(this.jsstr);
				} catch (SyntaxException e) {
					this.jsstr = JiyibiV2CarActivity.this.getResources().getString(R.string.error);
				}
				this.tv_sum.setText(this.jsstr);

				this.presum = "";
				this.isplus = false;
				this.isminus = false;
				this.isres = true;
				this.isdot = false;
				this.dotsum = 0;
				break;
			// Removes the last character of jsstr. Deleting an operator brings OK back and marks
			// the operand as entered, leaving the display alone; deleting a dot or digit also
			// trims the display, and a digit lowers dotsum.
			case R.id.del_jz:
				if (this.jsstr.length() > 0) {
					String str = this.jsstr.substring(this.jsstr.length() - 1);
					if (str.equals("+")) {
						this.okBtn.setVisibility(View.VISIBLE);
						this.eqBtn.setVisibility(View.GONE);
						this.isplus = false;
						this.if_in = true;
						this.jsstr = this.jsstr.substring(0,
								this.jsstr.length() - 1);

					} else if (str.equals("-")) {
						this.okBtn.setVisibility(View.VISIBLE);
						this.eqBtn.setVisibility(View.GONE);
						this.isminus = false;
						this.if_in = true;
						this.jsstr = this.jsstr.substring(0,
								this.jsstr.length() - 1);
					} else if (str.equals(".")) {
						if (str.equals("."))
							this.isdot = false;
						this.jsstr = this.jsstr.substring(0,
								this.jsstr.length() - 1);
						String show = this.tv_sum.getText().toString();
						if (show.length() > 0) {
							this.tv_sum.setText(show.substring(0, show.length() - 1));
						}
					} else {
						this.jsstr = this.jsstr.substring(0,
								this.jsstr.length() - 1);
						String show = this.tv_sum.getText().toString();
						if (show.length() > 0) {
							this.tv_sum.setText(show.substring(0, show.length() - 1));
						}
						if (this.dotsum > 0) {
							this.dotsum -= 1;
						}
					}
				}
				// An emptied display goes back to '0' and clears all number state.
				if (this.tv_sum.getText().toString().length() == 0) {
					this.tv_sum.setText("0");
					this.jsstr = "";
					this.isdot = false;
					this.dotsum = 0;
				}
				break;
			// Builds the timestamp from the date line and, for edits, the original time of day,
			// then picks the kind from the mode label (loan kinds from the loan-type text). The
			// amount is rounded to two decimals and saved when it is at least 1E-5.
			case R.id.ok_jz: {
				// The date line starts with yyyy.MM.dd; 11 characters take it plus the space after
				// it.
				String date = set_time.getText().toString().substring(0, 11);
				String time = StringTime.GetStringFromLongWithFormat((System.currentTimeMillis()), "HH.mm.ss");
				if (originalTime != null) {
					time = originalTime;
				}
				long today = StringTime.GetLongFromStrWithFmt(date + " "+ time, "yyyy.MM.dd HH.mm.ss");
				int toSubmitKind;
				if (set_current.getText().toString().equals(getResources().getText(R.string.zhichu))) {
					toSubmitKind = -1;
				}else if (set_current.getText().toString().equals(getResources().getText(R.string.shouru))) {
					toSubmitKind = 1;
				}else if (set_current.getText().toString().equals(getResources().getText(R.string.zhuanzhang))) {
					toSubmitKind = 0;
					// Transfers take their date from the transfer panel instead of the date line,
					// in the yyyy/MM/dd form.
					today = StringTime.GetLongFromStrWithFmt(tv_transfer_date.getText().toString().substring(0,10) + " " + time, "yyyy/MM/dd HH.mm.ss");
					if(tv_transfer_kind.getText().toString().equals("取钱")){
						curCategoryGrayIcon = "transfer_withdraw_money_icon";
						curCategoryBlackIcon = "transfer_withdraw_money_icon";
						curCategoryWhiteIcon = "transfer_withdraw_money_icon";
					} else if(tv_transfer_kind.getText().toString().equals("存钱")){
						curCategoryGrayIcon = "transfer_save_icon";
						curCategoryBlackIcon = "transfer_save_icon";
						curCategoryWhiteIcon = "transfer_save_icon";
					} else if(tv_transfer_kind.getText().toString().equals("账户互转")){
						curCategoryGrayIcon = "transfer_between_account_icon";
						curCategoryBlackIcon = "transfer_between_account_icon";
						curCategoryWhiteIcon = "transfer_between_account_icon";
					} else if(tv_transfer_kind.getText().toString().equals("信用卡还款")){
						curCategoryGrayIcon = "transfer_pay_credit_icon";
						curCategoryBlackIcon = "transfer_pay_credit_icon";
						curCategoryWhiteIcon = "transfer_pay_credit_icon";
					}
				} else {
					// Loans take their date from the loan panel, and their kind and icons from the
					// loan-type text.
					today = StringTime.GetLongFromStrWithFmt(tv_jd_date.getText().toString().substring(0,10) + " " + time, "yyyy/MM/dd HH.mm.ss");
					String dtype = tv_jdlx_v.getText().toString();
					if (dtype.equals("借入")) {
						toSubmitKind = 2;
						curCategoryGrayIcon = "jd_borrow_in_icon";
						curCategoryBlackIcon = "jd_borrow_in_icon";
						curCategoryWhiteIcon = "jd_borrow_in_icon";
					} else if (dtype.equals("借出")) {
						toSubmitKind = -2;
						curCategoryGrayIcon = "jd_borrow_out_icon";
						curCategoryBlackIcon = "jd_borrow_out_icon";
						curCategoryWhiteIcon = "jd_borrow_out_icon";
					} else if (dtype.equals("收款")) {
						toSubmitKind = 3;
						curCategoryGrayIcon = "jd_connect_back_icon";
						curCategoryBlackIcon = "jd_connect_back_icon";
						curCategoryWhiteIcon = "jd_connect_back_icon";
					} else if (dtype.equals("还款")) {
						toSubmitKind = -3;
						curCategoryGrayIcon = "jd_pay_back_icon";
						curCategoryBlackIcon = "jd_pay_back_icon";
						curCategoryWhiteIcon = "jd_pay_back_icon";
					} else {
						// A loan-type text outside the four known ones gives kind 0.
						toSubmitKind = 0;
					}
				}
				try {
					// '#.##' with US symbols rounds to at most two decimals and always writes '.',
					// so Double.valueOf can read it back. Example: '3.456' becomes '3.46'.
					DecimalFormat fnum = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					String str = fnum.format(Double.valueOf(tv_sum.getText().toString()));
					
					double f = Double.valueOf(str);
					// An amount that rounds to nothing is refused: '0.001' formats to '0'.
					if(f>=1E-5){
						// Editing reuses the loaded bill and marks it modified so the save task
						// calls modify_a_bill.
						if (thisBill != null) {
							thisBill.setIsModify(true);
							thisBill.setKind(toSubmitKind);
							thisBill.setTime(today);
							thisBill.setValue(f);
							thisBill.setCategoryIcon(curCategoryGrayIcon);
							thisBill.setCategoryIIcon(curCategoryBlackIcon);
							thisBill.setCategoryIIcon(curCategoryWhiteIcon);
							if(toSubmitKind == 0){
								thisBill.setCategory(tv_transfer_kind.getText().toString());
								thisBill.setFrom(tv_transfer_way_from.getText().toString());
								thisBill.setTo(tv_transfer_way_to.getText().toString());
								thisBill.setDesc(tv_transfer_desc.getText().toString());
							}else if(Math.abs(toSubmitKind) == 1){
								thisBill.setCategory(curCategory);
								thisBill.setDesc(tv_desc.getText().toString());							
							}else if(Math.abs(toSubmitKind) == 2 || Math.abs(toSubmitKind) == 3){
								thisBill.setTo(tv_jd_obligor_v.getText().toString());
								thisBill.setCategory(tv_jdlx_v.getText().toString());
								thisBill.setFrom(tv_jd_account_v.getText().toString());
								thisBill.set_borrow_date(tv_jd_borrow_date.getText().toString());
								thisBill.set_repay_date(tv_jd_payback_date.getText().toString());
								thisBill.setDesc(tv_jd_desc.getText().toString());
							}
						} else {
							// New entries get a fresh CarEntity tagged with the ledger name and
							// marked unmodified, so the save task inserts them.
							thisBill = new CarEntity();
							thisBill.setIsModify(false);
							thisBill.setName(carName);
							thisBill.setKind(toSubmitKind);
							thisBill.setTime(today);
							thisBill.setValue(f);
							thisBill.setCategoryIcon(curCategoryGrayIcon);
							thisBill.setCategoryIIcon(curCategoryBlackIcon);
							thisBill.setCategoryIIcon(curCategoryWhiteIcon);
							if(toSubmitKind == 0){
								thisBill.setCategory(tv_transfer_kind.getText().toString());
								thisBill.setFrom(tv_transfer_way_from.getText().toString());
								thisBill.setTo(tv_transfer_way_to.getText().toString());
								thisBill.setDesc(tv_transfer_desc.getText().toString());
							}else if(Math.abs(toSubmitKind) == 1){
								thisBill.setCategory(curCategory);
								thisBill.setDesc(tv_desc.getText().toString());							
							}else if(Math.abs(toSubmitKind) == 2 || Math.abs(toSubmitKind) == 3){
								thisBill.setTo(tv_jd_obligor_v.getText().toString());
								thisBill.setCategory(tv_jdlx_v.getText().toString());
								thisBill.setFrom(tv_jd_account_v.getText().toString());
								thisBill.set_borrow_date(tv_jd_borrow_date.getText().toString());
								thisBill.set_repay_date(tv_jd_payback_date.getText().toString());
								thisBill.setDesc(tv_jd_desc.getText().toString());
							}
						}
						// The save and everything after it, including finishing the activity,
						// happen in the task.
						new SaveImageToDBAsyncTask().execute(thisBill);
					}else{
						ToastUtils.show("记账数目不能为0");
						return;
					}
				} catch (NumberFormatException e) {
					// Text Double.valueOf cannot parse lands here. This includes a negative
					// result, which evaluate writes with '−' instead of '-', and the error string.
					ToastUtils.show("记账数目不能为负数");
					return;
				}
			}
			}
			
			// Restyles the shown amount after every accepted key. With a dot, the main field draws
			// the integer part at 40 dp when the text is longer than 5 characters, else 50 dp, and
			// the fraction at 30 dp; the other fields use 27 dp and 20 dp. Example: '123.45' has 6
			// characters, so '123' is drawn at 40 dp. Without a dot, the whole text size is set in
			// sp.
			String sum = this.tv_sum.getText().toString();
			int dotPos = sum.indexOf('.');

			if (dotPos >= 0) {
				SpannableString ss = new SpannableString(sum);
				if (this.tv_sum == JiyibiV2CarActivity.this.jz_sum_left) {
					if (sum.length()>5) {
						ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 40)), 0, dotPos,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else {
						ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 50)), 0, dotPos,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}										
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)), dotPos, sum.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 27)), 0, dotPos,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), dotPos, sum.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#505050"));
				ForegroundColorSpan color2 = new ForegroundColorSpan(Color.parseColor("#ababab"));
				ss.setSpan(color1, 0, dotPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(color2, dotPos, sum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv_sum.setText(ss);
			} else{
				if (this.tv_sum == JiyibiV2CarActivity.this.jz_sum_left) {
					if (sum.length()>5) {
						this.tv_sum.setTextSize(40f);
					}else {
						this.tv_sum.setTextSize(47f);
					}										
				} else {
					this.tv_sum.setTextSize(27f);
				}
			} 
		}

		/**
		 * Covers '+', both '-' and '−', and the multiply and divide signs.
		 */
		boolean isOperator(char ch) {
			return "+-−×÷/*".indexOf(ch) != -1;
		}

		boolean isOperator(String str) {
			return (str.length() == 1) && (isOperator(str.charAt(0)));
		}

		/**
		 * Drops trailing operators, so '12+3-' becomes '12+3', then evaluates with the arity
		 * Symbols parser, turning '%' into a division by 100. NaN gives the error string;
		 * otherwise '-' becomes '−' and 'Infinity' becomes '∞'. An all-blank expression returns
		 * ''.
		 */
		String evaluate(String fvalue) throws SyntaxException {
			String strvalue = fvalue;
			if (strvalue.trim().equals(""))
				return "";
			int length = strvalue.length();
			boolean bool = isOperator(strvalue.charAt(length - 1));
			while ((length > 0) && (bool)) {
				strvalue = strvalue.substring(0, length - 1);
				length--;
				bool = isOperator(strvalue.charAt(length - 1));
			}
			String s = Util.doubleToString(new Symbols().eval(strvalue.replace("%", "/100 ")), 17, 1);
			if (s.equals("NaN")) {
				return JiyibiV2CarActivity.this.getResources().getString(R.string.error);
			}
			return s
					.replace('-', '−').replace("Infinity", "∞");
		}
	}

	/**
	 * Serves the shared kind dialog. The title text decides whether a choice sets the loan type,
	 * with its account label and loan icon, or the transfer kind, with its icon and a default
	 * from/to account pair.
	 */
	class TransferKindItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_cancel:
				dialog_transfer_kind.dismiss();
				break;
			// First option: in loan use it reads '借入' and gets the borrow-in icon, matching kind 2
			// on OK; in transfer use it reads '取钱'.
			case R.id.tv_dialog_kind_withdraw_cash:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_withdraw_cash.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户");
					curCategoryGrayIcon = "jd_borrow_in_icon";
					curCategoryBlackIcon = "jd_borrow_in_icon";
					curCategoryWhiteIcon = "jd_borrow_in_icon";
				} else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_withdraw_cash.getText().toString());
					curCategoryGrayIcon = "transfer_withdraw_money_icon";
					curCategoryBlackIcon = "transfer_withdraw_money_icon";
					curCategoryWhiteIcon = "transfer_withdraw_money_icon";
					tv_transfer_way_from.setText("银行卡");
					tv_transfer_way_to.setText("现金（CNY）");
				}
				dialog_transfer_kind.dismiss();
				break;
			// Second option: '借出' (kind −2) for loans, '存钱' for transfers, with cash as the source
			// account.
			case R.id.tv_dialog_kind_save_cash:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_save_cash.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户");
					curCategoryGrayIcon = "jd_borrow_out_icon";
					curCategoryBlackIcon = "jd_borrow_out_icon";
					curCategoryWhiteIcon = "jd_borrow_out_icon";
				} else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_save_cash.getText().toString());
					curCategoryGrayIcon = "transfer_save_icon";
					curCategoryBlackIcon = "transfer_save_icon";
					curCategoryWhiteIcon = "transfer_save_icon";
					tv_transfer_way_from.setText("现金（CNY）");
					tv_transfer_way_to.setText("银行卡");
				}
				dialog_transfer_kind.dismiss();
				break;
			// Third option: '还款' (kind −3) for loans, '账户互转' for transfers, bank card to bank
			// card.
			case R.id.tv_dialog_kind_account_transfer:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_transfer_between_account.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户");
					curCategoryGrayIcon = "jd_pay_back_icon";
					curCategoryBlackIcon = "jd_pay_back_icon";
					curCategoryWhiteIcon = "jd_pay_back_icon";
				} else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_transfer_between_account.getText().toString());
					curCategoryGrayIcon = "transfer_between_account_icon";
					curCategoryBlackIcon = "transfer_between_account_icon";
					curCategoryWhiteIcon = "transfer_between_account_icon";
					tv_transfer_way_from.setText("银行卡");
					tv_transfer_way_to.setText("银行卡");
				}
				dialog_transfer_kind.dismiss();
				break;
			// Fourth option: '收款' (kind 3) for loans, '信用卡还款' for transfers, paid from a bank
			// card.
			case R.id.tv_dialog_kind_credit_pay:
				if(tv_dialog_kind_title.getText().toString().equals("借贷类型")){
					tv_jdlx_v.setText(tv_transfer_kind_pay_credit_card.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()+"账户");
					curCategoryGrayIcon = "jd_connect_back_icon";
					curCategoryBlackIcon = "jd_connect_back_icon";
					curCategoryWhiteIcon = "jd_connect_back_icon";
				} else if(tv_dialog_kind_title.getText().toString().equals("转账类型")){
					tv_transfer_kind.setText(tv_transfer_kind_pay_credit_card.getText().toString());
					curCategoryGrayIcon = "transfer_pay_credit_icon";
					curCategoryBlackIcon = "transfer_pay_credit_icon";
					curCategoryWhiteIcon = "transfer_pay_credit_icon";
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
	 * Save copies the wheel's from/to choice into the transfer panel; cancel closes the dialog and
	 * keeps the old accounts.
	 */
	class TransferWayItemClickListener implements OnClickListener {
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
			}
		}
	}
}
