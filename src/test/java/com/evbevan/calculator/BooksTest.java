/*
 * Robolectric tests that drive the account-book manager, the add-book screen and the date picker,
 * then check the outcome in the database DAOs, the "PreferenceFile" shared preferences and the
 * app's sent broadcasts. Each test starts from a fresh database seeded synchronously by
 * InitCategoryDataTask. That seed holds one book, "生活账本", which deleting falls back to. A book is
 * added through the add screen's dialog and switched to by tapping a row, and each of these writes
 * billname and billtype and broadcasts CHANGE_BILL. Separate manager instances rename and delete,
 * because the manager finishes after each change.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.activity.BillListAddActivity;
import com.evbevan.calculator.activity.DatePickActivity;
import com.evbevan.calculator.activity.BillListManagerActivity;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BillListManagerDao;
import com.evbevan.calculator.datepicker.WheelView;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BillListEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.threadtask.InitCategoryDataTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksTest {

	/**
	 * The action expected on the most recent broadcast whenever the current book changes; it must
	 * equal the action the app sends.
	 */
	private static final String CHANGE_BILL = "com.szqd.jsq.main.changebill1";

	/**
	 * These fields are rebuilt in seed before every test, so no test sees another test's rows.
	 */
	private App app;
	private BillListManagerDao books;
	private TravelDao travel;

	/**
	 * Order matters here: the database is wiped first, and the executor override is installed
	 * before execute() so the seeding task runs inline and its rows exist before the DAOs are
	 * used.
	 */
	@Before
	public void seed() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		AppReady.freshDatabase();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new InitCategoryDataTask(app).execute();
		books = new BillListManagerDao(app);
		// TravelDao is given the same BillDBHelper singleton the app uses, so bills it inserts are
		// visible to the activities under test.
		travel = new TravelDao(app, BillDBHelper.getInstance(app));
	}

	/** 抽屉里的“账本管理” */
	private BillListManagerActivity manager() {
		// Idling the main looper after setup runs any messages posted during create and resume
		// before the caller reads the list.
		BillListManagerActivity m = Robolectric.buildActivity(BillListManagerActivity.class,
				new Intent(app, BillListManagerActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	/**
	 * Inflates each adapter row with a null convertView and matches on the bill_manager_name text.
	 * The result is a fresh row, not the on-screen child. It returns null when nothing matches, so
	 * a caller's chained findViewById then fails the test with a NullPointerException.
	 */
	private static View row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (((TextView) v.findViewById(R.id.bill_manager_name)).getText().toString().equals(name)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the file name must match the one the app writes billname and
	 * billtype to.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("PreferenceFile", 0);
	}

	/**
	 * Reads the last element of the broadcast list; with no broadcast sent, get(-1) throws and the
	 * test fails.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void bookAddedRenamedDeleted() {
		BillListManagerActivity m = manager();
		Screens.save(m, "bill_list_manager");
		m.findViewById(R.id.bill_manager_iv_add).performClick();
		// getNextStartedActivity consumes the recorded intent, and it is passed to buildActivity
		// so the add screen starts with the same extras.
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(BillListAddActivity.class.getName(), next.getComponent().getClassName());

		// 添加：旅游账本，名称预填，新账本成为当前账本
		BillListAddActivity add = Robolectric.buildActivity(BillListAddActivity.class, next).setup().get();
		Screens.save(add, "bill_list_add");
		add.findViewById(R.id.bill_list_add_ll_travel).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("旅游账本", ((EditText) d.findViewById(R.id.et_add_name)).getText().toString());
		d.findViewById(R.id.btnSure).performClick();
		assertTrue(add.isFinishing());
		assertEquals("旅游账本", prefs().getString("billname", null));
		// The travel book is stored as type 1; the 0 default keeps a missing key from passing.
		assertEquals(1, prefs().getInt("billtype", 0));
		assertEquals(CHANGE_BILL, lastBroadcast().getAction());
		assertEquals("旅游账本", lastBroadcast().getStringExtra("Bill_Name"));
		assertEquals(1, lastBroadcast().getIntExtra("Bill_Type", 0));

		// 重名被拒（空白先去掉）
		BillListAddActivity again = Robolectric.buildActivity(BillListAddActivity.class).setup().get();
		// This instance is built without an intent, to show the add screen works when no extras
		// are given.
		again.findViewById(R.id.bill_list_add_ll_car).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("汽车账本", ((EditText) d.findViewById(R.id.et_add_name)).getText().toString());
		((EditText) d.findViewById(R.id.et_add_name)).setText(" 旅游 账本");
		d.findViewById(R.id.btnSure).performClick();
		// The edited name " 旅游 账本" only matches after its spaces are stripped, so this toast
		// proves the duplicate check compares trimmed text.
		assertEquals("账本已经存在", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		// Still two books: the rejected name was not inserted and the screen stayed open.
		assertEquals(2, books.getBillLists().size());

		// One bill is filed under "旅游账本" so the rename below can be checked to carry bills to the
		// new name.
		travel.insert_a_bill(new TravelEntity(0, System.currentTimeMillis(), "旅游账本", -1, "早餐", null,
				"out_food_1", "out_food_1_w", null, null, "", 30, null, null));

		// 改名：账本下的账单跟着改名；改的是当前账本，所以当前账本也改名
		m = manager();
		ListView lv = m.findViewById(R.id.bill_manager_list);
		// tv_bianji switches the list to edit mode, where each row shows its edit and delete
		// buttons.
		m.findViewById(R.id.tv_bianji).performClick();
		Screens.save(m, "bill_list_manager_edit");
		row(lv, "旅游账本").findViewById(R.id.bill_manager_bianji).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("更改名称", ((TextView) d.findViewById(R.id.tv_modify_title)).getText().toString());
		((EditText) d.findViewById(R.id.et_add_name)).setText("出差账本");
		d.findViewById(R.id.btnSure).performClick();
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// Counts under the old and new names show the bill was moved, not copied.
		assertEquals(0, travel.getBills("旅游账本").size());
		assertEquals(1, travel.getBills("出差账本").size());
		assertEquals("出差账本", prefs().getString("billname", null));
		assertTrue(m.isFinishing());

		// 删除：账本与其账单都删除，当前账本回到生活账本
		m = manager();
		lv = m.findViewById(R.id.bill_manager_list);
		m.findViewById(R.id.tv_bianji).performClick();
		row(lv, "出差账本").findViewById(R.id.bill_manager_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, travel.getBills("出差账本").size());
		assertEquals(1, books.getBillLists().size());
		assertEquals("生活账本", prefs().getString("billname", null));
		// Default -1 here, so a missing billtype fails instead of matching 0.
		assertEquals(0, prefs().getInt("billtype", -1));
		assertEquals("生活账本", lastBroadcast().getStringExtra("Bill_Name"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void builtInBookProtectedAndTapSwitches() {
		// A type-6 book inserted straight through the DAO, so it shows up as a user book beside
		// the built-in one.
		books.insert(new BillListEntity(0, 0, "宝宝账本", 6));
		BillListManagerActivity m = manager();
		ListView lv = m.findViewById(R.id.bill_manager_list);
		m.findViewById(R.id.tv_bianji).performClick();
		View life = row(lv, "生活账本");
		// The built-in row hides delete and edit with INVISIBLE, which keeps their layout space,
		// and shows bill_manager_name1 instead.
		assertEquals(View.INVISIBLE, life.findViewById(R.id.bill_manager_del).getVisibility());
		assertEquals(View.INVISIBLE, life.findViewById(R.id.bill_manager_bianji).getVisibility());
		assertEquals(View.VISIBLE, life.findViewById(R.id.bill_manager_name1).getVisibility());
		assertEquals(View.VISIBLE, row(lv, "宝宝账本").findViewById(R.id.bill_manager_del).getVisibility());

		// 点一个账本：成为当前账本并广播
		int baby = lv.getAdapter().getCount() - 1;
		// Confirms the inserted book is the adapter's last item before tapping it by position.
		assertEquals("宝宝账本", ((BillListEntity) lv.getAdapter().getItem(baby)).getName());
		// A null view is allowed; position and id are both the index of the baby book.
		lv.performItemClick(null, baby, baby);
		assertEquals("宝宝账本", prefs().getString("billname", null));
		assertEquals(6, prefs().getInt("billtype", 0));
		assertEquals(6, lastBroadcast().getIntExtra("Bill_Type", 0));
		assertTrue(m.isFinishing());
	}

	@Test
	public void datePickerReturnsDateUnderCallersCode() {
		// 记一笔的借款日期：RQC 8，请求码 8
		DatePickActivity p = Robolectric.buildActivity(DatePickActivity.class,
				new Intent(app, DatePickActivity.class).putExtra("RQC", 8)).setup().get();
		View picker = p.findViewById(R.id.timePicker);
		// Native graphics mode lays the screen out, so real heights are available.
		assertTrue(picker.getHeight() > 0);
		// The cover is one fifth of the picker height by integer division, e.g. a 503 px picker
		// gives a 100 px cover.
		assertEquals(picker.getHeight() / 5, p.findViewById(R.id.v_value_cover).getHeight());
		assertEquals("借款日期", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		((WheelView) p.findViewById(R.id.year)).setCurrentItem(2024 - 1990);
		((WheelView) p.findViewById(R.id.month)).setCurrentItem(1);
		((WheelView) p.findViewById(R.id.day)).setCurrentItem(28);
		Screens.save(p, "date_pick");
		p.findViewById(R.id.btn_date_save).performClick();
		// The result code echoes the RQC extra, 8.
		assertEquals(8, shadowOf(p).getResultCode());
		// Year index 34 (2024 - 1990) gives 2024, month index 1 gives 2 and day index 28 gives 29,
		// producing 2024年2月29日; the 29th exists because 2024 is a leap year.
		assertEquals("2024年2月29日", shadowOf(p).getResultIntent().getStringExtra("date"));
		assertTrue(p.isFinishing());

		// 报表自定义时间不带 RQC：结果码 0，今天
		p = Robolectric.buildActivity(DatePickActivity.class, new Intent(app, DatePickActivity.class)).setup().get();
		assertEquals("日期选择", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		p.findViewById(R.id.btn_date_save).performClick();
		// Without RQC the result code is 0.
		assertEquals(0, shadowOf(p).getResultCode());
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; the expected text has no zero padding.
		assertEquals(c.get(java.util.Calendar.YEAR) + "年" + (c.get(java.util.Calendar.MONTH) + 1) + "月"
				+ c.get(java.util.Calendar.DAY_OF_MONTH) + "日", shadowOf(p).getResultIntent().getStringExtra("date"));
	}
}
