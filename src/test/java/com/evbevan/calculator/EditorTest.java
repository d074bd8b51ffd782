/*
 * Drives the bill-editor activities under Robolectric with native graphics, using the same taps
 * and activity results a user would produce. It then reads the stored rows back through
 * BillDBHelper, the book DAOs or raw SQL to check kind, value, category and time. Each test builds
 * an editor from an Intent carrying the extras its caller screen would send ("ID" to edit, "RQC",
 * "billName") and dismisses the first-use help. It then uses press, answer and waitFinished to
 * type keys, feed back sub-screen results and let the background save finish. Setup gives every
 * test an App with icons and seeded categories. New rows are found by the highest id in a table,
 * so each check relies on its insert being the latest.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.activity.AddDescActivity;
import com.evbevan.calculator.activity.AddObligorActivity;
import com.evbevan.calculator.activity.CalculatorForJizhangActivity;
import com.evbevan.calculator.activity.DatePickActivity;
import com.evbevan.calculator.activity.JiyibiActivity;
import com.evbevan.calculator.activity.JiyibiV2Activity;
import com.evbevan.calculator.activity.JiyibiV2BabyActivity;
import com.evbevan.calculator.activity.JiyibiV2BusinessActivity;
import com.evbevan.calculator.activity.JiyibiV2CarActivity;
import com.evbevan.calculator.activity.JiyibiV2DecorationActivity;
import com.evbevan.calculator.activity.JiyibiV2FavourActivity;
import com.evbevan.calculator.activity.JiyibiV2TravelActivity;
import com.evbevan.calculator.activity.MoreCategoryActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillCategoryEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.entity.CarEntity;
import com.evbevan.calculator.entity.DecorationCategoryChildEntity;
import com.evbevan.calculator.entity.DecorationCategoryEntity;
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.threadtask.InitCategoryDataTask;
import com.evbevan.calculator.utils.StringTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The bill editors: JiyibiV2Activity and its twins, AddDescActivity, the old JiyibiActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/**
	 * The application from AppReady.withIcons, reused as the Context for every Intent, DAO and
	 * popup lookup in the tests.
	 */
	private App app;
	/**
	 * Shared helper instance; tests also query its readable database directly for the book tables,
	 * which have no typed getter by id here.
	 */
	private BillDBHelper db;

	@Before
	public void setUp() throws Exception {
		app = AppReady.withIcons();
		// get() blocks until the category task has completed, so the category grids the editors
		// build already have their rows before any activity is created.
		new InitCategoryDataTask(app).execute().get();
		db = BillDBHelper.getInstance(app);
	}

	@Test
	public void recordExpenseWithKeypad() throws Exception {
		// RQC is echoed back. The success path is expected to finish with this same value as its
		// result code, so 1 here is asserted after the save.
		JiyibiV2Activity a = Robolectric.buildActivity(JiyibiV2Activity.class,
				new Intent(app, JiyibiV2Activity.class).putExtra("RQC", 1)).setup().get();
		closeFirstUseHelp(a);
		assertEquals("支出", text(a, R.id.set_current));

		// an amount of 0 is refused
		a.findViewById(R.id.ok_jz).performClick();
		// Pressing save with nothing typed is refused with this toast.
		assertEquals("记账数目不能为0", ShadowToast.getTextOfLatestToast());
		// The refusal keeps the editor open, so the same activity goes on being filled in below.
		assertFalse(a.isFinishing());

		// The pager's first child is the first page of category tiles; clicking tile 1 selects
		// that category and shows its name in jz_sum_fl.
		GridView page = (GridView) ((ViewPager) a.findViewById(R.id.myviewpager)).getChildAt(0);
		BillCategoryEntity category = (BillCategoryEntity) page.getAdapter().getItem(1);
		// performItemClick needs a View, so the adapter builds a fresh one for position 1; the id
		// argument just repeats the position.
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
		assertEquals(category.getName(), text(a, R.id.jz_sum_fl));

		// Keys append one at a time: 1, 2, dot, 5 builds 12.5 in the amount field.
		press(a, R.id.digit1_jz, R.id.digit2_jz, R.id.dot_jz, R.id.digit5_jz);
		assertEquals("12.5", text(a, R.id.jz_sum_left));
		a.findViewById(R.id.IV_DATE).performClick();
		// DatePickActivity answers with result code 2 and a date in 年月日 form. The editor shows it
		// as 2003.04.05 with more text after it, so only the prefix is checked.
		answer(a, DatePickActivity.class, 2, new Intent().putExtra("date", "2003年04月05日"));
		assertTrue(text(a, R.id.set_sj).startsWith("2003.04.05"));
		Screens.save(a, "editor_expense");

		// the last tile, 更多, opens the category screen for expenses
		ViewPager pager = a.findViewById(R.id.myviewpager);
		// Scrolling to the last page has the pager create that page, which is then read as the
		// pager's last child view.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		GridView last = (GridView) pager.getChildAt(pager.getChildCount() - 1);
		// The 更多 tile is the final adapter position on that final page.
		int more = last.getAdapter().getCount() - 1;
		assertEquals("更多", ((BillCategoryEntity) last.getAdapter().getItem(more)).getName());
		last.performItemClick(last.getAdapter().getView(more, null, last), more, more);
		// Starting MoreCategoryActivity leaves the editor running. The test only inspects the
		// queued Intent and keeps using the same activity to save.
		Intent moreIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreCategoryActivity.class.getName(), moreIntent.getComponent().getClassName());
		assertEquals(-1, moreIntent.getIntExtra("kind", 0));
		// Highest bill id before the save; the saved bill must get a larger one, which shows a new
		// row was inserted rather than an old one changed.
		int before = maxBillId();
		a.findViewById(R.id.ok_jz).performClick();
		// The save is asynchronous, so the toast, result code and row are checked only after the
		// editor finishes.
		waitFinished(a);

		assertEquals("记账成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(a).getResultCode());
		// The newest row is taken to be the one this editor just saved.
		BillEntity bill = db.get_a_bill(maxBillId());
		assertTrue(bill.getId() > before);
		// An expense is stored as kind -1, the same value the 更多 Intent carried as its kind extra.
		assertEquals(-1, bill.getKind());
		assertEquals(12.5, bill.getValue(), 0.001);
		assertEquals(category.getName(), bill.getCategory());
		// Only the day is compared; the time of day is whatever the editor attaches to the picked
		// date.
		assertEquals("2003.04.05", StringTime.GetStringFromLongWithFormat(bill.getTime(), "yyyy.MM.dd"));
	}

	@Test
	public void editBillKeepsItsTimeAndSavesChanges() throws Exception {
		// A fixed time down to the second, so the test can check that the edit keeps the time
		// exactly.
		long time = StringTime.GetLongFromStrWithFmt("2002.06.07 08.09.10", "yyyy.MM.dd HH.mm.ss");
		// An income bill (kind 1) with category 工资, note 六月 and value 50; it is the latest insert,
		// so maxBillId returns its id.
		db.insert_a_bill(new BillEntity(0, time, 1, "工资", null, "in_g_1", "in_b_1", "in_w_1", null, null, "六月", 50, null, null));
		int id = maxBillId();

		// as BillListActivity opens a tapped bill
		JiyibiV2Activity a = Robolectric.buildActivity(JiyibiV2Activity.class,
				new Intent(app, JiyibiV2Activity.class).putExtra("ID", id).putExtra("RQC", 5)).setup().get();
		closeFirstUseHelp(a);
		// The loaded kind 1 selects the 收入 tab, and the category and note are filled from the
		// stored row.
		assertEquals("收入", text(a, R.id.set_current));
		assertEquals("工资", text(a, R.id.jz_sum_fl));
		assertEquals("六月", text(a, R.id.tv_desc));
		// the first key replaces the loaded amount
		press(a, R.id.digit8_jz, R.id.digit0_jz);
		// 8 then 0 gives 80 instead of being appended to the loaded 50.
		assertEquals("80", text(a, R.id.jz_sum_left));
		a.findViewById(R.id.ok_jz).performClick();
		waitFinished(a);

		// Editing reports 修改成功 instead of the new-bill toast, and the editor finishes with the RQC
		// value 5 as its result code.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, shadowOf(a).getResultCode());
		BillEntity bill = db.get_a_bill(id);
		assertEquals(80, bill.getValue(), 0.001);
		assertEquals(1, bill.getKind());
		// The time is compared to the millisecond, so the 08:09:10 part of the original row must
		// survive the save.
		assertEquals(time, bill.getTime());
	}

	@Test
	public void transferAndLoanAreStoredWithTheirKinds() throws Exception {
		// 转账 on 2001-03-04: 账户互转 from 银行卡 to the wheel's choice
		JiyibiV2Activity a = Robolectric.buildActivity(JiyibiV2Activity.class,
				new Intent(app, JiyibiV2Activity.class).putExtra("RQC", 1)).setup().get();
		closeFirstUseHelp(a);
		// The transfer tab shows panel_zz, with its own type, account, date and amount fields.
		a.findViewById(R.id.tab_zz).performClick();
		assertEquals("转账", text(a, R.id.set_current));
		assertEquals(View.VISIBLE, a.findViewById(R.id.panel_zz).getVisibility());
		a.findViewById(R.id.rl_zzlx).performClick();
		// The transfer type is chosen in a dialog; the account_transfer entry sets 账户互转.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_kind_account_transfer).performClick();
		assertEquals("账户互转", text(a, R.id.tv_zzlx_v));
		a.findViewById(R.id.ll_transferway).performClick();
		Dialog way = ShadowDialog.getLatestDialog();
		assertTrue(way.isShowing());
		// Saving the way dialog without turning its wheel takes the wheel's default, 银行卡.
		way.findViewById(R.id.btn_save).performClick();
		assertEquals("银行卡", text(a, R.id.tv_zzyh));
		a.findViewById(R.id.rl_zz_date).performClick();
		// This date picker answers with code 12; the transfer panel shows the date with slashes,
		// 2001/03/04.
		answer(a, DatePickActivity.class, 12, new Intent().putExtra("date", "2001年03月04日"));
		assertEquals("2001/03/04", text(a, R.id.tv_zz_date_v));
		// the amount comes back from the calculator
		a.findViewById(R.id.ib_call_calculator).performClick();
		// The calculator screen answers with code 22 and the amount as the string extra "result",
		// which fills zz_sum_left without the keypad.
		answer(a, CalculatorForJizhangActivity.class, 22, new Intent().putExtra("result", "300"));
		assertEquals("300", text(a, R.id.zz_sum_left));
		Screens.save(a, "editor_transfer");
		a.findViewById(R.id.ok_jz).performClick();
		waitFinished(a);
		BillEntity transfer = db.get_a_bill(maxBillId());
		// Transfers are stored as kind 0, and the chosen type becomes the category.
		assertEquals(0, transfer.getKind());
		assertEquals("账户互转", transfer.getCategory());
		assertEquals(300, transfer.getValue(), 0.001);

		// 借贷 through the kind popup: 借出 to 张三 on 2001-03-05
		a = Robolectric.buildActivity(JiyibiV2Activity.class,
				new Intent(app, JiyibiV2Activity.class).putExtra("RQC", 1)).setup().get();
		closeFirstUseHelp(a);
		// Tapping the kind label opens a popup window; ll_popup_jd switches the editor to 借贷.
		a.findViewById(R.id.set_current).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popup_jd).performClick();
		assertEquals("借贷", text(a, R.id.set_current));
		a.findViewById(R.id.rl_jdlx).performClick();
		// The save_cash entry selects 借出 and relabels the account row as 借出账户.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_kind_save_cash).performClick();
		assertEquals("借出账户", text(a, R.id.tv_jd_account));
		a.findViewById(R.id.rl_jd_obligor).performClick();
		// AddObligorActivity answers with code 6; the named counterparty is stored in the bill's
		// to field.
		answer(a, AddObligorActivity.class, 6, new Intent().putExtra("Obligor", "张三"));
		a.findViewById(R.id.rl_jd_date).performClick();
		answer(a, DatePickActivity.class, 13, new Intent().putExtra("date", "2001年03月05日"));
		// Unlike the transfer, the loan amount 200 is typed on the keypad.
		press(a, R.id.digit2_jz, R.id.digit0_jz, R.id.digit0_jz);
		Screens.save(a, "editor_loan");
		a.findViewById(R.id.ok_jz).performClick();
		waitFinished(a);
		BillEntity loan = db.get_a_bill(maxBillId());
		// 借出 is stored as kind -2. Because no account was picked, from holds the default cash
		// account.
		assertEquals(-2, loan.getKind());
		assertEquals("借出", loan.getCategory());
		assertEquals("张三", loan.getTo());
		assertEquals("现金（CNY）", loan.getFrom());

		// the sums count loans (kind<0 is spent) and never transfers
		long day4 = StringTime.GetLongFromStrWithFmt("2001.03.04", "yyyy.MM.dd");
		// The range from the 4th to the 6th covers both bills: the 300 transfer on the 4th and the
		// 200 loan on the 5th.
		long day6 = StringTime.GetLongFromStrWithFmt("2001.03.06", "yyyy.MM.dd");
		// Of the 500 saved, only the 200 loan is counted as spent. The kind 0 transfer adds to
		// neither period sum.
		assertEquals(200, db.getPeriodZhichu(day4, day6), 0.001);
		assertEquals(0, db.getPeriodShouru(day4, day6), 0.001);
	}

	@Test
	public void editedTransferAndLoanKeepTheirDates() throws Exception {
		long time = StringTime.GetLongFromStrWithFmt("2026/12/01 10.00.00", "yyyy/MM/dd HH.mm.ss");
		// Two rows at the same time: a kind 0 transfer and, next, a kind -2 借出 loan with borrow
		// and repay dates. They take the two highest ids in insert order.
		db.insert_a_bill(new BillEntity(0, time, 0, "账户互转", null, "transfer_between_account_icon", "transfer_between_account_icon",
				"transfer_between_account_icon", "银行卡", "现金（CNY）", "", 300, null, null));
		db.insert_a_bill(new BillEntity(0, time, -2, "借出", null, "jd_borrow_out_icon", "jd_borrow_out_icon",
				"jd_borrow_out_icon", "现金（CNY）", "张三", "", 200, "2026/12/01", "2026/12/31"));
		int[] dates = { R.id.tv_zz_date_v, R.id.tv_jd_date_v };
		for (int i = 0; i < 2; i++) {
			// i = 0 opens the transfer (max id − 1) and i = 1 opens the loan (max id), pairing
			// with dates[i].
			int id = maxBillId() - 1 + i;
			// as BillListActivity opens a tapped bill; saved unchanged
			JiyibiV2Activity a = Robolectric.buildActivity(JiyibiV2Activity.class,
					new Intent(app, JiyibiV2Activity.class).putExtra("ID", id).putExtra("RQC", 5)).setup().get();
			closeFirstUseHelp(a);
			// Each kind shows the stored date in its own panel field, formatted with slashes.
			assertEquals("2026/12/01", text(a, dates[i]));
			Screens.save(a, "editor_edit_" + (i == 0 ? "transfer" : "loan"));
			a.findViewById(R.id.ok_jz).performClick();
			waitFinished(a);
			// The stored time is compared exactly, so its 10:00:00 part must survive a save from a
			// panel that shows only the date.
			assertEquals(time, db.get_a_bill(id).getTime());
		}
	}

	@Test
	public void themedEditorsKeepEditedTransferAndLoanDates() throws Exception {
		long time = StringTime.GetLongFromStrWithFmt("2026/12/01 10.00.00", "yyyy/MM/dd HH.mm.ss");
		// Table names in the same order as EDITORS from index 1, so tables[i] pairs with EDITORS[i
		// + 1]; the main editor is left out here.
		String[] tables = { "travel", "favour", "decoration", "business", "car", "baby" };
		// One pass for transfers (kind 0) and one for 借出 loans (kind -2); each pass inserts one
		// row into every book table and then edits it.
		for (int kind : new int[] { 0, -2 }) {
			String category = kind == 0 ? "账户互转" : "借出", icon = kind == 0 ? "transfer_between_account_icon" : "jd_borrow_out_icon";
			String from = kind == 0 ? "银行卡" : "现金（CNY）", to = kind == 0 ? "现金（CNY）" : "张三";
			// Only the loan carries borrow and repay dates; the transfer leaves both null.
			String borrow = kind == 0 ? null : "2026/12/01", repay = kind == 0 ? null : "2026/12/31";
			// Every row goes into the book 测试账本, which the editors receive as the billName extra.
			new TravelDao(app, db).insert_a_bill(new TravelEntity(0, time, "测试账本", kind, category, null, icon, icon, from, to, "", 300, borrow, repay));
			new FavourDao(app, db).insert_a_bill(new FavourEntity(0, time, "测试账本", kind, category, null, icon, icon, from, to, "", 300, borrow, repay));
			// DecorationEntity takes one more argument, 0, after the category; the other book
			// entities share one shape.
			new DecorationDao(app, db).insert_a_bill(new DecorationEntity(0, time, "测试账本", kind, category, 0, null, icon, icon, from, to, "", 300, borrow, repay));
			new BusinessDao(app, db).insert_a_bill(new BusinessEntity(0, time, "测试账本", kind, category, null, icon, icon, from, to, "", 300, borrow, repay));
			new CarDao(app, db).insert_a_bill(new CarEntity(0, time, "测试账本", kind, category, null, icon, icon, from, to, "", 300, borrow, repay));
			new BabyDao(app, db).insert_a_bill(new BabyEntity(0, time, "测试账本", kind, category, null, icon, icon, from, to, "", 300, borrow, repay));
			for (int i = 0; i < tables.length; i++) {
				Class<?> editor = EDITORS[i + 1];
				// The row just inserted in this pass is the highest id in its table.
				int id = maxId(tables[i]);
				// as the book's 流水 list opens a tapped bill; saved unchanged
				@SuppressWarnings("unchecked")
				Activity a = Robolectric.buildActivity((Class<Activity>) editor, new Intent(app, editor).putExtra("ID", id)
						.putExtra("RQC", 5).putExtra("billName", "测试账本")).setup().get();
				closeFirstUseHelp(a);
				// The editor's simple name is the assertion message, so a failure names which of
				// the six editors broke.
				assertEquals(editor.getSimpleName(), "2026/12/01", text(a, kind == 0 ? R.id.tv_zz_date_v : R.id.tv_jd_date_v));
				if (i == 0)
					Screens.save(a, "editor_themed_edit_" + (kind == 0 ? "transfer" : "loan"));
				a.findViewById(R.id.ok_jz).performClick();
				waitFinished(a);
				// The book tables are read with a raw query by id, taking only the time column.
				try (Cursor c = db.getReadableDatabase().rawQuery("select time from " + tables[i] + " where id = ?",
						new String[] { String.valueOf(id) })) {
					c.moveToFirst();
					assertEquals(editor.getSimpleName(), time, c.getLong(0));
				}
			}
		}
	}

	@Test
	public void editedExpenseSwitchedToLoanIsSavedAsLoan() throws Exception {
		long time = StringTime.GetLongFromStrWithFmt("2026/12/01 10.00.00", "yyyy/MM/dd HH.mm.ss");
		// tables[i] lines up with EDITORS[i], starting with the main bill table for
		// JiyibiV2Activity.
		String[] tables = { "bill", "travel", "favour", "decoration", "business", "car", "baby" };
		// A 30 expense (kind -1) in each of the seven tables, all at the same time.
		db.insert_a_bill(new BillEntity(0, time, -1, "早餐", null, "rmb_w", "rmb_w", "rmb_w", null, null, "", 30, null, null));
		new TravelDao(app, db).insert_a_bill(new TravelEntity(0, time, "测试账本", -1, "早餐", null, "rmb_w", "rmb_w", "", "", "", 30, null, null));
		new FavourDao(app, db).insert_a_bill(new FavourEntity(0, time, "测试账本", -1, "早餐", null, "rmb_w", "rmb_w", "", "", "", 30, null, null));
		new DecorationDao(app, db).insert_a_bill(new DecorationEntity(0, time, "测试账本", -1, "早餐", 0, null, "rmb_w", "rmb_w", "", "", "", 30, null, null));
		new BusinessDao(app, db).insert_a_bill(new BusinessEntity(0, time, "测试账本", -1, "早餐", null, "rmb_w", "rmb_w", "", "", "", 30, null, null));
		new CarDao(app, db).insert_a_bill(new CarEntity(0, time, "测试账本", -1, "早餐", null, "rmb_w", "rmb_w", "", "", "", 30, null, null));
		new BabyDao(app, db).insert_a_bill(new BabyEntity(0, time, "测试账本", -1, "早餐", null, "rmb_w", "rmb_w", "", "", "", 30, null, null));
		for (int i = 0; i < EDITORS.length; i++) {
			Class<?> editor = EDITORS[i];
			int id = maxId(tables[i]);
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) editor, new Intent(app, editor).putExtra("ID", id)
					.putExtra("RQC", 5).putExtra("billName", "测试账本")).setup().get();
			closeFirstUseHelp(a);
			// the expense becomes a loan through the kind popup; its type stays the default 借入
			a.findViewById(R.id.set_current).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popup_jd).performClick();
			// The loan type is never picked, so it stays at the default shown as 借入.
			assertEquals(editor.getSimpleName(), "借入", text(a, R.id.tv_jdlx_v));
			// Being the first key after the load, 5 replaces the loaded 30.
			press(a, R.id.digit5_jz);
			a.findViewById(R.id.ok_jz).performClick();
			waitFinished(a);
			try (Cursor c = db.getReadableDatabase().rawQuery("select kind from " + tables[i] + " where id = ?",
					new String[] { String.valueOf(id) })) {
				c.moveToFirst();
				// 借入 is stored as kind 2 (while 借出 above was -2), so the row's kind must change
				// from -1 in every table.
				assertEquals(editor.getSimpleName(), 2, c.getInt(0));
			}
		}
	}

	@Test
	public void deletingAnAlbumPhotoKeepsItInTheGallery() throws Exception {
		// The photo goes in the external DCIM folder, where an album image would be found.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 60x80 PNG is enough here; only whether the file still exists matters.
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// as BillFragment opens it after an album pick
		AddDescActivity desc = Robolectric.buildActivity(AddDescActivity.class, new Intent(app, AddDescActivity.class)
				.putExtra("imagePath", photo.getPath()).putExtra("isFrom", true)).setup().get();
		// Deleting the image asks for confirmation, and btnSure confirms it.
		desc.findViewById(R.id.delete_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		// Once the image is removed, the add-image placeholder is shown again.
		assertEquals(View.VISIBLE, desc.findViewById(R.id.iv_show_add_image).getVisibility());
		// Only the editor's reference is dropped; the file in DCIM must still exist.
		assertTrue(photo.exists());
	}

	/** The seven editors, as each book page opens it. */
	private static final Class<?>[] EDITORS = { JiyibiV2Activity.class, JiyibiV2TravelActivity.class, JiyibiV2FavourActivity.class,
			JiyibiV2DecorationActivity.class, JiyibiV2BusinessActivity.class, JiyibiV2CarActivity.class, JiyibiV2BabyActivity.class };

	@SuppressWarnings("unchecked")
	private Activity editor(Class<?> editor) {
		// Opens a new-bill editor of the given class with RQC 1 and the book 测试账本, then clears the
		// help overlay. The main editor receives billName as well.
		Activity a = Robolectric.buildActivity((Class<Activity>) editor,
				new Intent(app, editor).putExtra("billName", "测试账本").putExtra("RQC", 1)).setup().get();
		closeFirstUseHelp(a);
		return a;
	}

	@Test
	public void dateTextOpensTheDatePickerInEachEditor() {
		for (Class<?> editor : EDITORS) {
			Activity a = editor(editor);
			// The date text itself starts the picker, not only the IV_DATE icon used in the
			// expense test.
			a.findViewById(R.id.set_sj).performClick();
			// Same code 2 and 年月日 answer as in the expense test, checked on the same prefix.
			answer(a, DatePickActivity.class, 2, new Intent().putExtra("date", "2003年04月05日"));
			assertTrue(editor.getSimpleName(), text(a, R.id.set_sj).startsWith("2003.04.05"));
			Screens.save(a, "editor_date_" + editor.getSimpleName());
		}
	}

	@Test
	public void transferWayPickerOpensInEachEditor() {
		for (Class<?> editor : EDITORS) {
			Activity a = editor(editor);
			a.findViewById(R.id.tab_zz).performClick();
			a.findViewById(R.id.ll_transferway).performClick();
			Dialog way = ShadowDialog.getLatestDialog();
			// the host lays the dialog out with its default timing
			ShadowLooper.idleMainLooper();
			// After layout the picker must have a real height. The cover must be one fifth of it
			// by integer division, so a 251 px picker needs a 50 px cover.
			View picker = way.findViewById(R.id.TransferWayPicker);
			assertTrue(editor.getSimpleName(), picker.getHeight() > 0);
			assertEquals(picker.getHeight() / 5, way.findViewById(R.id.v_value_cover).getHeight());
			if (editor == JiyibiV2BabyActivity.class)
				Screens.save(way, "editor_transfer_way");
			// Saving closes the dialog and writes the wheel's default 银行卡 into the editor.
			way.findViewById(R.id.btn_save).performClick();
			assertFalse(way.isShowing());
			assertEquals("银行卡", text(a, R.id.tv_zzyh));
		}
	}

	@Test
	public void photoFirstOpensEditorWithPhotoAndNote() throws Exception {
		// The camera photo is written to the app cache directory.
		File photo = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(255, 152, 0));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// as BillFragment opens it after the camera
		AddDescActivity desc = Robolectric.buildActivity(AddDescActivity.class, new Intent(app, AddDescActivity.class)
				.putExtra("imagePath", photo.getPath()).putExtra("isFrom", true)).setup().get();
		EditText note = desc.findViewById(R.id.et_jd_desc_v);
		// The note field keeps at most 30 characters: the 30 digits fit and the trailing text is
		// dropped.
		note.setText("123456789012345678901234567890超出的字");
		assertEquals(30, note.length());
		note.setText("午饭发票");
		assertEquals(View.VISIBLE, desc.findViewById(R.id.iv_show_image).getVisibility());
		Screens.save(desc, "add_desc");
		// Saving finishes with result code 21 and starts a JiyibiV2Activity whose Intent carries
		// the note and the photo.
		desc.findViewById(R.id.rl_iv_save).performClick();
		assertEquals(21, shadowOf(desc).getResultCode());
		Intent next = shadowOf(desc).getNextStartedActivity();
		assertEquals(JiyibiV2Activity.class.getName(), next.getComponent().getClassName());

		// The editor is built from that exact Intent, so what it shows came through the hand-off
		// alone.
		JiyibiV2Activity a = Robolectric.buildActivity(JiyibiV2Activity.class, next).setup().get();
		closeFirstUseHelp(a);
		assertEquals("午饭发票", text(a, R.id.tv_desc));
		// The red remind mark is visible once the editor opens with the note attached.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_show_red_remind).getVisibility());
		press(a, R.id.digit9_jz);
		a.findViewById(R.id.ok_jz).performClick();
		waitFinished(a);
		BillEntity bill = db.get_a_bill(maxBillId());
		assertEquals("午饭发票", bill.getDesc());
		// The stored image path is a different file from the cache photo, and that file exists.
		assertNotEquals(photo.getPath(), bill.getImagePath());
		assertTrue(new File(bill.getImagePath()).exists());
	}

	@Test
	public void travelEditorStoresInItsBook() throws Exception {
		// as BillTravelFragment opens it
		JiyibiV2TravelActivity a = Robolectric.buildActivity(JiyibiV2TravelActivity.class,
				new Intent(app, JiyibiV2TravelActivity.class).putExtra("billName", "测试旅游账本").putExtra("RQC", 1)).setup().get();
		closeFirstUseHelp(a);
		// 66 is typed with the default expense kind and the first category left as chosen.
		press(a, R.id.digit6_jz, R.id.digit6_jz);
		Screens.save(a, "editor_travel");
		a.findViewById(R.id.ok_jz).performClick();
		waitFinished(a);
		assertEquals("记账成功", ShadowToast.getTextOfLatestToast());
		// The book name is unused elsewhere, so exactly one bill under it shows the save reached
		// this book's table.
		List<TravelEntity> bills = new TravelDao(app, db).getBills("测试旅游账本");
		assertEquals(1, bills.size());
		assertEquals(-1, bills.get(0).getKind());
		assertEquals(66, bills.get(0).getValue(), 0.001);
	}

	@Test
	public void decorationEditorPicksAndAddsChildCategories() throws Exception {
		// as BillDecorationFragment opens it; a main category with children opens the child dialog
		JiyibiV2DecorationActivity a = Robolectric.buildActivity(JiyibiV2DecorationActivity.class,
				new Intent(app, JiyibiV2DecorationActivity.class).putExtra("billName", "测试装修账本").putExtra("RQC", 1)).setup().get();
		closeFirstUseHelp(a);
		GridView page = (GridView) ((ViewPager) a.findViewById(R.id.myviewpager)).getChildAt(0);
		int parent = -1;
		// Finds the first tile on page one whose key is not -1; that tile is clicked to open the
		// child dialog.
		for (int i = 0; i < page.getAdapter().getCount() && parent < 0; i++) {
			if (((DecorationCategoryEntity) page.getAdapter().getItem(i)).getKey() != -1)
				parent = i;
		}
		page.performItemClick(page.getAdapter().getView(parent, null, page), parent, parent);
		Dialog children = ShadowDialog.getLatestDialog();
		ListView list = children.findViewById(R.id.dialog_decoration_lv);
		// The child list fills asynchronously: polls up to 100 times, 20 ms apart (about 2 s),
		// until the adapter has rows.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Child count before the add, used to see the list grow by exactly one.
		int before = list.getAdapter().getCount();
		Screens.save(children, "editor_decoration_children");

		// The add row opens a name dialog; confirming it with 吊顶 adds a child category.
		children.findViewById(R.id.bill_manager_ll_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_add_name)).setText("吊顶");
		add.findViewById(R.id.btnSure).performClick();
		// Polls again, up to about 2 s, until the count changes.
		for (int i = 0; i < 100 && list.getAdapter().getCount() == before; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(before + 1, list.getAdapter().getCount());
		int added = -1;
		// The new child is located by name rather than assumed to be at the end of the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("吊顶".equals(((DecorationCategoryChildEntity) list.getAdapter().getItem(i)).getName()))
				added = i;
		}
		// Picking the child closes the dialog and makes 吊顶 the shown category.
		list.performItemClick(null, added, added);
		assertFalse(children.isShowing());
		assertEquals("吊顶", text(a, R.id.jz_sum_fl));

		press(a, R.id.digit8_jz);
		a.findViewById(R.id.ok_jz).performClick();
		waitFinished(a);
		// The saved bill's category is the child's name, not its parent's.
		assertEquals("吊顶", new DecorationDao(app, db).get_last_bill("测试装修账本").getCategory());
	}

	@Test
	public void olderEditorOpensAndSavesWithItsArithmetic() throws Exception {
		// Built with no extras, the older editor opens on 支出.
		JiyibiActivity a = Robolectric.buildActivity(JiyibiActivity.class).setup().get();
		assertEquals("支出", text(a, R.id.set_current));
		// 4, 0, +, 2 enters 40 + 2, and the equals key is visible while the sum is pending.
		press(a, R.id.digit4_jz, R.id.digit0_jz, R.id.plus_jz, R.id.digit2_jz);
		assertEquals(View.VISIBLE, a.findViewById(R.id.equal_jz).getVisibility());
		press(a, R.id.equal_jz);
		// = evaluates the pending sum, giving 42 in the amount field.
		assertEquals("42", text(a, R.id.jz_sum_left));
		Screens.save(a, "editor_old");
		a.findViewById(R.id.ok_jz).performClick();
		// This editor saves directly, so the toast and finishing are checked without waiting.
		assertEquals("记账成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		BillEntity bill = db.get_a_bill(maxBillId());
		// The older editor also stores expenses as kind -1.
		assertEquals(-1, bill.getKind());
		assertEquals(42, bill.getValue(), 0.001);
	}

	/** The first-use help covers the editor until it is tapped. */
	private static void closeFirstUseHelp(Activity a) {
		// The overlay is tapped only if visible, because the help may already have been shown on
		// an earlier run.
		View help = a.findViewById(R.id.rl_help_for_jizhang);
		if (help.getVisibility() == View.VISIBLE)
			help.performClick();
	}

	private static void press(Activity a, int... keys) {
		// Clicks each key view in the given order; order matters because the keypad appends as it
		// goes.
		for (int key : keys)
			a.findViewById(key).performClick();
	}

	private static String text(Activity a, int id) {
		// Reads the text of any TextView as a String; the id must name a TextView or the cast
		// fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Checks the screen the editor started and hands back that screen's answer. */
	private static void answer(Activity a, Class<?> started, int resultCode, Intent data) {
		// Takes the next started Intent off the queue, so each call consumes one start and must
		// match the screen just opened.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		// Hands the code and data to the editor as if the started screen had finished with them.
		shadowOf(a).receiveResult(intent, resultCode, data);
	}

	/** The save and the backup run as AsyncTasks; the editor finishes after the backup. */
	private static void waitFinished(Activity a) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), draining the main looper so results
		// posted by the background work get run.
		for (int i = 0; i < 250 && !a.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Fails if the editor did not finish within that time.
		assertTrue(a.isFinishing());
	}

	private int maxBillId() {
		return maxId("bill");
	}

	private int maxId(String table) {
		// Highest id in the given table, read from the single-row aggregate query.
		try (Cursor c = db.getReadableDatabase().rawQuery("select max(id) from " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
