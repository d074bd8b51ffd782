/*
 * Drives the bill report, category list, "mine" and share screens under Robolectric and checks
 * what they show against bills written straight into the database. seed rebuilds the data before
 * every test, inserts the category data synchronously, then stores four bills in the current month
 * and one in the previous month; some tests add book-specific bills through TravelDao, FavourDao,
 * BusinessDao, CarDao and BabyDao. Each test starts a screen from an Intent built by book, clicks
 * through it, and reads pie slices, totals and list rows. Intents a screen starts are captured
 * through its shadow and used to build the next screen, so the extras one screen writes are the
 * ones the next reads; most steps also write a PNG capture.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.activity.BillCategoryedListActivity;
import com.evbevan.calculator.activity.BillMineActivity;
import com.evbevan.calculator.activity.BillReportsActivity;
import com.evbevan.calculator.activity.BillReportsSearchActivity;
import com.evbevan.calculator.activity.BillShareActivity;
import com.evbevan.calculator.activity.DatePickActivity;
import com.evbevan.calculator.datepicker.WheelView;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.entity.CarEntity;
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.holograph.LineGraph;
import com.evbevan.calculator.holograph.PieGraph;
import com.evbevan.calculator.holograph.PieSlice;
import com.evbevan.calculator.threadtask.InitCategoryDataTask;
import com.evbevan.calculator.utils.StringTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {

	private App app;
	/**
	 * Singleton helper that plain and every DAO here write through, so the bills inserted are the
	 * ones the screens later report on.
	 */
	private BillDBHelper db;
	/**
	 * Timestamp of every current-month bill, set once in seed.
	 */
	private long now;

	@Before
	public void seed() throws Exception {
		AppReady.freshDatabase();
		app = AppReady.withIcons();
		db = BillDBHelper.getInstance(app);
		// get() blocks until the task has finished, so the categories exist before the bills below
		// are inserted and before any screen reads them.
		new InitCategoryDataTask(app).execute().get();
		// One second before the clock reading, so these bills are never later than a range end
		// computed from the current time during the test.
		now = System.currentTimeMillis() - 1000;
		// 本月：支出 早餐 30+25、公交 45，收入 工资 1000；上月：午餐 40
		plain(now, -1, "早餐", "out_food_1", 30);
		plain(now, -1, "早餐", "out_food_1", 25);
		plain(now, -1, "公交", "out_traffics_1", 45);
		plain(now, 1, "工资", "in_g_1", 1000);
		// Same day and time one month back; Calendar clamps the day, so seeding on 31 March gives
		// a date at the end of February, still inside the previous month, which makes the 40 lunch
		// the only bill last month.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		plain(last.getTimeInMillis(), -1, "午餐", "out_food_2", 40);
	}

	/**
	 * Stores one bill and fails the test at once if insert_a_bill returns false; kind is -1 for
	 * spending and 1 for income in every call, and the one icon name fills all three icon fields.
	 */
	private void plain(long time, int kind, String category, String icon, double value) {
		assertTrue(db.insert_a_bill(new BillEntity(0, time, kind, category, null, icon, icon, icon, null, null, "备注", value, null, null)));
	}

	/**
	 * Builds the launch Intent given to the report, mine and share screens: the book name under
	 * billname and its numeric type under billtype, which here is 0 for the default book, 1 for
	 * travel, 2 for favour and 4 to 6 for business, car and baby.
	 */
	private static Intent book(Class<?> screen, String name, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("billname", name);
		intent.putExtra("billtype", type);
		return intent;
	}

	/**
	 * Renders the pie as title=value per slice in the graph's own order, so the assertions check
	 * both amounts and ordering; values are doubles, giving e.g. 早餐=55.0.
	 */
	private static List<String> slices(PieGraph pie) {
		List<String> out = new ArrayList<String>();
		for (PieSlice s : pie.getSlices()) {
			out.add(s.getTitle() + "=" + s.getValue());
		}
		return out;
	}

	/**
	 * Reads a TextView's text by id; a view of another type makes the cast throw
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks an entry in the most recent PopupWindow the application shadow recorded, so it must
	 * directly follow the click that opens the settings popup or it acts on an older popup.
	 */
	private static void pickSetting(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/**
	 * Renders a view that has no activity of its own, such as a dialog's decor view, to
	 * target/screens/NAME.png; unlike Screens it fixes the width at 900 pixels, lets the height be
	 * whatever the content needs, and ignores the screens.dir property.
	 */
	private static void saveView(View root, String name) throws Exception {
		// Measure and layout must run before the bitmap is sized and drawn; a view measuring 0
		// high would make createBitmap throw.
		root.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void reportSlicesAndTotalsMatchStoredBills() {
		// setup() takes the activity through create, start and resume, so the report is already
		// built from the seeded bills when the first assertion runs.
		BillReportsActivity reports = Robolectric.buildActivity(BillReportsActivity.class,
				book(BillReportsActivity.class, "生活账本", 0)).setup().get();
		PieGraph pie = reports.findViewById(R.id.piegraph);
		assertEquals("支出报表-小类", text(reports, R.id.tv_current_setting));
		// Breakfast 30 + 25 = 55 and bus 45, larger first, total 100; the 1000 income and last
		// month's 40 are left out.
		assertEquals("[早餐=55.0, 公交=45.0]", slices(pie).toString());
		assertEquals("支出合计:￥100.00元", text(reports, R.id.tv_total));
		// The indicator names the first slice with its amount to two decimals.
		assertEquals("早餐：￥55.00", text(reports, R.id.tv_cur_indicator));
		Screens.save(reports, "reports_cake");

		// Tapping the header opens the settings popup; the expense main-category view groups the
		// same 55 and 45 under their parent categories 餐饮 and 交通.
		reports.findViewById(R.id.tv_current_setting).performClick();
		pickSetting(R.id.ll_report_expense_main_category);
		assertEquals("[餐饮=55.0, 交通=45.0]", slices(pie).toString());
		// rl_settings_holder opens the same popup; switching to income sub-categories leaves only
		// 工资, and the total label changes its prefix as well as its amount.
		reports.findViewById(R.id.rl_settings_holder).performClick();
		pickSetting(R.id.ll_report_income_sub_category);
		assertEquals("[工资=1000.0]", slices(pie).toString());
		assertEquals("收入合计:￥1000.00元", text(reports, R.id.tv_total));

		// 上一月只有午餐；下一月回到本月，不能再往后
		reports.findViewById(R.id.iv_last_month).performClick();
		// Income was the last setting chosen, so the expense sub-category view is picked again
		// before checking that last month holds only the 40 lunch.
		reports.findViewById(R.id.tv_current_setting).performClick();
		pickSetting(R.id.ll_report_expense_sub_category);
		assertEquals("[午餐=40.0]", slices(pie).toString());
		// The first forward step returns to this month; its label is kept so a second forward step
		// can be shown to leave both the date and the slices unchanged.
		reports.findViewById(R.id.iv_next_month).performClick();
		String thisMonth = text(reports, R.id.tv_current_date);
		reports.findViewById(R.id.iv_next_month).performClick();
		assertEquals(thisMonth, text(reports, R.id.tv_current_date));
		assertEquals("[早餐=55.0, 公交=45.0]", slices(pie).toString());

		// 旅游账本：只算这一本的账单
		TravelDao travel = new TravelDao(app, db);
		travel.insert_a_bill(new TravelEntity(0, now, "旅游账本1", -1, "早餐", null, "out_food_1", "out_food_1_w", null, null, null, 12, null, null));
		travel.insert_a_bill(new TravelEntity(0, now, "旅游账本1", -1, "午餐", null, "out_food_2", "out_food_2_w", null, null, null, 88, null, null));
		travel.insert_a_bill(new TravelEntity(0, now, "旅游账本2", -1, "早餐", null, "out_food_1", "out_food_1_w", null, null, null, 500, null, null));
		BillReportsActivity trip = Robolectric.buildActivity(BillReportsActivity.class,
				book(BillReportsActivity.class, "旅游账本1", 1)).setup().get();
		// Only the first travel book appears, larger slice first, with a total of 100 rather than
		// 600.
		assertEquals("[午餐=88.0, 早餐=12.0]", slices((PieGraph) trip.findViewById(R.id.piegraph)).toString());
		assertEquals("支出合计:￥100.00元", text(trip, R.id.tv_total));
		ListView rows = trip.findViewById(R.id.lv_category_bill);
		// One list row per slice; the first row's rate is 88 / 100 = 88.00%, to two decimals.
		assertEquals(2, rows.getAdapter().getCount());
		TextView rate = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_rate);
		assertEquals("88.00%", rate.getText().toString());
	}

	@Test
	public void customRangeFromSearchScreen() throws Exception {
		BillReportsActivity reports = Robolectric.buildActivity(BillReportsActivity.class,
				book(BillReportsActivity.class, "生活账本", 0)).setup().get();
		// The search icon starts BillReportsSearchActivity for a result; the captured Intent is
		// reused both to build that screen and to hand its result back.
		reports.findViewById(R.id.report_search).performClick();
		Intent toSearch = shadowOf(reports).getNextStartedActivityForResult().intent;
		assertEquals(BillReportsSearchActivity.class.getName(), toSearch.getComponent().getClassName());

		BillReportsSearchActivity search = Robolectric.buildActivity(BillReportsSearchActivity.class, toSearch).setup().get();
		// Runs delayed main-thread work of the search screen before its scope label is read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("本月", text(search, R.id.report_scope_tv));

		// 结束日期（从 DatePickActivity 取回）早于开始日期：不返回
		search.findViewById(R.id.report_search_time_end).performClick();
		// receiveResult below delivers a date extra to the search screen without running the
		// picker.
		Intent toPick = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(DatePickActivity.class.getName(), toPick.getComponent().getClassName());
		shadowOf(search).receiveResult(toPick, 0, new Intent().putExtra("date", "2001年2月3日"));
		// The date arrives without padding and is shown with two-digit month and day: 2001年2月3日
		// becomes 2001年02月03日.
		assertEquals("2001年02月03日", text(search, R.id.report_end_time_tv));
		// The start date is still in the current month, so an end in 2001 is earlier; confirming
		// shows the toast and leaves the screen open without a result.
		search.findViewById(R.id.report_search_sure).performClick();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		// 预设“上月”
		search.findViewById(R.id.report_search_time_scope).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Screens.save(search, "reports_search");
		// The scope chooser is a Dialog, so its decor view is captured through saveView rather
		// than with the activity.
		saveView(dialog.getWindow().getDecorView(), "reports_search_scopes");
		ListView scopes = dialog.findViewById(R.id.list);
		// Position 5 picks the preset; choosing an entry closes the dialog and fills both date
		// fields.
		scopes.performItemClick(null, 5, 5);
		assertFalse(dialog.isShowing());
		// Expected range: the 1st of last month through its last day from getActualMaximum, e.g.
		// the 29th when last month is a leap-year February.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		last.set(Calendar.DAY_OF_MONTH, 1);
		String lastStart = new SimpleDateFormat("yyyy年MM月dd日").format(last.getTime());
		last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		String lastEnd = new SimpleDateFormat("yyyy年MM月dd日").format(last.getTime());
		assertEquals(lastStart, text(search, R.id.report_start_time_tv));
		assertEquals(lastEnd, text(search, R.id.report_end_time_tv));
		search.findViewById(R.id.report_search_sure).performClick();
		assertTrue(search.isFinishing());
		// A valid range finishes the screen with RESULT_OK and the two formatted dates as
		// startTime and endTime.
		Intent range = shadowOf(search).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(lastStart, range.getStringExtra("startTime"));
		assertEquals(lastEnd, range.getStringExtra("endTime"));

		// Feeding that result back switches the report to the custom range: the label stacks
		// start, 至 and end on three lines, and only the 40 lunch is counted.
		shadowOf(reports).receiveResult(toSearch, Activity.RESULT_OK, range);
		assertEquals(lastStart + "\n至\n" + lastEnd, text(reports, R.id.tv_current_date));
		assertEquals("[午餐=40.0]", slices((PieGraph) reports.findViewById(R.id.piegraph)).toString());
		assertEquals("支出合计:￥40.00元", text(reports, R.id.tv_total));
	}

	@Test
	public void reportRowOpensThatCategorysBills() {
		BillReportsActivity reports = Robolectric.buildActivity(BillReportsActivity.class,
				book(BillReportsActivity.class, "生活账本", 0)).setup().get();
		// Choosing the bar chart disables its own button and enables the pie button, so only the
		// mode not shown can be picked.
		reports.findViewById(R.id.iv_bar).performClick();
		assertFalse(reports.findViewById(R.id.iv_bar).isEnabled());
		assertTrue(reports.findViewById(R.id.iv_cake).isEnabled());
		// Advances the main looper one second so work posted by the chart has run before the
		// capture.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Screens.save(reports, "reports_bar");

		ListView rows = reports.findViewById(R.id.lv_category_bill);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 0 is breakfast; its click starts BillCategoryedListActivity with the category name
		// and the current setting label as extras.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent toList = shadowOf(reports).getNextStartedActivity();
		assertEquals(BillCategoryedListActivity.class.getName(), toList.getComponent().getClassName());
		assertEquals("早餐", toList.getStringExtra("category"));
		assertEquals("支出报表-小类", toList.getStringExtra("kind"));

		BillCategoryedListActivity list = Robolectric.buildActivity(BillCategoryedListActivity.class, toList).setup().get();
		ListView bills = list.findViewById(R.id.lv_bill);
		assertEquals("早餐", text(list, R.id.tv_category));
		assertEquals(2, bills.getAdapter().getCount());
		// The two breakfast bills may come in either order, so their values are summed: 30 + 25 =
		// 55.
		assertEquals(55.0, ((BillEntity) bills.getAdapter().getItem(0)).getValue() + ((BillEntity) bills.getAdapter().getItem(1)).getValue(), 0.001);
		TextView type = bills.getAdapter().getView(0, null, bills).findViewById(R.id.tv_category_type);
		// Rows label the bill's kind; -1 bills show as 支出.
		assertEquals("支出", type.getText().toString());
		Screens.save(list, "categoryed_list");

		// 上一月没有早餐
		list.onClickLastMonth(null);
		// bills is the same ListView, whose adapter now counts zero because last month has only
		// the lunch.
		assertEquals(0, bills.getAdapter().getCount());
	}

	@Test
	public void mineOpensShareForPeriodAndBook() throws Exception {
		// A 66 favour bill dated now in book type 2; it is the only bill that book has, so every
		// share figure below comes from it.
		FavourDao favour = new FavourDao(app, db);
		favour.insert_a_bill(new FavourEntity(0, now, "人情账本1", -1, "红包", null, "out_favour_red_packet_g", "out_favour_red_packet_w", null, null, null, 66, null, null));
		BillMineActivity mine = Robolectric.buildActivity(BillMineActivity.class,
				book(BillMineActivity.class, "人情账本1", 2)).setup().get();
		Screens.save(mine, "mine");
		// Second-precision format for checking that ranges start at 00:00:00 and end at 23:59:59.
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		String year = StringTime.GetYear();

		mine.findViewById(R.id.tv_today).performClick();
		Intent toToday = shadowOf(mine).getNextStartedActivity();
		assertEquals(BillShareActivity.class.getName(), toToday.getComponent().getClassName());
		// Each shortcut starts BillShareActivity with a level and a start and end in epoch
		// milliseconds: level 1 for today, 3 for a month, 4 for a year, with the book's name and
		// type passed through.
		assertEquals(1, toToday.getIntExtra("level", 0));
		assertEquals(today + " 00:00:00", day.format(new Date(toToday.getLongExtra("start", 0))));
		assertEquals(today + " 23:59:59", day.format(new Date(toToday.getLongExtra("end", 0))));
		assertEquals("人情账本1", toToday.getStringExtra("billname"));
		assertEquals(2, toToday.getIntExtra("billtype", 0));

		mine.findViewById(R.id.tv_month).performClick();
		Intent toMonth = shadowOf(mine).getNextStartedActivity();
		assertEquals(3, toMonth.getIntExtra("level", 0));
		// today.substring(0, 8) keeps yyyy.MM., so the expected start is the 1st of this month.
		assertEquals(today.substring(0, 8) + "01", new SimpleDateFormat("yyyy.MM.dd").format(new Date(toMonth.getLongExtra("start", 0))));
		assertEquals(2, toMonth.getIntExtra("billtype", 0));

		mine.findViewById(R.id.tv_year).performClick();
		Intent toYear = shadowOf(mine).getNextStartedActivity();
		assertEquals(4, toYear.getIntExtra("level", 0));
		assertEquals(year + ".01.01 00:00:00", day.format(new Date(toYear.getLongExtra("start", 0))));
		assertEquals(year + ".12.31 23:59:59", day.format(new Date(toYear.getLongExtra("end", 0))));

		// 另选一月：滚轮选一月
		mine.findViewById(R.id.tv_month_date).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// the host lays the dialog out with its default timing
		ShadowLooper.idleMainLooper();
		// The value cover is one fifth of the wheel holder's height; both heights exist only after
		// the looper has run the layout.
		assertEquals(picker.findViewById(R.id.ll_wheel_holder).getHeight() / 5, picker.findViewById(R.id.v_value_cover).getHeight());
		// Only year and month wheels take part in a month choice; the day wheel is hidden.
		assertEquals(View.GONE, picker.findViewById(R.id.day).getVisibility());
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
		saveView(picker.getWindow().getDecorView(), "mine_date_picker");
		// Confirming with month index 0 asks for January of the current year: level 3, from the
		// 1st at 00:00:00 to the 31st at 23:59:59.
		picker.findViewById(R.id.btn_ok).performClick();
		Intent toJanuary = shadowOf(mine).getNextStartedActivity();
		assertEquals(3, toJanuary.getIntExtra("level", 0));
		assertEquals(year + ".01.01 00:00:00", day.format(new Date(toJanuary.getLongExtra("start", 0))));
		assertEquals(year + ".01.31 23:59:59", day.format(new Date(toJanuary.getLongExtra("end", 0))));
		assertEquals(2, toJanuary.getIntExtra("billtype", 0));

		// 今天：人情账本的支出饼图；本年：折线上本月的支出
		BillShareActivity todayShare = Robolectric.buildActivity(BillShareActivity.class, toToday).setup().get();
		// The today share draws the book's spending as a single slice and shows the expense total
		// on two lines.
		assertEquals("[红包=66.0]", slices((PieGraph) todayShare.findViewById(R.id.pie_today_expense)).toString());
		assertEquals("支出\n66.00元", text(todayShare, R.id.tv_expense));
		Screens.save(todayShare, "share_today");
		BillShareActivity yearShare = Robolectric.buildActivity(BillShareActivity.class, toYear).setup().get();
		LineGraph line = yearShare.findViewById(R.id.line_year);
		// Calendar.MONTH is zero-based, matching the line's point index: the 66 sits at this
		// month's point and that point starts selected.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		assertEquals(66.0, line.getLine(0).getPoint(month).getY(), 0.001);
		assertEquals(month, line.getIndexSelected());
		Screens.save(yearShare, "share_year");
	}

	@Test
	public void monthShareCountsTheWholeMonth() {
		// 旅游账本1: 30 and 6 today, 7 on this month's 1st at 00:30
		TravelDao travel = new TravelDao(app, db);
		// 00:30 on the 1st; counting this bill shows the month range starts at or before midnight
		// on the 1st, and the seconds left at their current values stay inside that half hour.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 30);
		long[] times = { now, now, first.getTimeInMillis() };
		double[] values = { 30, 6, 7 };
		for (int i = 0; i < 3; i++)
			travel.insert_a_bill(new TravelEntity(0, times[i], "旅游账本1", -1, "早餐", null, "out_food_1", "out_food_1_w", null, null, null, values[i], null, null));
		BillMineActivity mine = Robolectric.buildActivity(BillMineActivity.class,
				book(BillMineActivity.class, "旅游账本1", 1)).setup().get();
		mine.findViewById(R.id.tv_month).performClick();
		Intent toMonth = shadowOf(mine).getNextStartedActivity();
		BillShareActivity share = Robolectric.buildActivity(BillShareActivity.class, toMonth).setup().get();
		// 30 + 6 + 7 = 43, so all three bills fall inside the month range.
		assertEquals("支出\n43.00元", text(share, R.id.tv_expense));
		Screens.save(share, "share_month_travel");
		// the month ends on its last day at 23:59:59.999
		Calendar last = Calendar.getInstance();
		// Today with only the day moved to getActualMaximum, e.g. the 30th in a 30-day month; only
		// its date part enters the expected text.
		last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(last.getTime()) + " 23:59:59.999",
				new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS").format(new Date(toMonth.getLongExtra("end", 0))));
	}

	@Test
	public void shareShowsTotalsOfBusinessCarAndBabyBooks() {
		String[] names = { "生意账本", "汽车账本", "宝宝账本" };
		// kind runs -1 then 1, inserting one 12.5 expense and one 100 income into each of the
		// three books.
		for (int kind = -1; kind <= 1; kind += 2) {
			// 一般 is a category of both kinds in each of these books
			String icon = kind < 0 ? "out_food_1" : "in_g_1";
			double value = kind < 0 ? 12.5 : 100;
			new BusinessDao(app, db).insert_a_bill(new BusinessEntity(0, now, names[0], kind, "一般", "", icon, icon, "", "", "", value, "", ""));
			new CarDao(app, db).insert_a_bill(new CarEntity(0, now, names[1], kind, "一般", "", icon, icon, "", "", "", value, "", ""));
			new BabyDao(app, db).insert_a_bill(new BabyEntity(0, now, names[2], kind, "一般", "", icon, icon, "", "", "", value, "", ""));
		}
		for (int i = 0; i < names.length; i++) {
			// 我的账单 of the book, then 本月账单
			BillMineActivity mine = Robolectric.buildActivity(BillMineActivity.class,
					book(BillMineActivity.class, names[i], 4 + i)).setup().get();
			// Book types 4, 5 and 6 follow the order of names; the month shortcut's Intent goes
			// straight into the share screen.
			mine.findViewById(R.id.tv_month).performClick();
			BillShareActivity share = Robolectric.buildActivity(BillShareActivity.class,
					shadowOf(mine).getNextStartedActivity()).setup().get();
			assertEquals("支出\n12.50元", text(share, R.id.tv_expense));
			assertEquals("收入\n100.00元", text(share, R.id.tv_earn));
			// Balance is income minus expense: 100 - 12.5 = 87.50, shown to two decimals.
			assertEquals("结余\n87.50元", text(share, R.id.tv_left));
			Screens.save(share, "share_month_book_" + (4 + i));
		}
	}

	@Test
	public void shareShowsTotalsAndHandsImageToChooser() throws Exception {
		Intent intent = book(BillShareActivity.class, "生活账本", 0);
		intent.putExtra("level", 3);
		// One hour before this month begins through its end; last month's lunch is a whole month
		// back, so only this month's bills count.
		intent.putExtra("start", StringTime.GetLongThisMonthBegin() - 3600 * 1000);
		intent.putExtra("end", StringTime.GetLongThisMonthEnd());
		BillShareActivity share = Robolectric.buildActivity(BillShareActivity.class, intent).setup().get();
		assertEquals("支出\n100.00元", text(share, R.id.tv_expense));
		assertEquals("收入\n1000.00元", text(share, R.id.tv_earn));
		// 1000 - 100 = 900.
		assertEquals("结余\n900.00元", text(share, R.id.tv_left));
		assertEquals("[早餐=55.0, 公交=45.0]", slices((PieGraph) share.findViewById(R.id.pie_expense)).toString());
		assertEquals("[工资=1000.0]", slices((PieGraph) share.findViewById(R.id.pie_income)).toString());
		ListView rows = share.findViewById(R.id.lv_categoryed_data);
		// Three rows, matching the two expense and one income categories in the pies.
		assertEquals(3, rows.getAdapter().getCount());
		// 55.00% is breakfast's 55 out of the 100 spent, so rates are taken within their kind, not
		// against 1100 overall.
		assertEquals("55.00%", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_rate)).getText().toString());
		assertEquals(View.GONE, share.findViewById(R.id.ll_no_data).getVisibility());
		Screens.save(share, "share_month");

		share.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser wrapping an ACTION_SEND of type image/jpg whose stream
		// Uri points at a file on disk.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The Uri's path is read as a local file and decoded; a null Bitmap would mean the bytes
		// are not an image.
		byte[] jpeg = Files.readAllBytes(new File(image.getPath()).toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(shot);
		// The image is as wide as fl_share_board, so the sent picture is that board at its
		// laid-out width.
		assertEquals(share.findViewById(R.id.fl_share_board).getWidth(), shot.getWidth());
	}
}
