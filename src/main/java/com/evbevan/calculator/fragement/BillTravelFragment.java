/*
 * Shows one travel ledger, named by the fragment argument, as four summary rows and a header with
 * this month's income, expenses and balance. It also offers buttons to add a bill or attach a
 * photo, and a help layer shown only until it is dismissed. onResume applies the theme, shows or
 * hides the help layer from a preference, and starts reloadBillListViewTask. That task's
 * background step, reloadBillListView, queries TravelDao, fills jzhislist and the three monthly
 * fields, and onPostExecute then writes them into the views bound in onCreateView. The photo path
 * runs from the dialog opened in onClick, through startActivityForResult, to onActivityResult,
 * which passes imagePath on to AddDescActivity; onSaveInstanceState and onCreateView keep
 * imagePath across recreation.
 */
package com.evbevan.calculator.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.AddDescActivity;
import com.evbevan.calculator.activity.BillTravelListActivity;
import com.evbevan.calculator.activity.JiyibiV2TravelActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.FileOp;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 账本
 */
public class BillTravelFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "BillTravelFragment";

	/**
	 * Bundle key for the ledger name, which is passed to every DAO query and forwarded as the
	 * "billName" or "billname" extra.
	 */
	public static final String ARGUMENT = "argument";
	private String mArgument;
	// 上下文环境
	private Context mContext;

	// 图片标识
	private ImageView show_image_mark;

	// 相机按钮
	private ImageView  iv_add_camera;

	// 记一笔
	private ImageButton ib_jiyibi;

	/**
	 * Request codes for the album and camera. onActivityResult reads returned intent data only for
	 * REQUEST_CODE_PICK_IMAGE; for the camera it relies on imagePath having been set before
	 * launch.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 2;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;

	/**
	 * Target file path of the photo being added. It is set by getImageFromCamera before the camera
	 * starts, or from the album result, and saved in onSaveInstanceState so a camera path survives
	 * the host being recreated while the camera is in front.
	 */
	private String imagePath;
	private RelativeLayout rl_img_bg;
	/**
	 * Set true in onActivityResult just before AddDescActivity starts, and consumed by the next
	 * onResume.
	 */
	private boolean isFromCamera = false;

	// 本月计数
	private double thisMonthZhichu;
	/**
	 * Monthly totals written by reloadBillListView on the background thread and read by
	 * onPostExecute on the main thread; the balance is always income minus expenses.
	 */
	private double thisMonthShouru;
	private double thisMonthJieyu;

	private MainActivity mainActivity;

	// 数据库
	private BillDBHelper db;

	private View view = null;

	private LinearLayout llayout1, llayout2, llayout3, llayout4;
	private TextView time1, time2, time3, time4;
	private TextView time2Tmp;
	private TextView kind1, kind2, kind3, kind4;
	private TextView value1, value2, value3, value4;
	private ImageView categoryIcon1, categoryIcon2, categoryIcon3, categoryIcon4;
	private TextView categoryName1, categoryName2, categoryName3, categoryName4;

	private View ll_categoryIcon1_bg, ll_categoryIcon2_bg, ll_categoryIcon3_bg, ll_categoryIcon4_bg;

	/**
	 * 本月收入
	 */
	private TextView tv_this_month_income;
	/**
	 * 本月支出
	 */
	private TextView tv_this_month_expenses;
	/**
	 * 本月结余
	 */
	private TextView tv_this_month_balance;

	/**
	 * Replaced as a whole by the background thread and read in onPostExecute, so volatile makes
	 * the new reference visible to the main thread.
	 */
	private volatile List<TravelEntity> jzhislist;

	private TravelDao dao;

	/**
	 * 记账帮助层
	 */
	private View rl_help_enter_jizhang;
	private ImageView iv_help_enter_jizhang;

	/**
	 * The name is stored in the arguments bundle rather than a field so it survives fragment
	 * recreation; onCreate reads it back.
	 */
	public static BillTravelFragment newInstance(String argument) {
		final BillTravelFragment f = new BillTravelFragment();

		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments mArgument stays null, and that null is then used in every query and
		// extra.
		if (bundle != null) {
			mArgument = bundle.getString(ARGUMENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The application context is kept for DB, preferences and intents. The cast requires the
		// host to be MainActivity and throws ClassCastException otherwise.
		mContext = getActivity().getApplicationContext();
		mainActivity = (MainActivity) getActivity();

		// Restores a camera path saved in onSaveInstanceState, so a capture result arriving after
		// recreation still has its file.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}

		db = BillDBHelper.getInstance(mContext);
		// The DAO built here is used only inside reloadBillListView.
		dao = new TravelDao(mainActivity, db);

		// view_pager only supplies layout parameters. With attachToRoot false the view is not
		// added to it; if the view still has a parent, that parent's children are cleared so the
		// fragment manager can attach it.
		view = inflater.inflate(R.layout.fragment_bill, (ViewGroup) getActivity().findViewById(R.id.view_pager), false);

		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}

		PxdpExchange.getWindowWidth(mContext);
		PxdpExchange.getWindowHeight(mContext);

		rl_img_bg = (RelativeLayout) view.findViewById(R.id.rl_img_bg);

		// 记一笔
		ib_jiyibi = (ImageButton) view.findViewById(R.id.ib_jiyibi);
		ib_jiyibi.setOnClickListener(this);

		// 相机按钮
		iv_add_camera = (ImageView) view.findViewById(R.id.iv_add_camera);
		iv_add_camera.setOnClickListener(this);

		// 图片标识
		show_image_mark = (ImageView) view.findViewById(R.id.show_image_mark);

		// 本月计数
		tv_this_month_income = (TextView) view.findViewById(R.id.tv_this_month_income);
		tv_this_month_expenses = (TextView) view.findViewById(R.id.tv_this_month_expenses);
		tv_this_month_balance = (TextView) view.findViewById(R.id.tv_this_month_balance);

		// 展示账目
		llayout1 = (LinearLayout) view.findViewById(R.id.JZH_1);
		llayout2 = (LinearLayout) view.findViewById(R.id.JZH_2);
		llayout3 = (LinearLayout) view.findViewById(R.id.JZH_3);
		llayout4 = (LinearLayout) view.findViewById(R.id.JZH_4);
		llayout1.setOnClickListener(this);
		llayout2.setOnClickListener(this);
		llayout3.setOnClickListener(this);
		llayout4.setOnClickListener(this);

		ll_categoryIcon1_bg = view.findViewById(R.id.ll_categoryIcon1_bg);
		ll_categoryIcon2_bg = view.findViewById(R.id.ll_categoryIcon2_bg);
		ll_categoryIcon3_bg = view.findViewById(R.id.ll_categoryIcon3_bg);
		ll_categoryIcon4_bg = view.findViewById(R.id.ll_categoryIcon4_bg);

		categoryIcon1 = (ImageView) view.findViewById(R.id.itemImage_1);
		categoryIcon2 = (ImageView) view.findViewById(R.id.itemImage_2);
		time2Tmp = (TextView) view.findViewById(R.id.itemText_time_hint);
		categoryIcon3 = (ImageView) view.findViewById(R.id.itemImage_3);
		categoryIcon4 = (ImageView) view.findViewById(R.id.itemImage_4);
		categoryName1 = (TextView) view.findViewById(R.id.itemText_1);
		categoryName2 = (TextView) view.findViewById(R.id.itemText_2);
		categoryName3 = (TextView) view.findViewById(R.id.itemText_3);
		categoryName4 = (TextView) view.findViewById(R.id.itemText_4);

		time1 = (TextView) view.findViewById(R.id.itemTime_1);
		time2 = (TextView) view.findViewById(R.id.itemTime_2);
		time3 = (TextView) view.findViewById(R.id.itemTime_3);
		time4 = (TextView) view.findViewById(R.id.itemTime_4);

		kind1 = (TextView) view.findViewById(R.id.itemKind_1);
		kind2 = (TextView) view.findViewById(R.id.itemKind_2);
		kind3 = (TextView) view.findViewById(R.id.itemKind_3);
		kind4 = (TextView) view.findViewById(R.id.itemKind_4);

		value1 = (TextView) view.findViewById(R.id.itemValue_1);
		value2 = (TextView) view.findViewById(R.id.itemValue_2);
		value3 = (TextView) view.findViewById(R.id.itemValue_3);
		value4 = (TextView) view.findViewById(R.id.itemValue_4);

		// All four amount fields share the typeface held by App.
		value1.setTypeface(App.getInstance().jz_value_keyboard);
		value2.setTypeface(App.getInstance().jz_value_keyboard);
		value3.setTypeface(App.getInstance().jz_value_keyboard);
		value4.setTypeface(App.getInstance().jz_value_keyboard);

		// Starts empty; onPostExecute only reads it after reloadBillListView has replaced it with
		// a four-entry list.
		jzhislist = new ArrayList<TravelEntity>();

		/**
		 * 记账帮助层
		 */
		rl_help_enter_jizhang = view.findViewById(R.id.rl_help_enter_jizhang);

		/**
		 * 记账帮助层
		 */
		iv_help_enter_jizhang = (ImageView) view.findViewById(R.id.iv_help_enter_jizhang);
		iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_jizhang));

		// 帮助层I know
		ImageView iv_bill_i_know = (ImageView) view.findViewById(R.id.iv_bill_i_know);
		iv_bill_i_know.setOnClickListener(this);

		// 温馨提示
		TextView tvKindlyReminder = (TextView) view.findViewById(R.id.tv_kindly_reminder);
		tvKindlyReminder.setText("世界那么大，我要去看看！");

		return view;
	}

	/**
	 * 主题切换
	 * 
	 * @param currentTheme
	 */
	private void switchTheme(int currentTheme) {
		switch (currentTheme) {
		case 0:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi);
			rl_img_bg.setBackgroundResource(R.drawable.theme_red_fei_jz_img_bg);
			break;
		case 1:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_blue);
			rl_img_bg.setBackgroundResource(R.drawable.theme_blue_jz_img_bg);
			break;
		case 2:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_green);
			rl_img_bg.setBackgroundResource(R.drawable.theme_green_jz_img_bg);
			break;
		case 5:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_brownness);
			rl_img_bg.setBackgroundResource(R.drawable.theme_brownness_jz_img_bg);
			break;

		case 6:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_decoration);
			rl_img_bg.setBackgroundResource(R.drawable.theme_decoration_bg);
			break;
		case 7:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
			rl_img_bg.setBackgroundResource(R.drawable.theme_favour_bg);
			break;
		case 8:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
			rl_img_bg.setBackgroundResource(R.drawable.theme_business_bg);
			break;
		case 9:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_favour);
			rl_img_bg.setBackgroundResource(R.drawable.theme_car_bg);
			break;
		case 10:
			ib_jiyibi.setBackgroundResource(R.drawable.selector_jiyibi_red_fen);
			rl_img_bg.setBackgroundResource(R.drawable.theme_baby_bg);
			break;

		default:
			break;
		}

	}

	/**
	 * 记账帮助层
	 * 
	 * @param view
	 */
	public void onClickCancelHelpCalculator(View view) {
		// Writing false makes every later onResume hide the layer, so it is dismissed for good.
		// This has the same effect as the iv_bill_i_know branch of onClick.
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);

		if (rl_help_enter_jizhang != null) {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {

		// Opens the add-bill screen for this ledger.
		case R.id.ib_jiyibi:
			intent = new Intent(mContext, JiyibiV2TravelActivity.class);
			intent.putExtra("billName", mArgument);
			intent.putExtra("RQC", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_add_camera:
			// The dialog's options come from R.array.select_image. Position 0 starts the camera
			// and every other position opens the album; the dialog is dismissed either way.
			final View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_image, null);
			final ListView listView = (ListView) dialogView.findViewById(R.id.list);
			SimpleListAdapter adapter = new SimpleListAdapter(mainActivity);
			adapter.setList(Arrays.asList(getResources().getStringArray(R.array.select_image)));
			listView.setAdapter(adapter);
			final Dialog dialog_list = DialogFactory.createDialog(mainActivity);
			dialog_list.setContentView(dialogView);
			dialog_list.setCancelable(true);
			dialog_list.show();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						ToastUtils.show("拍照");
						// getImageFromCamera has already assigned imagePath, so this assignment
						// repeats it.
						imagePath = getImageFromCamera();
					} else {
						ToastUtils.show("选图");
						getImageFromAlbum();
					}
					dialog_list.dismiss();
				}
			});

			ImageView iv_dialog_select_image_cancel = (ImageView) dialogView
					.findViewById(R.id.iv_dialog_select_image_cancel);
			iv_dialog_select_image_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_list.dismiss();
				}
			});
			break;
		// The four rows open the list screen with level 0 to 3, in the same order as the jzhislist
		// entries: latest bill, today, week, month.
		case R.id.JZH_1:
			startActivity(new Intent(mContext, BillTravelListActivity.class).putExtra("level", 0)
					.putExtra("billname", mArgument));
			break;
		case R.id.JZH_2:
			startActivity(new Intent(mContext, BillTravelListActivity.class).putExtra("level", 1)
					.putExtra("billname", mArgument));
			break;
		case R.id.JZH_3:
			startActivity(new Intent(mContext, BillTravelListActivity.class).putExtra("level", 2)
					.putExtra("billname", mArgument));
			break;
		case R.id.JZH_4:
			startActivity(new Intent(mContext, BillTravelListActivity.class).putExtra("level", 3)
					.putExtra("billname", mArgument));
			break;
		/**
		 * 记账帮助层
		 */
		case R.id.iv_bill_i_know:
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
			rl_help_enter_jizhang.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 需要保存的活动状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreateView.
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 拍照或选图返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera or picker leaves imagePath as it was
		// and opens nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				// The album returns a content URI, which FileOp turns into a file path. A null
				// result stops at the check below without opening AddDescActivity.
				imagePath = FileOp.getImageAbsolutePath(getActivity(), data.getData());
			}
			if (imagePath == null) {
				return;
			}

			// Both this flag and needCheckLock are set before leaving for AddDescActivity.
			// onResume sets needCheckLock to false again while isFromCamera is true, then clears it.
			App.getInstance().needCheckLock = false;
			isFromCamera = true;

			// AddDescActivity receives the photo path, the flag "isFrom" set to true, the ledger
			// name and billType 1.
			Intent intent = new Intent(getActivity(), AddDescActivity.class);
			intent.putExtra("imagePath", imagePath);
			intent.putExtra("isFrom", true);
			intent.putExtra("billName", mArgument);
			intent.putExtra("billType", 1);
			startActivity(intent);

		}

		// The superclass is called for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 数据库存取
	 * 
	 * @return
	 */
	private int reloadBillListView() {

		int count = 0;

		TravelEntity dbZero, dbToday, dbWeek, dbMonth;

		// A new list is filled on every reload and then replaces jzhislist. It always ends with
		// four entries, which onPostExecute indexes directly.
		List<TravelEntity> jzhislist = new ArrayList<TravelEntity>();
		// 没有账目
		if ((dbZero = dao.get_last_bill(mArgument)) == null) {

			long time = System.currentTimeMillis();
			dbZero = new TravelEntity(0, time, mArgument, 1, "流水账单", "", "rmb_w", "rmb_w", "", "", "", 0.0, "", "");
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
			Date date = new Date(time);
			// The formatted date is replaced by the prompt text two lines below, so the first
			// row's time line shows the prompt. Because kindStr is empty, onPostExecute also
			// leaves the amount blank.
			dbZero.setTimeStr(fmt.format(date));
			dbZero.setKindStr("");
			dbZero.setDesc("您还没有任何消费账单，快来记一笔吧！");
			dbZero.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
			jzhislist.add(dbZero);
		} else {

			// A stored time of 0 or less keeps whatever timeStr the DAO loaded.
			if (dbZero.getTime() > 0) {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
				Date date = new Date(dbZero.getTime());
				dbZero.setTimeStr(fmt.format(date));
			}
			// Kind -1 is labelled expense and 1 income. Kinds 0, -2 and -3 read "from->to", and 2
			// and 3 read "to->from"; for example, kind 2 with from "A" and to "B" gives "B->A".
			// Any other kind keeps its loaded kindStr.
			if (dbZero.getKind() == -1) {
				dbZero.setKindStr("支出");
			} else if (dbZero.getKind() == 1) {
				dbZero.setKindStr("收入");
			} else if (dbZero.getKind() == 0) {
				dbZero.setKindStr(dbZero.getFrom() + "->" + dbZero.getTo());
			} else if (dbZero.getKind() == 2) {
				dbZero.setKindStr(dbZero.getTo() + "->" + dbZero.getFrom());
			} else if (dbZero.getKind() == -2) {
				dbZero.setKindStr(dbZero.getFrom() + "->" + dbZero.getTo());
			} else if (dbZero.getKind() == 3) {
				dbZero.setKindStr(dbZero.getTo() + "->" + dbZero.getFrom());
			} else if (dbZero.getKind() == -3) {
				dbZero.setKindStr(dbZero.getFrom() + "->" + dbZero.getTo());
			}
			jzhislist.add(dbZero);
		}

		// 今日结余
		double todayJieyu = dao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetTodayBegin()),
				StringTime.GetLongTime(StringTime.GetTodayEnd()),
				mArgument)
				- dao.getPeriodZhichu(
						StringTime.GetLongTime(StringTime.GetTodayBegin()),
						StringTime.GetLongTime(StringTime.GetTodayEnd()),
						mArgument);
		// Summary rows use kind 0 with the label "结余", so they never match the kind branches used
		// for the first row.
		dbToday = new TravelEntity();
		dbToday.setCategoryIcon("icon_jt");
		dbToday.setCategoryIIcon("icon_w_jt");
		dbToday.setCategory("今天");
		dbToday.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
		dbToday.setKind(0);
		dbToday.setKindStr("结余");
		dbToday.setValue(todayJieyu);
		dbToday.setTravelName(mArgument);
		jzhislist.add(dbToday);

		// 本周结余
		double weekJieyu = dao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetWeekBegin()),
				StringTime.GetLongTime(StringTime.GetWeekEnd()),
				mArgument)
				- dao.getPeriodZhichu(
						StringTime.GetLongTime(StringTime.GetWeekBegin()),
						StringTime.GetLongTime(StringTime.GetWeekEnd()),
						mArgument);
		dbWeek = new TravelEntity();
		dbWeek.setCategoryIcon("icon_bz");
		dbWeek.setCategoryIIcon("icon_w_bz");
		dbWeek.setCategory("本周");
		// Shows the week as "MM月dd日 - MM月dd日" from the week's first and last day.
		dbWeek.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日") + " - "
				+ StringTime.GetWeekEndWithFmt("MM月dd日"));
		dbWeek.setKind(0);
		dbWeek.setKindStr("结余");
		dbWeek.setValue(weekJieyu);
		dbWeek.setTravelName(mArgument);
		jzhislist.add(dbWeek);

		// 本月结余
		thisMonthZhichu = dao.getPeriodZhichu(
				StringTime.GetLongTime(StringTime.GetMonthBegin()),
				StringTime.GetLongTime(StringTime.GetMonthEnd()),
				mArgument);
		thisMonthShouru = dao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetMonthBegin()),
				StringTime.GetLongTime(StringTime.GetMonthEnd()),
				mArgument);
		thisMonthJieyu = thisMonthShouru - thisMonthZhichu;
		dbMonth = new TravelEntity();
		dbMonth.setCategoryIcon("icon_by");
		dbMonth.setCategoryIIcon("icon_w_by");
		dbMonth.setCategory("本月");
		dbMonth.setTimeStr(StringTime.GetMonthBeginWithFmt("MM月01日") + " - "
				+ StringTime.GetMonthBeginWithFmt("MM月dd日"));
		dbMonth.setKind(0);
		dbMonth.setKindStr("结余");
		dbMonth.setValue(thisMonthJieyu);
		dbMonth.setTravelName(mArgument);
		jzhislist.add(dbMonth);
		// The finished list is published only after all four entries are added, so the main thread
		// never sees a partly built list.
		this.jzhislist = jzhislist;

		return count;
	}

	/**
	 * 异步等待数据刷新
	 */
	class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// 从数据库加载
			return reloadBillListView();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// After the fragment is detached getActivity() is null, and the resource lookups below
			// would fail, so the update is skipped.
			if (getActivity() == null) {
				return;
			}
			// Reading the volatile field once means every access below uses the same list, even if
			// a later reload swaps it.
			final List<TravelEntity> jzhislist = BillTravelFragment.this.jzhislist;

			categoryIcon1.setImageResource(jzhislist.get(0).getGrayResourceId(getActivity()));
			categoryIcon2.setImageResource(jzhislist.get(1).getGrayResourceId(getActivity()));
			categoryIcon3.setImageResource(jzhislist.get(2).getGrayResourceId(getActivity()));
			categoryIcon4.setImageResource(jzhislist.get(3).getGrayResourceId(getActivity()));

			categoryName1.setText(jzhislist.get(0).getCategory());
			categoryName2.setText(jzhislist.get(1).getCategory());
			categoryName3.setText(jzhislist.get(2).getCategory());
			categoryName4.setText(jzhislist.get(3).getCategory());

			// Long notes are cut to 5 characters plus "..."; for example, "Dinner with friends"
			// becomes "Dinne...". The note is shown after the first row's time text.
			String desc = jzhislist.get(0).getDesc();
			if (desc != null && desc.length() > 5) {
				desc = desc.subSequence(0, 5) + "...";
			}

			// 是否带图片
			if (jzhislist.get(0).getImagePath() != null && !("").equals(jzhislist.get(0).getImagePath())) {
				show_image_mark.setVisibility(View.VISIBLE);
			} else {
				show_image_mark.setVisibility(View.GONE);
			}

			time1.setText(jzhislist.get(0).getTimeStr() + " " + (desc == null ? "" : desc));
			time2.setText(jzhislist.get(1).getTimeStr());
			// Shows the day of the month over today's row, for example "7" on the 7th.
			int today = Calendar.getInstance().get(Calendar.DATE);
			time2Tmp.setVisibility(View.VISIBLE);
			time2Tmp.setText(today + "");
			time3.setText(jzhislist.get(2).getTimeStr());
			time4.setText(jzhislist.get(3).getTimeStr());

			kind1.setText(jzhislist.get(0).getKindStr());
			kind2.setText(jzhislist.get(1).getKindStr());
			kind3.setText(jzhislist.get(2).getKindStr());
			kind4.setText(jzhislist.get(3).getKindStr());

			// An empty kindStr, as in the placeholder, blanks the amount. Otherwise the colour
			// follows the sign of kind: negative kinds use the expense colour, positive kinds the
			// income colour, and 0 the transfer colour.
			double v = jzhislist.get(0).getValue();
			if (jzhislist.get(0).getKindStr().equals("")) {
				value1.setText("");
			} else if (jzhislist.get(0).getKind() < 0) {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
				value1.setText("￥" + String.format("%.2f", v));
			} else if (jzhislist.get(0).getKind() > 0) {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
				value1.setText("￥" + String.format("%.2f", v));
			} else {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_transfer_value_color));
				value1.setText("￥" + String.format("%.2f", v));
			}

			// Summary rows are coloured by the amount itself. Below 0 uses the expense colour,
			// from 0 up to 0.001 the zero colour, and above that the income colour. For example,
			// -12.5 shows "￥-12.50" in the expense colour and 0.0005 shows "￥0.00" in the zero
			// colour.
			v = jzhislist.get(1).getValue();
			if (v < 0.000) {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (v < 0.001) {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value2.setText("￥" + String.format("%.2f", v));

			v = jzhislist.get(2).getValue();
			if (v < 0.000) {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (v < 0.001) {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value3.setText("￥" + String.format("%.2f", v));

			v = jzhislist.get(3).getValue();
			if (v < 0.000) {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (v < 0.001) {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value4.setText("￥" + String.format("%.2f", v));

			// Amounts over 100,000,000 are divided by 100,000,000 and marked 亿; amounts over
			// 1,000,000 are divided by 10,000 and marked 万. So 300,000,000 shows as "3.00亿",
			// 2,500,000 as "250.00万" and 800,000 as "800000.00".
			if (thisMonthShouru > 100000000) {
				double value = thisMonthShouru / 100000000;
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", value) + "亿");
			} else if (thisMonthShouru > 1000000) {
				double value = thisMonthShouru / 10000;
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", value) + "万");
			} else {
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru));
			}

			if (thisMonthZhichu > 100000000) {
				double value = thisMonthZhichu / 100000000;
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", value) + "亿");
			} else if (thisMonthZhichu > 1000000) {
				double value = thisMonthZhichu / 10000;
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", value) + "万");
			} else {
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu));
			}

			// The thresholds test the absolute value but the signed value is divided, so a balance
			// of -3,000,000 shows "-300.00万".
			if (Math.abs(thisMonthJieyu) > 100000000) {
				double value = thisMonthJieyu / 100000000;
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", value) + "亿");
			} else if (Math.abs(thisMonthJieyu) > 1000000) {
				double value = thisMonthJieyu / 10000;
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", value) + "万");
			} else {
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu));
			}

		}

	}

	@Override
	public void onResume() {
		// The preference defaults to true, so the help layer shows on every resume until one of
		// the dismiss paths stores false.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Jizhang", true)) {
			rl_help_enter_jizhang.setVisibility(View.VISIBLE);
		} else {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
		// Runs on the first resume after AddDescActivity was launched from a photo result, and
		// clears the flag so it applies only once.
		if (isFromCamera) {
			App.getInstance().needCheckLock = false;
			isFromCamera = false;
		}

		switchTheme(App.getInstance().getAppThemeTravel());
		// 更新账单数据
		new reloadBillListViewTask().execute();
		super.onResume();
	}

	/**
	 * The result comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE, with the chosen
	 * image's URI in the returned intent.
	 */
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	private String getImageFromCamera() {
		// Each capture gets a new file, named by a random UUID with no extension, in the "camera"
		// directory resolved by FileOp. The path is stored before launch because the result is
		// read from imagePath, not from the returned intent.
		File file = new File(FileOp.getExternal(getActivity().getApplicationContext(), "camera"),
				UUID.randomUUID().toString());
		imagePath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		return imagePath;
	}

}
