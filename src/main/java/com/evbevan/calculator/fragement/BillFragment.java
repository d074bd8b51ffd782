/*
 * Shows the home bill screen: the latest recorded bill, today's, this week's and this month's
 * balances, and this month's income, expenses and balance. Each onResume applies the theme
 * backgrounds and starts reloadBillListViewTask. Its worker thread queries BillDBHelper and fills
 * jzhislist and the three month fields, and its onPostExecute copies them into the four rows and
 * the header texts on the main thread. Tapping a row opens BillListActivity, the add button opens
 * JiyibiV2Activity, and the camera button takes or picks a photo whose path goes to
 * AddDescActivity. A first-run help overlay stays visible until a preference flag is cleared.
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
import android.util.Log;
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
import com.evbevan.calculator.activity.BillListActivity;
import com.evbevan.calculator.activity.JiyibiV2Activity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.FileOp;
import com.evbevan.calculator.utils.Fops;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.wiget.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BillFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult tests REQUEST_CODE_PICK_IMAGE by
	 * name, to read the picked image's path from the returned data.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 2;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;
	private static final String TAG = "BillFragment";

	private Context mContext;
	private MainActivity mainActivity;

	private BillDBHelper db;

	private ImageButton ib_jiyibi;
	private TextView tv_this_month_income;
	private TextView tv_this_month_expenses;
	private TextView tv_this_month_balance;

	private ImageView show_image_mark;

	private ImageView iv_add_camera;
	/**
	 * Set in onActivityResult after AddDescActivity is launched, and read then cleared by the next
	 * onResume.
	 */
	private boolean isFromCamera = false;
	/**
	 * Shows today's day of the month; onPostExecute sets it from Calendar.
	 */
	private TextView time2Tmp;
	private ImageView categoryIcon1;
	private ImageView categoryIcon2;
	private ImageView categoryIcon3;
	private ImageView categoryIcon4;
	private TextView categoryName1;
	private TextView categoryName2;
	private TextView categoryName3;
	private TextView categoryName4;
	private TextView kind1;
	private TextView kind2;
	private TextView kind3;
	private TextView kind4;
	private TextView time1;
	private TextView time2;
	private TextView time3;
	private TextView time4;
	private TextView value1;
	private TextView value2;
	private TextView value3;
	private TextView value4;
	private LinearLayout llayout1;
	private LinearLayout llayout2;
	private LinearLayout llayout3;
	private LinearLayout llayout4;
	
	private View ll_categoryIcon1_bg;
	private View ll_categoryIcon2_bg;
	private View ll_categoryIcon3_bg;
	private View ll_categoryIcon4_bg;
	
	private RelativeLayout rl_img_bg;

	/**
	 * Path of the image to describe: set before the camera starts (the file the camera writes to)
	 * or from the album result. onSaveInstanceState saves it so it survives recreation while the
	 * camera app is in front.
	 */
	private String imagePath;
	/**
	 * Once a reload has finished it holds four entries in row order: latest bill, today, this
	 * week, this month. It is empty from onCreateView until the first reload ends, is written on
	 * the worker thread and is read in onPostExecute on the main thread.
	 */
	private volatile List<BillEntity> jzhislist;
	/**
	 * Month totals that reloadBillListView writes on the worker thread and onPostExecute formats
	 * into the header texts; the balance is income minus expenses.
	 */
	private double thisMonthZhichu;
	private double thisMonthShouru;
	private double thisMonthJieyu;

	private View view = null;
	
	private View rl_help_enter_jizhang;
	private ImageView iv_help_enter_jizhang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context serves the database, preferences and intents; the dialog and
		// adapter use mainActivity because they need an activity context.
		mContext = getActivity().getApplicationContext();

		mainActivity = (MainActivity) getActivity();

		// Restores the camera's target path, since the fragment can be recreated while the camera
		// app holds the screen.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}
		db = BillDBHelper.getInstance(mContext);

		// Inflates against the ViewPager to get layout params without attaching; the parent check
		// below detaches the view only if it already has a parent.
		view = inflater.inflate(R.layout.fragment_bill, (ViewGroup) getActivity().findViewById(R.id.view_pager), false);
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

		show_image_mark = (ImageView) view.findViewById(R.id.show_image_mark);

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

		value1.setTypeface(App.getInstance().jz_value_keyboard);
		value2.setTypeface(App.getInstance().jz_value_keyboard);
		value3.setTypeface(App.getInstance().jz_value_keyboard);
		value4.setTypeface(App.getInstance().jz_value_keyboard);

		// Starts empty so onPostExecute's size check returns early if no reload has finished yet.
		jzhislist = new ArrayList<BillEntity>();
		
		rl_help_enter_jizhang = view.findViewById(R.id.rl_help_enter_jizhang);
		iv_help_enter_jizhang = (ImageView) view.findViewById(R.id.iv_help_enter_jizhang);
		iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_jizhang));
		ImageView iv_i_know = (ImageView) view.findViewById(R.id.iv_bill_i_know);
		iv_i_know.setOnClickListener(this);
		return view;
	}

	/**
	 * Sets the add button selector and the header background for the theme index from App. Indices
	 * 0, 1, 2 and 5 to 10 are handled; any other value leaves the current backgrounds in place.
	 * Cases 7, 8 and 9 share one button selector and differ only in background.
	 */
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
	 * Same effect as tapping iv_bill_i_know in onClick, plus a null check on the overlay. Writing
	 * false makes onResume hide the overlay from then on, because its read defaults to true.
	 */
	public void onClickCancelHelpCalculator(View v)
	{
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
		if (rl_help_enter_jizhang != null) {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_jiyibi:
			// Records an analytics event, then opens the entry screen with request code 1.
			MobclickAgent.onEvent(getActivity(), "记一笔");
			Intent intent = new Intent(mContext, JiyibiV2Activity.class);
			intent.putExtra("RQC", 1);
			startActivityForResult(intent, 1);
			break;

		// Builds a list dialog from the select_image string array. Position 0 starts the camera
		// and every other position opens the album picker; the dialog closes after either choice.
		case R.id.iv_add_camera:
			LayoutInflater inflater = LayoutInflater.from(mainActivity);
			final View dialog_view = inflater.inflate(R.layout.dialog_select_image, null);

			TextView title = (TextView) dialog_view.findViewById(R.id.tv_dialog_select_image_title);

			ListView list = (ListView) dialog_view.findViewById(R.id.list);
			SimpleListAdapter adapter = new SimpleListAdapter(mainActivity);
			adapter.setList(Arrays.asList(getResources().getStringArray(R.array.select_image)));
			list.setAdapter(adapter);

			final Dialog dialog_list = DialogFactory.createDialog(mainActivity);

			dialog_list.setContentView(dialog_view);
			dialog_list.setCancelable(true);
			dialog_list.show();

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						ToastUtils.show("拍照");
						// getImageFromCamera sets imagePath itself and returns the same value.
						imagePath = getImageFromCamera();
					} else {
						ToastUtils.show("选图");
						getImageFromAlbum();
					}
					dialog_list.dismiss();
				}
			});

			ImageView iv_catory_cancel = (ImageView) dialog_view.findViewById(R.id.iv_dialog_select_image_cancel);
			iv_catory_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_list.dismiss();
				}
			});

			break;
		// Rows JZH_1 to JZH_4 pass level 0 to 3, matching their index in jzhislist.
		case R.id.JZH_1:
			startActivity(new Intent(mContext, BillListActivity.class).putExtra("level", 0));
			break;

		case R.id.JZH_2:
			startActivity(new Intent(mContext, BillListActivity.class).putExtra("level", 1));

			break;
		case R.id.JZH_3:
			startActivity(new Intent(mContext, BillListActivity.class).putExtra("level", 2));

			break;
		case R.id.JZH_4:
			startActivity(new Intent(mContext, BillListActivity.class).putExtra("level", 3));

			break;
		case R.id.iv_bill_i_know:
			// Hides the help overlay now and, by clearing the flag, on every later onResume.
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
			rl_help_enter_jizhang.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path; onCreateView restores it.
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("---mcnk---", "BillFragment OnDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("---mcnk---", "BillFragment OnPause");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results go straight to the super call.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) { // 从相册获取照片
				// For the camera request, imagePath already holds the output file chosen in
				// getImageFromCamera, so only the album case reads the returned Uri, which FileOp
				// turns into an absolute file path.
				imagePath = FileOp.getImageAbsolutePath(getActivity(), data.getData());
			}

			// 判断图片路径是否为空
			if (imagePath == null) {
				return;
			}

			App.getInstance().needCheckLock = false;
			// The next onResume sets needCheckLock to false again, then clears this flag.
			isFromCamera = true;

			// Starts AddDescActivity without a result, with the image path and isFrom set to true,
			// so the bill rows refresh on the next onResume rather than here.
			Intent addDescIntent = new Intent(getActivity(), AddDescActivity.class);
			addDescIntent.putExtra("imagePath", imagePath);
			addDescIntent.putExtra("isFrom", true);

			startActivity(addDescIntent);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the worker thread of reloadBillListViewTask and does all the database reads. Every
	 * path adds exactly four entries, in the order onPostExecute indexes by, and the three month
	 * fields are set before the new list is swapped in.
	 */
	private void reloadBillListView() {
		// A new list is filled on every reload and then replaces jzhislist, so a running
		// onPostExecute keeps reading the four rows of its own load.
		List<BillEntity> jzhislist = new ArrayList<BillEntity>();
		BillEntity bill = db.get_last_bill();// 从消费账单里面拿到最新的一条记录
		// With no bill recorded yet, row one gets a placeholder with value 0 and an empty kind
		// string, which onPostExecute reads to leave the value blank. The second setTimeStr
		// replaces the formatted date, so row one shows the prompt text.
		if (bill == null) {
			long time = System.currentTimeMillis();
			bill = new BillEntity(0, time, 1, "流水账单", "", "rmb_w", "rmb_w", "rmb_w", "", "", "", 0D, "", "");
			bill.setTimeStr(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time)));
			bill.setKindStr("");
			bill.setDesc("您还没有任何消费账单，快来记一笔吧！");
			bill.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
			jzhislist.add(bill);
		} else {
			// A time of 0 or less leaves the entity's own time string unchanged.
			if (bill.getTime() > 0) {
				bill.setTimeStr(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(bill.getTime())));
			}
			// Maps kind to a label: -1 expense and 1 income. Kinds 0, -2 and -3 read from->to,
			// while 2 and 3 read to->from; for example, kind 2 with from "A" and to "B" gives
			// "B->A". Any other kind keeps the kind string the entity came with.
			if (bill.getKind() == -1) {
				bill.setKindStr("支出");
			} else if (bill.getKind() == 1) {
				bill.setKindStr("收入");
			} else if (bill.getKind() == 0) {
				bill.setKindStr(bill.getFrom() + "->" + bill.getTo());
			} else if (bill.getKind() == 2) {
				bill.setKindStr(bill.getTo() + "->" + bill.getFrom());
			} else if (bill.getKind() == -2) {
				bill.setKindStr(bill.getFrom() + "->" + bill.getTo());
			} else if (bill.getKind() == 3) {
				bill.setKindStr(bill.getTo() + "->" + bill.getFrom());
			} else if (bill.getKind() == -3) {
				bill.setKindStr(bill.getFrom() + "->" + bill.getTo());
			}
			jzhislist.add(bill);
		}

		// 查找今天结余
		// 首先生成最小的日期和最大的日期
		final long min_date = StringTime.GetLongTime(StringTime.GetTodayBegin());
		final long max_date = StringTime.GetLongTime(StringTime.GetTodayEnd());
		double dayBalance = db.getPeriodShouru(min_date, max_date) - db.getPeriodZhichu(min_date, max_date);
		BillEntity billDay = new BillEntity();
		billDay.setCategoryIcon("icon_jt");
		billDay.setCategoryIIcon("icon_w_jt");
		billDay.setCategoryIIIcon("icon_w_jt");
		billDay.setCategory("今天");
		billDay.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
		// Kind 0 with kind string "结余" marks the three period rows. Only row one is coloured by
		// kind; the period rows are coloured by the sign of their value.
		billDay.setKind(0);
		billDay.setKindStr("结余");
		billDay.setValue(dayBalance);
		jzhislist.add(billDay);

		// 查找本周结余
		// 首先生成最小的日期和最大的日期
		final long min_date_week = StringTime.GetLongTime(StringTime.GetWeekBegin());
		final long max_date_week = StringTime.GetLongTime(StringTime.GetWeekEnd());
		double weekBalance = db.getPeriodShouru(min_date_week, max_date_week)
				- db.getPeriodZhichu(min_date_week, max_date_week);
		BillEntity billWeek = new BillEntity();
		billWeek.setCategoryIcon("icon_bz");
		billWeek.setCategoryIIcon("icon_w_bz");
		billWeek.setCategoryIIIcon("icon_w_bz");
		billWeek.setCategory("本周");
		billWeek.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日") + " - " + StringTime.GetWeekEndWithFmt("MM月dd日"));
		billWeek.setKind(0);
		billWeek.setKindStr("结余");
		billWeek.setValue(weekBalance);
		jzhislist.add(billWeek);

		// 查找本月结余
		// 首先生成最小的日期和最大的日期
		final long min_date_month = StringTime.GetLongTime(StringTime.GetMonthBegin());
		final long max_date_month = StringTime.GetLongTime(StringTime.GetMonthEnd());
		// The month totals go into fields as well as the row because onPostExecute also shows them
		// in the header.
		thisMonthZhichu = db.getPeriodZhichu(min_date_month, max_date_month);
		thisMonthShouru = db.getPeriodShouru(min_date_month, max_date_month);
		thisMonthJieyu = thisMonthShouru - thisMonthZhichu;

		BillEntity billMonth = new BillEntity();
		billMonth.setCategoryIcon("icon_by");
		billMonth.setCategoryIIcon("icon_w_by");
		billMonth.setCategoryIIIcon("icon_w_by");
		billMonth.setCategory("本月");
		billMonth.setTimeStr(
				StringTime.GetMonthBeginWithFmt("MM月01日") + " - " + StringTime.GetMonthBeginWithFmt("MM月dd日"));
		billMonth.setKind(0);
		billMonth.setKindStr("结余");
		billMonth.setValue(thisMonthJieyu);
		jzhislist.add(billMonth);
		this.jzhislist = jzhislist;

	}

	@Override
	public void onResume() {
		// The preference defaults to true, so the overlay shows on every resume until a dismiss
		// path writes false.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Jizhang", true)) {
			rl_help_enter_jizhang.setVisibility(View.VISIBLE);
		}else {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
		if (isFromCamera) {
			App.getInstance().needCheckLock = false;
			isFromCamera = false;
		}

		switchTheme(App.getInstance().getAppTheme());

		// Each resume starts a new task, so the rows refresh after returning from the entry, list
		// or description screens; the super call follows.
		new reloadBillListViewTask().execute();
		super.onResume();
	}

	/**
	 * The album result returns to onActivityResult with REQUEST_CODE_PICK_IMAGE and a content Uri
	 * in its data.
	 */
	private void getImageFromAlbum() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);

	}

	private String getImageFromCamera() {
		// The camera writes to a new file under FileOp's "camera" directory, named by a random
		// UUID with no extension, so each shot gets its own path.
		File out = new File(FileOp.getExternal(getActivity().getApplicationContext(), "camera"), UUID.randomUUID().toString());
		imagePath = out.getAbsolutePath();
		Uri uri = Uri.fromFile(out);
		Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(takeIntent, REQUEST_CODE_CAPTURE_CAMEIA);
		return imagePath;
	}

	/**
	 * Runs reloadBillListView off the main thread and paints the result back on it. doInBackground
	 * returns null, so onPostExecute reads the fragment's fields rather than its argument.
	 */
	class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			reloadBillListView();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the query ran; getResources needs an
			// attached activity, so painting stops here.
			if (getActivity() == null) {
				return;
			}
			// Reads the field once so all four rows come from the same load, even if another
			// reload swaps the list meanwhile.
			final List<BillEntity> jzhislist = BillFragment.this.jzhislist;
			// The list is empty only before any reload has finished; otherwise indices 0 to 3
			// exist.
			if (jzhislist.size() == 0) {
				return;
			}
			categoryIcon1.setImageResource(App.getInstance().getIcon(jzhislist.get(0).getCategoryIcon()));
			categoryIcon2.setImageResource(App.getInstance().getIcon(jzhislist.get(1).getCategoryIcon()));
			categoryIcon3.setImageResource(App.getInstance().getIcon(jzhislist.get(2).getCategoryIcon()));
			categoryIcon4.setImageResource(App.getInstance().getIcon(jzhislist.get(3).getCategoryIcon()));

			categoryName1.setText(jzhislist.get(0).getCategory());
			categoryName2.setText(jzhislist.get(1).getCategory());
			categoryName3.setText(jzhislist.get(2).getCategory());
			categoryName4.setText(jzhislist.get(3).getCategory());

			String desc = jzhislist.get(0).getDesc();

			// Descriptions longer than five characters are cut and get an ellipsis; for example,
			// "groceries" becomes "groce...".
			if (desc != null && desc.length() > 5) {
				desc = (String) desc.subSequence(0, 5) + "...";
			}

			// The mark shows only when the latest bill has a non-empty image path.
			if (jzhislist.get(0).getImagePath() == null || "".equals(jzhislist.get(0).getImagePath())) {
				show_image_mark.setVisibility(View.GONE);
			} else {
				show_image_mark.setVisibility(View.VISIBLE);
			}
			time1.setText(jzhislist.get(0).getTimeStr() + " " + (desc == null ? "" : desc));

			time2.setText(jzhislist.get(1).getTimeStr());

			// time2Tmp shows today's date number, for example "7" on the 7th.
			Calendar c = Calendar.getInstance();
			int this_day = c.get(Calendar.DATE);
			time2Tmp.setVisibility(View.VISIBLE);
			time2Tmp.setText(this_day + "");

			time3.setText(jzhislist.get(2).getTimeStr());
			time4.setText(jzhislist.get(3).getTimeStr());

			kind1.setText(jzhislist.get(0).getKindStr());
			kind2.setText(jzhislist.get(1).getKindStr());
			kind3.setText(jzhislist.get(2).getKindStr());
			kind4.setText(jzhislist.get(3).getKindStr());

			double value1_jzhislist = jzhislist.get(0).getValue();
			if (getActivity() != null) {
				// An empty kind string marks the placeholder bill, whose value stays blank.
				// Otherwise the kind's sign picks the colour: negative as expenses, positive as
				// income, 0 as transfer.
				if (jzhislist.get(0).getKindStr().equals("")) {// 初始产生的，无结余项
					value1.setText("");
				} else if (jzhislist.get(0).getKind() < 0) {// 支出
					value1.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
					String temp = "￥";
					value1.setText(temp + String.format("%.2f", value1_jzhislist));
				} else if (jzhislist.get(0).getKind() > 0) {// 收入
					value1.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
					String temp = "￥";
					value1.setText(temp + String.format("%.2f", value1_jzhislist));
				} else {
					value1.setTextColor(getResources().getColor(R.color.bill_list_item_transfer_value_color));
					String temp = "￥";
					value1.setText(temp + String.format("%.2f", value1_jzhislist));
				}
			}
			double value2_jzhislist = jzhislist.get(1).getValue();
			if (getActivity() != null) {
				// Period balances are coloured by value: below 0 as expenses, from 0 up to just
				// under 0.001 as zero, and anything larger as income. For example, -5 is expenses,
				// 0.0004 is zero and 12.5 is income.
				if (value2_jzhislist < 0) {// 支出
					value2.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
				} else if (value2_jzhislist < 0.001) {
					value2.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
				} else {// 收入
					value2.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
				}
			}
			value2.setText("￥" + String.format("%.2f", value2_jzhislist));
			double value3_jzhislist = jzhislist.get(2).getValue();
			if (getActivity() != null) {
				if (value3_jzhislist < 0) {// 支出
					value3.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
				} else if (value3_jzhislist < 0.001) {
					value3.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
				} else {// 收入
					value3.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
				}
			}
			value3.setText("￥" + String.format("%.2f", value3_jzhislist));
			double value4_jzhislist = jzhislist.get(3).getValue();
			if (getActivity() != null) {
				if (value4_jzhislist < 0) {// 支出
					value4.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
				} else if (value4_jzhislist < 0.001) {
					value4.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
				} else {// 收入
					value4.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
				}
			}
			value4.setText("￥" + String.format("%.2f", value4_jzhislist));

			// Large totals are scaled: above 100,000,000 they are divided by 1e8 with the 亿
			// suffix, and above 1,000,000 divided by 10,000 with 万. For example, 2,500,000 shows
			// 250.00万 and 150,000,000 shows 1.50亿, while 500,000 stays 500000.00.
			if (thisMonthShouru > 100000000) {
				double zhichu1 = (thisMonthShouru / 100000000);
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", zhichu1) + "亿");
			} else if (thisMonthShouru > 1000000) {
				double zhichu1 = (thisMonthShouru / 10000);
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", zhichu1) + "万");
			} else {
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru));
			}
			if (thisMonthZhichu > 100000000) {
				double zhichu1 = (thisMonthZhichu / 100000000);
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", zhichu1) + "亿");
			} else if (thisMonthZhichu > 1000000) {
				double zhichu1 = (thisMonthZhichu / 10000);
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", zhichu1) + "万");
			} else {
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu));
			}
			// The balance tests its absolute value so large deficits scale too; for example,
			// -3,000,000 shows -300.00万.
			if (Math.abs(thisMonthJieyu) > 100000000) {
				double zhichu1 = (thisMonthJieyu / 100000000);
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", zhichu1) + "亿");
			} else if (Math.abs(thisMonthJieyu) > 1000000) {
				double zhichu1 = (thisMonthJieyu / 10000);
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", zhichu1) + "万");
			} else {
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu));
			}

		}
	}
}
