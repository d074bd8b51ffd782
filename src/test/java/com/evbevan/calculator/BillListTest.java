/*
 * Robolectric tests of the bill list screens. They cover the paged flow list (level 0), the today,
 * week, month and year views (levels 1 to 4), pull gestures, the period popup, share and edit
 * intents, row reuse, long-press delete and the travel book list. Each test puts bills straight
 * into BillDBHelper or TravelDao, opens an Activity with a level extra, and drives it with real
 * touch events or direct listener calls. It then checks text views, adapter counts, toasts, popups
 * and started intents.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.activity.BillListActivity;
import com.evbevan.calculator.activity.BillShareActivity;
import com.evbevan.calculator.activity.BillTravelListActivity;
import com.evbevan.calculator.activity.JiyibiV2Activity;
import com.evbevan.calculator.activity.ShowImageActivity;
import com.evbevan.calculator.adapter.MyBillListAdapter;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.utils.StringToTimeLong;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * NATIVE graphics mode makes Robolectric draw views with real native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillListTest {

	private BillDBHelper db;

	@Before
	public void setUp() throws Exception {
		// Both the bill and travel tables are emptied, so each test sees only the bills it
		// inserts.
		App app = AppReady.withIcons();
		db = BillDBHelper.getInstance(app);
		db.clearBill();
		new TravelDao(app, db).clearBill();
	}

	/** 今天 hour 点整，dayOffset 天之前 */
	private static long today(int dayOffset, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The hour is set before the day shift, and Calendar rolls over months and years: today(1,
		// 10) on the first of a month gives 10:00 on the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, -dayOffset);
		return c.getTimeInMillis();
	}

	/** 上个月 day 日 12 点 */
	private static long lastMonth(int day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today(0, 12));
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Starting from today at noon: the first of this month, back one month, then the given
		// day. For example, lastMonth(2) is the second of the previous month at 12:00.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTimeInMillis();
	}

	private BillEntity bill(long time, int kind, String category, double value, String imagePath) {
		// Every seeded bill shares the same icon keys and accounts and has an empty note. The
		// totals checks below count kind -1 as expense and 1 as income, and leave kind 0 out.
		BillEntity b = new BillEntity(0, time, kind, category, imagePath, "in_g_1", "in_b_1", "in_w_1",
				"现金", "银行卡", "", value, null, null);
		db.insert_a_bill(b);
		return b;
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup drives the Activity to resumed and visible; idling the main looper then runs the
		// tasks it posted during start-up.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static Intent level(Class<?> cls, int level) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("level", level);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 在 PullToRefreshView 上拉动 dy（正为下拉，负为上拉）后松手，等列表在 500ms 后重新加载 */
	private static void drag(Activity a, int dy) {
		View pull = a.findViewById(R.id.pull);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		// Moves a tenth of the distance first, then the rest, before lifting: dy -400 goes to
		// y-40, then y-400.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Idling 600 ms of looper time lets the delayed reload run without a real wait.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	private static ExpandableListView list(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.listview);
	}

	/** 列表的第 row 个可见行（流水里没有表头） */
	private static View row(Activity a, int row) {
		relayout(list(a));
		return list(a).getChildAt(row);
	}

	/** 按现有大小重新排版，让列表按新的数据或位置摆好子视图 */
	private static void relayout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	private static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	@Test
	public void flowShowsFifteenAPageAndMoreOnPullUp() {
		for (int i = 0; i < 20; i++) {
			// Twenty bills on twenty consecutive days at 10:00, worth 1 to 20, so the newest is
			// first in the flow.
			bill(today(i, 10), -1, "早餐", i + 1, null);
		}
		// BillFragment 的第一行（最新账单）打开流水
		BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, 0));
		assertEquals("流水", text(a, R.id.time));
		assertEquals(View.GONE, a.findViewById(R.id.fun_holder).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_share).getVisibility());
		// The flow shows a first page of 15 of the 20.
		assertEquals(15, list(a).getExpandableListAdapter().getGroupCount());
		// 首次打开有账单时显示长按提示，“我知道了”关掉且不再显示
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_help_long_pressed).getVisibility());
		Screens.save(a, "billlist_help");
		a.findViewById(R.id.iv_bill_i_know).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_help_long_pressed).getVisibility());
		Screens.save(a, "billlist_flow");

		ExpandableListView lv = list(a);
		// Selecting the last row and laying out puts the list at its bottom, where a pull up loads
		// the next page: 15 becomes 20.
		lv.setSelection(14);
		relayout(lv);
		drag(a, -400);
		assertEquals(20, list(a).getExpandableListAdapter().getGroupCount());
		lv.setSelection(19);
		relayout(lv);
		drag(a, -400);
		// The second pull up finds no more bills, so it only shows a toast and the count stays at
		// 20.
		assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(20, list(a).getExpandableListAdapter().getGroupCount());

		// 点一行编辑这笔账
		BillEntity newest = db.getBillList(1).get(0);
		// Page 1's first bill is the newest, so clicking the top row must open it; the edit screen
		// gets its id and request code 5 in RQC.
		lv.performItemClick(row(a, 0), 0, 0);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(JiyibiV2Activity.class.getName(), edit.getComponent().getClassName());
		assertEquals(newest.getId(), edit.getIntExtra("ID", -1));
		assertEquals(5, edit.getIntExtra("RQC", -1));
	}

	@Test
	public void flowRowReusedForABillWithoutNoteHidesTheOldNote() {
		db.insert_a_bill(new BillEntity(0, today(0, 10), -1, "早餐", null, "in_g_1", "in_b_1", "in_w_1",
				"现金", "银行卡", "豆浆", 5, null, null));
		bill(today(1, 10), -1, "午餐", 9, null);
		BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, 0));
		ExpandableListAdapter adapter = list(a).getExpandableListAdapter();
		// Passing the first row back as convertView checks that a recycled row hides the old note
		// for a bill that has none.
		View row = adapter.getGroupView(0, false, null, list(a));
		assertEquals(View.VISIBLE, row.findViewById(R.id.desc).getVisibility());
		assertEquals(View.GONE, adapter.getGroupView(1, false, row, list(a)).findViewById(R.id.desc).getVisibility());
	}

	@Test
	public void periodsAreGroupedWithTotals() {
		// All three bills fall within minutes after midnight today, so they belong to every period
		// from today to this year.
		bill(today(0, 0), -1, "午餐", 30, null);
		bill(today(0, 0) + 60000, 1, "工资", 100, null);
		// The kind-0 bill must not count: income 100 minus expense 30 gives 70, with the 7
		// ignored.
		bill(today(0, 0) + 120000, 0, "账户互转", 7, null);
		String[] names = {"今天", "本周", "本月", "本年"};
		for (int level = 1; level <= 4; level++) {
			BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, level));
			assertEquals(names[level - 1], text(a, R.id.set_current));
			assertEquals(View.VISIBLE, a.findViewById(R.id.fun_holder).getVisibility());
			// The period title must come from the data, not be the epoch year or the flow title.
			assertFalse(text(a, R.id.time), text(a, R.id.time).contains("1970") || text(a, R.id.time).equals("流水"));
			assertEquals("¥ 100.00", text(a, R.id.income_num));
			assertEquals("¥ 30.00", text(a, R.id.expend_num));
			assertEquals("¥  70.00", text(a, R.id.num));
			ExpandableListAdapter adapter = list(a).getExpandableListAdapter();
			if (level == 1) {
				// The today view shows one group per bill.
				assertEquals(3, adapter.getGroupCount());
			} else {
				// 本周、本月按日，本年按月分组；组头是当天/当月的收支
				assertTrue(adapter instanceof MyBillListAdapter);
				assertEquals(1, adapter.getGroupCount());
				assertEquals(3, adapter.getChildrenCount(0));
				View head = adapter.getGroupView(0, false, null, list(a));
				assertEquals(level == 4 ? "月" : "日", ((TextView) head.findViewById(R.id.tv2)).getText().toString());
				assertEquals("收入:    ¥100.00", ((TextView) head.findViewById(R.id.tv4)).getText().toString());
				assertEquals("支出:    ¥30.00", ((TextView) head.findViewById(R.id.tv5)).getText().toString());
				assertEquals("¥ 70.00", ((TextView) head.findViewById(R.id.tv6)).getText().toString());
			}
			if (level == 3) {
				list(a).expandGroup(0);
				Screens.save(a, "billlist_month");
			}
		}
	}

	@Test
	public void pullsMoveToNeighbourMonthsAndShareTakesThatPeriod() {
		bill(today(0, 0), -1, "午餐", 30, null);
		bill(lastMonth(1), -1, "打车", 12.5, null);
		bill(lastMonth(2), 1, "红包", 50, null);
		BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, 3));
		// Only today's bill falls in this month.
		assertEquals(1, list(a).getExpandableListAdapter().getGroupCount());

		// 上拉到上个月：两天两组
		drag(a, -400);
		long start = StringToTimeLong.stringToLong(fmt(lastMonth(1), "yyyy.MM.dd") + " 00:00:00", "yyyy.MM.dd HH:mm:ss");
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(start);
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		String endDay = fmt(end.getTimeInMillis(), "yyyy.MM.dd");
		// The title shows the start date in full, then the month's last day without the year,
		// because substring(5) drops the year prefix.
		assertEquals(fmt(start, "yyyy.MM.dd") + "-" + endDay.substring(5), text(a, R.id.time));
		ExpandableListAdapter adapter = list(a).getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// Groups are days with the newest first, so day 2 comes before day 1.
		assertEquals("2", ((TextView) adapter.getGroupView(0, false, null, list(a)).findViewById(R.id.tv1)).getText().toString());
		assertEquals("¥ 50.00", text(a, R.id.income_num));
		assertEquals("¥ 12.50", text(a, R.id.expend_num));

		// 分享这一期
		a.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(BillShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(3, share.getIntExtra("level", -1));
		// Share gets the period on screen: from midnight on the first day to 23:59:59 on the last
		// day of the previous month.
		assertEquals(start, share.getLongExtra("start", -1));
		assertEquals(StringToTimeLong.stringToLong(endDay + " 23:59:59", "yyyy.MM.dd HH:mm:ss"), share.getLongExtra("end", -1));

		// 下拉回到本月；本月之后不再前进
		drag(a, 400);
		assertEquals(1, list(a).getExpandableListAdapter().getGroupCount());
		// Pulling down again at the current month stays on the current month.
		drag(a, 400);
		assertEquals(1, list(a).getExpandableListAdapter().getGroupCount());
		assertEquals("¥ 30.00", text(a, R.id.expend_num));
	}

	@Test
	public void yearPullsLandOnWholeYears() {
		BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, 4));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// 往回四年必经过一个闰年，再一年年走回来
		for (int step : new int[] {-1, -1, -1, -1, 1, 1, 1, 1}) {
			drag(a, step * 400);
			year += step;
			a.findViewById(R.id.btn_share).performClick();
			Intent share = shadowOf(a).getNextStartedActivity();
			// Every step must land on a whole year, from January 1 at midnight to December 31 at
			// 23:59:59, going both back and forward.
			assertEquals(year + ".01.01 00:00:00-" + year + ".12.31 23:59:59",
					fmt(share.getLongExtra("start", -1), "yyyy.MM.dd HH:mm:ss") + "-"
							+ fmt(share.getLongExtra("end", -1), "yyyy.MM.dd HH:mm:ss"));
		}
	}

	@Test
	public void longPressOnTotalsHeaderOpensNoMenu() {
		bill(today(0, 0), -1, "午餐", 30, null);
		new TravelDao(RuntimeEnvironment.getApplication(), db).insert_a_bill(new TravelEntity(0, today(0, 0), "旅游账本",
				-1, "机票", null, "in_g_1", "in_w_1", "", "", "", 880, null, null));
		Activity[] screens = {open(BillListActivity.class, level(BillListActivity.class, 3)),
				open(BillTravelListActivity.class, level(BillTravelListActivity.class, 3).putExtra("billname", "旅游账本"))};
		for (Activity a : screens) {
			ExpandableListView lv = list(a);
			// In the month view, row 0 is the day totals header. A long press on it is consumed
			// but opens no popup on either screen.
			assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, 0), 0, 0));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		}
	}

	@Test
	public void periodPopupSwitchesToTheYear() {
		bill(today(0, 0), -1, "午餐", 30, null);
		BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, 1));
		a.findViewById(R.id.set_current).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		// At level 1 the ll_popup_jt entry is hidden; clicking ll_popup_bn switches to the year
		// view with the year title.
		assertEquals(View.GONE, content.findViewById(R.id.ll_popup_jt).getVisibility());
		content.findViewById(R.id.ll_popup_bn).performClick();
		assertEquals("本年", text(a, R.id.set_current));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", text(a, R.id.time));
		assertTrue(list(a).getExpandableListAdapter() instanceof MyBillListAdapter);
	}

	@Test
	public void longPressDeletesAfterConfirmationAndThumbnailOpensImage() {
		bill(today(1, 9), -1, "晚餐", 20, null);
		// The image bill is at midnight today, so it is the newest and sits in row 0 of the flow.
		bill(today(0, 0), -1, "早餐", 8, "/sdcard/szqdjsq/receipt.jpg");
		BillListActivity a = open(BillListActivity.class, level(BillListActivity.class, 0));
		ExpandableListView lv = list(a);
		BillEntity withImage = db.getBillList(1).get(0);

		// 缩略图打开 ShowImageActivity
		row(a, 0).findViewById(R.id.show_image).performClick();
		// The thumbnail passes the bill's image path and id to ShowImageActivity.
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("/sdcard/szqdjsq/receipt.jpg", show.getStringExtra("imagePath"));
		assertEquals(withImage.getId(), show.getIntExtra("id", -1));

		// 长按 → 删除 → 取消：账还在
		View row = row(a, 0);
		// A long press opens the operation popup, and its delete entry asks for confirmation in a
		// dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_bill_op_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("是否删除这笔账目?", ((TextView) confirm.findViewById(R.id.tv_del_title)).getText().toString());
		confirm.findViewById(R.id.btn_delctgr_cancel).performClick();
		assertEquals(2, db.getBillList(1).size());

		// 长按 → 删除 → 确定：这一行没了
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, 0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_bill_op_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delctgr_sure).performClick();
		assertNull(db.get_a_bill(withImage.getId()));
		// Confirming removes the bill from the database and the list at once, and the older bill
		// remains.
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertEquals("晚餐", db.getBillList(1).get(0).getCategory());
	}

	@Test
	public void travelListShowsItsOwnBookAndSharesAsTravel() {
		TravelDao dao = new TravelDao(RuntimeEnvironment.getApplication(), db);
		dao.insert_a_bill(new TravelEntity(0, today(0, 0), "旅游账本", -1, "机票", null, "in_g_1", "in_w_1",
				"", "", "", 880, null, null));
		dao.insert_a_bill(new TravelEntity(0, today(0, 0), "旅游账本", 1, "退款", null, "in_g_1", "in_w_1",
				"", "", "", 80, null, null));
		// A bill in another book must not show up in this book's list or totals.
		dao.insert_a_bill(new TravelEntity(0, today(0, 0), "别的旅行", -1, "酒店", null, "in_g_1", "in_w_1",
				"", "", "", 300, null, null));
		// BillTravelFragment 的“本月”行
		Intent intent = level(BillTravelListActivity.class, 3).putExtra("billname", "旅游账本");
		BillTravelListActivity a = open(BillTravelListActivity.class, intent);
		assertEquals("本月", text(a, R.id.set_current));
		// Totals count only this book: 880 spent and 80 refunded, not the other book's 300.
		assertEquals("¥ 880.00", text(a, R.id.expend_num));
		assertEquals("¥ 80.00", text(a, R.id.income_num));
		ExpandableListAdapter adapter = list(a).getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		// Both of this book's bills fall on today, so there is one day group with two children.
		assertEquals(2, adapter.getChildrenCount(0));
		a.findViewById(R.id.iv_bill_i_know).performClick();
		list(a).expandGroup(0);
		Screens.save(a, "billlist_travel_month");

		a.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(BillShareActivity.class.getName(), share.getComponent().getClassName());
		// billtype 1 and billname mark the share as belonging to this travel book.
		assertEquals(1, share.getIntExtra("billtype", -1));
		assertEquals("旅游账本", share.getStringExtra("billname"));
		assertEquals(3, share.getIntExtra("level", -1));
	}
}
