/*
 * Shows a category breakdown of bill amounts for one month or a chosen date range, both as a pie
 * chart and as a ranked list, placed as two pages of a sliding view. initData reads the bill type
 * and name from the Intent and loads the current month as an expense sub-category report.
 * switchSettings is the single routine that queries, sorts, fills the list and rebuilds the pie
 * slices. The month arrows, the settings popup and the search result each change shared state
 * (year, month, result, start, end) and then call switchSettings again with the label shown in
 * tv_current_setting. Tapping a list row opens a detail activity for the same period and category.
 */
package com.evbevan.calculator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BillCategoryReportsEntity;
import com.evbevan.calculator.holograph.PieGraph;
import com.evbevan.calculator.holograph.PieSlice;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.view.AbSlidingMenuView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BillReportsActivity extends BaseActivity implements View.OnClickListener, PieGraph.OnSliceClickedListener, AdapterView.OnItemClickListener, AbSlidingMenuView.OnScreenStateChangedListener {
	private static final String TAG = BillReportsActivity.class.getSimpleName();
	private static final boolean D = true;
	
	private ImageView iv_cake;
	private ImageView iv_bar;
	
	private AbSlidingMenuView mAbSlidingView;
	private View fl_cake;
	private PieGraph pg;
	private TextView tv_cur_percent, tv_cur_indicator, tv_total;
	private ListView lv_category_bill;
	/**
	 * The month is 1-based: onClick wraps 1 back to 12 and 12 forward to 1, changing the year as
	 * it does.
	 */
	private int year, month;

	View panel_top_bar;
	TextView tv_current_setting;
	/**
	 * Bounds of a custom range in milliseconds, set by onActivityResult. They are used only while
	 * result is true.
	 */
	long start, end;
	String startStr, endStr;
	
	private ImageView iv_last_month, iv_next_month;
	private RelativeLayout reSearch;
	private LinearLayout ll_report_expense_main_category, ll_report_expense_sub_category,ll_report_income_sub_category;
	private PopupWindow popupWindow;

	private LayoutInflater mInflater = null;
	private LinearLayout root_view;
	private TextView tv_current_date;
	private View ll_no_data;
	/**
	 * Report rows for the current setting, sorted by value from largest to smallest in
	 * switchSettings. The list adapter and onItemClick both index this same ordered list.
	 */
	private List<BillCategoryReportsEntity> mData;
	private ListAdapter mListAdapter;
	
	private String billName;
	private BillDBHelper db;
	
	/**
	 * Indices 0 to 6 colour the seven largest categories. Index 7 colours the combined "其它"
	 * (other) slice and every row that falls into it.
	 */
	private static final String[] colors = new String[] { "#bee77b", "#5d99d7", "#f1928c", "#dfbda4", "#f5a754", "#9aedfe", "#abbeec", "#c8a9ff" };

	private View rl_settings_holder;

	private TravelDao travelDao;

	/**
	 * 0 queries BillDBHelper directly with no bill name. 1 to 6 each pick one DAO, and each of
	 * those calls also passes billName.
	 */
	private int billType;

	private DecorationDao decorationDao;

	private FavourDao favourDao;

	private BusinessDao businessDao;

	private CarDao carDao;

	private BabyDao babyDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_reports);
		isBillActivity = true;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void initView()
	{
		mInflater = LayoutInflater.from(this);
		root_view = (LinearLayout) findViewById(R.id.root_view);
		
		panel_top_bar = findViewById(R.id.panel_top_bar);
		reSearch = (RelativeLayout) findViewById(R.id.report_search);
		rl_settings_holder = findViewById(R.id.rl_settings_holder);

		tv_current_setting = (TextView) findViewById(R.id.tv_current_setting);

		iv_last_month = (ImageView) findViewById(R.id.iv_last_month);
		iv_next_month = (ImageView) findViewById(R.id.iv_next_month);
		tv_current_date = (TextView) findViewById(R.id.tv_current_date);
		iv_cake = (ImageView) findViewById(R.id.iv_cake);
		iv_bar = (ImageView) findViewById(R.id.iv_bar);
		ll_no_data = findViewById(R.id.ll_no_data);
		ll_no_data.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mAbSlidingView = new AbSlidingMenuView(this, 90);
		mAbSlidingView.setLayoutParams(params);
		root_view.addView(mAbSlidingView,params);
		
		mAbSlidingView.setOnScreenStateChangedListener(this);

		View barLayout = mInflater.inflate(R.layout.activity_bill_reports_bar, null);
		View cakeLayout = mInflater.inflate(R.layout.activity_bill_reports_cake, null);
		mAbSlidingView.addView(cakeLayout, params);
		mAbSlidingView.addView(barLayout, params);

		// Starts with the cake button disabled and the bar button enabled, the same pair that
		// OnScreenStateChanged sets for a non-zero screen state.
		iv_bar.setEnabled(true);
		iv_cake.setEnabled(false);

		fl_cake = cakeLayout.findViewById(R.id.fl_cake);
		pg = (PieGraph) cakeLayout.findViewById(R.id.piegraph);
		pg.setOnSliceClickedListener(this);
		tv_cur_percent = (TextView) cakeLayout.findViewById(R.id.tv_cur_percent);
		tv_cur_indicator = (TextView) cakeLayout.findViewById(R.id.tv_cur_indicator);
		tv_total = (TextView) cakeLayout.findViewById(R.id.tv_total);
		lv_category_bill = (ListView) barLayout.findViewById(R.id.lv_category_bill);
		lv_category_bill.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() 
	{
		tv_current_setting.setOnClickListener(this);
		rl_settings_holder.setOnClickListener(this);
		iv_cake.setOnClickListener(this);
		iv_bar.setOnClickListener(this);
		iv_last_month.setOnClickListener(this);
		iv_next_month.setOnClickListener(this);
		reSearch.setOnClickListener(this);
	}

	@Override
	protected void initData() 
	{
		db = BillDBHelper.getInstance(mContext);
		travelDao = new TravelDao(this, db);
		decorationDao = new DecorationDao(this, db);
		favourDao = new FavourDao(this, db);
		businessDao = new BusinessDao(this, db);
		carDao = new CarDao(this, db);
		babyDao = new BabyDao(this, db);
		billName = getIntent().getStringExtra("billname");
		billType = getIntent().getIntExtra("billtype", 0);
		year = StringTime.GetIntYear();
		month = StringTime.GetIntMonth();
		// Pads single-digit months, so month 3 shows as "03" and month 11 as "11".
		tv_current_date.setText(year + "年"+((month > 9) ? month:"0"+month)+"月");
		// Loads the data first. The labels below then show the first row, which is the largest
		// because switchSettings sorts descending.
		switchSettings("支出报表-小类");
		if (mData != null && mData.size() > 0) {
			tv_cur_indicator.setText(mData.get(0).get_category() + "：￥"
					+ String.format("%.2f", (float)mData.get(0).get_value()));
			tv_cur_percent.setText(mData.get(0).get_category() + "\n"
					+ String.format("%.2f", mData.get(0).get_rate()) + "%");
		}
	}
	
	/**
	 * 根据当前设置更新相关信息
	 */
	private void switchSettings(String settings) 
	{
		// The label is set before the branches because they compare against this text. A string
		// matching no branch leaves mData as the previous call set it.
		tv_current_setting.setText(settings);
		// Always prints two decimals, so a total of 1234.5 appears as 1234.50.
		DecimalFormat format = new DecimalFormat("###.00");
		long milStart = StringTime.GetMonthBegin(year, month);// 当前月开始的时间
		long milEnd = StringTime.GetMonthEnd(year, month);// 当前月结束的时间
		long milBegin = milStart;
		long milOver = milEnd;
		// While a searched range is active it replaces the month bounds and the date label shows
		// "start 至 end" on three lines in smaller text.
		if (result) {
			tv_current_date.setText(startStr+"\n至\n"+endStr);
			tv_current_date.setTextSize(10);
			milBegin = start;
			milOver = end;
		} else {
			tv_current_date.setText(year + "年"+((month > 9) ? month:"0"+month)+"月");
		}
		// "支出报表-大类" is the expense report by main category. The first query argument is -1 for
		// both expense reports and 1 for the income report.
		if (tv_current_setting.getText().toString().equals("支出报表-大类")) 
		{
			switch (billType) {
			case 0:
				mData = db.getBillMainCategoryReports(-1, milBegin, milOver);
				break;
			case 1:
				mData = travelDao.getBillMainCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 2:
				mData = favourDao.getBillMainCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 3:
				mData  = decorationDao.getBillMainCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 4:
				mData = businessDao.getBillMainCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 5:
				mData = carDao.getBillMainCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 6:
				mData = babyDao.getBillMainCategoryReports(-1, milBegin, milOver,billName);
				break;
			}
			// Each row carries the overall total, so it is read from the first row. An empty list
			// shows 0 instead.
			tv_total.setText("支出合计:￥" + format.format((mData.size()>0?mData.get(0).get_total():0)) + "元");
		} 
		else if (tv_current_setting.getText().toString().equals("支出报表-小类")) 
		{
			switch (billType) {
			case 0:
				mData = db.getBillSubCategoryReports(-1, milBegin, milOver);
				break;
			case 1:
				mData = travelDao.getBillSubCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 2:
				mData = favourDao.getBillSubCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 3:
				mData  = decorationDao.getBillSubCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 4:
				mData = businessDao.getBillSubCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 5:
				mData = carDao.getBillSubCategoryReports(-1, milBegin, milOver,billName);
				break;
			case 6:
				mData = babyDao.getBillSubCategoryReports(-1, milBegin, milOver,billName);
				break;
			}
			tv_total.setText("支出合计:￥" + format.format((mData.size()>0?mData.get(0).get_total():0)) + "元");
		}
		else if (tv_current_setting.getText().toString().equals("收入报表-小类")) 
		{
			switch (billType) {
			case 0:
				mData = db.getBillSubCategoryReports(1, milBegin, milOver);
				break;
			case 1:
				mData = travelDao.getBillSubCategoryReports(1, milBegin, milOver,billName);
				break;
			case 2:
				mData = favourDao.getBillSubCategoryReports(1, milBegin, milOver,billName);
				break;
			case 3:
				mData  = decorationDao.getBillSubCategoryReports(1, milBegin, milOver,billName);
				break;
			case 4:
				mData = businessDao.getBillSubCategoryReports(1, milBegin, milOver,billName);
				break;
			case 5:
				mData = carDao.getBillSubCategoryReports(1, milBegin, milOver,billName);
				break;
			case 6:
				mData = babyDao.getBillSubCategoryReports(1, milBegin, milOver,billName);
				break;
			}
			tv_total.setText("收入合计:￥" + format.format((mData.size()>0?mData.get(0).get_total():0)) + "元");
		}
		// 移除所有
		pg.removeSlices();
		// Slices were already removed above, so an empty result leaves no stale pie. The slider is
		// hidden in favour of the no-data view.
		if (mData == null || mData.size() == 0) {
			ll_no_data.setVisibility(View.VISIBLE);
			mAbSlidingView.setVisibility(View.GONE);
			return;
		}
		ll_no_data.setVisibility(View.GONE);
		mAbSlidingView.setVisibility(View.VISIBLE);
		// 由大到小排序
		Collections.sort(mData, new ComparatorValues());
		mListAdapter = new ListAdapter(mContext, mData);
		lv_category_bill.setAdapter(mListAdapter);

		// 前7项且累计未达95%的单独成块，其余并入“其它”
		double addvalue = 0f;
		double othervalue = 0f;
		for (int i = 0; i < mData.size(); i++) 
		{
			// The 95% cut is tested before adding the current row. The row that crosses the
			// threshold still gets its own slice.
			if(addvalue >= mData.get(i).get_total()*0.95)
			{
				othervalue += mData.get(i).get_value();
				continue;
			}
			if(i>= 7)
				othervalue += mData.get(i).get_value();
			else
			{
				addvalue  += mData.get(i).get_value();
				PieSlice slice = new PieSlice();
				slice.setTitle(mData.get(i).get_category());
				slice.setColor(Color.parseColor(colors[i]));
				slice.setValue((float) mData.get(i).get_value());
				pg.addSlice(slice);
			}
		}
		// The small tolerance keeps a zero or rounding-sized "其它" slice out of the chart.
		if (othervalue>0.0001) {
			PieSlice slice = new PieSlice();
			slice.setTitle("其它");
			slice.setColor(Color.parseColor(colors[7]));
			slice.setValue((float)othervalue);
			pg.addSlice(slice);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 0 is the search screen started from onClick.
		if (requestCode == 0)
		{
				String dateStartStr = data.getStringExtra("startTime");
				String dateEndStr = data.getStringExtra("endTime");
				startStr = dateStartStr;
				endStr = dateEndStr;
				start = StringTime.GetLongFromStrWithFmt(dateStartStr, "yyyy年MM月dd日");
				// The end day is parsed at 23:59:59, so records made during that day fall inside
				// the range.
				end = StringTime.GetLongFromStrWithFmt(dateEndStr + "23时59分59秒", "yyyy年MM月dd日HH时mm分ss秒");
				// Turns range mode on and reruns the current report kind over the new bounds.
				result = true;
				switchSettings(tv_current_setting.getText().toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True while a searched date range drives the report. Either month arrow sets it back to
	 * false.
	 */
	boolean result = false;

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.iv_last_month:
			result = false;
			// Example: from January 1990 a tap moves to December 1989. From then on the year is
			// below 1990 and further taps change nothing.
			if (year >= 1990) {
				if (month == 1) {
					year -= 1;
					month = 12;
				} else {
					month -= 1;
				}
				switchSettings(tv_current_setting.getText().toString());
			}
			break;
		case R.id.iv_next_month:
			result = false;
			// Going forward stops at the current month. A tap while viewing this month leaves year
			// and month unchanged.
			if (year >= StringTime.GetIntYear() && month >= StringTime.GetIntMonth()) {

			} else {
				if (month == 12) {
					year += 1;
					month = 1;
				} else {
					month += 1;
				}
				switchSettings(tv_current_setting.getText().toString());
			}
			break;
		case R.id.rl_settings_holder:
		case R.id.tv_current_setting:
			showPopupWindow();
			break;
		// When no data is present the slider is hidden, and these buttons do nothing.
		case R.id.iv_cake:
			if(mAbSlidingView.getVisibility()!=View.GONE)
				mAbSlidingView.open();
			break;
		case R.id.iv_bar:
			if(mAbSlidingView.getVisibility()!=View.GONE)
				mAbSlidingView.close();
			break;
		case R.id.report_search:
			Intent intent = new Intent(this, BillReportsSearchActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * Inflates a new popup on every call and keeps it in popupWindow so dismissPopupWindow can
	 * close it. The popup is full window width and 45dp + 1px tall, anchored just below
	 * panel_top_bar. Its container scales vertically from 0 to full height over 300 ms.
	 */
	private void showPopupWindow() {
		View contentView = View.inflate(getApplicationContext(), R.layout.popup_report_settings, null);
		ll_report_expense_main_category = (LinearLayout) contentView.findViewById(R.id.ll_report_expense_main_category);
		ll_report_expense_sub_category = (LinearLayout) contentView.findViewById(R.id.ll_report_expense_sub_category);
		ll_report_income_sub_category = (LinearLayout) contentView.findViewById(R.id.ll_report_income_sub_category);
		
			ll_report_expense_main_category.setVisibility(View.VISIBLE);
			ll_report_expense_sub_category.setVisibility(View.VISIBLE);
			ll_report_income_sub_category.setVisibility(View.VISIBLE);
		
		ll_report_expense_main_category.setOnClickListener(onClickSettings);
		ll_report_expense_sub_category.setOnClickListener(onClickSettings);
		ll_report_income_sub_category.setOnClickListener(onClickSettings);
		LinearLayout ll_popup_container = (LinearLayout) contentView.findViewById(R.id.ll_popup_container);

		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		sa.setDuration(300);
		popupWindow = new PopupWindow(contentView, PxdpExchange.getWindowWidth(mContext) - 0, PxdpExchange.dip2px(getApplicationContext(), 45) + 1);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		panel_top_bar.getLocationInWindow(location);
		popupWindow.showAtLocation(panel_top_bar, Gravity.TOP | Gravity.LEFT, location[0] + 0, location[1] + panel_top_bar.getHeight());
		ll_popup_container.startAnimation(sa);
	}

	/**
	 * Does nothing unless a popup is currently showing. Nulling the reference means a later call
	 * finds nothing to dismiss.
	 */
	private void dismissPopupWindow()
	{
		if(popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Each popup row maps to one report label. switchSettings recognises only these three exact
	 * strings.
	 */
	private View.OnClickListener onClickSettings = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			dismissPopupWindow();
			if (v.getId() == R.id.ll_report_expense_main_category) {
				switchSettings("支出报表-大类");
			} else if (v.getId() == R.id.ll_report_expense_sub_category) {
				switchSettings("支出报表-小类");
			} else if (v.getId() == R.id.ll_report_income_sub_category) {
				switchSettings("收入报表-小类");
			}
		}
	};

	@Override
	protected void clearMemory() {

	}

	/**
	 * The percentage is taken against the pie's own total, which includes "其它". A slice of 30 out
	 * of 100 shows 30.00%.
	 */
	@Override
	public void onSelectedSliceChanged(int index) {
		PieSlice curSlice = pg.getSlice(index);
		tv_cur_indicator.setText(curSlice.getTitle() + "：￥" + String.format("%.2f", curSlice.getValue()));
		tv_cur_percent.setText(curSlice.getTitle() + "\n" + String.format("%.2f", curSlice.getValue() * 100 / pg.getTotal()) + "%");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while getScrollState returns 1.
		if (mAbSlidingView.getScrollState() == 1)
			return;
		Intent intent = new Intent(this, BillCategoryedListActivity.class);
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		// Range extras are added only in range mode. Year and month are always sent.
		if (result) {
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			intent.putExtra("dateStr", tv_current_date.getText().toString().trim());
		} 
		// The position matches mData because the adapter shows this same sorted list.
		intent.putExtra("category", mData.get(position).get_category());
		intent.putExtra("kind", tv_current_setting.getText().toString());
		intent.putExtra("billname", billName);
		intent.putExtra("billtype", billType);
		startActivity(intent);
	}

	/**
	 * Builds one row per sorted entry. Each row has a colour swatch, the category name, the
	 * amount, a share percentage and a proportional bar.
	 */
	private class ListAdapter extends BaseAdapter {

		private List<BillCategoryReportsEntity> mData;
		private Context mContext;
		private LayoutInflater mInflater;

		public ListAdapter(Context context, List<BillCategoryReportsEntity> mData) {
			this.mData = mData;
			this.mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? 0 : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_for_bill_category, null);
				holder = new ItemHolder();
				holder.v_color = convertView.findViewById(R.id.v_color);
				holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
				holder.ll_progress_bg = convertView.findViewById(R.id.ll_progress_bg);
				holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
				holder.v_progress = convertView.findViewById(R.id.v_progress);
				holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			String category = mData.get(position).get_category();
			double value = mData.get(position).get_value();
			double total = mData.get(position).get_total();
			
			// Sums the values of all earlier rows, so row 3 adds rows 0 to 2. This mirrors
			// addvalue in switchSettings.
			double addvalue = 0;
			for (int i = 0; i < position; i++) {
				addvalue += mData.get(i).get_value();
			}
				
			// The layout must give v_color a GradientDrawable background, or this cast fails.
			GradientDrawable gd = (GradientDrawable)holder.v_color.getBackground();
			// Same rule as the pie loop, so a row's swatch matches its slice colour, or the "其它"
			// colour when the row was merged.
			if(addvalue >= total*0.95)
				gd.setColor(Color.parseColor(colors[7]));
			else 
			{
				if(position>=7)
					gd.setColor(Color.parseColor(colors[7]));
				else
					gd.setColor(Color.parseColor(colors[position]));
			}
			
			holder.tv_category.setText(category);
			holder.tv_value.setText("￥" + String.format("%.2f", value));
			// The share is taken against the overall total: a value of 25 out of 200 shows 12.50%.
			holder.tv_rate.setText(String.format("%.2f", (100.0 * value / total)) + "%");
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.v_progress.getLayoutParams();
			// The bar fills the window width less 194dp, scaled by value/total. With 500px
			// available, a 25% share draws 125px.
			params.width = (int) ((PxdpExchange.getWindowWidth(mContext) - PxdpExchange.dip2px(mContext, 194)) * value / total);
			holder.v_progress.setLayoutParams(params);
			return convertView;
		}

		class ItemHolder {
			View v_color;
			TextView tv_category;
			View ll_progress_bg;
			TextView tv_value;
			View v_progress;
			TextView tv_rate;

		}
	}

	/**
	 * Orders rows by value from largest to smallest. Equal values compare as 0, and
	 * Collections.sort is stable, so ties keep the order the query returned.
	 */
	public static final class ComparatorValues implements Comparator<BillCategoryReportsEntity> {
		@Override
		public int compare(BillCategoryReportsEntity object1, BillCategoryReportsEntity object2) {
			double values1 = object1.get_value();
			double values2 = object2.get_value();
			if (values1 > values2) {
				return -1;
			} else if (values1 < values2) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public void onClick(int index)
	{
	}

	@Override
	public void OnScreenStateChanged(int screenState)
	{
		// Screen state 0 enables the cake button and disables the bar button. Any other state does
		// the reverse, so only one of the two is clickable at a time.
		if(screenState == 0)
		{
			iv_cake.setEnabled(true);
			iv_bar.setEnabled(false);
		}
		else
		{
			iv_cake.setEnabled(false);
			iv_bar.setEnabled(true);
		}
	}
}
