/*
 * Records a new entry in a decoration ledger, or edits an existing one, in four modes: expenses,
 * income, transfer and loan. onCreate reads the ledger name, note and image path from the Intent.
 * When an "ID" extra is present it loads that entry through DecorationDao and opens the matching
 * mode; otherwise it opens in expenses mode. The Show* methods swap panels and point the shared
 * DigitalKeyboardClickListener at the active amount field, and set_current's text is the one piece
 * of state that later handlers compare to decide the current mode. Pickers and sub-screens report
 * back through onActivityResult by result code. Pressing OK fills thisBill, SaveImageToDBAsyncTask
 * stores it off the UI thread, and backup copies the database before the activity finishes.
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
import com.evbevan.calculator.adapter.iDecorationViewAdapter;
import com.evbevan.calculator.adapter.iViewPagerAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.datepicker.WheelTransferWay;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.entity.DecorationCategoryChildEntity;
import com.evbevan.calculator.entity.DecorationCategoryEntity;
import com.evbevan.calculator.entity.DecorationEntity;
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
import com.evbevan.calculator.wiget.DecorationChildCategoryDialog;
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
 * 装修账本的记账页面：支出、收入、转账、借贷
 */
public class JiyibiV2DecorationActivity extends BaseActivity implements
		View.OnClickListener {
	
	private static final String TAG = "jyb2";
	/**
	 * Baseline width for adjustFontSize: a screen whose shorter side is 480 px gives a factor of
	 * 480 / 320 = 1.5, so a 20 px font becomes 30 px.
	 */
	private static final int HVGA_WIDTH_PIXELS = 320;
	/**
	 * The sign of a kind code tells inflow from outflow, and its absolute value names the group: 0
	 * is transfer, 1 is expenses or income, 2 is borrowing and 3 is repayment or collection.
	 * ShowJieDai and the OK handler group kinds with Math.abs, so any new code must keep this
	 * layout.
	 */
	private static final int KIND_COLLECT = 3;//收款
	private static final int KIND_PAY_DEBT = -3;//还款
	private static final int KIND_BORROW_IN = 2;//借入
	private static final int KIND_BORROW_OUT = -2;//借出
	private static final int KIND_TRANSFER = 0;//转账
	private static final int KIND_INCOME = 1;//收入
	private static final int KIND_EXPENSES = -1;//支出
	/**
	 * Static handle set in onCreate. The back button, the save task's toasts and setResult, and
	 * the backup callback all finish the activity or report through it.
	 */
	public static JiyibiV2DecorationActivity mInstace;
	private Context mContext;
	private TextView set_current, tv_desc, set_time;
	private BillDBHelper db;
	private ImageView showRedRemind;
	/**
	 * The category name and icon names that the OK handler writes into the entry. They are set by
	 * reloadCategoryView, the category grid, the child-category dialog, the kind dialog and
	 * onActivityResult, so whichever of these ran last wins.
	 */
	private String curCategory = null, curCategoryGrayIcon = "", curCategoryBlackIcon = "",
			curCategoryWhiteIcon = "";
	private Dialog dialog_transfer_way, dialog_transfer_kind;
	private View date_holder, view_dialog_transfer_way, view_dialog_transfer_kind,
			holder_transfer_date, holder_transfer_kind, holder_transfer_way,
			holder_jd_date, rl_jd_obligor, rl_jdlx, rl_jd_account, panel_top_bar, ll_help_enter_more,
			rl_help_for_jizhang;
	private TextView tv_transfer_way_from, tv_transfer_way_to, tv_transfer_kind_withdraw_cash,
			tv_transfer_kind_save_cash, tv_transfer_kind_transfer_between_account, tv_transfer_kind_pay_credit_card,
			tv_transfer_kind, tv_jd_date, tv_jd_account, tv_jd_account_v, tv_jd_desc, tv_jdlx_v,
			tv_cur_category, tv_dialog_kind_title, tv_jd_obligor_v, tv_transfer_desc, tv_transfer_date,
			tv_jd_borrow_date, tv_jd_payback_date;
	private LinearLayout ll_bill_zc, ll_bill_sr, ll_bill_zz, ll_bill_jd, panel_jz, panel_zz, panel_jd;
	private WheelTransferWay way;
	private Button btn_transfer_way_ok, btn_del_sure, btn_del_cancel;
	private ImageView btn_transfer_way_cancel, iv_zc, iv_sr, iv_zz, set_current_angle, iv_help_enter_more, IV_DATE,
			ll_show_add_image, iv_help_for_jizhang;
	private TextView tv_zc, tv_sr, tv_zz, jz_sum_left, zz_sum_left, jd_sum_left;
	/**
	 * billId of -1 means a new entry. key starts at -3 and is replaced by -1 for the income
	 * default, by 0 for the expenses default, or by the key of a category picked in the grid. RQC
	 * is the result code handed back to the caller after a save.
	 */
	private int lastPageIndex, billId = -1, key = -3, RQC;
	private ViewPager mCategoryViewPager;
	/**
	 * Exactly ten dots are added in onCreate, so the category pager can show at most ten pages,
	 * which is 100 categories at ten per page.
	 */
	private List<ImageView> progresses;// 页数小圆点
	private iViewPagerAdapter adapter;
	private List<DecorationCategoryEntity> shouRuCategoryResourceList;
	private List<DecorationCategoryEntity> zhiChuCategoryResourceList;
	/**
	 * True only while an existing entry's amount is still untouched. The first digit or dot
	 * pressed then clears that loaded amount instead of appending to it.
	 */
	private boolean isFirstComeIn;
	private List<GridView> mLists;
	private View tab_zhichu, tab_shouru, tab_zhuanzhang, view_picker_cover, view_transferway_picker;
	private DecorationDao ddao;
	private PopupWindow popupWindow;
	/**
	 * originalTime keeps the HH.mm.ss of an edited entry so a save keeps its time of day. It stays
	 * null for new entries, and then the OK handler uses the current clock time.
	 */
	private String desc, originalTime, decorationName = "装修账本1", url;
	private DigitalKeyboardClickListener aDigitalKeyboardClickListener;
	private boolean isComeInFromBillFragment = true;//判断从哪个入口进来，从账单那个地就为true
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBillActivity = true;
		setContentView(R.layout.activity_jiyibi_v2);
		// Assigned before any other setup because inner classes and the async task reach the
		// activity through this static field.
		mInstace = this;
		mContext = this;

		db = BillDBHelper.getInstance(this);
		ddao = new DecorationDao(this, db);
		// getStringExtra returns null when an extra is missing, so without "billName" the default
		// ledger name is lost. The null is then stored with a new entry and used in the three-day
		// reminder lookup.
		decorationName = getIntent().getStringExtra("billName");
		url = getIntent().getStringExtra("imagePath");
		desc = getIntent().getStringExtra("desc");
		if(url!=null||desc!=null){
			isComeInFromBillFragment = false;
		}
		RQC = getIntent().getIntExtra("RQC", 0);
		// Written as false on every open, whatever its previous value.
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
		ll_help_enter_more = findViewById(R.id.ll_help_enter_more_category);
		ll_help_enter_more.setVisibility(View.GONE);
		iv_help_enter_more = (ImageView) findViewById(R.id.iv_help_enter_more_category);
		// The guide overlay keeps showing on each open until onClickCancelHelpJizhang stores false
		// under this key.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Jizhang", true)) { // 首次引导
			rl_help_for_jizhang = findViewById(R.id.rl_help_for_jizhang);
			iv_help_for_jizhang = (ImageView) findViewById(R.id.iv_help_for_jizhang);
			iv_help_for_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_calculator_desc_for_jizhang));
			rl_help_for_jizhang.setVisibility(View.VISIBLE);
		}
		panel_top_bar = findViewById(R.id.panel_top_bar);
		ll_show_add_image = (ImageView) findViewById(R.id.iv_show_add_image);
		ll_show_add_image.setOnClickListener(this);
		showRedRemind = (ImageView) findViewById(R.id.iv_show_red_remind);
		findViewById(R.id.IB_BACK).setOnClickListener(this);// 返回按钮监听事件
		findViewById(R.id.back_holder).setOnClickListener(this);// 返回按钮监听事件
		set_current = (TextView) findViewById(R.id.set_current);// 收入支出栏目
		set_current.setOnClickListener(this);
		findViewById(R.id.fun_holder).setOnClickListener(this);// 收入支出栏目点击监听事件
		set_current_angle = (ImageView) findViewById(R.id.set_current_angle);
		set_current_angle.setOnClickListener(this);
		((ImageView) findViewById(R.id.set_sj_angle))
				.setOnClickListener(this);
		IV_DATE = (ImageView) findViewById(R.id.IV_DATE);
		IV_DATE.setOnClickListener(this);
		date_holder = findViewById(R.id.date_holder);
		date_holder.setOnClickListener(this);
		// One timestamp feeds every default date field, so the header, transfer, loan, borrow and
		// payback dates all start on the same day.
		long timestamp = System.currentTimeMillis();// 得到时间戳
		String timeP = StringTime.GetStringFromLongWithFormat(timestamp,
				"yyyy.MM.dd");// 格式化时间戳
		set_time = (TextView) findViewById(R.id.set_sj);// TextView开始
		set_time.setOnClickListener(this);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(desc);
		tv_desc.setOnClickListener(this);
		// The header text is the dotted date followed by a weekday. ok_jz later reads its first 11
		// characters as the date, so the yyyy.MM.dd form must stay at the front.
		Date date = StringTime.GetDateFromStrWithFmt(timeP, "yyyy.MM.dd");// 获得日期
		timeP = timeP + " " + StringTime.getWeekOfDateZh(date);// 获得星期
		set_time.setText(timeP);// set_time内容是日期+星期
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
		progresses = new ArrayList<ImageView>();// page控件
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
		// Both category lists must be loaded before any Show* call, because reloadCategoryView
		// reads them to size and fill the pager.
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
		panel_zz = (LinearLayout) findViewById(R.id.panel_zz);
		holder_transfer_kind = findViewById(R.id.rl_zzlx);
		holder_transfer_kind.setOnClickListener(this);
		tv_transfer_kind = (TextView) findViewById(R.id.tv_zzlx_v);
		holder_transfer_date = findViewById(R.id.rl_zz_date);
		holder_transfer_date.setOnClickListener(this);
		tv_transfer_date = (TextView) findViewById(R.id.tv_zz_date_v);
		tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(
				timestamp, "yyyy/MM/dd"));
		holder_transfer_way = findViewById(R.id.ll_transferway);
		holder_transfer_way.setOnClickListener(this);
		tv_transfer_way_from = (TextView) findViewById(R.id.tv_zzyh);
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
		tv_jd_date.setText(StringTime.GetStringFromLongWithFormat(timestamp,
				"yyyy/MM/dd"));
		rl_jd_account = findViewById(R.id.rl_jd_account);
		rl_jd_account.setOnClickListener(this);
		tv_jd_account = (TextView) findViewById(R.id.tv_jd_account);
		tv_jd_account_v = (TextView) findViewById(R.id.tv_jd_account_v);
		findViewById(R.id.rl_jd_borrow_date).setOnClickListener(this);
		findViewById(R.id.rl_jd_payback_date).setOnClickListener(this);
		tv_jd_borrow_date = (TextView) findViewById(R.id.tv_jd_borrow_date);
		tv_jd_borrow_date.setText(StringTime.GetStringFromLongWithFormat(
				timestamp, "yyyy/MM/dd"));
		tv_jd_payback_date = (TextView) findViewById(R.id.tv_jd_payback_date);
		tv_jd_payback_date.setText(StringTime.GetStringFromLongWithFormat(
				timestamp, "yyyy/MM/dd"));
		tv_jd_desc = (TextView) findViewById(R.id.tv_jd_desc);
		tv_jd_desc.setOnClickListener(this);
		// The red marker shows that an image path is attached. An empty string counts as no image
		// here.
		if (url != null && !"".equals(url)) {
			showRedRemind.setVisibility(View.VISIBLE);
		} else {
			showRedRemind.setVisibility(View.GONE);
		}
		// The dialogs and the keyboard listener must exist before the Show* calls below.
		// ShowZhiChu ends in switchKeyBoard, which would fail on a null listener.
		initTransferKindDialog();
		initTransferWayDialog();
		initKeyBoard();
		// 获取要编辑的账单
		billId = getIntent().getIntExtra("ID", -1);
		// If no entry is found, thisBill stays null and the code below takes the new-entry branch.
		if (billId != -1) {
			thisBill = ddao.get_a_bill(billId);
		}
		if (thisBill != null) {
			// The stored image path replaces any path from the Intent, so the note screen and the
			// save task work with the entry's own image.
			url = thisBill.getImagePath();
			String cur_time = StringTime.GetStringFromLongWithFormat(
					thisBill.getTime(), "yyyy.MM.dd");
			// When the time-of-day string is empty, midnight is used, so a save can still build a
			// full timestamp.
			originalTime = StringTime.GetStringFromLongWithFormat(
					thisBill.getTime(), "HH.mm.ss");
			if (originalTime == null || originalTime.length() == 0)
			{
				originalTime = "00.00.00";
			}
			Date date_ = StringTime.GetDateFromStrWithFmt(cur_time,
					"yyyy.MM.dd");// 获得日期
			cur_time = cur_time + " "+ StringTime.getWeekOfDate(date_);// 获得星期
			set_time.setText(cur_time);
			int kind = thisBill.getKind();
			String cate = thisBill.getCategory();
			key=thisBill.getKey();
			curCategoryGrayIcon = thisBill.getCategoryIcon();
			curCategoryBlackIcon = thisBill.getCategoryIIcon();
			curCategoryWhiteIcon = thisBill.getCategoryIIcon();
			// Double.toString switches to scientific form for large values. For example 1.0E7
			// contains "E", and BigDecimal turns it into "10000000" so the keyboard can edit plain
			// digits. The same conversion repeats for every kind below.
			if (kind == KIND_EXPENSES) {// 支出
				double value = thisBill.getValue();
				String tempString = "" + value;
				if (tempString.contains("E")) {
					tempString = new BigDecimal(tempString).toPlainString();
				}else{
					tempString =""+value;
				}
				jz_sum_left.setText(tempString);
				tv_desc.setText(thisBill.getDesc());
				ShowZhiChu(cate, key, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_INCOME) {// 收入
				double value = thisBill.getValue();
				String tempString = "" + value;
				if (tempString.contains("E")) {
					tempString = new BigDecimal(tempString).toPlainString();
				}else{
					tempString =""+value;
				}
				jz_sum_left.setText(tempString);
				tv_desc.setText(thisBill.getDesc());
				ShowShouRu(cate, key, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else if (kind == KIND_TRANSFER) {// 转账
				double value = thisBill.getValue();
				String tempString = "" + value;
				if (tempString.contains("E")) {
					tempString = new BigDecimal(tempString).toPlainString();
				}else{
					tempString =""+value;
				}
				zz_sum_left.setText(tempString);
				ShowZhuanZhang();
			} else {
				double value = thisBill.getValue();
				String tempString = "" + value;
				if (tempString.contains("E")) {
					tempString = new BigDecimal(tempString).toPlainString();
				}else{
					tempString =""+value;
				}
				jd_sum_left.setText(tempString);
				ShowJieDai();
			}
			// The marker here follows the stored image path only, not the url passed in the
			// Intent.
			if (thisBill.getImagePath() != null) {
				showRedRemind.setVisibility(View.VISIBLE);
			} else {
				showRedRemind.setVisibility(View.GONE);
			}
			// The loaded amount is shown, but the first key press must replace it rather than
			// extend it.
			isFirstComeIn=true;
		} else {
			isFirstComeIn=false;
			// A new entry opens in expenses mode. The nulls make reloadCategoryView pick its
			// default category.
			ShowZhiChu(null, 0, null, null, null);
		}
	}

	/**
	 * 加载支出或收入的类别分页，并选中当前类别
	 */
	public void reloadCategoryView(int kind, int categoryKey, String category,
			String grayIcon, String blackIcon, String whiteIcon) {
		// Rebuilds the pager from scratch. The page count is the list size divided by ten, rounded
		// up, so 23 categories give 3 pages and turn on dots 1 to 3. Only those dots are made
		// visible again after all ten are hidden.
		lastPageIndex = 0;
		for (int i = 0; i < progresses.size(); i++) {
			progresses.get(i).setVisibility(View.GONE);
		}
		int mRows;
		if (kind == KIND_INCOME) {
			set_current.setText(getResources().getText(R.string.shouru));
			mRows = (int) (Math.ceil(shouRuCategoryResourceList.size() / 10f));
			// Without a given category, income defaults to the first list entry with key -1, the
			// key ItemClickListener treats as a category without children. The black icon is
			// filled from the white icon getter.
			if (category == null) {
				curCategory = shouRuCategoryResourceList.get(0).getName();
				curCategoryGrayIcon = shouRuCategoryResourceList.get(0)
						.getGrayIcon();
				curCategoryBlackIcon = shouRuCategoryResourceList.get(0)
						.getWhiteIcon();
				curCategoryWhiteIcon = shouRuCategoryResourceList.get(0)
						.getWhiteIcon();
				key = -1;
			} else {
				curCategory = category;
				curCategoryGrayIcon = grayIcon;
				curCategoryBlackIcon = blackIcon;
				curCategoryWhiteIcon = whiteIcon;
			}
			tv_cur_category.setText(curCategory);
		} else {
			mRows = (int) (Math.ceil(zhiChuCategoryResourceList.size() / 10f));
			set_current.setText(getResources().getText(R.string.zhichu));
			// The expenses default is the first child of the first parent category, so getChilds
			// must return at least one child for that key. Key 0 is stored for this default.
			if (category == null) {
				curCategory = ddao.getChilds(
						zhiChuCategoryResourceList.get(0).getKey()).get(0)
						.getName();
				curCategoryGrayIcon = zhiChuCategoryResourceList.get(0)
						.getGrayIcon();
				curCategoryBlackIcon = zhiChuCategoryResourceList.get(0)
						.getWhiteIcon();
				curCategoryWhiteIcon = zhiChuCategoryResourceList.get(0)
						.getWhiteIcon();
				tv_cur_category.setText(ddao.getChilds(
						zhiChuCategoryResourceList.get(0).getKey()).get(0)
						.getName());
				key = 0;
			} else {
				curCategory = category;
				curCategoryGrayIcon = grayIcon;
				curCategoryBlackIcon = blackIcon;
				curCategoryWhiteIcon = whiteIcon;
				tv_cur_category.setText(curCategory);
			}
		}
		// Each page gets its own GridView. Each adapter receives the whole list plus its page
		// index, and starts with page 0, item 0 marked as selected.
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < mRows; i++) {
			progresses.get(i).setVisibility(View.VISIBLE);
			progresses.get(i)
					.setImageResource(R.drawable.progress_gray_light);
			GridView grid = new GridView(this);
			if (kind == KIND_INCOME) {
				grid.setAdapter(new iDecorationViewAdapter(this,
						shouRuCategoryResourceList, i));
			} else {
				grid.setAdapter(new iDecorationViewAdapter(this,
						zhiChuCategoryResourceList, i));
			}
			((iDecorationViewAdapter) grid.getAdapter()).setCurPage(0);
			((iDecorationViewAdapter) grid.getAdapter()).setCurItem(0);
			grid.setGravity(Gravity.CENTER);
			grid.setClickable(true);
			grid.setFocusable(true);
			// Five columns, with ten categories per page as the division by ten above assumes.
			grid.setNumColumns(5);
			grid.setVerticalSpacing(PxdpExchange.dip2px(mContext, 15));
			grid.setSelector(R.color.color_trans);
			grid.setOnItemClickListener(new ItemClickListener());
			mLists.add(grid);
		}
		progresses.get(0).setImageResource(R.drawable.progress_gray_deep);
		mCategoryViewPager = (ViewPager) findViewById(R.id.myviewpager);
		// A new listener and adapter are set on every reload, so the old pages are dropped.
		mCategoryViewPager.setOnPageChangeListener(new MyOnPageChanger());
		adapter = new iViewPagerAdapter(this, mLists);
		mCategoryViewPager.setAdapter(adapter);

		// Expense categories are matched by key and income categories by name. The index then
		// becomes a page and an in-page item.
		if (kind == KIND_EXPENSES && category != null) {
			int position = -1;
			for (int i = 0; i < zhiChuCategoryResourceList.size(); i++) {
				if (zhiChuCategoryResourceList.get(i).getKey() == categoryKey) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				// Example: position 14 gives page 14 / 10 = 1 and item 14 - 10 = 4. Every page's
				// adapter receives this same pair, then the pager jumps to page 1 and its dot is
				// darkened.
				int pag = position / 10;
				int item = position - 10 * pag;
				lastPageIndex = pag;
				for (int i = 0; i < mLists.size(); i++) {
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.setCurItem(item);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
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
			}else{
				// 找不到时选中最后一项
				int position1 = zhiChuCategoryResourceList.size()-1;
				int pag = position1 / 10;
				int item = position1 - 10 * pag;
				lastPageIndex = pag;
				for (int i = 0; i < mLists.size(); i++) {
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
					.setCurItem(item);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
					.setCurPage(lastPageIndex);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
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
		} else if (kind == KIND_INCOME && category != null) {
			int position = -1;
			for (int i = 0; i < shouRuCategoryResourceList.size(); i++) {
				if (shouRuCategoryResourceList.get(i).getName().equals(category)) {
					position = i;
					break;
				}
			}
			if (position != -1) {
				int pag = position / 10;
				int item = position - 10 * pag;
				lastPageIndex = pag;
				for (int i = 0; i < mLists.size(); i++) {
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.setCurItem(item);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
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

	// 支出
	private void ShowZhiChu(String obligor, int Key, String grayIcon,
			String blackIcon, String whiteIcon) {
		// SetClick resets all three tab styles first, so only this tab ends up highlighted.
		// Reloading the categories before switchKeyBoard means the keyboard reads jz_sum_left as
		// it stands after the panels change.
		SetClick();
		iv_zc.setImageResource(R.drawable.btn_zc_hover);
		tv_zc.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		int x = KIND_EXPENSES;
		reloadCategoryView(x, Key, obligor, grayIcon, blackIcon, whiteIcon);
		switchKeyBoard(jz_sum_left);
	}

	// 收入
	private void ShowShouRu(String obligor, int Key, String grayIcon,
			String blackIcon, String whiteIcon) {
		SetClick();
		iv_sr.setImageResource(R.drawable.btn_sr_hover);
		tv_sr.setTextColor(getResources().getColor(
				R.color.jiyibi_func_selected_txt_color));
		date_holder.setVisibility(View.VISIBLE);
		panel_jz.setVisibility(View.VISIBLE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.GONE);
		int x = KIND_INCOME;
		reloadCategoryView(x, Key, obligor, grayIcon, blackIcon, whiteIcon);
		switchKeyBoard(jz_sum_left);
	}

	// 转账
	private void ShowZhuanZhang() {
		// The label is set first because set_current's text is what every later handler compares
		// to decide the mode. The header date row is hidden since the transfer panel has its own
		// date row.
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
		// Fields are filled from the entry only when its stored kind is a transfer. Switching a
		// loaded expense into transfer mode therefore keeps the transfer defaults.
		if (thisBill != null && thisBill.getKind() == KIND_TRANSFER) {
			double tempValue = thisBill.getValue();
			String tempString = "" + tempValue;
			if (tempString.contains("E")) {
				tempString = new BigDecimal(tempString)
						.toPlainString();
			}else{
				tempString =""+tempValue;
			}
			zz_sum_left.setText(tempString);
			tv_transfer_kind.setText(thisBill.getCategory());
			tv_transfer_way_from.setText(thisBill.getFrom());
			tv_transfer_way_to.setText(thisBill.getTo());
			tv_transfer_desc.setText(thisBill.getDesc());
			tv_transfer_date.setText(StringTime.GetStringFromLongWithFormat(thisBill.getTime(), "yyyy/MM/dd"));
		}
		switchKeyBoard(zz_sum_left);
	}

	// 借贷
	private void ShowJieDai() {
		set_current.setText(getResources().getText(R.string.jiedai));
		date_holder.setVisibility(View.INVISIBLE);
		panel_jz.setVisibility(View.GONE);
		panel_zz.setVisibility(View.GONE);
		panel_jd.setVisibility(View.VISIBLE);
		tv_cur_category.setText("金额");
		SetClick();
		// Absolute values 2 and 3 are the loan kinds (borrow in or out, repay or collect), so only
		// those entries fill the loan panel.
		if (thisBill != null && Math.abs(thisBill.getKind()) > 1) {
			double tempValue = thisBill.getValue();
			String tempString = "" + tempValue;
			if (tempString.contains("E")) {
				tempString = new BigDecimal(tempString)
						.toPlainString();
			}else{
				tempString =""+tempValue;
			}
			jd_sum_left.setText(tempString);
			tv_jd_obligor_v.setText(thisBill.getTo());
			tv_jdlx_v.setText(thisBill.getCategory());
			// The account row's label follows the chosen loan type, and the kind dialog keeps this
			// pairing whenever the type changes.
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
	 * The reference is cleared after dismissing, so the next menu click always inflates a new
	 * popup.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses resultCode, not requestCode: each launched screen reports which field it
		// serves through the code it returns. The date pickers receive the same number as their
		// "RQC" extra.
		switch (resultCode) {// resultCode要注意对应
		case 2:// 日期选择
			// Pickers return the date as yyyy年MM月dd日. A value that fails to parse returns at once,
			// skipping super.onActivityResult as well.
			Date date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date == null)
				return;
			set_time.setText(StringTime.GetStringFromDateWithFormat(date,
					"yyyy.MM.dd")
					+ "  "
					+ StringTime.getWeekOfDateZh(date));
			break;
		case 3:// 从更多类别页面选择类别后返回
			// Category picked on the more-categories screen. Its name and three icon names replace
			// the current selection before the grid is rebuilt around it.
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
				ShowZhiChu(curCategory, 0, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
				ShowShouRu(curCategory, 0, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			} else {
				initZhiChuCategory();
				ShowZhiChu(curCategory, 0, curCategoryGrayIcon, curCategoryBlackIcon, curCategoryWhiteIcon);
			}
			break;
		case 4:// 编辑类别后返回，重新加载对应的类别
			// Only an explicit value other than -1 reloads income. A missing extra, or
			// KIND_EXPENSES (which is also -1), reloads the expense list with its default
			// category.
			int kind = data.getIntExtra("kind", -1);
			if (kind != -1) {
				initShouRuCategory();
				ShowShouRu(null, 0, null, null, null);
			} else {
				initZhiChuCategory();
				ShowZhiChu(null, 0, null, null, null);
			}
			break;
		case 6:// 借贷对象
			tv_jd_obligor_v.setText(data.getStringExtra("Obligor"));
			break;
		case 8:
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date == null)
				return;
			tv_jd_borrow_date.setText(StringTime
					.GetStringFromDateWithFormat(date, "yyyy/MM/dd"));
			break;
		case 9:
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date == null)
				return;
			tv_jd_payback_date.setText(StringTime
					.GetStringFromDateWithFormat(date, "yyyy/MM/dd"));
			break;
		case 12:// 转账时间
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date == null)
				return;
			tv_transfer_date.setText(StringTime.GetStringFromDateWithFormat(
					date, "yyyy/MM/dd"));
			break;
		case 13:
			date = StringTime.GetDateFromStrWithFmt(
					data.getStringExtra("date"), "yyyy年MM月dd日");
			if (date == null)
				return;
			tv_jd_date.setText(StringTime.GetStringFromDateWithFormat(date,
					"yyyy/MM/dd"));
			break;

		case 21:// 备注
			// The note and image path from the note screen go to the note field of the current
			// mode. A null path hides the image marker and will also clear the stored image on
			// save.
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
			break;
		case 22:// 用计算器
			// The calculator's result replaces the amount of the active mode. switchKeyBoard then
			// re-reads it, so the keyboard's expression and decimal count match the new text. An
			// empty result is ignored.
			String str = data.getStringExtra("result");
			if (str.length() != 0) {
				if (set_current
						.getText()
						.toString()
						.equals(getResources().getString(R.string.zhichu))
						|| set_current
								.getText()
								.toString()
								.equals(getResources().getString(R.string.shouru))) {
					jz_sum_left.setText(str);
					switchKeyBoard(jz_sum_left);
				} else {
					// In loan mode the value goes to jd_sum_left; in any other mode reaching this
					// branch it goes to zz_sum_left.
					if (!set_current
							.getText()
							.toString()
							.equals(getResources().getString(R.string.zhuanzhang))
							&& set_current
									.getText()
									.toString()
									.equals(getResources().getString(R.string.jiedai))) {
						jd_sum_left.setText(str);
						switchKeyBoard(jd_sum_left);
					} else {
						zz_sum_left.setText(str);
						switchKeyBoard(zz_sum_left);
					}
				}
			}
			break;

		}
		// Reached for every result code except the date cases that return early on a parse
		// failure.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickHelp(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Enter_More", false);
		ll_help_enter_more.setVisibility(View.GONE);
	}

	public void onClickCancelHelpJizhang(View v) {
		PreferenceUtils.getInstance(getApplicationContext()).saveBoolean(
				"First_Open_Help_Jizhang", false);
		rl_help_for_jizhang.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IB_BACK:
		case R.id.back_holder:
			// Result code 1 tells the caller that nothing was saved.
			mInstace.setResult(1, new Intent());
			mInstace.finish();
			break;

		case R.id.IV_DATE:
		case R.id.date_holder:
		case R.id.set_sj_angle:
		case R.id.set_sj:
			// Request and "RQC" extra are both 2, so the chosen date comes back under case 2 and
			// updates the header date.
			Intent it3 = new Intent(this, DatePickActivity.class);
			it3.putExtra("RQC", 2);
			startActivityForResult(it3, 2);
			break;

		case R.id.fun_holder:
		case R.id.set_current:
		case R.id.set_current_angle:
			// Any open menu is closed first, so only one mode menu exists at a time.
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
			// The row for the mode already shown is hidden, so the menu offers only the other
			// three.
			if (set_current.getText().toString()
					.equals(getResources().getString(R.string.zhichu))) {
				ll_bill_zc.setVisibility(View.GONE);
			} else {
				if (set_current.getText().toString()
						.equals(getResources().getString(R.string.shouru))) {
					ll_bill_sr.setVisibility(View.GONE);
				} else {
					if (set_current.getText().toString()
							.equals(getResources().getString(R.string.zhuanzhang))) {
						ll_bill_zz.setVisibility(View.GONE);
					} else {
						if (set_current.getText().toString()
								.equals(getResources().getString(R.string.jiedai))) {
							ll_bill_jd.setVisibility(View.GONE);
						}
					}
				}
			}
			ll_bill_zc.setOnClickListener(this);
			ll_bill_sr.setOnClickListener(this);
			ll_bill_zz.setOnClickListener(this);
			ll_bill_jd.setOnClickListener(this);
			LinearLayout ll_bill_sr_container = (LinearLayout) contentView
					.findViewById(R.id.ll_popup_container);
			// 展开动画
			Animation aph = new ScaleAnimation(1f, 1f, 0f, 1f);
			aph.setDuration(300);
			int leftOffset = 0;
			int widthMin = PxdpExchange
					.getWindowWidth(mContext);
			// Full window width (leftOffset is 0) and a height of 45 dp plus one pixel.
			popupWindow = new PopupWindow(contentView, widthMin
					- leftOffset, PxdpExchange.dip2px(getApplicationContext(),
					45) + 1);
			// A transparent background set together with setOutsideTouchable lets a touch outside
			// the menu close it.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOutsideTouchable(true);
			int[] location = new int[2];
			// 获取控件在窗口中的位置，location[0]:x值，location[1]:y值
			panel_top_bar.getLocationInWindow(location);
			popupWindow.showAtLocation(panel_top_bar, Gravity.TOP | Gravity.LEFT,
					location[0] + leftOffset,
					location[1] + panel_top_bar.getHeight());
			ll_bill_sr_container.startAnimation(aph);
			break;
		case R.id.ll_popup_zc: // 支出
			dismissPopupWindow();
			ShowZhiChu(null, 0, null, null, null);
			break;
		case R.id.ll_popup_sr: // 收入
			dismissPopupWindow();
			ShowShouRu(null, 0, null, null, null);
			break;
		case R.id.ll_popup_zz: // 转账
			dismissPopupWindow();
			ShowZhuanZhang();
			break;
		case R.id.ll_popup_jd: // 借贷
			dismissPopupWindow();
			ShowJieDai();
			break;
		case R.id.ib_add_desc:
		case R.id.iv_show_add_image:
		case R.id.tv_desc:
		case R.id.tv_jd_desc:
		case R.id.tv_zz_desc:
			Intent i = new Intent(this, AddDescActivity.class);
			// The note screen receives the note of the current mode. The image path falls back to
			// the stored entry's image, and billId is passed only when editing. The answer arrives
			// under case 21.
			if (set_current.getText().toString()
					.equals(getResources().getText(R.string.jiedai))) {
				i.putExtra("Desc", tv_jd_desc.getText().toString());
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhuanzhang))) {
				i.putExtra("Desc", tv_transfer_desc.getText().toString());
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhichu))) {
				i.putExtra("Desc", tv_desc.getText().toString());
			} else if (set_current.getText().toString()
					.equals(getResources().getText(R.string.shouru))) {
				i.putExtra("Desc", tv_desc.getText().toString());
			}
			if (url == null && thisBill != null && thisBill.getImagePath() != null) {
				url = thisBill.getImagePath();
			}
			i.putExtra("imagePath", url);
			if (billId != -1)
				i.putExtra("billId", billId);
			i.putExtra("isFrom", false);
			startActivityForResult(i, 21);
			break;
		case R.id.ib_call_calculator:
			i = new Intent(this, CalculatorForJizhangActivity.class);
			// The calculator's answer arrives under case 22. The overridden transition slides it
			// in from the bottom.
			startActivityForResult(i, 22);
			overridePendingTransition(R.anim.tran_in_from_bottom,
					R.anim.tran_none);
			break;

		case R.id.rl_zzlx:
			// The kind dialog is shared with the loan type picker: its four rows are relabeled
			// here. TransferKindItemClickListener then uses the title text to decide which field a
			// tap updates.
			tv_dialog_kind_title.setText("转账类型");
			tv_transfer_kind_withdraw_cash.setText("取钱");
			tv_transfer_kind_save_cash.setText("存钱");
			tv_transfer_kind_transfer_between_account
					.setText("账户互转");
			tv_transfer_kind_pay_credit_card
					.setText("信用卡还款");
			dialog_transfer_kind.show();
			break;

		case R.id.ll_transferway:
			// The wheel's source and target lists depend on the chosen transfer kind, and the
			// current texts are passed so the wheel can start on them. A kind matching none of the
			// four leaves the wheel as it was last set.
			if (tv_transfer_kind.getText()
					.equals("取钱")) { // 取钱
				way.initPicker(new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
						"信用卡", "基金账户", "余额宝", "股票账户" },
						new String[] { "现金（CNY）" }, tv_transfer_way_from
								.getText().toString(), tv_transfer_way_to
								.getText().toString());
			} else if (tv_transfer_kind.getText().equals(
					"存钱")) {// 存钱
				way.initPicker(new String[] { "现金（CNY）" },
						new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
								"信用卡", "基金账户", "余额宝", "股票账户" },
						tv_transfer_way_from.getText().toString(),
						tv_transfer_way_to.getText().toString());
			} else if (tv_transfer_kind.getText().equals(
					"账户互转")) { // 账户互转
				way.initPicker(new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
						"信用卡", "基金账户", "余额宝", "股票账户" },
						new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
								"信用卡", "基金账户", "余额宝", "股票账户" },
						tv_transfer_way_from.getText().toString(),
						tv_transfer_way_to.getText().toString());
			} else if (tv_transfer_kind.getText().equals(
					"信用卡还款")) {// 信用卡还款
				way.initPicker(new String[] { "银行卡", "现金（CNY）", "饭卡",
						"支付宝", "公交卡", "信用卡", "基金账户", "余额宝", "股票账户" },
						new String[] { "信用卡" }, tv_transfer_way_from
								.getText().toString(), tv_transfer_way_to
								.getText().toString());
			}
			dialog_transfer_way.show();
			break;

		case R.id.rl_jd_borrow_date:
		case R.id.tv_jd_borrow_date:
			Intent it8 = new Intent(this, DatePickActivity.class);
			it8.putExtra("RQC", 8);
			startActivityForResult(it8, 8);
			break;

		case R.id.rl_jd_payback_date:
		case R.id.tv_jd_payback_date:
			Intent it9 = new Intent(this, DatePickActivity.class);
			it9.putExtra("RQC", 9);
			startActivityForResult(it9, 9);
			break;

		case R.id.rl_zz_date:
			Intent it12 = new Intent(this, DatePickActivity.class);
			it12.putExtra("RQC", 12);
			startActivityForResult(it12, 12);
			break;

		case R.id.rl_jd_date:
			Intent it13 = new Intent(this, DatePickActivity.class);
			it13.putExtra("RQC", 13);
			startActivityForResult(it13, 13);
			break;

		case R.id.rl_jd_account:
			// The account list dialog is built fresh on each click. Tapping a row writes that
			// account into the loan account field and closes the dialog.
			final View view_dialog_account = getLayoutInflater().inflate(
					R.layout.dialog_list_view, null);
			TextView tv_dialog_list_title = (TextView) view_dialog_account
					.findViewById(R.id.tv_dialog_account_title);
			tv_dialog_list_title.setText(tv_jdlx_v.getText().toString()
					+ "账户");
			ListView list = (ListView) view_dialog_account
					.findViewById(R.id.list);
			SimpleListAdapter accountlistAdapter = new SimpleListAdapter(this);
			final String[] strArr = { "银行卡", "现金（CNY）", "饭卡", "支付宝",
					"公交卡", "信用卡", "基金账户", "余额宝", "股票账户" };
			accountlistAdapter.setList(Arrays.asList(strArr));
			list.setAdapter(accountlistAdapter);
			final Dialog dialog_list = DialogFactory.createDialog(this);
			dialog_list.setContentView(view_dialog_account);
			dialog_list.setCancelable(true);
			dialog_list.show();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击事件
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							tv_jd_account_v.setText(strArr[position]);
							dialog_list.dismiss();
						}
					});
			ImageView iv_dialog_account_cancel = (ImageView) view_dialog_account
					.findViewById(R.id.iv_dialog_account_cancel);
			iv_dialog_account_cancel
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_list.dismiss();
						}
					});
			break;

		case R.id.rl_jdlx:
			// Same dialog as the transfer kind, relabeled with the four loan types. The rows are
			// reused by position: the first row is borrow in, the second borrow out, the third
			// repay and the fourth collect.
			tv_dialog_kind_title.setText("借贷类型");
			tv_transfer_kind_withdraw_cash.setText("借入");
			tv_transfer_kind_save_cash.setText("借出");
			tv_transfer_kind_transfer_between_account
					.setText("还款");
			tv_transfer_kind_pay_credit_card.setText("收款");
			dialog_transfer_kind.show();
			break;

		case R.id.rl_jd_obligor:
			// The current obligor is passed in, and the edited name comes back under case 6.
			Intent intent = new Intent(this, AddObligorActivity.class);
			intent.putExtra("Obligor", tv_jd_obligor_v
					.getText().toString());
			startActivityForResult(intent, 6);
			break;
		}
	}

	private void initShouRuCategory() {
		shouRuCategoryResourceList = ddao.getShouRuDisplayCommonCategoryList();
	}

	private void initZhiChuCategory() {
		// Passes -1, the same value as KIND_EXPENSES.
		zhiChuCategoryResourceList = ddao.getCommonCategoryList(-1);
	}

	// 初始化转账类型选择dialog
	private void initTransferKindDialog() {
		// Built once in onCreate and reused, so later clicks only relabel its rows and show it.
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
		ImageView iv_kind_cancel = (ImageView) view_dialog_transfer_kind
				.findViewById(R.id.iv_cancel);
		TransferKindItemClickListener listener = new TransferKindItemClickListener();
		tv_transfer_kind_withdraw_cash.setOnClickListener(listener);
		tv_transfer_kind_save_cash.setOnClickListener(listener);
		tv_transfer_kind_transfer_between_account.setOnClickListener(listener);
		tv_transfer_kind_pay_credit_card.setOnClickListener(listener);
		iv_kind_cancel.setOnClickListener(listener);
		dialog_transfer_kind = DialogFactory.createDialog(this);
		dialog_transfer_kind.setContentView(view_dialog_transfer_kind);
		dialog_transfer_kind.setCancelable(true);
	}

	// 初始化转账方式选择dialog
	private void initTransferWayDialog() {
		view_dialog_transfer_way = getLayoutInflater().inflate(
				R.layout.dialog_transfer_way, null);
		TextView title = (TextView) view_dialog_transfer_way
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
		// The wheel receives the screen height and a text size in pixels before initPicker. Its
		// first lists match the default transfer way (bank card to cash) set in onCreate.
		way = new WheelTransferWay(view_transferway_picker);
		ScreenInfo screenInfo = new ScreenInfo(this);
		way.screenheight = screenInfo.getHeight();
		way.textSize = PxdpExchange.dip2px(mContext, 18);
		way.initPicker(new String[] { "银行卡", "饭卡", "支付宝", "公交卡",
				"信用卡", "基金账户", "余额宝", "股票账户" },
				new String[] { "现金（CNY）" }, tv_transfer_way_from
						.getText().toString(), tv_transfer_way_to.getText()
						.toString());
		// Runs on every layout pass. It sizes the selection cover to one fifth of the picker
		// height, for example a 250 px picker gives a 50 px cover. It rewrites the layout params
		// only when the height differs, so it does not request layouts again and again.
		view_transferway_picker.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								ViewGroup.LayoutParams para = view_picker_cover
										.getLayoutParams();
								if (para.height != view_transferway_picker
										.getHeight() / 5) {
								para.height = view_transferway_picker
										.getHeight() / 5;// 遮罩高度为选择器高度的1/5
								view_picker_cover.setLayoutParams(para);
								}
							}
						});
		TransferWayItemClickListener TransferWayListener = new TransferWayItemClickListener();
		btn_transfer_way_ok.setOnClickListener(TransferWayListener);
		btn_transfer_way_cancel.setOnClickListener(TransferWayListener);
	}

	class typeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The tabs reset the category to the default for their mode, and discard any category
			// picked earlier.
			case R.id.tab_zc:
				ShowZhiChu(null, 0, null, null, null);
				break;
			case R.id.tab_sr:
				ShowShouRu(null, 0, null, null, null);
				break;
			case R.id.tab_zz:
				ShowZhuanZhang();
				break;
			case R.id.IB_BACK:
				finish();
				break;
			}
		}
	}

	private void switchKeyBoard(TextView text) {
		// setTv_sum also rebuilds the listener's expression from the field's current text.
		aDigitalKeyboardClickListener.setTv_sum(text);
	}

	private void initKeyBoard() {
		aDigitalKeyboardClickListener = new DigitalKeyboardClickListener();
		Button digit7_jz = (Button) findViewById(R.id.digit7_jz);
		digit7_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit8_jz = (Button) findViewById(R.id.digit8_jz);
		digit8_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit9_jz = (Button) findViewById(R.id.digit9_jz);
		digit9_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit4_jz = (Button) findViewById(R.id.digit4_jz);
		digit4_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit5_jz = (Button) findViewById(R.id.digit5_jz);
		digit5_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit6_jz = (Button) findViewById(R.id.digit6_jz);
		digit6_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit1_jz = (Button) findViewById(R.id.digit1_jz);
		digit1_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit2_jz = (Button) findViewById(R.id.digit2_jz);
		digit2_jz.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit3_jz = (Button) findViewById(R.id.digit3_jz);
		digit3_jz.setOnClickListener(aDigitalKeyboardClickListener);
		ImageButton del = (ImageButton) findViewById(R.id.del_jz);
		del.setOnClickListener(aDigitalKeyboardClickListener);
		Button digit0_jz = (Button) findViewById(R.id.digit0_jz);
		digit0_jz.setOnClickListener(aDigitalKeyboardClickListener);
		ImageButton dot = (ImageButton) findViewById(R.id.dot_jz);
		dot.setOnClickListener(aDigitalKeyboardClickListener);
		Button ok = (Button) findViewById(R.id.ok_jz);
		ok.setOnClickListener(aDigitalKeyboardClickListener);
		Button equal = (Button) findViewById(R.id.equal_jz);
		equal.setOnClickListener(aDigitalKeyboardClickListener);
		// setHandler supplies the Context that setTv_sum needs for dip2px, so it must run before
		// the first switchKeyBoard call.
		aDigitalKeyboardClickListener.setHandler(mContext, jz_sum_left,
				equal, ok, db);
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
		ok.setTypeface(App.getInstance().tf_keyboard);
		((ImageButton) findViewById(R.id.ib_add_desc))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_call_calculator))
				.setOnClickListener(this);
	}

	// 颜色改变
	private void SetClick() {
		// Puts all three tabs back to their normal icon and text colour. Each Show* method then
		// highlights only its own tab.
		iv_zc.setImageResource(R.drawable.btn_zc_link);
		iv_sr.setImageResource(R.drawable.btn_sr_link);
		iv_zz.setImageResource(R.drawable.btn_zz_link);
		tv_zc.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
		tv_sr.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
		tv_zz.setTextColor(getResources().getColor(R.color.jiyibi_func_txt_color));
	}

	public void adjustFontSize(TextView v) {
		// Scales the view's current pixel size by the shorter screen side over 320. It multiplies
		// the font each time it is called, so repeated calls on the same view keep growing the
		// text.
		float fontSize = v.getTextSize();
		final Display defultDisp = getWindowManager().getDefaultDisplay();
		int minSize = Math.min(defultDisp.getWidth(), defultDisp.getHeight());
		float x = minSize / (float) HVGA_WIDTH_PIXELS;
		fontSize *= x;
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

	private void backup() {
		// With external storage mounted, the activity finishes in the backup callback after the
		// copy. Without it, the activity finishes at once, so a save always ends the activity.
		String ext = Environment.getExternalStorageState();
		if (ext.equals(Environment.MEDIA_MOUNTED)) {
			// 备份数据库
			new LoadingDataTask<String, Integer, String>(this, false,
					new callbacks()).execute("");
		} else {
			mInstace.finish();
		}
	}

	/**
	 * Null for a new entry until the OK handler creates it. It is shared with
	 * SaveImageToDBAsyncTask and with onPostExecute, which read it after the save.
	 */
	private DecorationEntity thisBill;

	class DigitalKeyboardClickListener implements View.OnClickListener {
		/**
		 * tv_sum is the field that key presses change. jsstr holds the full expression to
		 * evaluate, while tv_sum shows only the current operand or result.
		 */
		private TextView tv_sum;
		Context mContext;
		private Button eqBtn, okBtn;
		private BillDBHelper db;
		/**
		 * Number of digits typed after the decimal point, held at 2 or fewer by the digit handler.
		 */
		private int dotsum = 0;
		/**
		 * if_in marks that the operand after an operator has started. isres marks that the display
		 * shows the result of "=". isplus and isminus record the pending operator.
		 */
		private boolean if_in = false, isdot = false, isminus = false,
				isplus = false, isres = false;
		private String jsstr = "";// 计算过程原始字符串,用于计算
		private String presum = "";// 上一次的结果

		public void setHandler(Context context, TextView tv, Button btn_eq,
				Button btn_ok, BillDBHelper DBdb) {
			mContext = context;
			db = DBdb;
			tv_sum = tv;
			eqBtn = btn_eq;
			okBtn = btn_ok;
		}

		public void setTv_sum(TextView tv_sum_value) {
			tv_sum = tv_sum_value;
			// A lone "0" counts as empty, so the first digit replaces it. Example: "12.5" gives a
			// dot index of 2 and dotsum = 4 - 2 - 1 = 1, and the fraction is then restyled smaller
			// and lighter.
			jsstr = tv_sum.getText().toString();
			if (jsstr.equals("0"))
				jsstr = "";
			int dotIdx = jsstr.indexOf('.');
			if (dotIdx < 0) {
				isdot = false;
				dotsum = 0;
			} else {
				isdot = true;
				dotsum = jsstr.length() - dotIdx - 1;
				SpannableString spannableString = new SpannableString(jsstr);
				if (tv_sum == jz_sum_left) {
					spannableString.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 30)),
							dotIdx, jsstr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// Floating
																// part
				} else
					spannableString.setSpan(new AbsoluteSizeSpan(
							PxdpExchange.dip2px(mContext, 20)), dotIdx, jsstr
							.length(), 33);
				ForegroundColorSpan IntegarColor = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan FloatingColor = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				spannableString.setSpan(IntegarColor, 0, dotIdx,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(FloatingColor, dotIdx,
						jsstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_sum.setText(spannableString);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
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
				// Blocks a tenth display character, so "123456789" takes no more digits. The block
				// is lifted while a result is shown or while the expression ends in an operator,
				// when a new operand is about to start.
				if (tv_sum.getText().toString().length() > 8 && isres == false
						&& !isOperator(jsstr.charAt(jsstr.length() - 1))) {

					Toast okToast = Toast.makeText(mContext, "已超出最大记账数额",
							Toast.LENGTH_SHORT);
					okToast.setGravity(Gravity.TOP, 0, 100);
					okToast.show();
					return;
				}
				if(isFirstComeIn){
					isFirstComeIn = false;
					tv_sum.setText("0");
					jsstr = "";// 计算过程原始字符串,用于计算
					isdot = false;
					dotsum = 0;
				}
				TextView tv_sum1 = tv_sum;
				String digit = ((Button) v).getText().toString();
				// With two decimals already typed, dotsum would reach 3. It is clamped back to 2
				// and the digit is dropped, so "12.34" stays as it is.
				if (isdot) {
					dotsum++;
					if (dotsum > 2) {
						dotsum = 2;
						return;
					}
				}
				if (tv_sum1.getText().equals("0")) {
					tv_sum1.setText("");
				}
				// After an operator the display is cleared once for the second operand while jsstr
				// keeps growing. For example, "12+" then 3 shows "3" and jsstr becomes "12+3".
				if ((isplus || isminus) && (if_in == false)) {
					tv_sum1.setText("");
					if_in = true;
				}
				// After "=", a digit with no pending operator starts a fresh number instead of
				// extending the result.
				if (isres == true && !isplus && !isminus) {
					tv_sum1.setText("");
					isres = false;
					jsstr = "";// 计算过程原始字符串,用于计算
				}
				tv_sum1.setText(tv_sum1.getText() + digit);
				jsstr = jsstr + digit;
				break;

			case R.id.dot_jz:
				if (tv_sum.getText().toString().length() <= 8 || isres
						|| isOperator(jsstr.charAt(jsstr.length() - 1))) {
					if(isFirstComeIn){
						isFirstComeIn = false;
						tv_sum.setText("0");
						jsstr = "";// 计算过程原始字符串,用于计算
						isdot = false;
						dotsum = 0;
					}
					TextView tv_sum2 = tv_sum;
					if ((isplus || isminus) && (if_in == false)) {
						tv_sum2.setText("");
						if_in = true;
					}
					if (isres == true && !isplus && !isminus) {
						tv_sum2.setText("");
						isres = false;
						jsstr = "";// 计算过程原始字符串,用于计算
					}
					String sum = tv_sum2.getText().toString();
					int z = sum.indexOf(".");
					// Only the first dot is added. If the display already contains one, control
					// leaves the block and reaches the same toast as the length limit.
					if (z < 0) {
						tv_sum2.setText(sum + ".");
						jsstr = jsstr + ".";
						isdot = true;
						break;
					}
				}
				Toast dotToast = Toast.makeText(mContext, "已超出最大记账数额",
						Toast.LENGTH_SHORT);
				dotToast.setGravity(Gravity.TOP, 0, 100);
				dotToast.show();
				return;

			case R.id.del_jz:
				// Deleting an operator brings the OK button back and leaves the display alone,
				// since the display never shows operators. Deleting a digit also lowers the
				// decimal count.
				if (jsstr.length() > 0) {
					String lastStr = jsstr.substring(jsstr.length() - 1);
					if (lastStr.equals("+")) {
						okBtn.setVisibility(View.VISIBLE);
						eqBtn.setVisibility(View.GONE);
						isplus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (lastStr.equals("-")) {
						okBtn.setVisibility(View.VISIBLE);
						eqBtn.setVisibility(View.GONE);
						isminus = false;
						if_in = true;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
					} else if (lastStr.equals(".")) {
						if (lastStr.equals("."))
							isdot = false;
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String sum_del_2 = tv_sum.getText().toString();
						if (sum_del_2.length() > 0)
							tv_sum.setText(sum_del_2.substring(0,
									sum_del_2.length() - 1));

					} else {
						jsstr = jsstr.substring(0, jsstr.length() - 1);
						String sum_del_2 = tv_sum.getText().toString();
						if (sum_del_2.length() > 0)
							tv_sum.setText(sum_del_2.substring(0,
									sum_del_2.length() - 1));
						if (dotsum > 0)
							dotsum = dotsum - 1;
					}
				}
				// Deleting the last character brings the display back to "0" and clears the
				// expression and decimal state.
				if (tv_sum.getText().toString().length() == 0) { // 删空后显示0
					tv_sum.setText("0");
					jsstr = "";// 计算过程原始字符串,用于计算
					isdot = false;
					dotsum = 0;
				}
				break;

			case R.id.plus_jz:
				okBtn.setVisibility(View.GONE);
				eqBtn.setVisibility(View.VISIBLE);
				// A minus right before this plus is replaced, so "12-" followed by plus becomes
				// "12+". While an operator is pending, "=" replaces the OK button.
				if (jsstr.length() > 0
						&& jsstr.substring(jsstr.length() - 1).equals("-")) {
					jsstr = jsstr.substring(0, jsstr.length() - 1);
					isminus = false;
				}
				isplus = true;
				if_in = false;
				presum = tv_sum.getText().toString();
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
				presum = tv_sum.getText().toString();
				jsstr = jsstr + "-";
				isdot = false;
				dotsum = 0;
				isres = false;
				break;

			case R.id.equal_jz:
				okBtn.setVisibility(View.VISIBLE);
				eqBtn.setVisibility(View.GONE);
				try {
					// A SyntaxException puts the error text into both jsstr and the display.
					// Pressing OK on that text then fails to parse as a number.
					jsstr = evaluate(jsstr);
				} catch (SyntaxException ex) {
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

			case R.id.ok_jz:
				// The first 11 characters are the dotted date and the space after it, from the
				// header text built in onCreate or case 2.
				String date_part = set_time.getText().toString()
						.substring(0, 11);
				String time_part = StringTime.GetStringFromLongWithFormat(
						System.currentTimeMillis(), "HH.mm.ss");
				// 编辑已有账单时沿用原来的时分秒
				if(originalTime!=null)
					time_part = originalTime;
				long timestamp = StringTime.GetLongFromStrWithFmt(date_part
						+ " " + time_part, "yyyy.MM.dd HH.mm.ss");
				int kind;
				if (set_current
						.getText()
						.toString()
						.equals(getResources().getText(R.string.zhichu))) {
					kind = KIND_EXPENSES;
				} else if (set_current
						.getText()
						.toString()
						.equals(getResources().getText(R.string.shouru))) {
					kind = KIND_INCOME;
				} else if (set_current
						.getText()
						.toString()
						.equals(getResources().getText(R.string.zhuanzhang))) {
					// Transfer and loan entries take their date from their own panel's first ten
					// characters in yyyy/MM/dd form. The time of day is added the same way as for
					// expenses.
					timestamp = StringTime.GetLongFromStrWithFmt(
							tv_transfer_date.getText().toString()
									.substring(0, 10)
									+ " " + time_part, "yyyy/MM/dd HH.mm.ss");
					// The icon names for a transfer are fixed by the transfer kind text. They
					// overwrite whatever the category grid had set.
					if (tv_transfer_kind.getText().toString()
							.equals("取钱")) {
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
					kind = KIND_TRANSFER;
				} else {
					timestamp = StringTime.GetLongFromStrWithFmt(
							tv_jd_date.getText().toString()
									.substring(0, 10)
									+ " " + time_part, "yyyy/MM/dd HH.mm.ss");

					// Loan text that matches none of the four types falls back to KIND_TRANSFER,
					// and the entry then gets the transfer fields when saved.
					String kind_value = tv_jdlx_v.getText().toString();
					if (kind_value.equals("借入")) {
						curCategoryGrayIcon = "jd_borrow_in_icon";
						curCategoryBlackIcon = "jd_borrow_in_icon";
						curCategoryWhiteIcon = "jd_borrow_in_icon";
						kind = KIND_BORROW_IN;
					} else if (kind_value.equals("借出")) {
						kind = KIND_BORROW_OUT;
						curCategoryGrayIcon = "jd_borrow_out_icon";
						curCategoryBlackIcon = "jd_borrow_out_icon";
						curCategoryWhiteIcon = "jd_borrow_out_icon";
					} else if (kind_value.equals("收款")) {
						curCategoryGrayIcon = "jd_connect_back_icon";
						curCategoryBlackIcon = "jd_connect_back_icon";
						curCategoryWhiteIcon = "jd_connect_back_icon";
						kind = KIND_COLLECT;
					} else if (kind_value.equals("还款")) {
						kind = KIND_PAY_DEBT;
						curCategoryGrayIcon = "jd_pay_back_icon";
						curCategoryBlackIcon = "jd_pay_back_icon";
						curCategoryWhiteIcon = "jd_pay_back_icon";
					} else {
						kind = KIND_TRANSFER;
					}
				}
				try {
					// Rounds to at most two decimals, so "3.456" is stored as 3.46. Locale.US
					// keeps the decimal separator a dot so Double.valueOf can parse the formatted
					// text.
					DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					double dou = Double.valueOf(df.format(Double.valueOf(tv_sum
							.getText().toString())));
					// Anything that rounds to zero, such as "0" or "0.001", is rejected with a
					// toast, and the activity stays open.
					if (dou >= 0.00001d) {
						// setIsModify decides later whether the task updates or inserts. An edited
						// entry keeps its ledger name, while a new one takes decorationName.
						if (thisBill != null) {
							thisBill.setIsModify(true);
							thisBill.setKind(kind);
							thisBill.setTime(timestamp);
							thisBill.setValue(dou);
							thisBill.setKey(key);
							thisBill.setCategoryIcon(curCategoryGrayIcon);
							thisBill.setCategoryIIcon(curCategoryBlackIcon);
							thisBill.setCategoryIIcon(curCategoryWhiteIcon);
							// Each kind fills different fields: a transfer uses kind, from and to;
							// expenses and income use the category and note; loans use obligor,
							// type, account and both dates.
							if (kind == KIND_TRANSFER) {
								thisBill.setCategory(tv_transfer_kind.getText()
										.toString());
								thisBill.setFrom(tv_transfer_way_from.getText()
										.toString());
								thisBill.setTo(tv_transfer_way_to.getText()
										.toString());
								thisBill.setDesc(tv_transfer_desc.getText().toString());
							} else if (Math.abs(kind) == 1) {
								thisBill.setCategory(curCategory);
								thisBill.setDesc(tv_desc.getText().toString());
							} else if (Math.abs(kind) == 2
									|| Math.abs(kind) == 3) {
								thisBill.setTo(tv_jd_obligor_v.getText()
										.toString());
								thisBill.setCategory(tv_jdlx_v.getText()
										.toString());
								thisBill.setFrom(tv_jd_account_v.getText()
										.toString());
								thisBill.set_borrow_date(tv_jd_borrow_date
										.getText().toString());
								thisBill.set_repay_date(tv_jd_payback_date
										.getText().toString());
								thisBill.setDesc(tv_jd_desc.getText().toString());
							}
						} else {
							thisBill = new DecorationEntity();
							thisBill.setIsModify(false);
							thisBill.setDecorationName(decorationName);
							thisBill.setKind(kind);
							thisBill.setTime(timestamp);
							thisBill.setValue(dou);
							thisBill.setKey(key);
							thisBill.setCategoryIcon(curCategoryGrayIcon);
							thisBill.setCategoryIIcon(curCategoryBlackIcon);
							thisBill.setCategoryIIcon(curCategoryWhiteIcon);
							if (kind == KIND_TRANSFER) {
								thisBill.setCategory(tv_transfer_kind.getText()
										.toString());
								thisBill.setFrom(tv_transfer_way_from.getText()
										.toString());
								thisBill.setTo(tv_transfer_way_to.getText()
										.toString());
								thisBill.setDesc(tv_transfer_desc.getText().toString());
							} else if (Math.abs(kind) == 1) {
								thisBill.setCategory(curCategory);
								thisBill.setDesc(tv_desc.getText().toString());
							} else if (Math.abs(kind) == 2
									|| Math.abs(kind) == 3) {
								thisBill.setTo(tv_jd_obligor_v.getText()
										.toString());
								thisBill.setCategory(tv_jdlx_v.getText()
										.toString());
								thisBill.setFrom(tv_jd_account_v.getText()
										.toString());
								thisBill.set_borrow_date(tv_jd_borrow_date
										.getText().toString());
								thisBill.set_repay_date(tv_jd_payback_date
										.getText().toString());
								thisBill.setDesc(tv_jd_desc.getText().toString());
							}
						}
						// The entry is saved off the UI thread. onPostExecute then reports the
						// result and starts the backup, which finishes the activity.
						new SaveImageToDBAsyncTask().execute(thisBill);
					} else {
						ToastUtils.show("记账数目不能为0");
						return;
					}
				} catch (NumberFormatException e) {
					// Also reached for negative results: evaluate writes the minus sign as '−',
					// which Double.valueOf cannot parse. "5-8" shows "−3", and pressing OK then
					// brings up this toast.
					ToastUtils.show("记账数目不能为负数");
					return;
				}
				break;
			}// switch

			// 根据宽度来统一设置字体的大小
			String sum = tv_sum.getText().toString();
			int dotIdx = sum.indexOf("."); // 小数点
			if (dotIdx >= 0) {
				SpannableString spannableString = new SpannableString(sum);
				if (tv_sum == jz_sum_left) {
					if (sum.length() > 5) {
						spannableString.setSpan(new AbsoluteSizeSpan(
								PxdpExchange.dip2px(mContext, 40)), 0, dotIdx,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// Integer
																	// part
					} else {
						spannableString.setSpan(new AbsoluteSizeSpan(
								PxdpExchange.dip2px(mContext, 50)), 0, dotIdx,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// Integer
																	// part
					}
					spannableString.setSpan(new AbsoluteSizeSpan(
							PxdpExchange.dip2px(mContext, 30)), dotIdx,
							sum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// Floating
																				// part
				} else {
					spannableString.setSpan(new AbsoluteSizeSpan(
							PxdpExchange.dip2px(mContext, 27)), 0, dotIdx,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// Integar part
					spannableString.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(mContext, 20)), dotIdx,
							sum.length(), 33);
				}
				ForegroundColorSpan IntegarColor = new ForegroundColorSpan(
						Color.parseColor("#505050"));
				ForegroundColorSpan FloatingColor = new ForegroundColorSpan(
						Color.parseColor("#ababab"));
				spannableString.setSpan(IntegarColor, 0, dotIdx,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(FloatingColor, dotIdx, sum.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_sum.setText(spannableString);
			} else {
				if (tv_sum == jz_sum_left) {
					if (sum.length() > 5)
						tv_sum.setTextSize(40);
					else
						tv_sum.setTextSize(47);
				} else {
					tv_sum.setTextSize(27);
				}
			}
		}// onclick

		boolean isOperator(char c) {
			// Covers the ASCII operators and the display forms '−', '×' and '÷', so both typed
			// expressions and shown results are checked.
			return "+-−×÷/*".indexOf(c) != -1;
		}

		boolean isOperator(String s) {
			return s.length() == 1 && isOperator(s.charAt(0));
		}

		String evaluate(String jsstr) throws SyntaxException { // 计算

			Symbols symbols = null;
			// An empty expression yields an empty string. Trailing operators are then stripped, so
			// "12+3-" is evaluated as "12+3".
			if (jsstr.trim().equals(""))
				return "";

			// 剔除尾随操作符
			int n = jsstr.length();
			boolean trailingOp = isOperator(jsstr.charAt(n - 1));
			while (n > 0 && trailingOp) {
				jsstr = jsstr.substring(0, n - 1);
				n--;
				trailingOp = n > 0 && isOperator(jsstr.charAt(n - 1));
			}

			// 计算
			symbols = new Symbols();
			// "%" becomes a division by 100, so "50%" is evaluated as 50/100, which gives 0.5.
			String im = jsstr.replace("%", "/100 ");
			double result = symbols.eval(im);
			String res = Util.doubleToString(result, 17, 1);
			// NaN becomes the error text. A negative result uses '−' and an infinite one uses '∞',
			// so "1/0" shows "∞", which OK will then refuse to parse.
			if (res.equals("NaN"))
				res = getResources().getString(R.string.error);
			else
				res = res.replace('-', '−').replace("Infinity", "∞");

			return res;
		}
	}// Num_Listener

	/**
	 * The four rows mean different things depending on the dialog title. Loan mode updates the
	 * type, the account label and the icons. Transfer mode updates the kind, the icons and the
	 * default way, for example save cash sets "from cash, to bank card".
	 */
	class TransferKindItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_dialog_kind_withdraw_cash:
				if (tv_dialog_kind_title.getText().toString()
						.equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_withdraw_cash.getText()
							.toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()
							+ "账户");
					curCategoryGrayIcon = "jd_borrow_in_icon";
					curCategoryBlackIcon = "jd_borrow_in_icon";
					curCategoryWhiteIcon = "jd_borrow_in_icon";
				} else if (tv_dialog_kind_title.getText().toString()
						.equals("转账类型")) {
					tv_transfer_kind.setText(tv_transfer_kind_withdraw_cash
							.getText().toString());
					curCategoryGrayIcon = "transfer_withdraw_money_icon";
					curCategoryBlackIcon = "transfer_withdraw_money_icon";
					curCategoryWhiteIcon = "transfer_withdraw_money_icon";
					tv_transfer_way_from
							.setText("银行卡");
					tv_transfer_way_to
							.setText("现金（CNY）");
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_save_cash:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_save_cash.getText()
							.toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString() + "账户");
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
					tv_transfer_way_from
							.setText("现金（CNY）");
					tv_transfer_way_to
							.setText("银行卡");
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_account_transfer:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_transfer_between_account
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
					tv_transfer_way_from
							.setText("银行卡");
					tv_transfer_way_to
							.setText("银行卡");
				}
				dialog_transfer_kind.dismiss();
				break;
			case R.id.tv_dialog_kind_credit_pay:
				if (tv_dialog_kind_title.getText().toString().equals("借贷类型")) {
					tv_jdlx_v.setText(tv_transfer_kind_pay_credit_card
							.getText().toString());
					tv_jd_account.setText(tv_jdlx_v.getText().toString()
							+ "账户");
					curCategoryGrayIcon = "jd_connect_back_icon";
					curCategoryBlackIcon = "jd_connect_back_icon";
					curCategoryWhiteIcon = "jd_connect_back_icon";
				} else if (tv_dialog_kind_title.getText().toString()
						.equals("转账类型")) {
					tv_transfer_kind.setText(tv_transfer_kind_pay_credit_card
							.getText().toString());
					curCategoryGrayIcon = "transfer_pay_credit_icon";
					curCategoryBlackIcon = "transfer_pay_credit_icon";
					curCategoryWhiteIcon = "transfer_pay_credit_icon";
					tv_transfer_way_from
							.setText("银行卡");
					tv_transfer_way_to
							.setText("信用卡");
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

	class TransferWayItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_save: // 保存
				// Copies the wheel's current choice into the from and to fields. Cancel closes the
				// dialog and keeps the previous fields.
				tv_transfer_way_from.setText(way.getFrom());
				tv_transfer_way_to.setText(way.getTo());
				dialog_transfer_way.dismiss();
				break;

			case R.id.iv_cancel: // 取消
				dialog_transfer_way.dismiss();
				break;

			default:
				break;
			}
		}
	}

	private class SaveImageToDBAsyncTask extends
			AsyncTask<Object, Void, Boolean> {
		/**
		 * Holds the DAO result that doInBackground returns to onPostExecute.
		 */
		boolean isok = false;

		@Override
		protected Boolean doInBackground(Object... params) {
			// 三天内记过账则取消提醒，否则设置提醒
			if(ddao.get_last_bill(decorationName)!=null&&(System.currentTimeMillis()-ddao.get_last_bill(decorationName).getTime()<1000*60*60*24*3)){
				ServiceUtils.cancelShowNotificationBroadcase(JiyibiV2DecorationActivity.this);
			}else{
				// YEAR and MONTH are set to their own values. Adding 3 to the day relies on the
				// lenient Calendar rolling over: day 30 of a 31-day month becomes day 33, which is
				// the 2nd of the next month, at 20:00:00.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				// 设置为三天后的20点
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 3);
				calendar.set(Calendar.HOUR_OF_DAY, 20);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				// 设置闹钟
				ServiceUtils.sendShowNotificationBroadcase(JiyibiV2DecorationActivity.this, calendar,0);
			}
			DecorationEntity tempBill = (DecorationEntity) params[0];
			// The attached image is copied into the app's external "images" directory, and the
			// entry stores the copy's path. A null url clears any stored image.
			if (url != null) {
				String imageFilePath = FileOp.copyFile(
						new File(url).toString(), FileOp.getExternal(
								getApplicationContext(),"images"));
				tempBill.setImagePath(imageFilePath);
			} else {
				tempBill.setImagePath(null);
			}
			if (tempBill.isModify()) {
				// The flag set in the OK handler picks an update or an insert. Both calls return
				// whether the DAO succeeded.
				isok = ddao.modify_a_bill(tempBill);
			} else
				isok = ddao.insert_a_bill(thisBill);
			return isok;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Intent intent = new Intent();
			Toast toast;
			if (result.booleanValue()) {
				// A non-zero id is treated as an edit. Only edits put "SUCCESS" into the result
				// Intent.
				if (thisBill.getId() != 0) {
					toast = Toast.makeText(mInstace, "修改成功",
							Toast.LENGTH_SHORT);
					intent.putExtra("SUCCESS", true);
				} else {
					toast = Toast.makeText(mInstace, "记账成功",
							Toast.LENGTH_SHORT);
				}
			} else {
				if (thisBill.getId() != 0) {
					toast = Toast.makeText(mInstace, "修改失败",
							Toast.LENGTH_SHORT);
					intent.putExtra("SUCCESS", false);
					mInstace.setResult(5, intent);
				} else {
					toast = Toast.makeText(mInstace, "记账失败",
							Toast.LENGTH_SHORT);
				}
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// This last setResult with RQC is the one the caller receives, after any earlier one.
			// backup then finishes the activity.
			mInstace.setResult(RQC, intent);
			backup();
		}
	}

	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Darkens only the selected page's dot. lastPageIndex is stored because
			// ItemClickListener turns a grid position into a list index with it.
			for (int i = 0; i < mLists.size() && i < progresses.size(); i++) {
				if (arg0 == i) {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_deep);
				} else {
					progresses.get(i).setImageResource(
							R.drawable.progress_gray_light);
				}
			}
			lastPageIndex = arg0;
		}

	}

	// 备份数据库的回调
	private class callbacks implements IAsyncCallback<String, Integer, String> {

		@Override
		public String workToDo(String... params) {
			// Copies the app's "bill_db" database file into a fixed directory on external storage,
			// under one fixed name that every save overwrites. The backup path is returned on
			// success and "FAIL" otherwise.
			String databaseFilename = mContext.getDatabasePath(
					"bill_db").getPath();
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/szqdjsq";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			String backup = path + "/bill_db_auto_backup";
			String result = Fops.copyFile(databaseFilename, backup);
			if (!result.equals("OK"))
				backup = "FAIL";
			return backup;
		}

		@Override
		public void onComplete(String aBackupPathStr) {
			if (aBackupPathStr.equals("FAIL")) {
			}
			// The activity finishes whether the copy worked or not.
			mInstace.finish();
		}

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

	@Override
	protected void clearMemory() {
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			DecorationCategoryEntity temp;
			if (set_current.getText().toString()
					.equals(getResources().getText(R.string.zhichu))) {
				// Grid positions are per page, so page 1, position 4 maps to list index 14.
				temp = zhiChuCategoryResourceList.get(lastPageIndex * 10
						+ position);
			} else {
				temp = shouRuCategoryResourceList.get(lastPageIndex * 10
						+ position);
			}
			// The "更多" entry opens the more-categories screen for the current mode. Its pick comes
			// back under case 3.
			if (temp.getName().equals("更多")) {
				Intent intent = new Intent(JiyibiV2DecorationActivity.this,
						MoreTravelCategoryActivity.class);
				if (set_current.getText().toString()
						.equals(getResources().getText(R.string.zhichu))) {
					intent.putExtra("kind", KIND_EXPENSES);
				} else {
					if (set_current.getText().toString()
							.equals(getResources().getText(R.string.shouru))) {
						intent.putExtra("kind", KIND_INCOME);
					}
				}
				intent.putExtra("billname", decorationName);
				intent.putExtra("billtype", 1);
				startActivityForResult(intent, 3);
			} else {
				// A key of -1 means the category is picked directly. Any other key opens the child
				// dialog, and curCategory and its label change only when a child is chosen there.
				// The key and icons are updated at once either way.
				curCategoryGrayIcon = temp.getGrayIcon();
				curCategoryBlackIcon = temp.getWhiteIcon();
				curCategoryWhiteIcon = temp.getWhiteIcon();
				if (temp.getKey() == -1) {
					curCategory = temp.getName();
					tv_cur_category.setText(temp.getName());
					key = temp.getKey();
				} else {
					DecorationChildCategoryDialog dialog = new DecorationChildCategoryDialog(
							mContext, ddao, decorationName, temp.getKey());
					dialog.setListener(new DecorationChildCategoryDialog.DecorationChildCategoryListener() {
						@Override
						public void show(String c) {
							curCategory = c;
							tv_cur_category.setText(c);
						}
					});
					key = temp.getKey();
					dialog.show();
				}
				// Every page's adapter receives the tapped position and the current page, so all
				// pages agree on the new selection.
				for (int i = 0; i < mLists.size(); i++) {
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.setCurItem(position);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.setCurPage(lastPageIndex);
					((iDecorationViewAdapter) mLists.get(i).getAdapter())
							.notifyDataSetChanged();
				}
			}
		}
	}

}
