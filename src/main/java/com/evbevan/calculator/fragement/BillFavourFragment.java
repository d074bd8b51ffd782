/*
 * Shows one bill book's home page: a row for the most recent bill (or a hint when there is none),
 * rows with today's, this week's and this month's balance, and a header with this month's income,
 * expenses and balance. onCreateView binds the views. Every onResume then sets the help overlay
 * and theme and starts reloadBillListViewTask. Its doInBackground queries FavourDao through
 * reloadBillListView, which replaces jzhislist and the month totals, and onPostExecute reads that
 * shared state on the UI thread. Taps open the entry activity, the list activity for a row, or an
 * image dialog whose camera or album result onActivityResult forwards to AddDescActivity with
 * imagePath.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.activity.AddDescActivity;
import com.evbevan.calculator.activity.BillFavourListActivity;
import com.evbevan.calculator.activity.JiyibiV2FavourActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.entity.FavourEntity;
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
 * All taps on the button, the camera icon, the four rows and the help "got it" image reach
 * onClick, which branches on the view id.
 */
public class BillFavourFragment extends Fragment implements OnClickListener {
	private static final String TAG = "BillFavourFragment";
	/**
	 * Bundle key for the bill name. mArgument is sent to every started activity and passed to
	 * every FavourDao query, so all figures on this page belong to that one bill book.
	 */
	public static final String ARGUMENT = "argument";
	private String mArgument;
	/**
	 * Album result code; onActivityResult only checks for this one. A camera result takes its path
	 * from imagePath, which is set before the camera starts.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 2;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;

	private BillDBHelper db;
	private FavourDao dao;

	private ImageButton ib_jiyibi;
	private ImageView iv_add_camera;

	private TextView tv_this_month_income;
	private TextView tv_this_month_expenses;
	private TextView tv_this_month_balance;

	private ImageView categoryIcon1;
	private ImageView categoryIcon2;
	private ImageView categoryIcon3;
	private ImageView categoryIcon4;
	private TextView categoryName1;
	private TextView categoryName2;
	private TextView categoryName3;
	private TextView categoryName4;
	private TextView time1;
	private TextView time2;
	private TextView time2Tmp; // 为显示时间的日期而使用
	private TextView time3;
	private TextView time4;
	private TextView kind1;
	private TextView kind2;
	private TextView kind3;
	private TextView kind4;
	private TextView value1;
	private TextView value2;
	private TextView value3;
	private TextView value4;

	/**
	 * Written on the AsyncTask worker thread by reloadBillListView and read in onPostExecute on
	 * the UI thread. It is replaced as a whole list, never filled in place, and volatile makes the
	 * new reference visible across the two threads.
	 */
	private volatile List<FavourEntity> jzhislist;

	/**
	 * Month totals set by reloadBillListView and read by onPostExecute for the header; balance is
	 * income minus expenses.
	 */
	private double thisMonthZhichu;
	private double thisMonthShouru;
	private double thisMonthJieyu;
	private LinearLayout llayout1;
	private LinearLayout llayout2;
	private LinearLayout llayout3;
	private LinearLayout llayout4;
	private View ll_categoryIcon1_bg;
	private View ll_categoryIcon2_bg;
	private View ll_categoryIcon3_bg;
	private View ll_categoryIcon4_bg;

	// 帮助提示开知道了就隐藏
	private View rl_help_enter_jizhang;
	private ImageView iv_help_enter_jizhang;
	private RelativeLayout rl_img_bg;
	private Context mContext;
	private MainActivity mainActivity;
	private ImageView show_image_mark;
	/**
	 * Set in onActivityResult just before AddDescActivity starts and cleared by the next onResume,
	 * so that resume also sets needCheckLock to false, but only once.
	 */
	private boolean isFromCamera = false;

	/**
	 * Keeps the bill name in the fragment arguments so it comes back in onCreate when the fragment
	 * is recreated.
	 */
	public static BillFavourFragment newInstance(String argument) {
		BillFavourFragment fragment = new BillFavourFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment is built without newInstance; mArgument then stays
		// null and is passed on as null.
		Bundle args = getArguments();
		if (args != null) {
			mArgument = args.getString(ARGUMENT);
		}
	}

	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is used for preferences, the database helper and intents; the
		// MainActivity cast is needed for the dialog and FavourDao.
		mContext = getActivity().getApplicationContext();
		mainActivity = (MainActivity) getActivity();

		// 设置返回的imagePath
		if (savedInstanceState != null) {
			// A camera result may arrive after the fragment was recreated, and it is read from
			// imagePath rather than from the returned intent, so the saved path is restored here.
			imagePath = savedInstanceState.getString("imagePath");
		}

		db = BillDBHelper.getInstance(mContext);
		// The dao is rebuilt on each view creation, and reloadBillListView queries through this
		// instance.
		dao = new FavourDao(mainActivity, db);

		// The view pager is passed only so that the layout parameters can be computed;
		// attachToRoot is false, so the fragment manager adds the view.
		view = inflater.inflate(R.layout.fragment_bill, (ViewGroup) getActivity().findViewById(R.id.view_pager), false);

		/*
		 * 清除前一个父类，
		 */
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}


		PxdpExchange.getWindowWidth(mContext);
		PxdpExchange.getWindowHeight(mContext);
		rl_img_bg = (RelativeLayout) view.findViewById(R.id.rl_img_bg);

		ib_jiyibi = (ImageButton) view.findViewById(R.id.ib_jiyibi);
		ib_jiyibi.setOnClickListener(this);

		iv_add_camera = (ImageView) view.findViewById(R.id.iv_add_camera);
		iv_add_camera.setOnClickListener(this);
		
		show_image_mark = (ImageView)view.findViewById(R.id.show_image_mark);
		
		tv_this_month_income = (TextView) view.findViewById(R.id.tv_this_month_income);
		tv_this_month_expenses = (TextView) view.findViewById(R.id.tv_this_month_expenses);
		tv_this_month_balance = (TextView) view.findViewById(R.id.tv_this_month_balance);

		llayout1 = (LinearLayout) view.findViewById(R.id.JZH_1);
		llayout2 = (LinearLayout) view.findViewById(R.id.JZH_2);
		llayout3 = (LinearLayout) view.findViewById(R.id.JZH_3);
		llayout4 = (LinearLayout) view.findViewById(R.id.JZH_4);
		llayout1.setOnClickListener(this);
		llayout2.setOnClickListener(this);
		llayout3.setOnClickListener(this);
		llayout4.setOnClickListener(this);

		ll_categoryIcon1_bg = (View) view.findViewById(R.id.ll_categoryIcon1_bg);
		ll_categoryIcon2_bg = (View) view.findViewById(R.id.ll_categoryIcon2_bg);
		ll_categoryIcon3_bg = (View) view.findViewById(R.id.ll_categoryIcon3_bg);
		ll_categoryIcon4_bg = (View) view.findViewById(R.id.ll_categoryIcon4_bg);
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

		// Empty until the first task finishes. onPostExecute reads only the list that
		// reloadBillListView published, never this one.
		jzhislist = new ArrayList<FavourEntity>();

		// 首次打开显示帮助
		rl_help_enter_jizhang = (View) view.findViewById(R.id.rl_help_enter_jizhang);
		iv_help_enter_jizhang = (ImageView) view.findViewById(R.id.iv_help_enter_jizhang);
		// The help image is decoded through Fops.readBitMap and not set from the layout.
		iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_jizhang));
		ImageView iv_bill_i_know = (ImageView) view.findViewById(R.id.iv_bill_i_know);
		iv_bill_i_know.setOnClickListener(this);

		TextView tv_kindly_reminder = (TextView) view.findViewById(R.id.tv_kindly_reminder);
		tv_kindly_reminder.setText("人情世故，早晚要还！");
		return view;
	}

	@SuppressWarnings("deprecation")
	private void switchTheme(int theme) {
		switch (theme) {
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

		}
	}

	/**
	 * Stores false under the key onResume reads, so the help overlay stays hidden on later
	 * resumes. This does the same as the iv_bill_i_know tap, with a null check on the overlay.
	 */
	public void onClickCancelHelpCalculator(View view) {
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false); // 收起帮助
		if (rl_help_enter_jizhang != null) {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Opens the entry screen for this bill book. The page refreshes in onResume when the user
		// comes back, so nothing here reloads data.
		case R.id.ib_jiyibi: {
			Intent intent = new Intent(mContext, JiyibiV2FavourActivity.class);
			intent.putExtra("billName", mArgument);
			intent.putExtra("RQC", 1);
			startActivityForResult(intent, 1);
			break;
		}

		case R.id.iv_add_camera: {
			// Builds a dialog from the select_image string array. Position 0 starts the camera and
			// every other position opens the album.
			View selectImageView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_image, null);
			ListView list = (ListView) selectImageView.findViewById(R.id.list);

			SimpleListAdapter adapter = new SimpleListAdapter(mainActivity);
			adapter.setList(Arrays.asList(getResources().getStringArray(R.array.select_image)));
			list.setAdapter(adapter);

			final Dialog dialog_list = DialogFactory.createDialog(mainActivity);

			dialog_list.setContentView(selectImageView);
			dialog_list.setCancelable(true);
			dialog_list.show();

			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 拍照0， 选图1
					if (position == 0) {
						// 拍照
						ToastUtils.show("拍照");
						// The path is fixed before the camera runs because the capture result has
						// no path of its own; onActivityResult reads this field.
						imagePath = getImageFromCamera();
					} else {
						ToastUtils.show("选图");
						getImageFromAlbum();
					}

					dialog_list.dismiss();
				}
			});

			ImageView iv_dialog_select_image_cancel = (ImageView) selectImageView.findViewById(R.id.iv_dialog_select_image_cancel);
			iv_dialog_select_image_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_list.dismiss();
				}
			});

			break;
		}

		case R.id.JZH_1: {
			// Each row opens the list screen with level equal to its index in jzhislist: 0 for the
			// last bill, 1 for today, 2 for this week, 3 for this month.
			startActivity(new Intent(mContext, BillFavourListActivity.class).putExtra("level", 0).putExtra("billname", mArgument));
			break;
		}
		case R.id.JZH_2: {
			startActivity(new Intent(mContext, BillFavourListActivity.class).putExtra("level", 1).putExtra("billname", mArgument));
			break;
		}
		case R.id.JZH_3: {
			startActivity(new Intent(mContext, BillFavourListActivity.class).putExtra("level", 2).putExtra("billname", mArgument));
			break;
		}
		case R.id.JZH_4: {
			startActivity(new Intent(mContext, BillFavourListActivity.class).putExtra("level", 3).putExtra("billname", mArgument));
			break;
		}
		// Stores the same preference key that onResume reads, then hides the overlay right away
		// without waiting for a resume.
		case R.id.iv_bill_i_know: {
			// 点击知道了，保存首次的Flag
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
			rl_help_enter_jizhang.setVisibility(View.GONE); // 移除改布局
			break;
		}
		}
	}

		/**
		 * Saves the pending camera path so that onCreateView can restore it.
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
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

	private String imagePath = null;
	/**
	 * Cancelled or failed results skip everything. On success, album results resolve a file path
	 * from the returned content Uri, while camera results keep the path chosen in
	 * getImageFromCamera.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				imagePath = FileOp.getImageAbsolutePath(getActivity(), data.getData());
			}

			// No path means the album Uri could not be resolved or no capture path was set, so
			// AddDescActivity is not started.
			if (imagePath == null) {
				return;
			}

			// needCheckLock is set false before leaving for AddDescActivity, and isFromCamera
			// makes the next onResume repeat that once.
			App.getInstance().needCheckLock = false;
			isFromCamera = true;
			Intent intent = new Intent(getActivity(), AddDescActivity.class);
			intent.putExtra("imagePath", imagePath);
			intent.putExtra("isFrom", true);
			intent.putExtra("billName", mArgument);
			intent.putExtra("billType", 2);
			startActivity(intent);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the background thread. Fills a new list, which then replaces jzhislist, with exactly
	 * four entries, in this order: the last bill or a placeholder, today, this week, this month.
	 * onPostExecute reads indexes 0 to 3 and relies on this.
	 */
	private int reloadBillListView() {
		// Shadows the field on purpose. The list is filled locally and published with one
		// assignment at the end, so onPostExecute cannot see a half-filled list.
		List<FavourEntity> jzhislist = new ArrayList<FavourEntity>();
		FavourEntity jzEntry;
		/*
		 * 读取最近的记账记录并显示
		 */
		jzEntry = dao.get_last_bill(mArgument);

		// get_last_bill returns null when this bill book has no bills. A placeholder entry then
		// fills index 0 so that the four-index layout still holds.
		if (jzEntry == null) {
			long mtime = System.currentTimeMillis();
			jzEntry = new FavourEntity(0, mtime, mArgument, 1, "流水账单", "", "rmb_w", "rmb_w", "", "", "", 0, "", "");

			SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
			jzEntry.setTimeStr(fmt.format(new Date(mtime)));
			jzEntry.setKindStr("");
			jzEntry.setDesc("您还没有任何消费账单，快来记一笔吧！");
			// This overwrites the formatted date set two lines up, so the first row shows the hint
			// text. The empty kindStr makes onPostExecute leave value1 blank.
			jzEntry.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
			jzhislist.add(jzEntry);
		} else {
			// A time of 0 or less keeps whatever timeStr the entity already had.
			if (jzEntry.getTime() > 0) {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
				jzEntry.setTimeStr(fmt.format(new Date(jzEntry.getTime())));
			}
			// Kind -1 reads as expense and 1 as income. Kinds 0, -2 and -3 show "from->to", kinds
			// 2 and 3 show "to->from", and any other kind leaves kindStr unchanged.
			if (jzEntry.getKind() == -1) {
				jzEntry.setKindStr("支出");
			} else if (jzEntry.getKind() == 1) {
				jzEntry.setKindStr("收入");
			} else if (jzEntry.getKind() == 0) {
				jzEntry.setKindStr(jzEntry.getFrom() + "->" + jzEntry.getTo());
			} else if (jzEntry.getKind() == 2) {
				jzEntry.setKindStr(jzEntry.getTo() + "->" + jzEntry.getFrom());
			} else if (jzEntry.getKind() == -2) {
				jzEntry.setKindStr(jzEntry.getFrom() + "->" + jzEntry.getTo());
			} else if (jzEntry.getKind() == 3) {
				jzEntry.setKindStr(jzEntry.getTo() + "->" + jzEntry.getFrom());
			} else if (jzEntry.getKind() == -3) {
				jzEntry.setKindStr(jzEntry.getFrom() + "->" + jzEntry.getTo());
			}
			jzhislist.add(jzEntry);
		}

		double todayZhichu;
		double todayShouru;
		double todayJieyu;
		todayShouru = dao.getPeriodShouru(StringTime.GetLongTime(StringTime.GetTodayBegin()), StringTime.GetLongTime(StringTime.GetTodayEnd()), mArgument);
		todayZhichu = dao.getPeriodZhichu(StringTime.GetLongTime(StringTime.GetTodayBegin()), StringTime.GetLongTime(StringTime.GetTodayEnd()), mArgument);
		// Balance for today is income minus expenses between the day's start and end in
		// milliseconds; for example 200 in and 50 out gives 150.
		todayJieyu = todayShouru - todayZhichu;
		FavourEntity billDay = new FavourEntity();
		billDay.setCategoryIcon("icon_jt");
		billDay.setCategoryIIcon("icon_w_jt");
		billDay.setCategory("今天");
		billDay.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
		// Kind 0 here only marks a summary row. onPostExecute colours rows 1 to 3 by the sign of
		// the value, not by kind.
		billDay.setKind(0);
		billDay.setKindStr("结余");
		billDay.setValue(todayJieyu);
		billDay.setName(mArgument);
		jzhislist.add(billDay);

		// 本周
		double weekZhichu;
		double weekShouru;
		double weekJieyu;
		// Same calculation for the week range that StringTime gives; expenses bigger than income
		// give a negative balance.
		weekShouru = dao.getPeriodShouru(StringTime.GetLongTime(StringTime.GetWeekBegin()), StringTime.GetLongTime(StringTime.GetWeekEnd()), mArgument);
		weekZhichu = dao.getPeriodZhichu(StringTime.GetLongTime(StringTime.GetWeekBegin()), StringTime.GetLongTime(StringTime.GetWeekEnd()), mArgument);
		weekJieyu = weekShouru - weekZhichu;
		FavourEntity billWeek = new FavourEntity();
		billWeek.setCategoryIcon("icon_bz");
		billWeek.setCategoryIIcon("icon_w_bz");
		billWeek.setCategory("本周");
		billWeek.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日") + " - " + StringTime.GetWeekEndWithFmt("MM月dd日"));
		billWeek.setKind(0);
		billWeek.setKindStr("结余");
		billWeek.setValue(weekJieyu);
		billWeek.setName(mArgument);
		jzhislist.add(billWeek);

		// 本月
		thisMonthZhichu = dao.getPeriodZhichu(StringTime.GetLongTime(StringTime.GetMonthBegin()), StringTime.GetLongTime(StringTime.GetMonthEnd()), mArgument);
		// Month totals go to fields as well as the list because onPostExecute also needs them for
		// the header.
		thisMonthShouru = dao.getPeriodShouru(StringTime.GetLongTime(StringTime.GetMonthBegin()), StringTime.GetLongTime(StringTime.GetMonthEnd()), mArgument);
		thisMonthJieyu = thisMonthShouru - thisMonthZhichu;
		FavourEntity billMonth = new FavourEntity();
		billMonth.setCategoryIcon("icon_by");
		billMonth.setCategoryIIcon("icon_w_by");
		billMonth.setCategory("本月");
		billMonth.setTimeStr(StringTime.GetMonthBeginWithFmt("MM月01日") + " - " + StringTime.GetMonthBeginWithFmt("MM月dd日"));
		billMonth.setKind(0);
		billMonth.setKindStr("结余");
		billMonth.setValue(thisMonthJieyu);
		billMonth.setName(mArgument);
		jzhislist.add(billMonth);
		// Publishing happens only after all four entries are added, which keeps the order and
		// count that onPostExecute indexes.
		this.jzhislist = jzhislist;

		// The result is always 0, and onPostExecute does not use it.
		return 0;
	}

	/**
	 * An inner class, so it reads and writes the enclosing fragment's fields and views directly.
	 */
	class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * 该方法运行在后台线程中，不能直接操作 ProgressBar等 UI控件
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			// Runs the queries off the UI thread; reloadBillListView touches no views.
			return reloadBillListView();
		}

		/**
		 * 函数在该方法的耗时处理结束后运行，在doInBackground(Params...params)后面执行 已经通过return返回了处理后的结果，
		 * 改函数全权处理返回的结果
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The fragment may be detached before the task ends, and getResources and getActivity
			// would then fail, so the views are left alone.
			if (getActivity() == null) {
				return;
			}
			// Reads the volatile field once, so every get below uses the same list even if a
			// second task publishes meanwhile.
			final List<FavourEntity> jzhislist = BillFavourFragment.this.jzhislist;
			categoryIcon1.setImageResource(jzhislist.get(0).getGrayResourceId(getActivity()));
			categoryIcon2.setImageResource(jzhislist.get(1).getGrayResourceId(getActivity()));
			categoryIcon3.setImageResource(jzhislist.get(2).getGrayResourceId(getActivity()));
			categoryIcon4.setImageResource(jzhislist.get(3).getGrayResourceId(getActivity()));

			categoryName1.setText(jzhislist.get(0).getCategory());
			categoryName2.setText(jzhislist.get(1).getCategory());
			categoryName3.setText(jzhislist.get(2).getCategory());
			categoryName4.setText(jzhislist.get(3).getCategory());

			String desc = jzhislist.get(0).getDesc();
			if (null != desc) {
				// Descriptions longer than five characters are cut to five plus "...", so
				// "abcdefgh" becomes "abcde...".
				if (desc.length() > 5) {
					desc = (String) desc.subSequence(0, 5) + "...";
				}
			}
			
			// The image marker shows only when the latest bill has a non-empty image path; the
			// placeholder passes "" for it.
			if(jzhislist.get(0).getImagePath() != null && !"".equals(jzhislist.get(0).getImagePath())){
				show_image_mark.setVisibility(View.VISIBLE);
			}else{
				show_image_mark.setVisibility(View.GONE);
			}

			time1.setText(jzhislist.get(0).getTimeStr() + " " + (desc == null ? "" : desc));
			time2.setText(jzhislist.get(1).getTimeStr());

			// 设置显示日期每个月的
			Calendar c = Calendar.getInstance();
			// Today's day of the month from the device calendar, shown as plain digits: on the 7th
			// it is "7".
			int day = c.get(Calendar.DAY_OF_MONTH);
			time2Tmp.setVisibility(View.VISIBLE);
			time2Tmp.setText("" + day);

			time3.setText(jzhislist.get(2).getTimeStr());
			time4.setText(jzhislist.get(3).getTimeStr());

			kind1.setText(jzhislist.get(0).getKindStr());
			kind2.setText(jzhislist.get(1).getKindStr());
			kind3.setText(jzhislist.get(2).getKindStr());
			kind4.setText(jzhislist.get(3).getKindStr());

			double itemValue;
			itemValue = jzhislist.get(0).getValue();
			// An empty kindStr only comes from the placeholder, so its amount stays blank.
			// Negative kinds take the expense colour, positive kinds the income colour, and kind 0
			// the transfer colour. Amounts use two decimals: 12.5 becomes "￥12.50".
			if (jzhislist.get(0).getKindStr().equals("")) {
				value1.setText("");
			} else if (jzhislist.get(0).getKind() < 0) {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
				value1.setText("￥" + String.format("%.2f", itemValue));
			} else if (jzhislist.get(0).getKind() > 0) {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
				value1.setText("￥" + String.format("%.2f", itemValue));
			} else {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_transfer_value_color));
				value1.setText("￥" + String.format("%.2f", itemValue));
			}

			itemValue = jzhislist.get(1).getValue();
			// Below 0 takes the expense colour, 0 up to but not including 0.001 takes the zero
			// colour, and 0.001 or more the income colour; so 0.0005 counts as zero and -3 as
			// expense.
			if (itemValue < 0) {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (itemValue < 0.001) {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value2.setText("￥" + String.format("%.2f", itemValue));

			itemValue = jzhislist.get(2).getValue();
			if (itemValue < 0) {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (itemValue < 0.001) {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value3.setText("￥" + String.format("%.2f", itemValue));

			itemValue = jzhislist.get(3).getValue();
			if (itemValue < 0) {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (itemValue < 0.001) {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value4.setText("￥" + String.format("%.2f", itemValue));

			// 本月收入：
			if (thisMonthShouru > 100000000) {
				// 亿
				double yi = thisMonthShouru / 100000000;
				// Above 100000000 the value is shown in 亿 (divided by 100000000), above 1000000 in
				// 万 (divided by 10000), otherwise as is. For example 300000000 gives "3.00亿",
				// 2500000 gives "250.00万", and 500000 stays "500000.00".
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", yi) + "亿");
			} else if (thisMonthShouru > 1000000) {
				// 万
				double shouru_w = thisMonthShouru / 10000;
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", shouru_w) + "万");
			} else {
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru));
			}

			// 本月支出：
			if (thisMonthZhichu > 100000000) {
				// 亿
				double yi = thisMonthZhichu / 100000000;
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", yi) + "亿");
			} else if (thisMonthZhichu > 1000000) {
				// 万
				double expenses_w = thisMonthZhichu / 10000;
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", expenses_w) + "万");
			} else {
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu));
			}

			// 本月结余：
			if (Math.abs(thisMonthJieyu) > 100000000) {
				// 亿
				double yi = thisMonthJieyu / 100000000;
				// The balance checks the absolute value, so large negative balances scale too:
				// -2000000 gives "-200.00万".
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", yi) + "亿");
			} else if (Math.abs(thisMonthJieyu) > 1000000) {
				// 万
				double balance_w = thisMonthJieyu / 10000;
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", balance_w) + "万");
			} else {
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu));
			}
		}

	}

	/**
	 * The help overlay shows while the preference is absent or true. The theme is applied and the
	 * data reloaded on every resume, so figures refresh after returning from the entry, list or
	 * AddDescActivity screens.
	 */
	@Override
	public void onResume() {
		boolean isFirstOpenApp = PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Jizhang", true);
		if (isFirstOpenApp) {
			rl_help_enter_jizhang.setVisibility(View.VISIBLE);
		} else {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}

		// 防止从图库选择图片时模式复位
		if (isFromCamera) {
			// Clearing the flag makes this override apply only to the first resume after
			// onActivityResult.
			App.getInstance().needCheckLock = false;
			isFromCamera = false;
		}

		// The theme id is read on every resume, so a theme change made elsewhere shows up on
		// return.
		switchTheme(App.getInstance().getAppThemeFavour());
		new reloadBillListViewTask().execute();
		super.onResume();
	}

	private void getImageFromAlbum() {
		// Lets any app that handles image picking return a content Uri, which onActivityResult
		// turns into a file path.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, BillFavourFragment.REQUEST_CODE_PICK_IMAGE);
	}

	private String getImageFromCamera() {
		// The file is named by a random UUID with no extension, in the "camera" folder that
		// FileOp.getExternal gives for this app.
		File file = new File(FileOp.getExternal(getActivity().getApplicationContext(), "camera"), UUID.randomUUID().toString());
		imagePath = file.getAbsolutePath();

		// The camera writes the full image to this Uri through EXTRA_OUTPUT; the returned path is
		// the same one stored in imagePath.
		Uri imageUri = Uri.fromFile(file);
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(it, BillFavourFragment.REQUEST_CODE_CAPTURE_CAMEIA);
		return imagePath;
	}
}
