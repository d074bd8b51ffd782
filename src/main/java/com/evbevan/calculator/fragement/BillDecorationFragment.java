/*
 * Shows a summary screen for one bill: a row for its latest record, rows for today's, this week's
 * and this month's balance, and a header with the month's income, expenses and balance.
 * onCreateView binds the views. onResume shows or hides the help overlay, applies the theme and
 * starts reloadBillListViewTask. That task's doInBackground calls reloadBillListView, which
 * queries DecorationDao and fills the shared jzhislist and the three month fields; onPostExecute
 * then copies those values into the views on the UI thread. Taps open an entry screen, a list
 * screen, or an image picker whose result path travels through imagePath into onActivityResult.
 */
package com.evbevan.calculator.fragement;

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
import com.evbevan.calculator.activity.BillDecorationListActivity;
import com.evbevan.calculator.activity.JiyibiV2DecorationActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.entity.DecorationEntity;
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
 * A single onClick dispatches on view id for every view this fragment registers as a listener: the
 * entry button, the camera icon, the four rows and the help dismiss button.
 */
public class BillDecorationFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "BillDecorationFragment";
	/**
	 * Bundle key under which newInstance stores the bill name. onCreate copies it into mArgument,
	 * which is passed to every DAO query and to each activity this fragment starts.
	 */
	public static final String ARGUMENT = "argument";
	/**
	 * Request codes compared in onActivityResult; only the album code reads the returned Intent,
	 * while the camera result relies on imagePath having been set before launch.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 2;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;

	/**
	 * Stays null when the fragment was created without an arguments bundle.
	 */
	private String mArgument;
	private Context mContext;
	private MainActivity mainActivity;
	/**
	 * Camera target path or resolved album path. It is written before the camera launches or when
	 * the album result arrives, saved in onSaveInstanceState and restored in onCreateView, so the
	 * path survives recreation of the fragment while the camera app is in front.
	 */
	private String imagePath;
	private boolean isFromCamera = false;

	private BillDBHelper db;
	private DecorationDao ddao;

	private ImageButton ib_jiyibi;
	private RelativeLayout rl_img_bg;
	private LinearLayout llayout1;
	private LinearLayout llayout2;
	private LinearLayout llayout3;
	private LinearLayout llayout4;
	private ImageView iv_add_camera;
	private ImageView show_image_mark;

	private TextView tv_this_month_income;
	private TextView tv_this_month_expenses;
	private TextView tv_this_month_balance;
	private ImageView categoryIcon1;
	private ImageView categoryIcon2;
	private ImageView categoryIcon3;
	private ImageView categoryIcon4;
	private TextView time2Tmp;
	private TextView categoryName1;
	private TextView categoryName2;
	private TextView categoryName3;
	private TextView categoryName4;
	private TextView time1;
	private TextView time2;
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
	private View ll_categoryIcon1_bg;
	private View ll_categoryIcon2_bg;
	private View ll_categoryIcon3_bg;
	private View ll_categoryIcon4_bg;

	/**
	 * Four entries in fixed order: latest record, today, this week, this month. The background
	 * thread replaces the reference in one write; volatile makes the new list visible to
	 * onPostExecute on the UI thread.
	 */
	private volatile List<DecorationEntity> jzhislist;

	private View view = null;
	private View rl_help_enter_jizhang;
	private ImageView iv_help_enter_jizhang;

	/**
	 * Written by reloadBillListView on the background thread and read in onPostExecute;
	 * thisMonthJieyu is always thisMonthShouru minus thisMonthZhichu.
	 */
	private double thisMonthShouru;
	private double thisMonthZhichu;
	private double thisMonthJieyu;

	/**
	 ** 生成方法 1、Bundle添加argument参数 2、将Bundle作为参数设置给创建的Fragment实例
	 *
	 * @param argument
	 * @return BillDecorationFragment
	 */
	public static BillDecorationFragment newInstance(String argument) {
		BillDecorationFragment f = new BillDecorationFragment();
		Bundle args = new Bundle();
		args.putString(ARGUMENT, argument);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments returns null if the fragment was constructed without newInstance; mArgument
		// then stays null.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mArgument = bundle.getString(ARGUMENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context serves Intents, preferences and the database helper. The cast
		// requires the host to be MainActivity and throws ClassCastException otherwise.
		mContext = getActivity().getApplicationContext();
		mainActivity = (MainActivity) getActivity();

		// Restores the pending image path that onSaveInstanceState stored.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}

		db = BillDBHelper.getInstance(mContext);
		ddao = new DecorationDao(mainActivity, db);

		// view_pager only supplies layout parameters; attachToRoot is false, so the ViewPager adds
		// the returned view itself.
		view = inflater.inflate(R.layout.fragment_bill,
				(ViewGroup) getActivity().findViewById(R.id.view_pager), false);

		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeAllViewsInLayout();
		}

		PxdpExchange.getWindowWidth(mContext);
		PxdpExchange.getWindowHeight(mContext);

		rl_img_bg = (RelativeLayout) view.findViewById(R.id.rl_img_bg);
		ib_jiyibi = (ImageButton) view.findViewById(R.id.ib_jiyibi);
		ib_jiyibi.setOnClickListener(this);
		iv_add_camera = (ImageView) view.findViewById(R.id.iv_add_camera);
		iv_add_camera.setOnClickListener(this);

		show_image_mark = (ImageView) view.findViewById(R.id.show_image_mark);

		tv_this_month_income = (TextView) view
				.findViewById(R.id.tv_this_month_income);
		tv_this_month_expenses = (TextView) view
				.findViewById(R.id.tv_this_month_expenses);
		tv_this_month_balance = (TextView) view
				.findViewById(R.id.tv_this_month_balance);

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

		// All four amount fields share one typeface held by the App singleton.
		value1.setTypeface(App.getInstance().jz_value_keyboard);
		value2.setTypeface(App.getInstance().jz_value_keyboard);
		value3.setTypeface(App.getInstance().jz_value_keyboard);
		value4.setTypeface(App.getInstance().jz_value_keyboard);

		// Empty until the first reload task replaces it; onPostExecute reads only the list that
		// reloadBillListView publishes.
		jzhislist = new ArrayList<DecorationEntity>();

		rl_help_enter_jizhang = view.findViewById(R.id.rl_help_enter_jizhang);
		iv_help_enter_jizhang = (ImageView) view
				.findViewById(R.id.iv_help_enter_jizhang);
		iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext,
				R.drawable.help_enter_jizhang));

		ImageView iv_bill_i_know = (ImageView) view
				.findViewById(R.id.iv_bill_i_know);
		// Dismisses the help overlay through onClick; see the iv_bill_i_know case.
		iv_bill_i_know.setOnClickListener(this);

		TextView tv_kindly_reminder = (TextView) view
				.findViewById(R.id.tv_kindly_reminder);
		tv_kindly_reminder.setText("洞察装修，省钱门道！");

		return view;
	}

	/**
	 * 切换皮肤的方法
	 */
	private void switchTheme(int theme) {
		// Takes the index from App.getAppThemeDecoration, called from onResume. Cases 7, 8 and 9
		// share one button selector and differ only in header background. Values 3, 4 and any
		// other unlisted index hit default and keep the current backgrounds.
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
			ib_jiyibi
					.setBackgroundResource(R.drawable.selector_jiyibi_brownness);
			rl_img_bg
					.setBackgroundResource(R.drawable.theme_brownness_jz_img_bg);
			break;
		case 6:
			ib_jiyibi
					.setBackgroundResource(R.drawable.selector_jiyibi_decoration);
			rl_img_bg
					.setBackgroundResource(R.drawable.theme_decoration_bg);
			break;
		case 7:
			ib_jiyibi
					.setBackgroundResource(R.drawable.selector_jiyibi_favour);
			rl_img_bg
					.setBackgroundResource(R.drawable.theme_favour_bg);
			break;
		case 8:
			ib_jiyibi
					.setBackgroundResource(R.drawable.selector_jiyibi_favour);
			rl_img_bg
					.setBackgroundResource(R.drawable.theme_business_bg);
			break;
		case 9:
			ib_jiyibi
					.setBackgroundResource(R.drawable.selector_jiyibi_favour);
			rl_img_bg
					.setBackgroundResource(R.drawable.theme_car_bg);
			break;
		case 10:	
			ib_jiyibi
					.setBackgroundResource(R.drawable.selector_jiyibi_red_fen);
			rl_img_bg
					.setBackgroundResource(R.drawable.theme_baby_bg);
			break;
		default:
			break;
		}

	}

	/**
	 * 关闭记账帮助提示的方法
	 *
	 * @param view
	 */
	public void onClickCancelHelpCalculator(View view) {
		// Storing false makes onResume hide the overlay on every later resume. The null check lets
		// this run before onCreateView has bound the view.
		PreferenceUtils.getInstance(mContext).saveBoolean(
				"First_Open_Help_Enter_Jizhang", false);
		if (rl_help_enter_jizhang != null) {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
	}

	// 重写点击事件的方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_jiyibi: // 点击记一笔
			Intent intent = new Intent(mContext,
					JiyibiV2DecorationActivity.class);
			intent.putExtra("billName", mArgument);
			// The entry screen receives the bill name and an RQC extra of 1, and is started for a
			// result with request code 1.
			intent.putExtra("RQC", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_add_camera: // 点击照相机按钮
			// The dialog lists the strings of R.array.select_image; position 0 takes a photo and
			// every other position picks from the album.
			View view = LayoutInflater.from(mainActivity).inflate(
					R.layout.dialog_select_image, null);
			ListView lv = (ListView) view.findViewById(R.id.list);
			SimpleListAdapter adp = new SimpleListAdapter(mainActivity);
			adp.setList(Arrays.asList(getResources().getStringArray(
					R.array.select_image)));
			lv.setAdapter(adp);

			final Dialog dialog_list = DialogFactory.createDialog(mainActivity);
			dialog_list.setContentView(view);
			dialog_list.setCancelable(true);
			dialog_list.show();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						ToastUtils.show("拍照");
						// getImageFromCamera already assigns imagePath itself; the returned value
						// is the same path.
						imagePath = getImageFromCamera();
					} else {
						ToastUtils.show("选图");
						getImageFromAlbum();
					}
					dialog_list.dismiss();
				}
			});

			ImageView iv_dialog_select_image_cancel = (ImageView) view
					.findViewById(R.id.iv_dialog_select_image_cancel);
			iv_dialog_select_image_cancel
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_list.dismiss();
						}
					});
			break;
		// Rows JZH_1 to JZH_4 pass level 0 to 3, matching the jzhislist index shown in that row.
		case R.id.JZH_1: // 点击最新的一条账单
			startActivity(new Intent(mContext, BillDecorationListActivity.class)
					.putExtra("level", 0).putExtra("billname", mArgument));
			break;
		case R.id.JZH_2:
			startActivity(new Intent(mContext, BillDecorationListActivity.class)
					.putExtra("level", 1).putExtra("billname", mArgument));
			break;
		case R.id.JZH_3:
			startActivity(new Intent(mContext, BillDecorationListActivity.class)
					.putExtra("level", 2).putExtra("billname", mArgument));
			break;
		case R.id.JZH_4:
			startActivity(new Intent(mContext, BillDecorationListActivity.class)
					.putExtra("level", 3).putExtra("billname", mArgument));
			break;
		// Same effect as onClickCancelHelpCalculator, but without its null check.
		case R.id.iv_bill_i_know: // 点击了解按钮
			PreferenceUtils.getInstance(mContext).saveBoolean(
					"First_Open_Help_Enter_Jizhang",
					false);
			rl_help_enter_jizhang.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks any app that handles ACTION_PICK for an image; the returned content URI is turned into
	 * a file path in onActivityResult.
	 */
	private void getImageFromAlbum() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * Builds a random UUID file name under FileOp.getExternal's "camera" location and hands the
	 * camera app a file Uri via EXTRA_OUTPUT. imagePath must be set before launch, because
	 * onActivityResult reads the path from this field rather than from the returned Intent.
	 */
	private String getImageFromCamera() {
		String imagePathTmp;
		String fileName = UUID.randomUUID().toString();
		File out = new File(FileOp.getExternal(getActivity()
				.getApplicationContext(), "camera"), fileName);
		imagePathTmp = out.getAbsolutePath();
		imagePath = imagePathTmp;
		Uri uri = Uri.fromFile(out);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(i, REQUEST_CODE_CAPTURE_CAMEIA);
		return imagePathTmp;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	// 重写onPause方法
	@Override
	public void onPause() {
		super.onPause();
	}

	// 重写OnResume方法
	@Override
	public void onResume() {
		// The preference defaults to true, so the help overlay appears until one of the two
		// dismiss paths stores false.
		if (PreferenceUtils.getInstance(mContext).getBoolean(
				"First_Open_Help_Enter_Jizhang", true)) {
			rl_help_enter_jizhang.setVisibility(View.VISIBLE);
		} else {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}

		// isFromCamera is set only in onActivityResult. After a successful image, the next
		// onResume clears App's needCheckLock once.
		if (isFromCamera) {
			App.getInstance().needCheckLock = false;
			isFromCamera = false;
		}
		// Reapplied on every resume, so a theme chosen elsewhere takes effect when the user
		// returns.
		int theme = App.getInstance().getAppThemeDecoration();
		switchTheme(theme);
		// A new task runs on each resume, so the rows reflect entries added on screens started
		// from here.
		new reloadBillListViewTask().execute();
		super.onResume();
	}

	// 重写onDestroy方法
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 重写onActivityResult方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled or failed results skip to super.
		if (resultCode == -1) {
			// Only the album result carries a URI. For the camera, imagePath already holds the
			// target path set in getImageFromCamera.
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				imagePath = FileOp.getImageAbsolutePath(getActivity(),
						data.getData());
			}
			// A URI that FileOp cannot resolve to a path yields null, and nothing further happens.
			if (imagePath == null) {
				return;
			}
			// Clears needCheckLock now and marks isFromCamera, so onResume clears it once more
			// after returning.
			App.getInstance().needCheckLock = false;
			isFromCamera = true;
			Intent intent = new Intent(getActivity(),
					AddDescActivity.class);
			intent.putExtra("imagePath", imagePath);
			intent.putExtra("isFrom", true);
			intent.putExtra("billName", mArgument);
			intent.putExtra("billType",3 );
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the background thread from reloadBillListViewTask and always returns 0. It builds a
	 * local list and publishes it only at the end, so the UI never sees a half-filled list.
	 */
	private int reloadBillListView() {

		List<DecorationEntity> jzhislist = new ArrayList<DecorationEntity>();
		DecorationEntity tmp;

		// 1.查询最后一条账单
		DecorationEntity bill = ddao.get_last_bill(mArgument);
		// With no last bill, a placeholder entry with kind 1 and value 0.0 fills the first row.
		// Its empty kindStr makes onPostExecute leave the amount blank, and both its description
		// and its time text hold the prompt message.
		if (bill == null) {
			// 2.如果没有，则塞一条默认的
			long nowTime = System.currentTimeMillis();
			tmp = new DecorationEntity(0, nowTime, mArgument,
					1, "流水账单",
					-1, "", "rmb_w", "rmb_w", "",
					"", "", 0.0, "", "");
			tmp.setTimeStr(new SimpleDateFormat("yyyy年MM月dd日")
					.format(new Date(nowTime)));
			tmp.setKindStr("");
			tmp.setDesc("您还没有任何消费账单，快来记一笔吧！");
			tmp.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
			jzhislist.add(tmp);
		} else {
			// A non-positive time leaves timeStr as the DAO returned it.
			if (bill.getTime() > 0) {
				String timestr = new SimpleDateFormat("yyyy年MM月dd日")
						.format(new Date(bill.getTime()));
				bill.setTimeStr(timestr);
			}
			// Kinds -1 and 1 get fixed labels; 0, -2 and -3 show from->to; 2 and 3 show to->from.
			// Any other kind keeps whatever kindStr the entity already had.
			if (bill.getKind() == -1) {
				bill.setKindStr("支出");// 支出
			} else if (bill.getKind() == 1) {
				bill.setKindStr("收入");// 收入
			} else if (bill.getKind() == 0) {// 收入转账
				bill.setKindStr(bill.getFrom() + "->" + bill.getTo());
			} else if (bill.getKind() == 2) {// 收入还款
				bill.setKindStr(bill.getTo() + "->" + bill.getFrom());
			} else if (bill.getKind() == -2) {// 支出转账
				bill.setKindStr(bill.getFrom() + "->" + bill.getTo());
			} else if (bill.getKind() == 3) {// 支出还款
				bill.setKindStr(bill.getTo() + "->" + bill.getFrom());
			} else if (bill.getKind() == -3) {// 信誉卡消费
				bill.setKindStr(bill.getFrom() + "->" + bill.getTo());
			}
			jzhislist.add(bill);
		}

		// 3.查询本天结余
		double jieyu = ddao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetTodayBegin()),
				StringTime.GetLongTime(StringTime.GetTodayEnd()), mArgument)
				- ddao.getPeriodZhichu(StringTime.GetLongTime(StringTime
						.GetTodayBegin()), StringTime
						.GetLongTime(StringTime.GetTodayEnd()), mArgument);
		tmp = new DecorationEntity();
		tmp.setCategoryIcon("icon_jt");
		tmp.setCategoryIIcon("icon_w_jt");
		tmp.setCategory("今天");
		tmp.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
		// Kind 0 applies only to the label here; onPostExecute colours rows 2 to 4 by the sign of
		// the value, not by kind.
		tmp.setKind(0);
		tmp.setKindStr("结余");
		tmp.setValue(jieyu);
		tmp.setDecorationName(mArgument);
		jzhislist.add(tmp);

		// 4.查询本周结余
		jieyu = ddao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetWeekBegin()),
				StringTime.GetLongTime(StringTime.GetWeekEnd()), mArgument)
				- ddao.getPeriodZhichu(
						StringTime.GetLongTime(StringTime.GetWeekBegin()),
						StringTime.GetLongTime(StringTime.GetWeekEnd()), mArgument);
		tmp = new DecorationEntity();
		tmp.setCategoryIcon("icon_bz");
		tmp.setCategoryIIcon("icon_w_bz");
		tmp.setCategory("本周");
		tmp.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日") + " - "
				+ StringTime.GetWeekEndWithFmt("MM月dd日"));
		tmp.setKind(0);
		tmp.setKindStr("结余");
		tmp.setValue(jieyu);
		tmp.setDecorationName(mArgument);
		jzhislist.add(tmp);

		// 5.查询本月结余
		thisMonthZhichu = ddao.getPeriodZhichu(
				StringTime.GetLongTime(StringTime.GetMonthBegin()),
				StringTime.GetLongTime(StringTime.GetMonthEnd()), mArgument);
		thisMonthShouru = ddao.getPeriodShouru(
				StringTime.GetLongTime(StringTime.GetMonthBegin()),
				StringTime.GetLongTime(StringTime.GetMonthEnd()), mArgument);
		thisMonthJieyu = thisMonthShouru - thisMonthZhichu;
		tmp = new DecorationEntity();
		tmp.setCategoryIcon("icon_by");
		tmp.setCategoryIIcon("icon_w_by");
		tmp.setCategory("本月");
		tmp.setTimeStr(StringTime.GetMonthBeginWithFmt("MM月01日") + " - "
				+ StringTime.GetMonthBeginWithFmt("MM月dd日"));
		tmp.setKind(0);
		tmp.setKindStr("结余");
		tmp.setValue(thisMonthJieyu);
		tmp.setDecorationName(mArgument);
		jzhislist.add(tmp);
		// Single volatile write that publishes the finished four-entry list to the UI thread.
		this.jzhislist = jzhislist;

		return 0;
	}

	// 设置重新加载记账表的异步任务
	class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return reloadBillListView();
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// A fragment detached while the query ran has no activity, and its views are not
			// updated.
			if (getActivity() == null) {
				return;
			}
			// The local copy keeps every later read on the same list even if another reload
			// publishes a new one meanwhile.
			final List<DecorationEntity> jzhislist = BillDecorationFragment.this.jzhislist;

			// The code indexes 0 to 3, relying on reloadBillListView always adding exactly four
			// entries.
			categoryIcon1.setImageResource(jzhislist.get(0).getGrayResourceId(getActivity()));
			categoryIcon2.setImageResource(jzhislist.get(1).getGrayResourceId(getActivity()));
			categoryIcon3.setImageResource(jzhislist.get(2).getGrayResourceId(getActivity()));
			categoryIcon4.setImageResource(jzhislist.get(3).getGrayResourceId(getActivity()));

			categoryName1.setText(jzhislist.get(0).getCategory());
			categoryName2.setText(jzhislist.get(1).getCategory());
			categoryName3.setText(jzhislist.get(2).getCategory());
			categoryName4.setText(jzhislist.get(3).getCategory());

			// Descriptions longer than 5 characters are cut to 5 plus "...": an 8-character
			// description shows its first 5 characters followed by "...".
			CharSequence desc = jzhislist.get(0).getDesc();
			if (desc != null && desc.length() > 5)
				desc = desc.subSequence(0, 5) + "...";

			// The image marker shows only when the latest entry has a non-null, non-empty image
			// path.
			if ((jzhislist.get(0).getImagePath()) == null
					|| "".equals(jzhislist.get(0).getImagePath())) {
				show_image_mark.setVisibility(View.GONE);
			} else {
				show_image_mark.setVisibility(View.VISIBLE);
			}

			time1.setText(jzhislist.get(0).getTimeStr() + " "
					+ (desc == null ? "" : desc));

			time2.setText(jzhislist.get(1).getTimeStr());
			// The day-of-month hint shows the current day, for example 7 on the seventh.
			Calendar calendar = Calendar.getInstance();
			int dateOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			time2Tmp.setVisibility(View.VISIBLE);
			time2Tmp.setText(dateOfMonth + "");
			time3.setText(jzhislist.get(2).getTimeStr());
			time4.setText(jzhislist.get(3).getTimeStr());

			kind1.setText(jzhislist.get(0).getKindStr());
			kind2.setText(jzhislist.get(1).getKindStr());
			kind3.setText(jzhislist.get(2).getKindStr());
			kind4.setText(jzhislist.get(3).getKindStr());

			// An empty kindStr, as in the placeholder, blanks the amount. Otherwise a negative
			// kind uses the expense colour, a positive kind the income colour and kind 0 the
			// transfer colour. "%.2f" renders 12.5 as ￥12.50.
			double value = jzhislist.get(0).getValue();
			if (jzhislist.get(0).getKindStr().equals("")) {
				value1.setText("");
			} else if (jzhislist.get(0).getKind() < 0) {
				value1.setTextColor(getResources().getColor(
						R.color.bill_list_item_expenses_value_color));
				value1.setText("￥" + String.format("%.2f", value));
			} else if (jzhislist.get(0).getKind() > 0) {
				value1.setTextColor(getResources().getColor(
						R.color.bill_list_item_income_value_color));
				value1.setText("￥" + String.format("%.2f", value));
			} else {
				value1.setTextColor(getResources().getColor(
						R.color.bill_list_item_transfer_value_color));
				value1.setText("￥" + String.format("%.2f", value));
			}
			value = jzhislist.get(1).getValue();
			// Rows 2 to 4 are coloured by value: a negative value uses the expense colour, 0 up to
			// 0.001 the zero colour, and anything above the income colour. A value of 0.0005 is
			// zero-coloured and prints as 0.00.
			if (value < 0) {
				value2.setTextColor(getResources().getColor(
						R.color.bill_list_item_expenses_value_color));
			} else if (value < 0.001) {
				value2.setTextColor(getResources().getColor(
						R.color.bill_list_item_zero_value_color));
			} else {
				value2.setTextColor(getResources().getColor(
						R.color.bill_list_item_income_value_color));
			}
			value2.setText("￥" + String.format("%.2f", value));

			value = jzhislist.get(2).getValue();
			if (value < 0) {
				value3.setTextColor(getResources().getColor(
						R.color.bill_list_item_expenses_value_color));
			} else if (value < 0.001) {
				value3.setTextColor(getResources().getColor(
						R.color.bill_list_item_zero_value_color));
			} else {
				value3.setTextColor(getResources().getColor(
						R.color.bill_list_item_income_value_color));
			}
			value3.setText("￥" + String.format("%.2f", value));

			value = jzhislist.get(3).getValue();
			if (value < 0) {
				value4.setTextColor(getResources().getColor(
						R.color.bill_list_item_expenses_value_color));
			} else if (value < 0.001) {
				value4.setTextColor(getResources().getColor(
						R.color.bill_list_item_zero_value_color));
			} else {
				value4.setTextColor(getResources().getColor(
						R.color.bill_list_item_income_value_color));
			}
			value4.setText("￥" + String.format("%.2f", value));

			// 设置本月收入
			if (thisMonthShouru > 100000000) {
				double billThisMonth = thisMonthShouru / 100000000;
				tv_this_month_income.setText("本月收入" + "\n"
						+ String.format("%.2f", billThisMonth) + "亿");
			} else if (thisMonthShouru > 1000000) {
				double billThisMonth = thisMonthShouru / 10000;
				tv_this_month_income.setText("本月收入" + "\n"
						+ String.format("%.2f", billThisMonth) + "万");
			} else {
				tv_this_month_income.setText("本月收入" + "\n"
						+ String.format("%.2f", thisMonthShouru));
			}

			// 设置本月支出
			if (thisMonthZhichu > 100000000) {
				double billThisMonth = thisMonthZhichu / 100000000;
				tv_this_month_expenses.setText("本月支出" + "\n"
						+ String.format("%.2f", billThisMonth) + "亿");
			} else if (thisMonthZhichu > 1000000) {
				double billThisMonth = thisMonthZhichu / 10000;
				tv_this_month_expenses.setText("本月支出" + "\n"
						+ String.format("%.2f", billThisMonth) + "万");
			} else {
				tv_this_month_expenses.setText("本月支出" + "\n"
						+ String.format("%.2f", thisMonthZhichu));
			}

			// 设置本月结余
			if (Math.abs(thisMonthJieyu) > 100000000) {
				double billThisMonth = thisMonthJieyu / 100000000;
				tv_this_month_balance.setText("本月结余" + "\n"
						+ String.format("%.2f", billThisMonth) + "亿");
			} else if (Math.abs(thisMonthJieyu) > 1000000) {
				double billThisMonth = thisMonthJieyu / 10000;
				tv_this_month_balance.setText("本月结余" + "\n"
						+ String.format("%.2f", billThisMonth) + "万");
			} else {
				tv_this_month_balance.setText("本月结余" + "\n"
						+ String.format("%.2f", thisMonthJieyu));
			}
		}
	}
}
