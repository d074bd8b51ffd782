/*
 * Records one entry in a named favour ledger. The form has four modes (ZhiChu, ShouRu, ZhuanZhang,
 * JieDai), a paged category grid, an on-screen keypad and several picker dialogs. onCreate binds
 * the views, builds the category lists and dialogs, then either loads the bill whose ID came in
 * the intent or starts a blank ZhiChu entry. The current mode exists only as the text of
 * set_current, and most handlers compare that text with string resources. Other screens report
 * back through onActivityResult, keyed on resultCode. The keypad's ok key fills a FavourEntity,
 * SaveImageToDBAsyncTask writes it through FavourDao, and a database backup runs before the
 * activity finishes.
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
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.evbevan.calculator.adapter.iFavourViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.entity.FavourCategoryEntity;
import com.evbevan.calculator.entity.FavourEntity;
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
 * All form state lives in fields that the inner listener classes read and write directly. mInstace
 * exposes the live instance so the listeners and the save task can set the result and finish it.
 */
public class JiyibiV2FavourActivity extends BaseActivity  implements OnClickListener {

	/**
	 * onCreate replaces this with the "billName" extra. It is used as the name of a newly inserted
	 * bill and as the key for looking up the last bill when the reminder is scheduled.
	 */
	private String favourName = "人情账本";
	private final static String TAG = "jyb2";
	private static final int HVGA_WIDTH_PIXELS = 320;

	/**
	 * Set in onCreate. The back handler, the save task and the backup callback use it to toast,
	 * set the result and finish.
	 */
	public static JiyibiV2FavourActivity mInstace;
	private View ll_help_enter_more;
	private ImageView iv_help_enter_more;
	private Context mContext;
	/**
	 * Index of the category page shown in the ViewPager. ItemClickListener combines it with the
	 * grid position (page * 10 + position) to index the category list.
	 */
	private int lastPageIndex;
	private ImageView set_current_angle;
	private ImageView IV_DATE;
	private ImageView showRedRemind, iv_zc, iv_sr, iv_zz;
	private ImageView ll_show_add_image;
	private View holder_transfer_date, rl_jd_obligor;
	private View holder_transfer_kind;
	private View holder_transfer_way;
	private View rl_jd_account;
	private View holder_jd_date;
	private View rl_jdlx;
	private View rl_help_for_jizhang;
	private ImageView iv_help_for_jizhang;
	private View tab_zhichu, tab_shouru, tab_zhuanzhang;
	private LinearLayout panel_zz, panel_jz, panel_jd;
	private TextView tv_sr, tv_zc, tv_zz;
	private TextView tv_jd_obligor_v, tv_jdlx_v, tv_jd_account, tv_jd_account_v,
			tv_jd_borrow_date, tv_transfer_way_from, tv_jd_payback_date,
			tv_jd_desc, tv_transfer_way_to;
	private Button btn_transfer_way_ok;
	private ImageView btn_transfer_way_cancel;
	private View view_transferway_picker, view_picker_cover;
	private View view_dialog_transfer_way, view_dialog_transfer_kind, date_holder;
	private TextView tv_jd_date, tv_transfer_date;
	private BillDBHelper db;
	private FavourEntity thisBill;
	private TextView tv_dialog_kind_title, tv_transfer_kind,
			tv_transfer_kind_withdraw_cash, tv_transfer_kind_save_cash,
			tv_transfer_kind_transfer_between_account,
			tv_transfer_kind_pay_credit_card, tv_transfer_desc;
	private Dialog dialog_transfer_kind, dialog_transfer_way;
	private TextView tv_desc, jz_sum_left, zz_sum_left, jd_sum_left;
	/**
	 * Ten dot indicators, p1 to p10 in page order. reloadCategoryView shows one dot per category
	 * page and MyOnPageChanger darkens the dot of the selected page.
	 */
	private List<ImageView> progresses;
	private iViewPagerAdapter adapter;
	/**
	 * Taken from the "RQC" extra and passed to setResult after a save, so the caller receives it
	 * as the result code.
	 */
	private int RQC;
	private List<GridView> mLists;
	private ViewPager mCategoryViewPager;
	private LinearLayout ll_bill_zc, ll_bill_sr, ll_bill_zz, ll_bill_jd;
	private Button btn_del_sure, btn_del_cancel;
	private PopupWindow popupWindow;
	private TextView set_current;
	private WheelTransferWay way;
	/**
	 * True only after an existing bill is loaded. The first digit or dot key then clears the
	 * preloaded amount instead of appending to it, and resets the flag.
	 */
	private boolean isFirstComeIn;
	private FavourDao dao;
	private TextView set_time;
	/**
	 * Cleared in onCreate whenever an "imagePath" or "desc" extra is present.
	 */
	private boolean isComeInFromBillFragment = true;
	/**
	 * url is the path of the attached image, which the save task copies into the app's images
	 * folder. originalTime keeps the HH.mm.ss of a loaded bill so an edit keeps its time of day.
	 * Without it, the save uses the current time.
	 */
	private String url, originalTime, desc;
	private View panel_top_bar;
	private TextView tv_cur_category;
	/**
	 * Category lists behind the grids. After initShouRuCategory or initZhiChuCategory runs, index
	 * 0 is always 一般 and the last entry is always 更多.
	 */
	private List<FavourCategoryEntity> zhiChuCategoryResourceList,
			shouRuCategoryResourceList;

	/**
	 * -1 means a new entry. Any other value came from the "ID" extra and is used to load the bill
	 * and is passed on to the description screen.
	 */
	private int billId = -1;
	private DigitalKeyboardClickListener aDigitalKeyboardClickListener;

	/**
	 * Current category name and icon names, written into the bill on save. The ZhuanZhang and
	 * JieDai paths overwrite the icon names with fixed per-kind names.
	 */
	private String curCategory = null;
	private String curCategoryBlackIcon = "";
	private String curCategoryGrayIcon = "";
	private String curCategoryWhiteIcon = "";

	/**
	 * Kind codes stored in the bill. The save path groups them with Math.abs: 1 for ShouRu and
	 * ZhiChu, 2 or 3 for JieDai, 0 for ZhuanZhang. ShowJieDai likewise treats any kind with
	 * absolute value above 1 as JieDai.
	 */
	private static final int KIND_INCOME = 1;
	private static final int KIND_EXPENSES = -1;
	private static final int KIND_TRANSFER = 0;
	private static final int KIND_BORROW_IN = 2;
	private static final int KIND_COLLECT = 3;
	private static final int KIND_BORROW_OUT = -2;
	private static final int KIND_PAY_DEBT = -3;

	/**
	 * All setup happens in onCreate. These BaseActivity hooks are left empty here.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	};

	@Override
	protected void initListener() {

	}

	@Override
	protected void clearMemory() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds every view and listener, fills default dates, builds lists, dialogs and the keypad,
	 * then loads the bill given by "ID" or starts a blank ZhiChu entry. The order matters because
	 * later steps read views bound earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBillActivity = true;
		setContentView(R.layout.activity_jiyibi_v2);
		mInstace = this;
		this.mContext = this;
		db = BillDBHelper.getInstance(this);
		dao = new FavourDao(this, db);

		favourName = getIntent().getStringExtra("billName");
		url = getIntent().getStringExtra("imagePath");
		desc = getIntent().getStringExtra("desc");
		// Either extra, even with empty text, clears isComeInFromBillFragment.
		if (url != null || desc != null) {
			this.isComeInFromBillFragment = false;
		}
		RQC = getIntent().getIntExtra("RQC", 0);
		// Marks this help flag as seen on every open.
		PreferenceUtils.getInstance(mContext).saveBoolean(
				"First_Open_Help_Enter_Jizhang", false);

		ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
		ll_help_enter_more.setVisibility(View.GONE);
		iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);

		// The first-run help overlay stays on until onClickCancelHelpJizhang, or a swipe to page
		// 1, stores false for this key.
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

		ImageButton back_img = (ImageButton) findViewById(R.id.IB_BACK);
		back_img.setOnClickListener(this);

		View backParentView = findViewById(R.id.back_holder);
		backParentView.setOnClickListener(this);

		set_current = (TextView) findViewById(R.id.set_current);
		set_current.setOnClickListener(this);
		View funParentView = (View) findViewById(R.id.fun_holder);
		funParentView.setOnClickListener(this);

		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		((ImageView) findViewById(R.id.set_sj_angle)).setOnClickListener(this);

		IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
		IV_DATE.setOnClickListener(this);

		date_holder = findViewById(R.id.date_holder);
		date_holder.setOnClickListener(this);

		// One timestamp feeds every default date label so they all agree.
		long timeMillis = System.currentTimeMillis();
		set_time = (TextView) findViewById(R.id.set_sj);
		set_time.setOnClickListener(this);

		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(desc);
		tv_desc.setOnClickListener(this);
		// The label takes the form yyyy.MM.dd, a space, then the weekday. The ok key later reads
		// the date back from the start of this label, so that prefix format must not change.
		String currentDate = StringTime.GetStringFromLongWithFormat(
				timeMillis, "yyyy.MM.dd");
		set_time.setText(currentDate
				+ " "
				+ StringTime.getWeekOfDateZh(StringTime.GetDateFromStrWithFmt(
						currentDate, "yyyy.MM.dd")));

		tv_cur_category = (TextView) findViewById(R.id.jz_sum_fl);

		jz_sum_left = (TextView) findViewById(R.id.jz_sum_left);
		jz_sum_left.setTypeface(App.getInstance().tf_keyboard);
		jz_sum_left.setTag(1);

		zz_sum_left = (TextView) findViewById(R.id.zz_sum_left);
		zz_sum_left.setTextSize(27);
		zz_sum_left.setTypeface(App.getInstance().tf_keyboard);
		jd_sum_left = (TextView) findViewById(R.id.jd_sum_left);
		jd_sum_left.setTextSize(27);
		jd_sum_left.setTypeface(App.getInstance().tf_keyboard);

		// The order matters: reloadCategoryView shows the first showPages dots, and page i is
		// bound to dot i.
		this.progresses = new ArrayList<ImageView>();
		this.progresses.add((ImageView) findViewById(R.id.p1));
		this.progresses.add((ImageView) findViewById(R.id.p2));
		this.progresses.add((ImageView) findViewById(R.id.p3));
		this.progresses.add((ImageView) findViewById(R.id.p4));
		this.progresses.add((ImageView) findViewById(R.id.p5));
		this.progresses.add((ImageView) findViewById(R.id.p6));
		this.progresses.add((ImageView) findViewById(R.id.p7));
		this.progresses.add((ImageView) findViewById(R.id.p8));
		this.progresses.add((ImageView) findViewById(R.id.p9));
		this.progresses.add((ImageView) findViewById(R.id.p10));

		// Both lists must exist before any ShowZhiChu or ShowShouRu call, because
		// reloadCategoryView and ItemClickListener index into them.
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

		panel_zz = (LinearLayout) findViewById(R.id.panel_zz);

		holder_transfer_kind = findViewById(R.id.rl_zzlx);
		holder_transfer_kind.setOnClickListener(this);
		tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);

		holder_transfer_date = findViewById(R.id.rl_zz_date);
		holder_transfer_date.setOnClickListener(this);
		tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
		tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(
				timeMillis, "yyyy/MM/dd"));

		holder_transfer_way = findViewById(R.id.ll_transferway);
		holder_transfer_way.setOnClickListener(this);
		tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
		// These defaults match the 取钱 columns that initTransferWayDialog loads into the wheel
		// picker.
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

		this.holder_jd_date = findViewById(R.id.rl_jd_date);
		holder_jd_date.setOnClickListener(this);
		tv_jd_date = (TextView) findViewById(R.id.tv_jd_date_v);
		tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(
				timeMillis, "yyyy/MM/dd"));

		rl_jd_account = findViewById(R.id.rl_jd_account);
		rl_jd_account.setOnClickListener(this);
		tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
		tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);

		findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);

		findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);

		tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
		tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(
				timeMillis, "yyyy/MM/dd"));

		tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
		tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(
				timeMillis, "yyyy/MM/dd"));

		tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
		tv_jd_desc.setOnClickListener(this);

		// The red marker shows only for a non-empty image path. A loaded bill re-decides it
		// further down from its own image path.
		if (url != null && !"".equals(url)) {
			showRedRemind.setVisibility(View.VISIBLE);
		} else {
			showRedRemind.setVisibility(View.GONE);
		}

		// initTransferWayDialog reads tv_transfer_way_from and tv_transfer_way_to to preselect the
		// wheels, so they must be set first. initKeyBoard targets jz_sum_left, which is bound
		// above.
		initTransferKindDialog();
		initTransferWayDialog();
		initKeyBoard();

		billId = getIntent().getIntExtra("ID", -1);
		// Only a real ID triggers a lookup. If dao returns null, the code falls through to the
		// blank-entry branch.
		if (billId != -1) {
			this.thisBill = dao.get_a_bill(billId);
		}
		if (this.thisBill != null) {

			url = this.thisBill.getImagePath();

			String dateStrForTime = StringTime.GetStringFromLongWithFormat(
					this.thisBill.getTime(), "yyyy.MM.dd");
			// Only the time of day is kept. The ok key joins it to the date the user picks, so
			// editing the date does not reset the time.
			originalTime = StringTime.GetStringFromLongWithFormat(
					this.thisBill.getTime(), "HH.mm.ss");
			if (originalTime == null || originalTime.length() == 0) {
				originalTime = "00.00.00";
			}
			// For a loaded bill the weekday comes from getWeekOfDate. The default label above uses
			// getWeekOfDateZh.
			set_time.setText(dateStrForTime
					+ " "
					+ StringTime.getWeekOfDate(StringTime
							.GetDateFromStrWithFmt(dateStrForTime,
									"yyyy.MM.dd")));

			int kind = this.thisBill.getKind();

			String category = thisBill.getCategory();

			this.curCategoryGrayIcon = this.thisBill.getCategoryIcon();
			this.curCategoryBlackIcon = this.thisBill.getCategoryIIcon();
			this.curCategoryWhiteIcon = this.thisBill.getCategoryIIcon();

			// Double's string form switches to exponent notation from 1e7 upward. For example,
			// 1.0E7 becomes "10000000" through BigDecimal.toPlainString, while 12.5 stays "12.5".
			// This keeps the E out of the field the keypad appends to.
			if (kind == KIND_EXPENSES) {
				double sum = this.thisBill.getValue();
				String str = sum + "";
				if (str.contains("E")) {
					BigDecimal bigDecimal = new BigDecimal(str);
					this.jz_sum_left.setText(bigDecimal.toPlainString());
				} else {
					this.jz_sum_left.setText(sum + "");
				}
				tv_desc.setText(this.thisBill.getDesc());
				// Passing the stored category and icons makes reloadCategoryView select that
				// category's page and cell.
				ShowZhiChu(category, this.curCategoryGrayIcon,
						this.curCategoryBlackIcon, this.curCategoryWhiteIcon);

			} else if (kind == KIND_INCOME) {
				double sum = this.thisBill.getValue();
				String str = sum + "";
				if (str.contains("E")) {
					BigDecimal bigDecimal = new BigDecimal(str);
					this.jz_sum_left.setText(bigDecimal.toPlainString());
				} else {
					this.jz_sum_left.setText(sum + "");
				}
				tv_desc.setText(this.thisBill.getDesc());
				ShowShouRu(category, this.curCategoryGrayIcon,
						this.curCategoryBlackIcon, this.curCategoryWhiteIcon);
			} else if (kind == KIND_TRANSFER) {
				double sum = this.thisBill.getValue();
				String str = sum + "";
				if (str.contains("E")) {
					BigDecimal bigDecimal = new BigDecimal(str);
					this.zz_sum_left.setText(bigDecimal.toPlainString());
				} else {
					this.zz_sum_left.setText(sum + "");
				}
				this.ShowZhuanZhang();
			} else {
				double sum = this.thisBill.getValue();
				String str = sum + "";
				if (str.contains("E")) {
					BigDecimal bigDecimal = new BigDecimal(str);
					this.jd_sum_left.setText(bigDecimal.toPlainString());
				} else {
					this.jd_sum_left.setText(sum + "");
				}
				this.ShowJieDai();
			}

			if (this.thisBill.getImagePath() != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			} else {
				showRedRemind.setVisibility(View.GONE);
			}

			// A loaded amount is replaced, not extended, by the first keypad digit.
			isFirstComeIn = true;
		} else {
			isFirstComeIn = false;
			// A new entry starts in ZhiChu with the default first category.
			this.ShowZhiChu(null, null, null, null);
		}
	}

	/**
	 * Rebuilds the category pager. kind 1 means ShouRu and any other value means ZhiChu. It hides
	 * all dots, sets the mode label and category label, and creates one five-column GridView per
	 * ten categories. When curValue is given, it moves the pager, adapters and dots to the page
	 * holding that name. When curValue is null, the first list entry (一般) becomes current and page
	 * 0 stays selected.
	 */
	public void reloadCategoryView(int kind, String curValue, String grayIcon,
			String blackIcon, String whiteIcon) {
		int index;
		// Reset because a new page set is built. A stale index would make ItemClickListener read
		// the wrong list entry.
		lastPageIndex = 0;
		for (int i = 0; i < progresses.size(); i++) {
			progresses.get(i).setVisibility(View.GONE);
		}
		int showPages = 0;
		if (kind == 1) {
			set_current.setText(getResources().getText(R.string.shouru));

			// The float cast keeps the fraction that integer division would drop. For example, 23
			// categories give 2.3, rounded up to 3 pages, and dots p1 to p3 are shown.
			showPages = (int) Math
					.ceil((float) shouRuCategoryResourceList.size() / 10);

			// A null curValue means no prior choice, so the icon fields are reset along with the
			// name and cannot keep values from another mode.
			if (curValue == null) {
				this.curCategory = shouRuCategoryResourceList.get(0).getName();

				this.curCategoryGrayIcon = shouRuCategoryResourceList.get(0)
						.getGrayIcon();
				this.curCategoryBlackIcon = shouRuCategoryResourceList.get(0)
						.getWhiteIcon();
				this.curCategoryWhiteIcon = shouRuCategoryResourceList.get(0)
						.getWhiteIcon();

			} else {

				this.curCategory = curValue;
				this.curCategoryGrayIcon = grayIcon;
				this.curCategoryBlackIcon = blackIcon;
				this.curCategoryWhiteIcon = whiteIcon;
			}
			tv_cur_category.setText(this.curCategory);
		} else {
			showPages = (int) Math
					.ceil((float) zhiChuCategoryResourceList.size() / 10);
			set_current.setText(getResources().getText(R.string.zhichu));

			if (curValue == null) {
				this.curCategory = zhiChuCategoryResourceList.get(0).getName();

				this.curCategoryGrayIcon = shouRuCategoryResourceList.get(0)
						.getGrayIcon();
				this.curCategoryBlackIcon = shouRuCategoryResourceList.get(0)
						.getWhiteIcon();
				this.curCategoryWhiteIcon = shouRuCategoryResourceList.get(0)
						.getWhiteIcon();
			} else {
				this.curCategory = curValue;
				this.curCategoryGrayIcon = grayIcon;
				this.curCategoryBlackIcon = blackIcon;
				this.curCategoryWhiteIcon = whiteIcon;

			}
			tv_cur_category.setText(this.curCategory);

		}

		// Each grid adapter gets the whole list plus its own page number i. All start at page 0,
		// item 0, so page 0's first cell is the highlighted one.
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < showPages; i++) {
			this.progresses.get(i).setVisibility(View.VISIBLE);
			this.progresses.get(i).setImageResource(R.drawable.progress_gray_light);

			GridView gv = new GridView(this);

			if (kind == 1) {
				gv.setAdapter(new iFavourViewAdapter(this,
						shouRuCategoryResourceList, i));

			} else {
				gv.setAdapter(new iFavourViewAdapter(this,
						zhiChuCategoryResourceList, i));
			}

			((iFavourViewAdapter) gv.getAdapter()).setCurPage(0);

			((iFavourViewAdapter) gv.getAdapter()).setCurItem(0);

			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			// Five columns per grid; ItemClickListener turns a grid position into a list index by
			// adding lastPageIndex * 10.
			gv.setNumColumns(5);

			gv.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));
			gv.setSelector(R.color.color_trans);
			gv.setOnItemClickListener(new ItemClickListener());

			mLists.add(gv);

		}

		// Page 0 is marked first. The curValue branches below may move the mark.
		progresses.get(0).setImageResource(R.drawable.progress_gray_deep);
		
		mCategoryViewPager = (ViewPager) this.findViewById(R.id.myviewpager);
		// A fresh pager listener and adapter are installed on each reload, replacing the previous
		// page set.
		mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());
		
		adapter = new iViewPagerAdapter(this, mLists);

		mCategoryViewPager.setAdapter(adapter);

		int pageIndex = 0;
		if (kind == -1) {
			if (curValue != null) {
				index = -1;
				// Linear search by name. The first match wins, so duplicate names always resolve
				// to the earliest one.
				for (int i = 0; i < zhiChuCategoryResourceList.size(); i++) {
					if (zhiChuCategoryResourceList.get(i).getName()
							.equals(curValue)) {
						index = i;
						break;
					}
				}

				if (index != -1) {
					// Splits the list index into page and cell. For example, index 23 gives page
					// 23 / 10 = 2 and cell 23 - 20 = 3.
					pageIndex = index / 10;
					index = index - pageIndex * 10;
					lastPageIndex = pageIndex;
					// Every adapter gets the same cell and page, so the one whose own page equals
					// lastPageIndex can show the highlight.
					for (int i = 0; i < mLists.size(); i++) {
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.setCurItem(index);
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.setCurPage(lastPageIndex);
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.notifyDataSetChanged();
					}
					mCategoryViewPager.setCurrentItem(lastPageIndex);

					for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
						if (lastPageIndex == i) {
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_deep);
						} else {
							progresses.get(i).setImageResource(
									R.drawable.progress_gray_light);
						}
					}
				} else {
					// The name is not in the expense list, so the last entry is selected;
					// initZhiChuCategory always makes that entry 更多. This happens when a category
					// picked on the more screen is not among the common ones. The label still
					// shows the picked name.
					index = zhiChuCategoryResourceList.size() - 1;
					pageIndex = (index) / 10;
					index = index - pageIndex * 10;
					lastPageIndex = pageIndex;
					for (int i = 0; i < mLists.size(); i++) {
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.setCurItem(index);
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.setCurPage(lastPageIndex);
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.notifyDataSetChanged();
					}
					mCategoryViewPager.setCurrentItem(lastPageIndex);

					for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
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
		} else if (kind == 1) {
			// In the ShouRu branch, a name that is not found leaves page 0 and cell 0 selected.
			if (curValue != null) {
				index = -1;
				for (int i = 0; i < shouRuCategoryResourceList.size(); i++) {
					if (shouRuCategoryResourceList.get(i).getName()
							.equals(curValue)) {
						index = i;
						break;
					}
				}

				if (index != -1) {
					pageIndex = index / 10;
					index = index - pageIndex * 10;
					lastPageIndex = pageIndex;

					for (int i = 0; i < mLists.size(); i++) {
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.setCurItem(index);
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.setCurPage(lastPageIndex);
						((iFavourViewAdapter) mLists.get(i).getAdapter())
								.notifyDataSetChanged();
					}
					mCategoryViewPager.setCurrentItem(lastPageIndex);
					for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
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
	 * Dispatches on resultCode, not requestCode. Each case reads the extras the matching screen
	 * puts into data. The date cases parse "yyyy年MM月dd日" and return early, skipping the super
	 * call, when parsing yields null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Date date = null;
		switch (resultCode) {
		case 1:
			break;
		case 2:
			// Main date label for ZhiChu and ShouRu. It is rebuilt with two spaces before the
			// weekday, but the date prefix that the ok key reads stays the same.
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date != null) {
				this.set_time.setText(StringTime.GetStringFromDateWithFormat(
						date, "yyyy.MM.dd")
						+ "  "
						+ StringTime.getWeekOfDateZh(date));
			} else {
				return;
			}
			break;
		// A category chosen on the more-category screen, opened with request code 3 by
		// ItemClickListener.
		case 3:

			curCategory = data.getStringExtra("name");

			this.tv_cur_category.setText(curCategory);

			curCategoryGrayIcon = data.getStringExtra("grayIcon");
			curCategoryBlackIcon = data.getStringExtra("blackIcon");
			curCategoryWhiteIcon = data.getStringExtra("whiteIcon");

			// This is effectively true only when the mode label is the shouru string. In that case
			// the income list is rebuilt and shown with the pick; otherwise the expense list is.
			if (!this.set_current.getText().toString()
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
		case 4:
			// A "kind" extra other than -1 reloads the income grid; -1, or no extra, reloads the
			// expense grid. Both select the default first category.
			int kind = data.getIntExtra("kind", -1);
			if (kind != -1) {
				initShouRuCategory();
				ShowShouRu(null, null, null, null);
			} else {
				initZhiChuCategory();
				ShowZhiChu(null, null, null, null);
			}
			break;
		case 5:
			break;

		case 6:
			// Obligor name returned by AddObligorActivity, request code 6.
			this.tv_jd_obligor_v.setText(data.getStringExtra("Obligor"));
			break;

		case 8:
			// The borrow, payback, transfer and JieDai dates are all written as yyyy/MM/dd. The ok
			// key reads the transfer and JieDai dates back with substring(0, 10), which needs
			// exactly this 10-character form.
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date != null) {
				this.tv_jd_borrow_date.setText(StringTime
						.GetStringFromDateWithFormat(date, "yyyy/MM/dd"));
			} else {
				return;
			}
			break;

		case 9:
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date != null) {
				this.tv_jd_payback_date.setText(StringTime
						.GetStringFromDateWithFormat(date, "yyyy/MM/dd"));
			} else {
				return;
			}
			break;

		case 12:
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date != null) {
				this.tv_transfer_date.setText(StringTime
						.GetStringFromDateWithFormat(date, "yyyy/MM/dd"));
			} else {
				return;
			}
			break;

		case 13:
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date != null) {
				this.tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(
						date, "yyyy/MM/dd"));
			} else {
				return;
			}
			break;

		case 21:
			// The description goes to the field of the current mode; ZhiChu and ShouRu share
			// tv_desc. url is replaced even when the extra is missing, and a null url then hides
			// the red marker.
			String desc = data.getStringExtra("desc");
			url = data.getStringExtra("imagePath");
			if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.jiedai))) {

				this.tv_jd_desc.setText(desc);
			} else if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.zhuanzhang))) {
				this.tv_transfer_desc.setText(desc);
			} else if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.zhichu))) {
				this.tv_desc.setText(desc);
			} else if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.shouru))) {
				this.tv_desc.setText(desc);
			}
			if (url != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			} else {
				showRedRemind.setVisibility(View.GONE);
			}

			App.getInstance().needCheckLock = false;

			break;

		case 22:
			// Calculator result. An empty string leaves the fields unchanged. switchKeyBoard then
			// reloads keypad state from the new text, so the next digits append to the calculated
			// value.
			String inputValue = data.getStringExtra("result");
			if (inputValue.length() != 0) {
				if (this.set_current.getText().toString()
						.equals(getResources().getString(R.string.zhichu))
						|| this.set_current.getText().toString()
								.equals(getResources().getString(R.string.shouru))) {
					this.jz_sum_left.setText(inputValue);
					switchKeyBoard(this.jz_sum_left);
				} else if (this.set_current.getText().toString()
						.equals(getResources().getString(R.string.zhuanzhang))) {
					this.zz_sum_left.setText(inputValue);
					switchKeyBoard(this.zz_sum_left);
				} else if (this.set_current.getText().toString()
						.equals(getResources().getString(R.string.jiedai))) {
					this.jd_sum_left.setText(inputValue);
					switchKeyBoard(this.jd_sum_left);
				} else {
					this.zz_sum_left.setText(inputValue);
					switchKeyBoard(this.zz_sum_left);
				}
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the more-category help and stores the flag that MyOnPageChanger checks before showing
	 * it again.
	 */
	public void onClickHelp(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Enter_More", false);
		ll_help_enter_more.setVisibility(View.GONE);
	}

	/**
	 * rl_help_for_jizhang is bound only when the overlay was shown in onCreate, so this handler
	 * assumes that path ran.
	 */
	public void onClickCancelHelpJizhang(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Jizhang", false);
		rl_help_for_jizhang.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.IB_BACK:
		case R.id.back_holder:
			// The back button and its holder both finish with result code 1 and an empty intent.
			mInstace.setResult(1, new Intent());
			mInstace.finish();
			break;
		case R.id.IV_DATE:
		case R.id.set_sj_angle:
		case R.id.date_holder:
		case R.id.set_sj:
			// The RQC extra and request code 2 go to the date screen; the chosen date comes back
			// through the resultCode 2 case.
			intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("RQC", 2);
			startActivityForResult(intent, 2);
			break;
		case R.id.set_current:
		case R.id.fun_holder:
		case R.id.set_current_angle:
			// The popup is rebuilt from its layout on every tap, after any open one is dismissed.
			dismissPopupWindow();
			View view = View.inflate(
					getApplicationContext(),
					R.layout.popup_item_bill_kind, null);
			ll_bill_zc = (LinearLayout) view.findViewById(R.id.ll_popup_zc);
			ll_bill_sr = (LinearLayout) view.findViewById(R.id.ll_popup_sr);
			ll_bill_zz = (LinearLayout) view.findViewById(R.id.ll_popup_zz);
			ll_bill_jd = (LinearLayout) view.findViewById(R.id.ll_popup_jd);

			ll_bill_zc.setVisibility(View.VISIBLE);
			ll_bill_sr.setVisibility(View.VISIBLE);
			ll_bill_zz.setVisibility(View.VISIBLE);
			ll_bill_jd.setVisibility(View.VISIBLE);

			// Hides the row for the current mode, so the popup offers only the other three.
			if (set_current.getText().toString()
					.equals(getResources().getString(R.string.zhichu))) {
				ll_bill_zc.setVisibility(View.GONE);
			} else if (set_current.getText().toString()
					.equals(getResources().getString(R.string.shouru))) {
				ll_bill_sr.setVisibility(View.GONE);
			} else if (set_current.getText().toString()
					.equals(getResources().getString(R.string.zhuanzhang))) {
				ll_bill_zz.setVisibility(View.GONE);
			} else if (set_current.getText().toString()
					.equals(getResources().getString(R.string.jiedai))) {
				ll_bill_jd.setVisibility(View.GONE);
			}

			ll_bill_zc.setOnClickListener(this);
			ll_bill_sr.setOnClickListener(this);
			ll_bill_zz.setOnClickListener(this);
			ll_bill_jd.setOnClickListener(this);

			LinearLayout container = (LinearLayout) view
					.findViewById(R.id.ll_popup_container);
			// Grows the row container vertically from 0 to full height over 300 ms, anchored at
			// its top edge.
			Animation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			anim.setDuration(300);
			// Full window width; the height is 45 dp plus 1 pixel.
			popupWindow = new PopupWindow(view,
					PxdpExchange.getWindowWidth(mContext) - 0,
					PxdpExchange.dip2px(getApplicationContext(), 45) + 1);
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));

			popupWindow.setOutsideTouchable(true);

			// Places the popup's top-left corner at the bottom-left of panel_top_bar, using its
			// position in the window.
			int[] location = new int[2];
			panel_top_bar.getLocationInWindow(location);

			popupWindow.showAtLocation(panel_top_bar, Gravity.LEFT
					| Gravity.TOP, 0 + location[0], location[1]
					+ panel_top_bar.getHeight());

			container.startAnimation(anim);

			break;
		case R.id.tv_desc:
		case R.id.ib_add_desc:
		case R.id.tv_jd_desc:
		case R.id.tv_zz_desc:
		case R.id.iv_show_add_image:
			// The description screen receives the current mode's text, the image path, the bill ID
			// when editing, and "isFrom" false. Its result comes back as resultCode 21.
			intent = new Intent(this, AddDescActivity.class);

			if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.jiedai))) {
				intent.putExtra("Desc", this.tv_jd_desc.getText().toString());
			} else if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.zhuanzhang))) {
				intent.putExtra("Desc", this.tv_transfer_desc.getText()
						.toString());
			} else if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.zhichu))) {
				intent.putExtra("Desc", this.tv_desc.getText().toString());
			} else if (this.set_current.getText().toString()
					.equals(getResources().getText(R.string.shouru))) {
				intent.putExtra("Desc", this.tv_desc.getText().toString());
			}

			// When no new image was picked, the loaded bill's stored image path is passed on.
			if (url == null && thisBill != null && thisBill.getImagePath() != null) {
				url = thisBill.getImagePath();
			}

			intent.putExtra("imagePath", url);

			if (this.billId != -1)
				intent.putExtra("billId", this.billId);

			intent.putExtra("isFrom", false);

			startActivityForResult(intent, 21);

			break;
		case R.id.ib_call_calculator:
			// The calculator's answer comes back as resultCode 22 with a "result" extra.
			intent = new Intent(this, CalculatorForJizhangActivity.class);
			startActivityForResult(intent, 22);
			overridePendingTransition(R.anim.tran_in_from_bottom,
					R.anim.tran_none);
			break;

		// Each popup row closes the popup and switches mode. ZhiChu and ShouRu return to their
		// default first category.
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
			this.ShowZhuanZhang();
			break;
		case R.id.ll_popup_jd:
			dismissPopupWindow();
			this.ShowJieDai();
			break;

		case R.id.ll_transferway:
			// The wheel columns depend on the transfer kind label, and the current from/to texts
			// are passed so the wheels start on them. A label matching none of the four keeps the
			// picker's previous columns.
			if (this.tv_transfer_kind.getText().equals("取钱")) {
				// 取钱
				String[] item1 = { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户",
						"余额宝", "股票账户" };
				String[] item2 = { "现金（CNY）" };
				way.initPicker(item1, item2, this.tv_transfer_way_from.getText()
						.toString(), this.tv_transfer_way_to.getText()
						.toString());
			} else if (this.tv_transfer_kind.getText().equals("存钱")) {
				// 存钱
				String[] item1 = { "现金（CNY）" };
				String[] item2 = { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户",
						"余额宝", "股票账户" };
				way.initPicker(item1, item2, this.tv_transfer_way_from.getText()
						.toString(), this.tv_transfer_way_to.getText()
						.toString());
			} else if (this.tv_transfer_kind.getText().equals("账户互转")) {
				// 账户互转
				String[] item1 = { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户",
						"余额宝", "股票账户" };
				String[] item2 = { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户",
						"余额宝", "股票账户" };
				way.initPicker(item1, item2, this.tv_transfer_way_from.getText()
						.toString(), this.tv_transfer_way_to.getText()
						.toString());
			} else if (this.tv_transfer_kind.getText().equals("信用卡还款")) {
				// 信用卡还款
				String[] item1 = { "银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡",
						"基金账户", "余额宝", "股票账户" };
				String[] item2 = { "信用卡" };
				way.initPicker(item1, item2, this.tv_transfer_way_from.getText()
						.toString(), this.tv_transfer_way_to.getText()
						.toString());
			}
			dialog_transfer_way.show();
			break;
		case R.id.rl_zzlx:

			// One dialog serves both ZhuanZhang and JieDai. Its rows are relabeled before showing,
			// and TransferKindItemClickListener uses the title text to decide which fields a pick
			// updates.
			this.tv_dialog_kind_title.setText("转账类型");
			this.tv_transfer_kind_withdraw_cash.setText("取钱");
			this.tv_transfer_kind_save_cash.setText("存钱");
			this.tv_transfer_kind_transfer_between_account.setText("账户互转");
			this.tv_transfer_kind_pay_credit_card.setText("信用卡还款");

			dialog_transfer_kind.show();
			break;
		case R.id.rl_jdlx:

			// Row mapping in JieDai: the withdraw slot is 借入, the save slot 借出, the
			// account-transfer slot 还款 and the credit slot 收款.
			this.tv_dialog_kind_title.setText("借贷类型");
			this.tv_transfer_kind_withdraw_cash.setText("借入");
			this.tv_transfer_kind_save_cash.setText("借出");
			this.tv_transfer_kind_transfer_between_account.setText("还款");
			this.tv_transfer_kind_pay_credit_card.setText("收款");

			dialog_transfer_kind.show();
			break;
		case R.id.rl_jd_date:
			// Each date row uses a distinct request code, which the date screen returns as the
			// resultCode handled in onActivityResult (13, 12, 8 and 9).
			intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("RQC", 13);
			startActivityForResult(intent, 13);
			break;
		case R.id.rl_zz_date:
			intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("RQC", 12);
			startActivityForResult(intent, 12);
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

		case R.id.rl_jd_account:

			// A list dialog is built on every tap. Its title is the JieDai kind plus 账户, and a
			// pick writes the account name into tv_jd_account_v.
			View view_dialog_showlist = getLayoutInflater().inflate(
					R.layout.dialog_list_view, null);
			TextView tv_dialog_account_title = (TextView) view_dialog_showlist
					.findViewById(R.id.tv_dialog_account_title);
			tv_dialog_account_title.setText(tv_jdlx_v.getText().toString()
					+ "账户");

			ImageView iv_dialog_account_cancel = (ImageView) view_dialog_showlist
					.findViewById(R.id.iv_dialog_account_cancel);

			ListView listview_dialog_account = (ListView) view_dialog_showlist
					.findViewById(R.id.list);
			SimpleListAdapter adapter_for_listview = new SimpleListAdapter(
					JiyibiV2FavourActivity.this);

			// The array is final so the anonymous listener can read it. The adapter was filled
			// from the same array, so position indexes it directly.
			final String[] strs = { "银行卡", "现金（CNY）", "饭卡", "支付宝", "公交卡", "信用卡",
					"基金账户", "余额宝", "股票账户" };

			List<String> strList = Arrays.asList(strs);
			adapter_for_listview.setList(strList);
			listview_dialog_account.setAdapter(adapter_for_listview);

			final Dialog dialog_list = DialogFactory
					.createDialog(JiyibiV2FavourActivity.this);
			dialog_list.setContentView(view_dialog_showlist);
			dialog_list.setCancelable(true);
			dialog_list.show();

			listview_dialog_account.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long itemId) {
					tv_jd_account_v.setText(strs[position]);
					dialog_list.dismiss();
				}
			});
			iv_dialog_account_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_list.dismiss();
				}
			});

			break;
		case R.id.rl_jd_obligor:
			// The current obligor text is handed over; the edited name returns through the
			// resultCode 6 case.
			intent = new Intent(this, AddObligorActivity.class);
			intent.putExtra("Obligor", this.tv_jd_obligor_v.getText()
					.toString());
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}

	}

	/**
	 * Reloads the common ShouRu categories from dao on every call, then appends 更多 and prepends
	 * 一般. The list is therefore two longer than dao's result, and index 0 is always 一般.
	 */
	private void initShouRuCategory() {
		shouRuCategoryResourceList = dao.getShouRuDisplayCommonCategoryList();
		shouRuCategoryResourceList.add(new FavourCategoryEntity(1, 1, "更多",
				"更多", "more_normal", "more_pressed"));
		shouRuCategoryResourceList.add(0, new FavourCategoryEntity(1, 1, "一般",
				"一般", "in_g_18", "in_w_18"));

	}

	/**
	 * Same shape as the ShouRu list, built from dao.getCommonCategoryList(-1): 一般 first, 更多 last.
	 */
	private void initZhiChuCategory() {
		zhiChuCategoryResourceList = dao.getCommonCategoryList(-1);
		zhiChuCategoryResourceList.add(new FavourCategoryEntity(-1, -1, "更多",
				"更多", "more_normal", "more_pressed"));
		zhiChuCategoryResourceList.add(0, new FavourCategoryEntity(-1, 1, "一般",
				"一般", "in_g_18", "in_w_18"));
	}

	/**
	 * Inflates the kind dialog once and routes all four rows and the cancel icon to one
	 * TransferKindItemClickListener. The row texts are set later, each time onClick opens the
	 * dialog.
	 */
	private void initTransferKindDialog() {
		view_dialog_transfer_kind = (View) getLayoutInflater().inflate(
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
		ImageView iv_dialog_cancel_picker = (ImageView) view_dialog_transfer_kind
				.findViewById(R.id.iv_cancel);

		TransferKindItemClickListener mTransferKindItemClickListener = new TransferKindItemClickListener();
		tv_transfer_kind_withdraw_cash
				.setOnClickListener(mTransferKindItemClickListener);
		tv_transfer_kind_save_cash
				.setOnClickListener(mTransferKindItemClickListener);
		tv_transfer_kind_transfer_between_account
				.setOnClickListener(mTransferKindItemClickListener);
		tv_transfer_kind_pay_credit_card
				.setOnClickListener(mTransferKindItemClickListener);
		iv_dialog_cancel_picker.setOnClickListener(mTransferKindItemClickListener);

		dialog_transfer_kind = DialogFactory.createDialog(this);
		dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
		dialog_transfer_kind.setCancelable(true);

	}

	/**
	 * Builds the from/to wheel dialog once. It preloads the 取钱 columns with the current from/to
	 * texts and wires save and cancel to TransferWayItemClickListener.
	 */
	private void initTransferWayDialog() {

		view_dialog_transfer_way = (View) getLayoutInflater().inflate(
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
		// Screen height and text size are set before initPicker so the first build of the wheels
		// uses them.
		way.screenheight = screenInfo.getHeight();
		way.textSize = PxdpExchange.dip2px(mContext, 18);

		String[] item1 = { "银行卡", "饭卡", "支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
		String[] item2 = { "现金（CNY）" };
		way.initPicker(item1, item2, this.tv_transfer_way_from.getText()
				.toString(), this.tv_transfer_way_to.getText().toString());

		ViewTreeObserver observer = view_transferway_picker
				.getViewTreeObserver();
		// Keeps the cover view at one fifth of the picker height after every layout pass; for
		// example, a 400 px picker gives an 80 px cover. The inequality check matters because
		// setLayoutParams triggers another layout pass, which would otherwise loop.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams params = view_picker_cover.getLayoutParams();
				if (params.height != view_transferway_picker.getHeight() / 5) {
				params.height = view_transferway_picker.getHeight() / 5;

				view_picker_cover.setLayoutParams(params);
				}
			}
		});

		TransferWayItemClickListener mItemClickListener = new TransferWayItemClickListener();
		btn_transfer_way_ok.setOnClickListener(mItemClickListener);
		btn_transfer_way_cancel.setOnClickListener(mItemClickListener);
	}

	/**
	 * Points the keypad at a sum field and reloads jsstr, the dot flag and the decimal count from
	 * that field's current text.
	 */
	private void switchKeyBoard(TextView tv_sum) {
		aDigitalKeyboardClickListener.setTv_sum(tv_sum);
	}

	/**
	 * One DigitalKeyboardClickListener handles every key. setHandler makes jz_sum_left the first
	 * target and hands over the equal and ok buttons that the keypad shows and hides.
	 */
	private void initKeyBoard() {
		aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();

		Button d7 = (Button) findViewById(R.id.digit7_jz);
		d7.setOnClickListener(aDigitalKeyboardClickListener);

		Button d8 = (Button) findViewById(R.id.digit8_jz);
		d8.setOnClickListener(aDigitalKeyboardClickListener);

		Button d9 = (Button) findViewById(R.id.digit9_jz);
		d9.setOnClickListener(aDigitalKeyboardClickListener);

		Button d4 = (Button) findViewById(R.id.digit4_jz);
		d4.setOnClickListener(aDigitalKeyboardClickListener);
		Button d5 = (Button) findViewById(R.id.digit5_jz);
		d5.setOnClickListener(aDigitalKeyboardClickListener);
		Button d6 = (Button) findViewById(R.id.digit6_jz);
		d6.setOnClickListener(aDigitalKeyboardClickListener);

		Button d1 = (Button) findViewById(R.id.digit1_jz);
		d1.setOnClickListener(aDigitalKeyboardClickListener);
		Button d2 = (Button) findViewById(R.id.digit2_jz);
		d2.setOnClickListener(aDigitalKeyboardClickListener);
		Button d3 = (Button) findViewById(R.id.digit3_jz);
		d3.setOnClickListener(aDigitalKeyboardClickListener);

		ImageButton del = (ImageButton) findViewById(R.id.del_jz);
		del.setOnClickListener(aDigitalKeyboardClickListener);

		Button d0 = (Button) findViewById(R.id.digit0_jz);
		d0.setOnClickListener(aDigitalKeyboardClickListener);

		ImageButton dot = (ImageButton) findViewById(R.id.dot_jz);
		dot.setOnClickListener(aDigitalKeyboardClickListener);

		Button ok = (Button) findViewById(R.id.ok_jz);
		ok.setOnClickListener(aDigitalKeyboardClickListener);

		Button equal = (Button) findViewById(R.id.equal_jz);
		equal.setOnClickListener(aDigitalKeyboardClickListener);

		aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left, equal,
				ok, db);

		d1.setTypeface(App.getInstance().tf_keyboard);
		d2.setTypeface(App.getInstance().tf_keyboard);
		d3.setTypeface(App.getInstance().tf_keyboard);
		d4.setTypeface(App.getInstance().tf_keyboard);
		d5.setTypeface(App.getInstance().tf_keyboard);
		d6.setTypeface(App.getInstance().tf_keyboard);
		d7.setTypeface(App.getInstance().tf_keyboard);
		d8.setTypeface(App.getInstance().tf_keyboard);
		d9.setTypeface(App.getInstance().tf_keyboard);
		d0.setTypeface(App.getInstance().tf_keyboard);
		ok.setTypeface(App.getInstance().tf_keyboard);

		ImageButton ib_add_desc = (ImageButton) findViewById(R.id.ib_add_desc);
		ib_add_desc.setOnClickListener(this);

		ImageButton call_calculator = (ImageButton) findViewById(R.id.ib_call_calculator);
		call_calculator.setOnClickListener(this);
	}

	/**
	 * Resets all tabs through SetClick, then highlights ZhiChu and shows the panel_jz form.
	 * reloadCategoryView sets the mode label and the grid, and the keypad is retargeted to
	 * jz_sum_left. A null category selects the list's first entry.
	 */
	private void ShowZhiChu(String category, String icon1, String icon2,
			String icon3) {
		SetClick();
		iv_zc.setImageResource(R.drawable.btn_zc_hover);
		tv_zc.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_EXPENSES, category, icon1, icon2, icon3);

		switchKeyBoard(this.jz_sum_left);
	}

	/**
	 * Same steps as ShowZhiChu, but with the ShouRu tab, the income list and kind 1.
	 */
	private void ShowShouRu(String category, String icon1, String icon2,
			String icon3) {
		SetClick();
		iv_sr.setImageResource(R.drawable.btn_sr_hover);
		tv_sr.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));

		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		reloadCategoryView(KIND_INCOME, category, icon1, icon2, icon3);

		switchKeyBoard(this.jz_sum_left);
	}

	/**
	 * Sets the mode label itself, since no grid reload happens in this mode, and hides the date
	 * row because the transfer panel has its own date. The transfer fields are preloaded only when
	 * the loaded bill is a transfer.
	 */
	private void ShowZhuanZhang() {
		this.set_current.setText(getResources().getText(R.string.zhuanzhang));
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.VISIBLE);
		panel_jd.setVisibility(View.GONE);

		SetClick();
		iv_zz.setImageResource(R.drawable.btn_zz_hover);
		tv_zz.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		tv_cur_category.setText("金额");

		if (this.thisBill != null && this.thisBill.getKind() == KIND_TRANSFER) {
			double sum = this.thisBill.getValue();
			String str = sum + "";
			if (str.contains("E")) {
				BigDecimal bigDecimal = new BigDecimal(str);
				this.zz_sum_left.setText(bigDecimal.toPlainString());
			} else {
				this.zz_sum_left.setText(sum + "");
			}
			tv_transfer_kind.setText(this.thisBill.getCategory());
			tv_transfer_way_from.setText(this.thisBill.getFrom());
			tv_transfer_way_to.setText(this.thisBill.getTo());
			tv_transfer_desc.setText(this.thisBill.getDesc());
			tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(this.thisBill.getTime(), "yyyy/MM/dd"));
		}
		switchKeyBoard(this.zz_sum_left);
	}

	/**
	 * No tab is highlighted in this mode; SetClick only resets the three tabs. Preloading applies
	 * to loaded bills of kind ±2 or ±3.
	 */
	private void ShowJieDai() {
		this.set_current.setText(getResources().getText(R.string.jiedai));

		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.VISIBLE);

		tv_cur_category.setText("金额");

		SetClick();
		if (this.thisBill != null && Math.abs(this.thisBill.getKind()) > 1) {

			double sum = this.thisBill.getValue();
			String str = sum + "";
			if (str.contains("E")) {
				BigDecimal bigDecimal = new BigDecimal(str);
				this.jd_sum_left.setText(bigDecimal.toPlainString());
			} else {
				this.jd_sum_left.setText(sum + "");
			}

			this.tv_jd_obligor_v.setText(this.thisBill.getTo());
			this.tv_jdlx_v.setText(this.thisBill.getCategory());
			this.tv_jd_account.setText(this.tv_jdlx_v.getText().toString()
					+ "账户");
			this.tv_jd_account_v.setText(this.thisBill.getFrom());

			tv_jd_borrow_date.setText(this.thisBill.get_borrow_date());
			tv_jd_payback_date.setText(this.thisBill.get_repay_date());
			this.tv_jd_desc.setText(this.thisBill.getDesc());
			tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(this.thisBill.getTime(), "yyyy/MM/dd"));
		}
		switchKeyBoard(jd_sum_left);
	}

	/**
	 * The reference is cleared after dismissal, and onClick builds a new popup each time.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Puts all three tab icons and labels back to their unselected look before one of them is
	 * highlighted.
	 */
	private void SetClick() {

		iv_zc.setImageResource(R.drawable.btn_zc_link);
		iv_sr.setImageResource(R.drawable.btn_sr_link);
		iv_zz.setImageResource(R.drawable.btn_zz_link);

		tv_zc.setTextColor(getResources()
				.getColor(R.color.jiyibi_func_txt_color));
		tv_sr.setTextColor(getResources()
				.getColor(R.color.jiyibi_func_txt_color));
		tv_zz.setTextColor(getResources()
				.getColor(R.color.jiyibi_func_txt_color));
	}

	/**
	 * Keeps two linked values. jsstr is the whole expression typed so far, such as "12+3", and the
	 * text of tv_sum is the number on display, such as "3". The flags record where in an
	 * expression the user is, and every key ends by restyling the display.
	 */
	class DigitalKeyboardClickListener implements OnClickListener {

		private TextView tv_sum;
		/**
		 * dotsum is the number of digits after the dot. if_in means the display was already
		 * cleared for the operand after an operator. isres means the display holds an evaluated
		 * result. presum keeps the displayed value from just before the last operator.
		 */
		private int dotsum = 0;
		private boolean if_in = false;
		private boolean isdot = false;
		private boolean isminus = false;
		private boolean isplus = false;
		private boolean isres = false;
		private String jsstr = "";
		private String presum = "";
		Context mContext;
		private BillDBHelper db;
		private Button eqBtn, okBtn;

		public void setHandler(Context activity, TextView et, Button equal,
				Button ok, BillDBHelper aDB) {

			this.mContext = activity;
			this.db = aDB;

			tv_sum = et;
			eqBtn = equal;
			okBtn = ok;
		}

		public void setTv_sum(TextView tv_sum) {
			this.tv_sum = tv_sum;

			// "0" counts as empty, so the first digit replaces it. For example, "12.5" has the dot
			// at index 2 and length 4, giving dotsum 1.
			jsstr = this.tv_sum.getText().toString();

			if (jsstr.equals("0")) {
				jsstr = "";
			}

			int dotIndex = jsstr.indexOf('.');
			if (dotIndex < 0) {
				isdot = false;
				dotsum = 0;
			} else {
				isdot = true;
				dotsum = jsstr.length() - dotIndex - 1;

				// The fraction is drawn smaller, at 30 dp for jz_sum_left and 20 dp for the other
				// sum fields, with the integer part and fraction in different colours.
				SpannableString string = new SpannableString(jsstr);
				if (this.tv_sum == jz_sum_left) {
					string.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(
							mContext, 30)), dotIndex, jsstr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					string.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(
							mContext, 20)), dotIndex, jsstr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ForegroundColorSpan temp_color = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan temp_color_dot = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				string.setSpan(temp_color, 0, dotIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(temp_color_dot, dotIndex, jsstr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv_sum.setText(string);
			}
		}

		public void onClick(View view) {
			int id = view.getId();

			switch (id) {
			default:
				break;
			case R.id.del_jz:

				if (jsstr.length() > 0) {
					String jsstrlast = jsstr.substring(jsstr.length() - 1);
					if (jsstrlast.equals("+")) {
						this.okBtn.setVisibility(View.VISIBLE);
						this.eqBtn.setVisibility(View.GONE);
						isplus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (jsstrlast.equals("-")) {
						this.okBtn.setVisibility(View.VISIBLE);
						this.eqBtn.setVisibility(View.GONE);
						isminus = false;
						if_in = true;

						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (jsstrlast.equals(".")) {
						if (jsstrlast.equals(".")) {
							isdot = false;
						}

						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String statStr = this.tv_sum.getText().toString();
						if (statStr.length() > 0) {
							this.tv_sum.setText(statStr.substring(0,
									statStr.length() - 1));
						}
					} else {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String statStr = this.tv_sum.getText().toString();
						if (statStr.length() > 0) {
							this.tv_sum.setText(statStr.substring(0,
									statStr.length() - 1));
						}

						// Keeps the decimal count in step when a fraction digit is deleted, so the
						// two-digit limit still holds.
						if (dotsum > 0)
							dotsum--;
					}

				}
				// An emptied display shows "0" again, and the expression and dot state are reset
				// to match.
				if (this.tv_sum.getText().toString().length() == 0) {
					this.tv_sum.setText("0");
					jsstr = "";
					isdot = false;
					dotsum = 0;
				}

				break;
			case R.id.plus_jz:
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);
				// A trailing minus is replaced, not stacked: "12-" followed by plus becomes "12+".
				// Equal then takes the place of ok until the expression is evaluated.
				if (jsstr.length() > 0
						&& jsstr.substring(jsstr.length() - 1).equals("-")) {
					jsstr = jsstr.substring(0, jsstr.length() - 1);
					isminus = false;
				}

				isplus = true;
				if_in = false;
				presum = this.tv_sum.getText().toString();
				jsstr = jsstr + "+";
				isdot = false;
				dotsum = 0;
				isres = false;
				break;
			case R.id.minus_jz:
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);
				if (jsstr.length() > 0
						&& jsstr.substring(jsstr.length() - 1).equals("+")) {
					jsstr = jsstr.substring(0, jsstr.length() - 1);
					isplus = false;
				}
				isminus = true;
				if_in = false;
				presum = this.tv_sum.getText().toString();

				jsstr = jsstr + "-";
				isdot = false;
				dotsum = 0;
				isres = false;
				break;
			case R.id.equal_jz:
				okBtn.setVisibility(View.VISIBLE);
				eqBtn.setVisibility(View.GONE);
				// Unparseable input shows the error string, which the ok key cannot save because
				// it is not a number.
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
			case R.id.dot_jz:
				// More than 8 display characters blocks the key, unless a result is showing or
				// jsstr ends in an operator, because in those cases the next key starts a fresh
				// number.
				if (this.tv_sum.getText().toString().length() > 8
						&& !isres
						&& !isOperator(jsstr.charAt(jsstr.length() - 1))) {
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

				TextView temp = this.tv_sum;
				// The first key after an operator clears the display once, so the second operand
				// is shown on its own.
				if (isplus || isminus) {
					if (!if_in) {
						temp.setText("");

						if_in = true;
					}
				}
				// After a result with no pending operator, the key starts a new expression instead
				// of extending the result.
				if (isres && (!isplus && !isminus)) {
					temp.setText("");
					isres = false;
					jsstr = "";

				}
				String text = temp.getText().toString();
				// Only one dot per number. A second dot shows the toast and returns before
				// restyling.
				if (text.indexOf(".") < 0) {
					temp.setText(text + ".");
					jsstr = jsstr + ".";
					isdot = true;
				} else {
					Toast toast = Toast.makeText(mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
					return;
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
				if (this.tv_sum.getText().toString().length() > 8
						&& !isres
						&& !isOperator(jsstr.charAt(jsstr.length() - 1))) {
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

				TextView tv_sum = this.tv_sum;
				String digit = ((Button) view).getText().toString();

				// At most two decimals. For example, with "5.12" shown, pressing 3 raises dotsum
				// to 3, which is set back to 2 and the key is ignored.
				if (isdot) {
					dotsum += 1;
					if (dotsum > 2) {
						dotsum = 2;
						return;
					}
				}

				if (tv_sum.getText().equals("0")) {
					tv_sum.setText("");
				}
				if (isplus || isminus) {
					if (!if_in) {
						tv_sum.setText("");

						if_in = true;
					}
				}
				if (isres && (!isplus && !isminus)) {
					tv_sum.setText("");
					isres = false;
					jsstr = "";

				}
				this.tv_sum.setText(this.tv_sum.getText() + digit);
				jsstr = jsstr + digit;

				break;
			case R.id.ok_jz:

				// The date comes from the start of set_time's label. The time of day is the loaded
				// bill's originalTime, or the current time for a new entry.
				String dateStrForTime = JiyibiV2FavourActivity.this.set_time
						.getText().toString().substring(0, 11);
				String originalTime = StringTime.GetStringFromLongWithFormat(
						System.currentTimeMillis(), "HH.mm.ss");
				if (JiyibiV2FavourActivity.this.originalTime != null) {
					originalTime = JiyibiV2FavourActivity.this.originalTime;
				}

				long date = StringTime.GetLongFromStrWithFmt(dateStrForTime
						+ " " + originalTime, "yyyy.MM.dd HH.mm.ss");

				// kind starts at 0, the KIND_TRANSFER value, and only a recognised mode label and
				// kind label change it.
				int kind = 0;
				if (JiyibiV2FavourActivity.this.set_current.getText().toString()
						.equals(getResources().getText(R.string.zhichu))) {
					kind = KIND_EXPENSES;
				} else if (JiyibiV2FavourActivity.this.set_current.getText()
						.toString()
						.equals(getResources().getText(R.string.shouru))) {
					kind = KIND_INCOME;
				} else if (JiyibiV2FavourActivity.this.set_current.getText()
						.toString()
						.equals(getResources().getText(R.string.zhuanzhang))) {
					// Transfers take their date from tv_transfer_date in yyyy/MM/dd form,
					// replacing the main date label.
					dateStrForTime = JiyibiV2FavourActivity.this.tv_transfer_date
							.getText().toString().substring(0, 10);
					date = StringTime.GetLongFromStrWithFmt(dateStrForTime
							+ " " + originalTime, "yyyy/MM/dd HH.mm.ss");
					if (JiyibiV2FavourActivity.this.tv_transfer_kind.getText()
							.toString().equals("取钱")) {
						kind = KIND_TRANSFER;

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_withdraw_money_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_withdraw_money_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_withdraw_money_icon";

					} else if (JiyibiV2FavourActivity.this.tv_transfer_kind
							.getText().toString().equals("存钱")) {
						kind = KIND_TRANSFER;
						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_save_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_save_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_save_icon";

					} else if (JiyibiV2FavourActivity.this.tv_transfer_kind
							.getText().toString().equals("账户互转")) {
						kind = KIND_TRANSFER;

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_between_account_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_between_account_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_between_account_icon";
					} else if (JiyibiV2FavourActivity.this.tv_transfer_kind
							.getText().toString().equals("信用卡还款")) {

						kind = KIND_TRANSFER;

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_pay_credit_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_pay_credit_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_pay_credit_icon";
					}
				} else {
					// JieDai takes its date from tv_jd_date, and its kind comes from the
					// 借入/借出/收款/还款 label.
					dateStrForTime = JiyibiV2FavourActivity.this.tv_jd_date
							.getText().toString().substring(0, 10);
					date = StringTime.GetLongFromStrWithFmt(dateStrForTime
							+ " " + originalTime, "yyyy/MM/dd HH.mm.ss");
					String distinguish = JiyibiV2FavourActivity.this.tv_jdlx_v
							.getText().toString();
					if (distinguish.equals("借入")) {
						kind = KIND_BORROW_IN;
						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_borrow_in_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_borrow_in_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_borrow_in_icon";
					} else if (distinguish.equals("借出")) {
						kind = KIND_BORROW_OUT;
						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_borrow_out_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_borrow_out_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_borrow_out_icon";
					} else if (distinguish.equals("收款")) {
						kind = KIND_COLLECT;
						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_connect_back_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_connect_back_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_connect_back_icon";
					} else if (distinguish.equals("还款")) {
						kind = KIND_PAY_DEBT;
						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_pay_back_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_pay_back_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_pay_back_icon";
					}
				}
				double sum = 0;
				try {
					// Rounds to at most two decimals with a US dot. For example, "3.456" becomes
					// 3.46, and "0.001" becomes 0, which falls below 0.00001 and is refused. Text
					// that is not a plain number, such as an empty string, ∞, or a value with the
					// U+2212 minus from evaluate, throws NumberFormatException and also stops the
					// save.
					DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					sum = Double.valueOf(df.format(Double.valueOf(this.tv_sum
							.getText().toString())));
					if (sum < 0.00001) {
						ToastUtils.show("记账数目不能为0");

						return;
					}
				} catch (NumberFormatException nfe) {
					ToastUtils.show("记账数目不能为负数");
					return;
				}

				// An existing bill is updated in place and flagged for modify. Otherwise a new
				// entity is built and flagged for insert. The save task reads that flag.
				if (JiyibiV2FavourActivity.this.thisBill != null) {

					JiyibiV2FavourActivity.this.thisBill.setIsModify(true);
					JiyibiV2FavourActivity.this.thisBill.setKind(kind);
					JiyibiV2FavourActivity.this.thisBill.setTime(date);
					JiyibiV2FavourActivity.this.thisBill.setValue(sum);
					JiyibiV2FavourActivity.this.thisBill
							.setCategoryIcon(JiyibiV2FavourActivity.this.curCategoryGrayIcon);
					JiyibiV2FavourActivity.this.thisBill
							.setCategoryIIcon(JiyibiV2FavourActivity.this.curCategoryBlackIcon);
					JiyibiV2FavourActivity.this.thisBill
							.setCategoryIIcon(JiyibiV2FavourActivity.this.curCategoryWhiteIcon);

					// Fields are copied by kind group: the transfer fields for 0, category and
					// tv_desc for ±1, and the obligor, account, dates and description for ±2 and
					// ±3.
					if (kind == KIND_TRANSFER) {
						JiyibiV2FavourActivity.this.thisBill
								.setCategory(JiyibiV2FavourActivity.this.tv_transfer_kind
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setFrom(JiyibiV2FavourActivity.this.tv_transfer_way_from
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setTo(JiyibiV2FavourActivity.this.tv_transfer_way_to
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setDesc(JiyibiV2FavourActivity.this.tv_transfer_desc
										.getText().toString());

					} else if (Math.abs(kind) == 1) {
						JiyibiV2FavourActivity.this.thisBill
								.setCategory(JiyibiV2FavourActivity.this.curCategory);
						JiyibiV2FavourActivity.this.thisBill
								.setDesc(JiyibiV2FavourActivity.this.tv_desc
										.getText().toString());
					} else if (Math.abs(kind) == 2 || Math.abs(kind) == 3) {

						JiyibiV2FavourActivity.this.thisBill
								.setTo(JiyibiV2FavourActivity.this.tv_jd_obligor_v
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setCategory(JiyibiV2FavourActivity.this.tv_jdlx_v
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setFrom(JiyibiV2FavourActivity.this.tv_jd_account_v
										.getText().toString());

						JiyibiV2FavourActivity.this.thisBill
								.set_borrow_date(JiyibiV2FavourActivity.this.tv_jd_borrow_date
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.set_repay_date(JiyibiV2FavourActivity.this.tv_jd_payback_date
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setDesc(JiyibiV2FavourActivity.this.tv_jd_desc
										.getText().toString());
					}

				} else {

					JiyibiV2FavourActivity.this.thisBill = new FavourEntity();

					JiyibiV2FavourActivity.this.thisBill.setIsModify(false);
					JiyibiV2FavourActivity.this.thisBill
							.setName(favourName);
					JiyibiV2FavourActivity.this.thisBill.setKind(kind);
					JiyibiV2FavourActivity.this.thisBill.setTime(date);
					JiyibiV2FavourActivity.this.thisBill.setValue(sum);
					JiyibiV2FavourActivity.this.thisBill
							.setCategoryIcon(JiyibiV2FavourActivity.this.curCategoryGrayIcon);
					JiyibiV2FavourActivity.this.thisBill
							.setCategoryIIcon(JiyibiV2FavourActivity.this.curCategoryBlackIcon);
					JiyibiV2FavourActivity.this.thisBill
							.setCategoryIIcon(JiyibiV2FavourActivity.this.curCategoryWhiteIcon);
					if (kind == KIND_TRANSFER) {
						JiyibiV2FavourActivity.this.thisBill
								.setCategory(JiyibiV2FavourActivity.this.tv_transfer_kind
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setFrom(JiyibiV2FavourActivity.this.tv_transfer_way_from
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setTo(JiyibiV2FavourActivity.this.tv_transfer_way_to
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setDesc(JiyibiV2FavourActivity.this.tv_transfer_desc
										.getText().toString());
					} else if (Math.abs(kind) == 1) {
						JiyibiV2FavourActivity.this.thisBill
								.setCategory(JiyibiV2FavourActivity.this.curCategory);
						JiyibiV2FavourActivity.this.thisBill
								.setDesc(JiyibiV2FavourActivity.this.tv_desc
										.getText().toString());
					} else if (Math.abs(kind) == 2 || Math.abs(kind) == 3) {

						JiyibiV2FavourActivity.this.thisBill
								.setTo(JiyibiV2FavourActivity.this.tv_jd_obligor_v
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setCategory(JiyibiV2FavourActivity.this.tv_jdlx_v
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setFrom(JiyibiV2FavourActivity.this.tv_jd_account_v
										.getText().toString());

						JiyibiV2FavourActivity.this.thisBill
								.set_borrow_date(JiyibiV2FavourActivity.this.tv_jd_borrow_date
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.set_repay_date(JiyibiV2FavourActivity.this.tv_jd_payback_date
										.getText().toString());
						JiyibiV2FavourActivity.this.thisBill
								.setDesc(JiyibiV2FavourActivity.this.tv_jd_desc
										.getText().toString());
					}
				}

				// The database write and image copy run off the UI thread. The task then finishes
				// the activity through backup.
				new SaveImageToDBAsyncTask()
						.execute(JiyibiV2FavourActivity.this.thisBill);

				break;
			}
			// Restyles the display after every key that did not return early. With a dot, the
			// integer part gets 40 dp when the text is longer than 5 characters (for example
			// "123.45") and 50 dp otherwise, on jz_sum_left; the other fields use 27 and 20 dp.
			String s = this.tv_sum.getText().toString();
			int index = s.indexOf(".");
			if (index >= 0) {
				SpannableString string = new SpannableString(s);
				if (this.tv_sum == JiyibiV2FavourActivity.this.jz_sum_left) {
					if (s.length() > 5) {
						string.setSpan(new AbsoluteSizeSpan(PxdpExchange
								.dip2px(mContext, 40)), 0, index,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						string.setSpan(new AbsoluteSizeSpan(PxdpExchange
								.dip2px(mContext, 50)), 0, index,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					string.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(
							mContext, 30)), index, s.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					string.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(
							mContext, 27)), 0, index,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					string.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(
							mContext, 20)), index, s.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				ForegroundColorSpan temp_color = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan temp_color_dot = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				string.setSpan(temp_color, 0, index,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(temp_color_dot, index, s.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.tv_sum.setText(string);
			} else {
				// Without a dot the whole text gets one size in sp: 40 or 47 on jz_sum_left
				// depending on length, and 27 elsewhere.
				if (this.tv_sum == JiyibiV2FavourActivity.this.jz_sum_left) {
					if (s.length() > 5) {
						this.tv_sum.setTextSize(40);
					} else {
						this.tv_sum.setTextSize(47);
					}
				} else {
					this.tv_sum.setTextSize(27);
				}
			}
		}

		/**
		 * Counts ASCII signs, U+2212, × and ÷ as operators, so text that evaluate produced still
		 * checks as an operator.
		 */
		boolean isOperator(char ch) {
			return "+-−×÷/*".indexOf(ch) != -1; // U+2212 is MINUS SIGN
		}

		boolean isOperator(String s) {
			return (s.length() == 1) && isOperator(s.charAt(0));
		}

		/**
		 * Evaluates the expression with arity's Symbols. Trailing operators are stripped first, so
		 * "12+3-" becomes "12+3" and gives 15. "%" becomes "/100 ", so "50%" gives 0.5. NaN maps
		 * to the error string; minus signs become U+2212 and Infinity becomes ∞.
		 */
		String evaluate(String s) throws SyntaxException {
			if (s.trim().equals(""))
				return "";
			int length = s.length();
			boolean lastIsOperator = isOperator(s.charAt(length - 1));
			// strip trailing operators
			while (length > 0 && lastIsOperator) {
				s = s.substring(0, length - 1);
				length--;
				lastIsOperator = isOperator(s.charAt(length - 1));
			}
			Symbols symbols = new Symbols();
			double d = symbols.eval(s.replace("%", "/100 "));
			String str = Util.doubleToString(d, 17, 1);
			if (str.equals("NaN")) {
				return getResources().getString(R.string.error);
			}

			str = str.replace('-', '−'); // U+2212 is a minus sign
			return str.replace("Infinity", "∞");
		}

	}

	class TransferWayItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			default:
				break;
			// Save copies both wheel selections into the from/to labels. Cancel closes the dialog
			// without changing them.
			case R.id.btn_save:
				JiyibiV2FavourActivity.this.tv_transfer_way_from.setText(way
						.getFrom());
				JiyibiV2FavourActivity.this.tv_transfer_way_to
						.setText(way.getTo());

				dialog_transfer_way.dismiss();
				break;
			case R.id.iv_cancel:

				dialog_transfer_way.dismiss();
				break;
			}
		}

	}

	/**
	 * The shared kind dialog's title decides the target. In JieDai the pick sets tv_jdlx_v, the
	 * account label and jd_* icons. In ZhuanZhang it sets tv_transfer_kind, transfer_* icons and
	 * default from/to accounts matching that kind's wheel columns in onClick.
	 */
	class TransferKindItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			default:
				break;
			case R.id.tv_dialog_kind_account_transfer:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v
							.setText(tv_transfer_kind_transfer_between_account
									.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");

					JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_pay_back_icon";
					JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_pay_back_icon";
					JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_pay_back_icon";

				} else {
					if (tv_dialog_kind_title.getText().toString()
							.equals("转账类型")) {
						tv_transfer_kind
								.setText(tv_transfer_kind_transfer_between_account
										.getText().toString());

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_between_account_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_between_account_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_between_account_icon";

						tv_transfer_way_from.setText("银行卡");
						tv_transfer_way_to.setText("银行卡");
					}
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_credit_pay:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_pay_credit_card
							.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");

					JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_connect_back_icon";
					JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_connect_back_icon";
					JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_connect_back_icon";

				} else {
					if (tv_dialog_kind_title.getText().toString()
							.equals("转账类型")) {
						tv_transfer_kind
								.setText(tv_transfer_kind_pay_credit_card
										.getText().toString());

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_pay_credit_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_pay_credit_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_pay_credit_icon";
						tv_transfer_way_from.setText("银行卡");
						tv_transfer_way_to.setText("信用卡");
					}
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_save_cash:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_save_cash.getText()
							.toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");

					JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_borrow_out_icon";
					JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_borrow_out_icon";
					JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_borrow_out_icon";

				} else {
					if (tv_dialog_kind_title.getText().toString()
							.equals("转账类型")) {
						tv_transfer_kind.setText(tv_transfer_kind_save_cash
								.getText().toString());

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_save_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_save_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_save_icon";
						tv_transfer_way_from.setText("现金（CNY）");
						tv_transfer_way_to.setText("银行卡");
					}
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_withdraw_cash:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_withdraw_cash.getText()
							.toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");

					JiyibiV2FavourActivity.this.curCategoryGrayIcon = "jd_borrow_in_icon";
					JiyibiV2FavourActivity.this.curCategoryBlackIcon = "jd_borrow_in_icon";
					JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "jd_borrow_in_icon";

				} else {
					if (tv_dialog_kind_title.getText().toString()
							.equals("转账类型")) {
						tv_transfer_kind
								.setText(tv_transfer_kind_withdraw_cash
										.getText().toString());

						JiyibiV2FavourActivity.this.curCategoryGrayIcon = "transfer_withdraw_money_icon";
						JiyibiV2FavourActivity.this.curCategoryBlackIcon = "transfer_withdraw_money_icon";
						JiyibiV2FavourActivity.this.curCategoryWhiteIcon = "transfer_withdraw_money_icon";
						tv_transfer_way_from.setText("银行卡");
						tv_transfer_way_to.setText("现金（CNY）");
					}
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.iv_cancel:

				dialog_transfer_kind.dismiss();
				break;
			}
		}

	}

	/**
	 * Runs in the background: schedules or cancels a reminder, copies the attached image, then
	 * inserts or modifies the bill through dao. onPostExecute reports the outcome and starts the
	 * backup, which ends the activity.
	 */
	private class SaveImageToDBAsyncTask extends
			AsyncTask<Object, Void, Boolean> {
		boolean isok = false;

		@Override
		protected Boolean doInBackground(Object... params) {
			FavourEntity aTempBill=dao.get_last_bill(favourName);
			// 3*24*60*60*1000 is 259,200,000 ms, three days, which fits in an int. A reminder is
			// scheduled when this ledger has no bill yet or its last bill is at least that old;
			// otherwise any pending one is cancelled.
			if (aTempBill == null
					|| (System.currentTimeMillis() - aTempBill.getTime() >= 3*24*60 * 60 * 1000)) {
				Calendar adialog_start = Calendar.getInstance();
				int year = adialog_start.get(Calendar.YEAR);
				int month = adialog_start.get(Calendar.MONTH);
				int day = adialog_start.get(Calendar.DATE);
				adialog_start = Calendar.getInstance();
				adialog_start.set(java.util.Calendar.YEAR, year);
				adialog_start.set(java.util.Calendar.MONTH, month);
				// Sets 20:00:00 three days after today. Calendar is lenient by default, so a day
				// past the month's end rolls into the next month.
				adialog_start.set(java.util.Calendar.DAY_OF_MONTH, day + 3);
				adialog_start.set(Calendar.HOUR_OF_DAY, 20);
				adialog_start.set(Calendar.MINUTE, 0);
				adialog_start.set(Calendar.SECOND, 0);
				ServiceUtils.sendShowNotificationBroadcase(
						JiyibiV2FavourActivity.this, adialog_start, 0);
			} else {
				ServiceUtils
						.cancelShowNotificationBroadcase(JiyibiV2FavourActivity.this);
			}

			FavourEntity db_bill = (FavourEntity) params[0];
			// The image is copied into the app's external images folder, and the bill stores the
			// path that FileOp.copyFile returns. No url clears the stored path.
			if (url != null) {
				File srcfile = new File(url);
				db_bill.setImagePath(FileOp.copyFile(srcfile.toString(),
						FileOp.getExternal(getApplicationContext(), "images")));
			} else {
				db_bill.setImagePath(null);
			}

			if (db_bill.isModify()) {

				this.isok = dao.modify_a_bill(db_bill);
			} else {
				this.isok = dao.insert_a_bill(thisBill);
			}
			return this.isok;
		}

		@Override
		protected void onPostExecute(Boolean isok) {
			super.onPostExecute(isok);
			Toast toast = null;
			Intent i = new Intent();
			if (isok) {
				// A bill whose ID is not 0 is reported as a modification and gets a SUCCESS extra;
				// otherwise it counts as a new entry.
				if (thisBill.getId() != 0) {

					toast = Toast.makeText(mInstace, "修改成功", Toast.LENGTH_SHORT);
					i.putExtra("SUCCESS", true);
				} else {

					toast = Toast.makeText(mInstace, "记账成功", Toast.LENGTH_SHORT);
				}

			} else {

				if (thisBill.getId() != 0) {
					toast = Toast.makeText(mInstace, "修改失败", Toast.LENGTH_SHORT);
					i.putExtra("SUCCESS", false);
					mInstace.setResult(5, i);
				} else {
					toast = Toast.makeText(mInstace, "记账失败", Toast.LENGTH_SHORT);
				}
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// This call replaces the earlier setResult(5, ...), so the caller always sees RQC as
			// the result code, with any SUCCESS extra.
			mInstace.setResult(RQC, i);
			backup();
		}
	}

	/**
	 * Scales the text size by the short screen side over 320 pixels. For example, a 720 x 1280
	 * display gives 2.25, so 20 px text becomes 45 px.
	 */
	public void adjustFontSize(TextView tv) {
		float size = tv.getTextSize();

		Display display = getWindowManager().getDefaultDisplay();

		int srcWidthPixels = Math.min(display.getWidth(), display.getHeight());
		float scale = (float) srcWidthPixels / HVGA_WIDTH_PIXELS;

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
	}

	/**
	 * "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage the activity
	 * finishes at once; otherwise the backup task finishes it when done.
	 */
	private void backup() {
		if (Environment.getExternalStorageState().equals("mounted")) {

			LoadingDataTask<String, Integer, String> my_task = new LoadingDataTask<String, Integer, String>(
					this, false, new callbacks());
			my_task.execute("");
		} else {
			mInstace.finish();
		}
	}

	private class callbacks implements IAsyncCallback<String, Integer, String> {
		@Override
		public String workToDo(String... params) {
			// Copies the "bill_db" database file to szqdjsq/bill_db_auto_backup under external
			// storage. mkdir creates only that one folder level. It returns the copy's path, or
			// "FAIL" when Fops.copyFile returns anything other than "OK".
			String dnPath = mContext.getDatabasePath("bill_db").getPath();

			String dnDstPath = Environment.getExternalStorageDirectory()
					.getPath() + "/szqdjsq";

			File desDirFile = new File(dnDstPath);

			if (!desDirFile.exists()) {
				desDirFile.mkdir();

			}

			String tempfile = "/bill_db_auto_backup";

			dnDstPath = dnDstPath + tempfile;

			String fileFilterReturn = Fops.copyFile(dnPath, dnDstPath);
			if (!fileFilterReturn.equals("OK")) {
				return "FAIL";
			}
			return dnDstPath;

		}

		@Override
		public void onComplete(String param) {
			if (param.equals("FAIL")) {
			}

			// The activity finishes whether or not the copy succeeded.
			mInstace.finish();
		}
	}

	/**
	 * Only onPageSelected acts: it shows the more-category help on the first swipe and keeps the
	 * dots and lastPageIndex in step with the visible page.
	 */
	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// The first arrival on page 1 shows the more-category help until onClickHelp stores
			// false. It also closes the jizhang help and marks it seen so both never overlap.
			if (index == 1
					&& PreferenceUtils.getInstance(mContext).getBoolean(
							"First_Open_Help_Enter_More", true)) {
				iv_help_enter_more
						.setImageBitmap(Fops.readBitMap(mContext,
								R.drawable.help_enter_more_category));
				ll_help_enter_more.setVisibility(View.VISIBLE);
				if (rl_help_for_jizhang != null) {
					PreferenceUtils.getInstance(mContext).saveBoolean(
							"First_Open_Help_Jizhang", false);
					rl_help_for_jizhang.setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
				if (index == i) {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_deep);
				} else {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_light);
				}
			}
			// ItemClickListener needs this to turn a grid position into a list index.
			lastPageIndex = index;
		}

	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<FavourCategoryEntity> listAdapter;
			// For example, cell 4 on page 1 gives list index 14. Any mode label other than zhichu
			// reads the ShouRu list.
			int index = lastPageIndex * 10 + position;
			FavourCategoryEntity item = null;
			if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhichu))) {
				listAdapter = zhiChuCategoryResourceList;
				item = listAdapter.get(index);
			} else {
				listAdapter = shouRuCategoryResourceList;
				item = listAdapter.get(index);
			}

			// 更多 opens the more-category screen with the mode kind, ledger name and billtype 2
			// instead of selecting. The chosen category comes back as resultCode 3.
			if (item.getName().equals("更多")) {
				Intent intent = new Intent(JiyibiV2FavourActivity.this,
						com.evbevan.calculator.activity.MoreFavourCategoryActivity.class);

				if (set_current.getText().toString()
						.equals(getResources().getText(R.string.zhichu))) {
					intent.putExtra("kind", -1);
				} else if (set_current.getText().toString()
						.equals(getResources().getText(R.string.shouru))) {
					intent.putExtra("kind", 1);
				}
				intent.putExtra("billname", favourName);
				intent.putExtra("billtype", 2);
				startActivityForResult(intent, 3);
				return;
			}
			

			curCategoryGrayIcon = item.getGrayIcon();
			curCategoryBlackIcon = item.getWhiteIcon();
			curCategoryWhiteIcon = item.getWhiteIcon();
			curCategory = item.getName();
			tv_cur_category.setText(item.getName());
			// Every page's adapter receives the same cell and page, and is refreshed so the
			// highlight follows the new pick.
			for (int i = 0; i < mLists.size(); i++) {

				((iFavourViewAdapter) mLists.get(i).getAdapter())
						.setCurItem(position);
				((iFavourViewAdapter) mLists.get(i).getAdapter())
						.setCurPage(lastPageIndex);
				((iFavourViewAdapter) mLists.get(i).getAdapter()).notifyDataSetChanged();
			}

		}

	}

	/**
	 * Tab bar handler for the three tabbed modes; JieDai is reached only through the popup in
	 * onClick. Tabs for ZhiChu and ShouRu reset to the default first category.
	 */
	class typeClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.IB_BACK:
				JiyibiV2FavourActivity.this.finish();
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

}
