/*
 * Builds a shareable summary of a bill for one period. initData reads the level, the time range,
 * the bill name and the bill type from the launching intent, and picks the store that matches the
 * bill type. It then loads expense and income amounts per category and totals for the period.
 * Level 1 fills a day's expense pie, levels 2 and 3 fill separate expense and income pies, and
 * level 4 also plots each month's expense on the twelve-point line that initLine prepares. The
 * category lists live in fields that the inner ListAdapter reads to build up to seven rows, and
 * the share handlers render the board view to a bitmap before sending it on.
 */
package com.evbevan.calculator.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.App;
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
import com.evbevan.calculator.holograph.Line;
import com.evbevan.calculator.holograph.LineGraph;
import com.evbevan.calculator.holograph.LinePoint;
import com.evbevan.calculator.holograph.PieGraph;
import com.evbevan.calculator.holograph.PieSlice;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;
import com.evbevan.calculator.wiget.DialogFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * mContext and the initView, initData, initListener and clearMemory hooks overridden here come
 * from BaseActivity.
 */
public class BillShareActivity extends BaseActivity {

	private final static String TAG = "BillShare";

	private BillDBHelper billDBHelper;

	/**
	 * Expense colours by rank. Index i here, in drawablesExpenses and in the adapter's rows belong
	 * together. The pie loops give their own slice only to items below index 5, so the colour at
	 * pointerColors + 1 is left for the '其它' slice.
	 */
	private final static String[] colorsExpenses = { "#6686d8", "#f0a64f",
			"#fc2e68", "#e534cd", "#8b4af1", "#ff8b00" }; // 支出颜色集合
	/**
	 * Income colours follow the same rule with five entries, so at most four income categories get
	 * their own slice and the merged one takes the next colour.
	 */
	private final static String[] colorsIncomes = { "#a9d54a", "#3ab5f5",
			"#bf6de3", "#ffd64b", "#5ad2a1" }; // 收入颜色集合
	/**
	 * The adapter indexes this by expense row position, which never exceeds 5 because getCount
	 * caps expense rows at six.
	 */
	private final static int[] drawablesExpenses = { R.drawable.bg_circle_1_expensesbill_share,
			R.drawable.bg_circle_2_expensesbill_share,
			R.drawable.bg_circle_3_expensesbill_share,
			R.drawable.bg_circle_4_expensesbill_share,
			R.drawable.bg_circle_5_expensesbill_share,
			R.drawable.bg_circle_6_expensesbill_share }; // 分类圆点drawable集合
	/**
	 * Paints the progress bar of the income row, the row whose shifted position becomes -1 in
	 * getView.
	 */
	private final static String colorIncome = "#a9d54a"; // 只有一个
	private final static int drawablesIncome = 2130837577; // 只有一个
	/**
	 * Colour of the zero-value placeholder slice drawn when a category list is empty.
	 */
	private final static String colorNodata = "#a39db9"; // 无数据时的缺省颜色
	private final static int drawablesNodata = 2130837578; // 无数据时的drawable

	private View fl_share_board;
	private ListView lv_categoryed_data;
	private ImageView iv_bottom_line;
	private TextView tv_left;
	private TextView tv_expense;
	private TextView tv_expense_title;
	private TextView tv_income_title;
	private PieGraph pie_expense;
	private PieGraph pie_income;
	private TextView tv_earn;
	private View ll_top_bg;
	private Button btn_share;
	private TextView tv_today_expense_title;
	private PieGraph pie_today_expense;
	private TextView tv_warm_alert;

	private TextView tv_date;
	private LineGraph line_year;
	private View ll_line;
	private View ll_week_month;
	private View fl_today;

	// 传进来的参数
	// ----------------------------------------------------------------
	private int level;
	/**
	 * Bounds of the queried period, passed unchanged to every report and total query in initData.
	 */
	private long start;
	private long end;
	/**
	 * Filter passed to every store query for bill types 1 to 6; the helper used for type 0 takes
	 * no name.
	 */
	private String billName;
	/**
	 * 0 selects BillDBHelper; 1 to 6 select the travel, favour, decoration, business, car and baby
	 * stores, in that order, in every switch below.
	 */
	private int billType;
	private TravelDao travelDao;
	private DecorationDao decorationDao;
	private FavourDao favourDao;
	private BusinessDao businessDao;
	private CarDao carDao;
	private BabyDao babyDao;
	private View ll_no_data;
	// ----------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rewrites the action of the intent this activity was started with to a fixed SDK request
		// action and adds the default category, before the layout is set.
		getIntent().setAction("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
		getIntent().addCategory(Intent.CATEGORY_DEFAULT);
		setContentView(R.layout.activity_bill_share);
	}

	@Override
	protected void initView() {
		// initData changes the visibility of these views and fills them, so they must be looked up
		// here before it runs.
		fl_share_board = findViewById(R.id.fl_share_board);
		btn_share = (Button) findViewById(R.id.btn_share);
		ll_no_data = findViewById(R.id.ll_no_data);

		tv_date = (TextView) findViewById(R.id.tv_date);

		tv_expense = (TextView) findViewById(R.id.tv_expense);
		// The three total views and the value text of each list row share the App's
		// jz_value_keyboard typeface.
		tv_expense.setTypeface(App.getInstance().jz_value_keyboard);
		tv_earn = (TextView) findViewById(R.id.tv_earn);
		tv_earn.setTypeface(App.getInstance().jz_value_keyboard);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setTypeface(App.getInstance().jz_value_keyboard);

		fl_today = findViewById(R.id.fl_today);
		pie_today_expense = (PieGraph) findViewById(R.id.pie_today_expense);
		pie_today_expense.setThicknessRate(4);
		tv_today_expense_title = (TextView) findViewById(R.id.tv_today_expense_title);

		ll_week_month = findViewById(R.id.ll_week_month);
		pie_expense = (PieGraph) findViewById(R.id.pie_expense);
		pie_expense.setThicknessRate(5);
		pie_income = (PieGraph) findViewById(R.id.pie_income);
		pie_income.setThicknessRate(5);
		tv_expense_title = (TextView) findViewById(R.id.tv_expense_title);
		tv_income_title = (TextView) findViewById(R.id.tv_income_title);
		ll_line = findViewById(R.id.ll_line);
		line_year = (LineGraph) findViewById(R.id.line_year);
		// initLine needs line_year assigned on the line above; it adds the single line whose
		// points the year view later fills by index.
		initLine();
		lv_categoryed_data = (ListView) findViewById(R.id.lv_categoryed_data);
	}

	@Override
	protected void initData() {
		// All six stores share the one BillDBHelper instance, and each is queried only in the
		// switch case that matches billType.
		billDBHelper = BillDBHelper.getInstance(mContext);
		travelDao = new TravelDao(this, billDBHelper);
		decorationDao = new DecorationDao(this, billDBHelper);
		favourDao = new FavourDao(this, billDBHelper);
		businessDao = new BusinessDao(this, billDBHelper);
		carDao = new CarDao(this, billDBHelper);
		babyDao = new BabyDao(this, billDBHelper);

		// Defaults: level 1, start at today's 00:00:00 and end at today's 23:59:59 as parsed by
		// StringToTimeLong, and bill type 0.
		level = getIntent().getIntExtra("level", 1);
		start = getIntent().getLongExtra("start", StringToTimeLong.stringToLong(
				StringTime.GetTodayWithFmt("yyyy.MM.dd 00:00:00"), "yyyy.MM.dd HH:mm:ss"));
		end = getIntent().getLongExtra("end", StringToTimeLong.stringToLong(StringTime.GetTodayWithFmt("yyyy.MM.dd 23:59:59"), "yyyy.MM.dd HH:mm:ss"));
		billName = getIntent().getStringExtra("billname");
		billType = getIntent().getIntExtra("billtype", 0);
		// Every section is shown first and each level branch then hides what it does not use, so
		// the final visibility depends on the branch taken and on the no-data check at the end.
		fl_today.setVisibility(View.VISIBLE);
		ll_week_month.setVisibility(View.VISIBLE);
		tv_earn.setVisibility(View.VISIBLE);
		tv_left.setVisibility(View.VISIBLE);
		ll_line.setVisibility(View.VISIBLE);
		if (level == 1) {
			tv_date.setText(StringTime.GetStringFromLongWithFormat(start, "yyyy年MM月dd日"));
			ll_week_month.setVisibility(View.GONE);
			tv_earn.setVisibility(View.INVISIBLE);
			tv_left.setVisibility(View.INVISIBLE);
			ll_line.setVisibility(View.GONE);
			
			// The first argument selects the kind of report: -1 for expense categories and 1 for
			// income categories.
			switch (billType) {
			case 0:
				mDataExpense = billDBHelper.getBillSubCategoryReports(-1, start, end);
				mDataIncome = billDBHelper.getBillSubCategoryReports(1, start, end);
				break;
			case 1:
				mDataExpense = travelDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = travelDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 2:
				mDataExpense = favourDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = favourDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 3:
				mDataExpense = decorationDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = decorationDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 4:
				mDataExpense = businessDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = businessDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 5:
				mDataExpense = carDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = carDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 6:
				mDataExpense = babyDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = babyDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			}
		
			// An empty list still gets one grey slice of value 0, and the centre title shows "0"
			// instead of the label.
			if(mDataExpense.size() == 0) {
				PieSlice slice = new PieSlice();
				slice.setColor(Color.parseColor(colorNodata));
				slice.setValue(0);
				slice.setTitle("支出");
				pie_today_expense.addSlice(slice);
				tv_today_expense_title.setText("0");
			} else {
				tv_today_expense_title.setText("支出");
				// The comparator from BillReportsActivity fixes the rank order, and both the slice
				// colours and the adapter rows follow it.
				Collections.sort(mDataExpense, new BillReportsActivity.ComparatorValues());
				double otherTotal = 0;
				double shownTotal = 0;
				int pointerColors = 0;
				for (int i = 0; i < mDataExpense.size(); i++) {
					// An item is merged into '其它' once the shown sum reaches 95% of the total, or
					// once it reaches index 5. Example with values 50, 30, 10, 5, 3, 2 and a total
					// of 100: items 0 to 3 make the shown sum 95, item 4 merges because 95 >= 95,
					// and item 5 merges by index, so otherTotal is 5.
					if(shownTotal >= mDataExpense.get(i).get_total() * 0.95
							|| i >= colorsExpenses.length - 1) {
						otherTotal += mDataExpense.get(i).get_value();
					} else {
						shownTotal += mDataExpense.get(i).get_value();
						PieSlice slice = new PieSlice();
						slice.setTitle(mDataExpense.get(i).get_category());
						slice.setColor(Color.parseColor(colorsExpenses[i]));
						slice.setValue((float) mDataExpense.get(i).get_value());
						pie_today_expense.addSlice(slice);
						pointerColors = i;
					}
				}
				// A zero or near-zero remainder adds no merged slice.
				if(otherTotal > 0.0001) {
					PieSlice slice = new PieSlice();
					slice.setTitle("其它");
					// pointerColors is the last shown index, which is at most 4, so this index is
					// at most 5 and stays inside the array. In the example above it is 3, giving
					// colour 4.
					slice.setColor(Color.parseColor(colorsExpenses[pointerColors + 1]));
					slice.setValue((float) otherTotal);
					pie_today_expense.addSlice(slice);
				}
			}
		} else if (level == 2 || level == 3) {
			// Both monthly pies are built here with the same grouping rule as the day pie. The
			// header shows year and month only, even when the range came from level 3.
			tv_date.setText(StringTime.GetStringFromLongWithFormat(start, "yyyy年MM月"));
			fl_today.setVisibility(View.GONE);
			tv_earn.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
			ll_line.setVisibility(View.GONE);
			
			switch (billType) {
			case 0:
				mDataExpense = billDBHelper.getBillSubCategoryReports(-1, start, end);
				mDataIncome = billDBHelper.getBillSubCategoryReports(1, start, end);
				break;
			case 1:
				mDataExpense = travelDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = travelDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 2:
				mDataExpense = favourDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = favourDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 3:
				mDataExpense = decorationDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = decorationDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 4:
				mDataExpense = businessDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = businessDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 5:
				mDataExpense = carDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = carDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 6:
				mDataExpense = babyDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = babyDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			}

			// An empty expense list draws the grey placeholder slice and sets the title to "0", as
			// for the day pie.
			if(mDataExpense.size() == 0) {
				PieSlice slice = new PieSlice();
				slice.setColor(Color.parseColor(colorNodata));
				slice.setValue(0);
				slice.setTitle("支出");
				pie_expense.addSlice(slice);
				tv_expense_title.setText("0");
			} else {
				tv_expense_title.setText("支出");
				Collections.sort(mDataExpense, new BillReportsActivity.ComparatorValues());
				double otherTotal = 0;
				double shownTotal = 0;
				int pointerColors = 0;
				for (int i = 0; i < mDataExpense.size(); i++) {
					if(shownTotal >= mDataExpense.get(i).get_total() * 0.95
							|| i >= colorsExpenses.length - 1 ) {
						otherTotal += mDataExpense.get(i).get_value();
					} else {
						shownTotal += mDataExpense.get(i).get_value();
						PieSlice slice = new PieSlice();
						slice.setTitle(mDataExpense.get(i).get_category());
						slice.setColor(Color.parseColor(colorsExpenses[i]));
						slice.setValue((float) mDataExpense.get(i).get_value());
						pie_expense.addSlice(slice);
						pointerColors = i;
					}
				}
				if(otherTotal > 0.0001) {
					PieSlice slice = new PieSlice();
					slice.setTitle("其它");
					slice.setColor(Color.parseColor(colorsExpenses[pointerColors + 1]));
					slice.setValue((float) otherTotal);
					pie_expense.addSlice(slice);
				}
			}
			
			// The same grouping is used for income, except that the index limit is 4 because there
			// are only five income colours.
			if(mDataIncome.size() == 0) {
				PieSlice slice = new PieSlice();
				slice.setColor(Color.parseColor(colorNodata));
				slice.setValue(0);
				slice.setTitle("收入");
				pie_income.addSlice(slice);
				tv_income_title.setText("0");
			} else {
				tv_income_title.setText("收入");
				Collections.sort(mDataIncome, new BillReportsActivity.ComparatorValues());
				int pointerColors = 0;
				double otherTotal = 0;
				double shownTotal = 0;
				for (int i = 0; i < mDataIncome.size(); i++) {
					if(shownTotal >= mDataIncome.get(i).get_total() * 0.95
							|| i >= colorsIncomes.length - 1 ) {
						otherTotal += mDataIncome.get(i).get_value();
					} else {
						shownTotal += mDataIncome.get(i).get_value();
						PieSlice slice = new PieSlice();
						slice.setTitle(mDataIncome.get(i).get_category());
						slice.setColor(Color.parseColor(colorsIncomes[i]));
						slice.setValue((float) mDataIncome.get(i).get_value());
						pie_income.addSlice(slice);
						pointerColors = i;
					}
				}
				if(otherTotal > 0.0001) {
					PieSlice slice = new PieSlice();
					slice.setTitle("其它");
					slice.setColor(Color.parseColor(colorsIncomes[pointerColors + 1]));
					slice.setValue((float) otherTotal);
					pie_income.addSlice(slice);
				}
			}
		} else if (level == 4) {
			tv_date.setText(StringTime.GetStringFromLongWithFormat(start, "yyyy年"));
			ll_week_month.setVisibility(View.GONE);
			fl_today.setVisibility(View.GONE);
			tv_earn.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
			ll_line.setVisibility(View.VISIBLE);
			
			// 当年的折线只显示到当前月份
			int y = Integer.parseInt(StringTime.GetStringFromLongWithFormat(start, "yyyy"));
			// 13 lets the loop run over all twelve points, because the loop also stops at the
			// line's size. For the current year the loop stops after GetIntMonth() months.
			int maxMonth = 13;
			if(StringTime.GetIntYear() == y) {
				maxMonth = StringTime.GetIntMonth();
			}
			for (int i = 0; i < line_year
					.getLine(0).getSize() && i < maxMonth; i++) {
				
				// Builds the first day of month m and of the following month. For example, i = 2
				// gives "Y-03-01" and "Y-04-01", where Y is the year.
				int m = i + 1;
				String month;
				if(m > 9) {
					month = y + "-" + m + "-01";
				} else {
					month = y + "-0" + m + "-01";
				}
				int nm = m + 1;
				// December rolls over to January by incrementing y. This is the last pass, because
				// the line has twelve points.
				if(nm == 13) {
					nm = 1;
					y++;
				}
				String nextmonth;
				if(m > 9) {
					nextmonth = y + "-" + nm + "-01";
				} else {
					nextmonth = y + "-0" + nm + "-01";
				}
				long s = StringTime.GetLongFromStrWithFmt(month, "yyyy-MM-dd");
				// Subtracting 1 ends the range just before the next month starts, so each month's
				// query stays inside that month.
				long e = StringTime.GetLongFromStrWithFmt(nextmonth, "yyyy-MM-dd") - 1;
				
				// z stays 0 when billType matches no case, leaving that point at the height
				// initLine gave it.
				double z = 0;
				switch (billType) {
				case 0:
					z = billDBHelper.getPeriodZhichu(s, e);
					break;
				case 1:
					z = travelDao.getPeriodZhichu(s, e, billName);
					break;
				case 2:
					z = favourDao.getPeriodZhichu(s, e, billName);
					break;
				case 3:
					z = decorationDao.getPeriodZhichu(s, e, billName);
					break;
				case 4:
					z = businessDao.getPeriodZhichu(s, e, billName);
					break;
				case 5:
					z = carDao.getPeriodZhichu(s, e, billName);
					break;
				case 6:
					z = babyDao.getPeriodZhichu(s, e, billName);
					break;
				}
				
				line_year.getLine(0).getPoint(i).setY(z);
				// This is reached only when maxMonth is at most 12, that is, for the current year.
				// With a month count of 5, indices 0 to 4 are filled and index 4 is selected.
				if(i == maxMonth - 1) {
					line_year.setIndexSelected(i);
				}
			}
			
			// The category reports cover the whole start to end range of the year, not a single
			// month.
			switch (billType) {
			case 0:
				mDataExpense = billDBHelper.getBillSubCategoryReports(-1, start, end);
				mDataIncome = billDBHelper.getBillSubCategoryReports(1, start, end);
				break;
			case 1:
				mDataExpense = travelDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = travelDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 2:
				mDataExpense = favourDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = favourDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 3:
				mDataExpense = decorationDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = decorationDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 4:
				mDataExpense = businessDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = businessDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 5:
				mDataExpense = carDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = carDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			case 6:
				mDataExpense = babyDao.getBillSubCategoryReports(-1, start, end, billName);
				mDataIncome = babyDao.getBillSubCategoryReports(1, start, end, billName);
				break;
			}
			
			// At this level an empty expense list leaves pie_expense with no slices and leaves its
			// title unchanged.
			if(mDataExpense.size() != 0) {
				Collections.sort(mDataExpense, new BillReportsActivity.ComparatorValues());
				double otherTotal = 0;
				double shownTotal = 0;
				int pointerColors = 0;
				for (int i = 0; i < mDataExpense.size(); i++) {
					if(shownTotal >= mDataExpense.get(i).get_total() * 0.95
							|| i >= colorsExpenses.length - 1) {
						otherTotal += mDataExpense.get(i).get_value();
					} else {
						shownTotal += mDataExpense.get(i).get_value();
						PieSlice slice = new PieSlice();
						slice.setTitle(mDataExpense.get(i).get_category());
						slice.setColor(Color.parseColor(colorsExpenses[i]));
						slice.setValue((float) mDataExpense.get(i).get_value());
						pie_expense.addSlice(slice);
						pointerColors = i;
					}
				}
				if(otherTotal > 0.0001) {
					PieSlice slice = new PieSlice();
					slice.setTitle("其它");
					slice.setColor(Color.parseColor(colorsExpenses[pointerColors + 1]));
					slice.setValue((float) otherTotal);
					pie_expense.addSlice(slice);
				}
			}

			if(mDataIncome.size() == 0) {
				PieSlice slice = new PieSlice();
				slice.setColor(Color.parseColor(colorNodata));
				slice.setValue(0);
				slice.setTitle("收入");
				pie_income.addSlice(slice);
				tv_income_title.setText("0");
			} else {
				tv_income_title.setText("收入");
				Collections.sort(mDataIncome, new BillReportsActivity.ComparatorValues());
				int pointerColors = 0;
				double shownTotal = 0;
				double otherTotal = 0;
				for (int i = 0; i < mDataIncome.size(); i++) {
					if(shownTotal >= mDataIncome.get(i).get_total() * 0.95
							|| i >= colorsIncomes.length - 1 ) {
						otherTotal += mDataIncome.get(i).get_value();
					} else {
						shownTotal += mDataIncome.get(i).get_value();
						PieSlice slice = new PieSlice();
						slice.setTitle(mDataIncome.get(i).get_category());
						slice.setColor(Color.parseColor(colorsIncomes[i]));
						slice.setValue((float) mDataIncome.get(i).get_value());
						pie_income.addSlice(slice);
						pointerColors = i;
					}
				}
				if(otherTotal > 0.0001) {
					PieSlice slice = new PieSlice();
					slice.setTitle("其它");
					slice.setColor(Color.parseColor(colorsIncomes[pointerColors + 1]));
					slice.setValue((float) otherTotal);
					pie_income.addSlice(slice);
				}
			}
		}
		
		// The three totals are computed the same way for every level, using start and end
		// directly.
		String expense = "";
		String earn = "";
		String left = "";
		switch (billType) {
		case 0:
			expense = "支出\n" + String.format("%.2f", billDBHelper.getPeriodZhichu(start, end)) + "元";
			earn = "收入\n" + String.format("%.2f", billDBHelper.getPeriodShouru(start, end)) + "元";
			// The balance is income minus expense, each queried again. For example, income 500 and
			// expense 320.5 give "结余\n179.50元".
			left = "结余\n" + String.format("%.2f", (billDBHelper.getPeriodShouru(start, end) - billDBHelper.getPeriodZhichu(start, end))) + "元";
			break;
		case 1:
			expense = "支出\n" + String.format("%.2f", travelDao.getPeriodZhichu(start, end, billName)) + "元";
			earn = "收入\n" + String.format("%.2f", travelDao.getPeriodShouru(start, end, billName)) + "元";
			left = "结余\n" + String.format("%.2f", (travelDao.getPeriodShouru(start, end, billName) - travelDao.getPeriodZhichu(start, end, billName))) + "元";
			break;
		case 2:
			expense = "支出\n" + String.format("%.2f", favourDao.getPeriodZhichu(start, end, billName)) + "元";
			earn = "收入\n" + String.format("%.2f", favourDao.getPeriodShouru(start, end, billName)) + "元";
			left = "结余\n" + String.format("%.2f", (favourDao.getPeriodShouru(start, end, billName) - favourDao.getPeriodZhichu(start, end, billName))) + "元";
			break;
		case 3:
			expense = "支出\n" + String.format("%.2f", decorationDao.getPeriodZhichu(start, end, billName)) + "元";
			earn = "收入\n" + String.format("%.2f", decorationDao.getPeriodShouru(start, end, billName)) + "元";
			left = "结余\n" + String.format("%.2f", (decorationDao.getPeriodShouru(start, end, billName) - decorationDao.getPeriodZhichu(start, end, billName))) + "元";
			break;
		case 4:
			expense = "支出\n" + String.format("%.2f", businessDao.getPeriodZhichu(start, end, billName)) + "元";
			earn = "收入\n" + String.format("%.2f", businessDao.getPeriodShouru(start, end, billName)) + "元";
			left = "结余\n" + String.format("%.2f", (businessDao.getPeriodShouru(start, end, billName) - businessDao.getPeriodZhichu(start, end, billName))) + "元";
			break;
		case 5:
			expense = "支出\n" + String.format("%.2f", carDao.getPeriodZhichu(start, end, billName)) + "元";
			earn = "收入\n" + String.format("%.2f", carDao.getPeriodShouru(start, end, billName)) + "元";
			left = "结余\n" + String.format("%.2f", (carDao.getPeriodShouru(start, end, billName) - carDao.getPeriodZhichu(start, end, billName))) + "元";
			break;
		case 6:
			expense = "支出\n" + String.format("%.2f", babyDao.getPeriodZhichu(start, end, billName)) + "元";
			earn = "收入\n" + String.format("%.2f", babyDao.getPeriodShouru(start, end, billName)) + "元";
			left = "结余\n" + String.format("%.2f", (babyDao.getPeriodShouru(start, end, billName) - babyDao.getPeriodZhichu(start, end, billName))) + "元";
			break;
		}
		tv_expense.setText(expense);
		tv_earn.setText(earn);
		tv_left.setText(left);
		// The adapter does not copy the lists; it reads mDataExpense and mDataIncome each time it
		// builds a row.
		final ListAdapter adapter = new ListAdapter(mContext);
		lv_categoryed_data.setAdapter(adapter);
		
		// When both lists are null or empty, every chart, the share button and the totals are
		// hidden and only the no-data view stays.
		if((mDataExpense == null || mDataExpense.size() == 0) &&
				(mDataIncome == null || mDataIncome.size() == 0)) {
			ll_no_data.setVisibility(View.VISIBLE);
			fl_today.setVisibility(View.GONE);
			ll_week_month.setVisibility(View.GONE);
			ll_line.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			tv_expense.setVisibility(View.GONE);
			tv_earn.setVisibility(View.INVISIBLE);
			tv_left.setVisibility(View.INVISIBLE);
		} else {
			ll_no_data.setVisibility(View.GONE);
		}
	}

	/**
	 * These lists are written by initData and read by ListAdapter, so they must be assigned before
	 * the adapter is asked for rows.
	 */
	private List<BillCategoryReportsEntity> mDataExpense;
	private List<BillCategoryReportsEntity> mDataIncome;

	/**
	 * Row 0 is an income summary whenever income exists, and the rows after it show expense
	 * categories by rank, with a merged row at the end when needed.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public ListAdapter(Context context) {
			super();
			this.mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// For example, 9 expense categories and 3 income categories give 6 + 1 = 7 rows, and
			// with no income the count is the expense rows alone.
			return (mDataExpense.size() <= 6 ? mDataExpense
					.size() : 6)
					+ (mDataIncome.size() <= 1 ? mDataIncome
							.size() : 1);// 最多显示6个支出和1个收入
		}

		@Override
		public Object getItem(int position) {
			// getView works from position alone, so the item object here is just the position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder keeps the looked-up child views on a recycled row, so they are found only
			// when the row is first inflated.
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_for_bill_share, null);
				holder = new ItemHolder();
				holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				holder.tv_category = (TextView) convertView
						.findViewById(R.id.tv_category);
				holder.v_progress = convertView.findViewById(R.id.v_progress);
				holder.v_circle = convertView.findViewById(R.id.v_circle);
				holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
				holder.tv_value.setTypeface(App.getInstance().jz_value_keyboard);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			// Income exists only as row 0. The decrement below turns that row into -1 and shifts
			// every later row so that expense rows start at index 0.
			if (mDataIncome != null && mDataIncome.size() > 0) {
				// 第一行显示收入
				if (position == 0) {
					// 设置收入progress
					holder.tv_rate.setText("100%");
					holder.tv_rate
							.setBackgroundResource(R.drawable.bg_circle_incomebill_share);
					holder.v_circle.setBackgroundResource(R.drawable.bg_circle_incomebill_share);
					// Income category names are joined with '+' and no trailing sign, for example
					// "A+B+C".
					String categories = "";
					// 用'+'拼接所有收入分类
					for (int i = 0; i < mDataIncome.size(); i++) {
						if(i == mDataIncome.size() - 1) {
							categories = categories + mDataIncome.get(i).get_category();
						} else {
							categories = categories + mDataIncome.get(i).get_category() + "+";
						}
					}
					// The amount shown is the total carried by the first income entry, not a sum
					// computed here.
					holder.tv_value.setText("￥" + String.format("%.2f", mDataIncome.get(0).get_total()));
					holder.tv_category.setText(categories);
				}
				position--;
			}

			// Expense rows reach here with positions 0 to 5, matching the length of the colour and
			// drawable arrays.
			if (position >= 0) {
				holder.tv_rate
						.setBackgroundResource(drawablesExpenses[position]);
				holder.v_progress
						.setBackgroundColor(Color.parseColor(colorsExpenses[position]));
				holder.v_circle.setBackgroundResource(drawablesExpenses[position]);
				String category = "其它";
				double originTotal = 0;
				String percent = "";
				double rate = 0;
				// With more than six expense categories, the sixth row (position 5) sums every
				// entry from index 5 onward. For example, with 8 entries it adds 5, 6 and 7 and
				// shows them as '其它'.
				if (mDataExpense.size() > 6
						&& position == 5) {
					// 将余下的全部归到'其它'
					for (int i = position; i < mDataExpense.size(); i++) {
						originTotal += (mDataExpense.get(i).get_value());
					}
					// The rate is computed from the summed amount against the first entry's total,
					// because get_rate describes a single entry.
					rate = originTotal * 100
							/ mDataExpense.get(0).get_total();
				} else {
					rate = mDataExpense.get(position).get_rate();
					originTotal = (mDataExpense.get(position).get_value());
					category = mDataExpense.get(position).get_category();
				}
				percent = String.format("%.2f", rate) + "%";
				// Rates above 99.99 drop the decimals, so 100.00 is shown as "100%".
				percent = rate > 99.99 ? String.format("%.0f", rate) + "%" : percent;
				holder.tv_rate.setText(percent);
				holder.tv_value.setText("￥" + String.format("%.2f", originTotal));
				holder.tv_category.setText(category);
			} else {
				// Only the income row, whose position is now -1, reaches here; its texts were set
				// in the block above.
				holder.v_progress.setBackgroundColor(Color.parseColor(colorIncome));
			}

			return convertView;
		}

		class ItemHolder {
			TextView tv_rate;
			TextView tv_category;
			View v_progress;
			TextView tv_value;
			View v_circle;
		}
	}

	/**
	 * Prepares one line of twelve points with x values 0 to 11 and y values 0. Level 4 later
	 * overwrites the y values by index through getLine(0).
	 */
	private void initLine() {
		int color = Color.parseColor("#fed758");
		final Line _line = new Line();
		_line.setColor(color);
		for (int i = 0; i < 12; i++) {
			LinePoint p = new LinePoint();
			p.setX(i);
			p.setY(0);
			p.setColor(color);
			_line.addPoint(p);
		}
		// The label text size is 11dp converted to pixels for this screen.
		int px = PxdpExchange.dip2px(this, 11);
		line_year.addLine(_line);
		line_year.setTextSize(px);
		// Passes index 0, the only line added just above.
		line_year.setLineToFill(0);
	}

	@Override
	protected void initListener() {
	}

	/**
	 * The bitmap is rendered from fl_share_board at click time, so it reflects the charts and rows
	 * as they are drawn.
	 */
	public void onClickShare(View v) {
		initShareIntent(null, App.getInstance().createViewBitmap(fl_share_board));
	}

	public void onClickClose(View v) {
		finish();
	}
	
	public void onclickShareWX(View v) {
		initShareIntent("com.tencent.mm", App.getInstance().createViewBitmap(fl_share_board));
	}
	
	public void onclickShareQQ(View v) {
		// QQ and friend-circle sharing go through App helpers with the same rendered bitmap
		// instead of the chooser used by initShareIntent.
		App.getInstance().sendToQQ(this, null, App.getInstance().createViewBitmap(fl_share_board));
	}
	
	public void onclickShareFriends(View v) {
		App.getInstance().sendToPYQ(this, App.getInstance().createViewBitmap(fl_share_board));
	}
	
	public void onclickShareSina(View v) {
	}
	
	/**
	 * 分享屏幕快照
	 */
	private void initShareIntent(String resolveInfo, Bitmap bitmap) {
		// Sends the snapshot as an image through the system chooser.
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		// Starts the chooser with the new-task flag set on the share intent.
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share_intent.setType("image/jpg");
		// App saves the bitmap and returns a file path, which is wrapped in a file Uri and
		// attached as the stream extra.
		File f = new File(App.getInstance().getPathWithBitmap(bitmap));
		Uri u = Uri.fromFile(f);
		share_intent.putExtra(Intent.EXTRA_STREAM, u);
		startActivity(Intent.createChooser(share_intent, "分享到"));
	}

	@Override
	protected void clearMemory() {
	}

	/**
	 * Inflates dialog_shareboard into a dialog made by DialogFactory that the user can cancel, and
	 * shows it.
	 */
	private void showShareboard() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_shareboard, null);
		final Dialog dialog_catch = DialogFactory.createDialog(this);
		dialog_catch.setContentView(view);
		dialog_catch.setCancelable(true);
		dialog_catch.show();
	}
}
