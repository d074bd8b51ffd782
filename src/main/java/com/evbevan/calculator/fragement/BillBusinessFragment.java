/*
 * Shows one named business bill: a header with this month's totals, four summary rows (the entry
 * from get_last_bill, today, this week, this month), a button to add an entry and a button to
 * attach a photo. The name arrives in the argument bundle and is passed to every BusinessDao query
 * and to every activity the fragment starts. Each onResume applies the business theme, shows or
 * hides the first-run help overlay and starts reloadBillListViewTask. That task's doInBackground
 * runs reloadBillListView against BusinessDao, and its onPostExecute copies the four entries and
 * the month totals into the views. Photo capture or album pick comes back through
 * onActivityResult, which hands the image path to AddDescActivity; imagePath survives recreation
 * through the saved state bundle.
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
import com.evbevan.calculator.activity.BillBusinessListActivity;
import com.evbevan.calculator.activity.JiyibiV2BusinessActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.adapter.SimpleListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.entity.BusinessEntity;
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
 * Serves as the click listener for the add, camera, help-dismiss and four row views registered in
 * onCreateView.
 */
public class BillBusinessFragment extends Fragment implements View.OnClickListener {

	/**
	 * Bundle key shared by newInstance and onCreate for the bill name.
	 */
	public static final String ARGUMENT = "argument";
	private static final String TAG = "BillBusinessFragment";
	private String mArgument;

	/**
	 * Stores the name in the arguments bundle rather than a field, so the framework hands it back
	 * when it recreates the fragment.
	 */
	public static BillBusinessFragment newInstance(String argument) {
		final BillBusinessFragment pageFragment = new BillBusinessFragment();
		final Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments mArgument stays null, and that null is then passed to the dao queries
		// and the launched activities.
		if (bundle != null) {
			mArgument = bundle.getString(ARGUMENT);
		}
	}

	private View view = null;
	private View ll_categoryIcon1_bg;
	private View ll_categoryIcon2_bg;
	private View ll_categoryIcon3_bg;
	private View ll_categoryIcon4_bg;
	private LinearLayout llayout1;
	private LinearLayout llayout2;
	private LinearLayout llayout3;
	private LinearLayout llayout4;
	private TextView time1, time2, time3, time4;
	private TextView kind1, kind2, kind3, kind4;
	private TextView value1, value2, value3, value4;
	private TextView categoryName1, categoryName2, categoryName3, categoryName4;
	private ImageView categoryIcon1, categoryIcon2, categoryIcon3, categoryIcon4;
	private TextView tv_this_month_income;
	private TextView tv_this_month_expenses;
	private TextView tv_this_month_balance;
	private ImageView show_image_mark;
	/**
	 * Written by reloadBillListView on the background thread and read by onPostExecute on the main
	 * thread; volatile makes the replaced list visible across the two.
	 */
	private volatile List<BusinessEntity> jzhislist;
	private ImageButton ib_jiyibi;
	private ImageView iv_add_camera;
	private RelativeLayout rl_img_bg;
	private BusinessDao dao;
	private BillDBHelper db;
	/**
	 * Set by reloadBillListView in the background and read by onPostExecute only after
	 * doInBackground returns, which AsyncTask orders for the main thread.
	 */
	private double thisMonthZhichu;
	private double thisMonthShouru;
	private double thisMonthJieyu;
	private Context mContext;
	/**
	 * Request codes for the two image sources; onActivityResult reads the returned data only for
	 * REQUEST_CODE_PICK_IMAGE.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 2;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 3;
	/**
	 * Path of the image to attach; for a capture it is chosen before the camera starts, because
	 * the result intent is not read for it.
	 */
	private String imagePath;
	private MainActivity mainActivity;
	private View rl_help_enter_jizhang;
	private ImageView iv_help_enter_jizhang;
	/**
	 * Set when an image result launches AddDescActivity, so the following onResume can clear
	 * needCheckLock once and reset the flag.
	 */
	private boolean isFromCamera = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context outlives this fragment, so holding it here does not keep the
		// activity alive; mainActivity is used where an activity context is needed.
		mContext = getActivity().getApplicationContext();
		mainActivity = (MainActivity) getActivity();
		// Restores the capture path saved in onSaveInstanceState, so a capture result still finds
		// its file after the fragment is recreated.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}
		db = BillDBHelper.getInstance(mContext);
		dao = new BusinessDao(mainActivity, db);

		// attachToRoot is false, so the pager's layout params apply to the view but the fragment
		// manager still adds it.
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
		// Sits among the icon lookups but holds the hint that onPostExecute fills with today's day
		// of the month.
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

		// Starts empty; onPostExecute reads it only after reloadBillListView has replaced it with
		// a four-entry list.
		jzhislist = new ArrayList<BusinessEntity>();

		rl_help_enter_jizhang = view.findViewById(R.id.rl_help_enter_jizhang);
		iv_help_enter_jizhang = (ImageView) view.findViewById(R.id.iv_help_enter_jizhang);
		// The help image is loaded through Fops.readBitMap instead of as a layout drawable.
		iv_help_enter_jizhang.setImageBitmap(Fops.readBitMap(mContext, R.drawable.help_enter_jizhang));
		ImageView iv_bill_i_know = (ImageView) view.findViewById(R.id.iv_bill_i_know);
		iv_bill_i_know.setOnClickListener(this);
		TextView tv_kindly_reminder = (TextView) view.findViewById(R.id.tv_kindly_reminder);
		tv_kindly_reminder.setText("打理生意账目，找出生意经！");
		return view;
	}

	/**
	 * Theme values not listed here leave both backgrounds as the layout or the last applied theme
	 * set them; themes 7, 8 and 9 share one button selector.
	 */
	private void switchTheme(int theme) {
		switch (theme) {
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
	 * Does what the iv_bill_i_know branch of onClick does, but checks for null so it is harmless
	 * if called before onCreateView.
	 */
	public void onClickCancelHelpCalculator(View view) {
		PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
		if (rl_help_enter_jizhang != null) {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_camera:
			// Builds a new dialog on every click, listing the strings of R.array.select_image.
			View view = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_select_image, null);
			ListView listView = (ListView) view.findViewById(R.id.list);
			SimpleListAdapter simpleListAdapter = new SimpleListAdapter(mainActivity);
			simpleListAdapter.setList(Arrays.asList(getResources().getStringArray(R.array.select_image)));
			listView.setAdapter(simpleListAdapter);

			final Dialog dialog_list = DialogFactory.createDialog(mainActivity);
			dialog_list.setContentView(view);
			dialog_list.setCancelable(true);
			dialog_list.show();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 starts the camera and any other row opens the album; the dialog is
					// dismissed either way once the choice is made.
					if (position == 0) {
						ToastUtils.show("拍照");
						// The returned path is stored so onActivityResult can find the captured
						// file once the camera returns.
						imagePath = getImageFromCamera();
					} else {
						ToastUtils.show("选图");
						getImageFromAlbum();
					}
					dialog_list.dismiss();
				}
			});

			ImageView iv_dialog_select_image_cancel = (ImageView) view.findViewById(R.id.iv_dialog_select_image_cancel);
			iv_dialog_select_image_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_list.dismiss();
				}
			});

			break;
		case R.id.ib_jiyibi:
			// Request code 1 and the RQC extra are both 1 for the add-entry screen.
			Intent intent = new Intent(mContext, JiyibiV2BusinessActivity.class);
			intent.putExtra("billName", mArgument);
			intent.putExtra("RQC", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_bill_i_know:
			// Stores false so the overlay stays hidden on every later onResume.
			PreferenceUtils.getInstance(mContext).saveBoolean("First_Open_Help_Enter_Jizhang", false);
			rl_help_enter_jizhang.setVisibility(View.GONE);
			break;
		// The level extra is the row index, 0 to 3, matching the order reloadBillListView fills
		// jzhislist.
		case R.id.JZH_1:
			startActivity(new Intent(mContext, BillBusinessListActivity.class).putExtra("level", 0).putExtra("billname", mArgument));
			break;
		case R.id.JZH_2:
			startActivity(new Intent(mContext, BillBusinessListActivity.class).putExtra("level", 1).putExtra("billname", mArgument));
			break;
		case R.id.JZH_3:
			startActivity(new Intent(mContext, BillBusinessListActivity.class).putExtra("level", 2).putExtra("billname", mArgument));
			break;
		case R.id.JZH_4:
			startActivity(new Intent(mContext, BillBusinessListActivity.class).putExtra("level", 3).putExtra("billname", mArgument));
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreateView so the capture path is not lost while the camera
		// activity is in front.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results fall through to super without touching imagePath or starting anything.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				// An album pick returns a content Uri, which FileOp resolves to a file path; if it
				// cannot, imagePath is null and the method returns below.
				imagePath = FileOp.getImageAbsolutePath(getActivity(), data.getData());
			}
			if (imagePath == null) {
				return;
			}
			App.getInstance().needCheckLock = false;
			// The next onResume clears needCheckLock again, then resets this flag.
			isFromCamera = true;
			// billType 4 and isFrom true go with the image path and the bill name to
			// AddDescActivity.
			Intent intent = new Intent(getActivity(), AddDescActivity.class);
			intent.putExtra("imagePath", imagePath);
			intent.putExtra("isFrom", true);
			intent.putExtra("billName", mArgument);
			intent.putExtra("billType", 4);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves the dao queries off the main thread and applies their results to the views in
	 * onPostExecute.
	 */
	class reloadBillListViewTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The fragment may be detached before the task ends; without this check getResources
			// and the view updates below would run with no activity.
			if (getActivity() == null) {
				return;
			}
			// Reads the volatile field once, so every index below comes from the same list even if
			// another reload swaps the field meanwhile.
			final List<BusinessEntity> jzhislist = BillBusinessFragment.this.jzhislist;

			// Indexes 0 to 3 are the entry from get_last_bill, today, this week and this month.
			categoryIcon1.setImageResource(jzhislist.get(0).getGrayResourceId(getActivity()));
			categoryIcon2.setImageResource(jzhislist.get(1).getGrayResourceId(getActivity()));
			categoryIcon3.setImageResource(jzhislist.get(2).getGrayResourceId(getActivity()));
			categoryIcon4.setImageResource(jzhislist.get(3).getGrayResourceId(getActivity()));

			categoryName1.setText(jzhislist.get(0).getCategory());
			categoryName2.setText(jzhislist.get(1).getCategory());
			categoryName3.setText(jzhislist.get(2).getCategory());
			categoryName4.setText(jzhislist.get(3).getCategory());

			// Descriptions longer than five characters are cut to their first five plus "..."; an
			// eight-character text becomes five characters and the dots.
			String desc = jzhislist.get(0).getDesc();
			if (desc != null) {
				if (desc.length() > 5) {
					desc = desc.subSequence(0, 5) + "...";
				}
			}
			// The image marker on row 1 shows only when that entry has a non-empty image path.
			if (jzhislist.get(0).getImagePath() != null && !"".equals(jzhislist.get(0).getImagePath())) {
				show_image_mark.setVisibility(View.VISIBLE);
			} else {
				show_image_mark.setVisibility(View.GONE);
			}
			// A null description adds nothing after the time and the space.
			time1.setText(jzhislist.get(0).getTimeStr() + " " + (desc == null ? "" : desc));
			time2.setText(jzhislist.get(1).getTimeStr());
			// Takes the day of the month from the device clock, so on the 7th the hint reads "7".
			int tmpInt = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			time2Tmp.setVisibility(View.VISIBLE);
			time2Tmp.setText(tmpInt+"");
			time3.setText(jzhislist.get(2).getTimeStr());
			time4.setText(jzhislist.get(3).getTimeStr());

			kind1.setText(jzhislist.get(0).getKindStr());
			kind2.setText(jzhislist.get(1).getKindStr());
			kind3.setText(jzhislist.get(2).getKindStr());
			kind4.setText(jzhislist.get(3).getKindStr());

			double item1Value = jzhislist.get(0).getValue();
			// The placeholder entry has an empty kind string, so row 1 shows no amount; otherwise
			// the sign of the kind picks the color and zero gets the transfer color.
			if (jzhislist.get(0).getKindStr().equals("")) {
				value1.setText("");
			} else if (jzhislist.get(0).getKind() < 0) {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
				value1.setText("￥" + String.format("%.2f", item1Value));
			} else if (jzhislist.get(0).getKind() > 0) {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
				value1.setText("￥" + String.format("%.2f", item1Value));
			} else {
				value1.setTextColor(getResources().getColor(R.color.bill_list_item_transfer_value_color));
				value1.setText("￥" + String.format("%.2f", item1Value));
			}
			double item2Value = jzhislist.get(1).getValue();
			// Summary rows are colored by value: below 0 uses the expense color, 0 up to under
			// 0.001 uses the zero color, anything else the income color; 0.0005 gets the zero
			// color and prints as 0.00.
			if (item2Value < 0) {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (item2Value < 0.001) {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value2.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value2.setText("￥" + String.format("%.2f", item2Value));

			double item3Value = jzhislist.get(2).getValue();
			if (item3Value < 0) {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (item3Value < 0.001) {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value3.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value3.setText("￥" + String.format("%.2f", item3Value));

			double item4Value = jzhislist.get(3).getValue();
			if (item4Value < 0) {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else if (item4Value < 0.001) {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_zero_value_color));
			} else {
				value4.setTextColor(getResources().getColor(R.color.bill_list_item_income_value_color));
			}
			value4.setText("￥" + String.format("%.2f", item4Value));

			// Above 100000000 the total is divided by 100000000, and above 1000000 by 10000, each
			// with its unit suffix; 2500000 shows 250.00 and 300000000 shows 3.00, while exactly
			// 1000000 stays 1000000.00.
			if (thisMonthShouru > 100000000) {
				double shouru = thisMonthShouru / 100000000;
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", shouru) + "亿");
			} else if (thisMonthShouru > 1000000) {
				double shouru = thisMonthShouru / 10000;
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", shouru) + "万");
			} else {
				tv_this_month_income.setText("本月收入\n" + String.format("%.2f", thisMonthShouru));
			}

			if (thisMonthZhichu > 100000000) {
				double zhichu = thisMonthZhichu / 100000000;
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", zhichu) + "亿");
			} else if (thisMonthZhichu > 1000000) {
				double zhichu = thisMonthZhichu / 10000;
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", zhichu) + "万");
			} else {
				tv_this_month_expenses.setText("本月支出\n" + String.format("%.2f", thisMonthZhichu));
			}

			// The balance can be negative, so its size is compared through Math.abs while the
			// signed value is divided; -2000000 shows -200.00 with the smaller unit suffix.
			if (Math.abs(thisMonthJieyu) > 100000000) {
				double jieyu = thisMonthJieyu / 100000000;
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", jieyu) + "亿");
			} else if (Math.abs(thisMonthJieyu) > 1000000) {
				double jieyu = thisMonthJieyu / 10000;
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", jieyu) + "万");
			} else {
				tv_this_month_balance.setText("本月结余\n" + String.format("%.2f", thisMonthJieyu));
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return reloadBillListView();
		}
	}

	/**
	 * Runs off the main thread and fills a new list of exactly four entries, which then replaces
	 * jzhislist. It also sets the three month totals, which onPostExecute reads after this returns.
	 */
	private int reloadBillListView() {
		// Builds into a local list and publishes it in one assignment at the end, so the main
		// thread never sees a partly filled list.
		List<BusinessEntity> jzhislist = new ArrayList<BusinessEntity>();
		BusinessEntity last = dao.get_last_bill(mArgument);
		// With no stored entry a placeholder takes row 0: kind 1, value 0.0, empty kind string,
		// and the prompt text as its description and time string.
		if (last == null) {
			long curTs = System.currentTimeMillis();
			last = new BusinessEntity(0, curTs, mArgument, 1, "流水账单", "", "rmb_w", "rmb_w", "", "", "", 0.0, "", "");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			last.setTimeStr(formatter.format(new Date(curTs)));
			last.setKindStr("");
			last.setDesc("您还没有任何消费账单，快来记一笔吧！");
			last.setTimeStr("您还没有任何消费账单，快来记一笔吧!");
			jzhislist.add(last);
		} else {
			// Only a positive timestamp is formatted; otherwise the time string keeps whatever the
			// dao put there.
			if (last.getTime() > 0) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
				last.setTimeStr(formatter.format(new Date(last.getTime())));
			}
			// Kinds 0, -2 and -3 read from->to and kinds 2 and 3 read to->from; any other kind
			// keeps its earlier kind string.
			if (last.getKind() == -1) {
				last.setKindStr("支出");
			} else if (last.getKind() == 1) {
				last.setKindStr("收入");
			} else if (last.getKind() == 0) {
				last.setKindStr(last.getFrom() + "->" + last.getTo());
			} else if (last.getKind() == 2) {
				last.setKindStr(last.getTo() + "->" + last.getFrom());
			} else if (last.getKind() == -2) {
				last.setKindStr(last.getFrom() + "->" + last.getTo());
			} else if (last.getKind() == 3) {
				last.setKindStr(last.getTo() + "->" + last.getFrom());
			} else if (last.getKind() == -3) {
				last.setKindStr(last.getFrom() + "->" + last.getTo());
			}
			jzhislist.add(last);
		}

		// Each summary row holds getPeriodShouru minus getPeriodZhichu for its range; today with
		// 300 and 120 gives 180.
		long today_begin = StringTime.GetLongTime(StringTime.GetTodayBegin());
		long today_end = StringTime.GetLongTime(StringTime.GetTodayEnd());
		double today_shouru = dao.getPeriodShouru(today_begin, today_end, mArgument);
		double today_zhichu = dao.getPeriodZhichu(today_begin, today_end, mArgument);
		double today_jieyu = today_shouru - today_zhichu;
		// Each summary row gets kind 0 and its own icon pair; onPostExecute colors these rows by
		// value, not by kind.
		BusinessEntity last_item = new BusinessEntity();
		last_item.setCategoryIcon("icon_jt");
		last_item.setCategoryIIcon("icon_w_jt");
		last_item.setCategory("今天");
		last_item.setTimeStr(StringTime.GetTodayWithFmt("yyyy年MM月dd日"));
		last_item.setKind(0);
		last_item.setKindStr("结余");
		last_item.setValue(today_jieyu);
		last_item.setName(mArgument);
		jzhislist.add(last_item);

		long week_begin = StringTime.GetLongTime(StringTime.GetWeekBegin());
		long week_end = StringTime.GetLongTime(StringTime.GetWeekEnd());
		double week_shouru = dao.getPeriodShouru(week_begin, week_end, mArgument);
		double week_zhichu = dao.getPeriodZhichu(week_begin, week_end, mArgument);
		double week_jieyu = week_shouru - week_zhichu;
		last_item = new BusinessEntity();
		last_item.setCategoryIcon("icon_bz");
		last_item.setCategoryIIcon("icon_w_bz");
		last_item.setCategory("本周");
		last_item.setTimeStr(StringTime.GetWeekBeginWithFmt("MM月dd日") + " - " + StringTime.GetWeekEndWithFmt("MM月dd日"));
		last_item.setKind(0);
		last_item.setKindStr("结余");
		last_item.setValue(week_jieyu);
		last_item.setName(mArgument);
		jzhislist.add(last_item);

		// The month range also feeds the three month fields, which the header reads after this
		// method returns.
		long month_begin = StringTime.GetLongTime(StringTime.GetMonthBegin());
		long month_end = StringTime.GetLongTime(StringTime.GetMonthEnd());
		thisMonthZhichu = dao.getPeriodZhichu(month_begin, month_end, mArgument);
		thisMonthShouru = dao.getPeriodShouru(month_begin, month_end, mArgument);
		thisMonthJieyu = thisMonthShouru - thisMonthZhichu;
		last_item = new BusinessEntity();
		last_item.setCategoryIcon("icon_by");
		last_item.setCategoryIIcon("icon_w_by");
		last_item.setCategory("本月");
		last_item.setTimeStr(StringTime.GetMonthBeginWithFmt("MM月01日") + " - " + StringTime.GetMonthBeginWithFmt("MM月dd日"));
		last_item.setKind(0);
		last_item.setKindStr("结余");
		last_item.setValue(thisMonthJieyu);
		last_item.setName(mArgument);
		jzhislist.add(last_item);
		// Publishes the finished list; the return value is always 0.
		this.jzhislist = jzhislist;
		return 0;
	}

	@Override
	public void onResume() {
		// The overlay shows until the preference is stored as false, and the true default also
		// covers a fresh install where the key is absent.
		if (PreferenceUtils.getInstance(mContext).getBoolean("First_Open_Help_Enter_Jizhang", true)) {
			rl_help_enter_jizhang.setVisibility(View.VISIBLE);
		} else {
			rl_help_enter_jizhang.setVisibility(View.GONE);
		}
		// Undoes the needCheckLock change for one resume after an image result, then clears the
		// flag so later resumes leave it alone.
		if (isFromCamera) {
			App.getInstance().needCheckLock = false;
			isFromCamera = false;
		}
		// The theme is reapplied on every resume, so a change made while the fragment was paused
		// takes effect on return.
		int theme = App.getInstance().getAppThemeBusiness();
		switchTheme(theme);
		// A new task is needed each time because an AsyncTask instance can execute only once; this
		// refreshes the rows after return from any started activity.
		new reloadBillListViewTask().execute();
		super.onResume();
	}

	private void getImageFromAlbum() {
		// Any image type may be chosen; the result arrives under REQUEST_CODE_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	private String getImageFromCamera() {
		// 拍照图片保存路径
		File file = new File(FileOp.getExternal(getActivity().getApplicationContext(), "camera"), UUID.randomUUID().toString());
		imagePath = file.getAbsolutePath();
		Uri imageUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file, which is why
		// onActivityResult uses the stored path instead of the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		return imagePath;
	}

	/**
	 * Day-of-month hint beside row 2, filled by onPostExecute.
	 */
	private TextView time2Tmp;
}
