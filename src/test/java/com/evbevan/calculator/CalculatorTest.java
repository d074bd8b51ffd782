/*
 * Robolectric tests of the calculator screens on a fixed 360x640dp xxhdpi configuration. They
 * cover the basic keypad fragment hosted on its own, the scientific FunctionActivity, the history
 * list, the accounting amount keypad and the settings page. Keys are pressed with performClick by
 * view id. The shown value is read from the current EditText of the display ViewSwitcher, the
 * entered expression from hisdisplay, and stored history from CalHistoryDBHelper. Preferences are
 * reset before each test so that first-open help and angle mode start at their defaults.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evbevan.calculator.activity.CalculatorForJizhangActivity;
import com.evbevan.calculator.activity.CalculatorHistoryActivity;
import com.evbevan.calculator.activity.FunctionActivity;
import com.evbevan.calculator.activity.SettingJsqActivity;
import com.evbevan.calculator.db.CalHistoryDBHelper;
import com.evbevan.calculator.entity.CalculatorHistoryModel;
import com.evbevan.calculator.fragement.JSQFragment;
import com.evbevan.calculator.preference.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The qualifiers pin screen size and density so layout-dependent views, such as list children,
 * come out the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CalculatorTest {

	/** JSQFragment is page 0 of MainActivity's ViewPager; here it is hosted in a plain FragmentActivity. */
	private static JSQFragment hostBasicPage(FragmentActivity host) {
		JSQFragment page = new JSQFragment();
		// commitNow attaches the fragment synchronously, so getView() is non-null as soon as this
		// returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		return page;
	}

	/**
	 * Clicks the ids in the given order; an id missing under root throws a NullPointerException.
	 */
	private static void press(View root, int... ids) {
		for (int id : ids) {
			root.findViewById(id).performClick();
		}
	}

	private static String shown(View root) {
		// The display switches between EditText children, so the text comes from whichever child
		// is current.
		return ((EditText) ((ViewSwitcher) root.findViewById(R.id.display)).getCurrentView()).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static List<CalculatorHistoryModel> rows(Context context) {
		// A new helper per call reads every stored history row.
		return new CalHistoryDBHelper(context).getAllCalHistory();
	}

	/** PreferenceUtils is a process-wide singleton: start each test on this test's preferences. */
	@Before
	public void freshPreferences() {
		PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	@Test
	public void basicPageComputesAndStoresHistory() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View page = hostBasicPage(host).getView();

		View help = page.findViewById(R.id.iv_help_enter_bill);
		// The help overlay shows on first open; tapping iv_calculator_i_know hides it and stores
		// First_Open_Help_Enter_Bill as false, and the true default keeps a missing key from
		// passing.
		assertEquals(View.VISIBLE, help.getVisibility());
		Screens.save(host, "calc_basic_help");
		press(page, R.id.iv_calculator_i_know);
		assertEquals(View.GONE, help.getVisibility());
		assertFalse(PreferenceUtils.getInstance(host).getBoolean("First_Open_Help_Enter_Bill", true));

		press(page, R.id.digit1, R.id.digit2, R.id.plus, R.id.digit3, R.id.mul, R.id.digit4, R.id.equal);
		// Multiplication binds first: 3×4 = 12, then 12 + 12 = 24, shown with a leading "=".
		assertEquals("=24", shown(page));
		assertEquals("12+3×4", text(page, R.id.hisdisplay));
		// Each equals press stores one row holding the expression and the result text.
		List<CalculatorHistoryModel> rows = rows(host);
		assertEquals(1, rows.size());
		assertEquals("12+3×4", rows.get(0).get_process());
		assertEquals("=24", rows.get(0).get_result());
		Screens.save(host, "calc_basic");

		// 结果后：运算符接着算，数字重新开始
		press(page, R.id.minus, R.id.digit4, R.id.equal);
		// An operator after a result continues from it: 24 - 4 = 20.
		assertEquals("=20", shown(page));
		press(page, R.id.digit7);
		// A digit after a result starts a new entry instead of appending to "=20".
		assertEquals("7", shown(page));
		// 括号键、删除键、清除键
		press(page, R.id.mul, R.id.parent, R.id.digit3, R.id.plus, R.id.digit4, R.id.digit4, R.id.del, R.id.equal);
		// The typed text was 7×(3+44. The delete key dropped the last 4, and equals evaluated the
		// still-open bracket as closed: 7 × 7 = 49. hisdisplay keeps the unclosed text.
		assertEquals("7×(3+4", text(page, R.id.hisdisplay));
		assertEquals("=49", shown(page));
		press(page, R.id.clear);
		// Clear empties both the display and hisdisplay.
		assertEquals("", shown(page));
		assertEquals("", text(page, R.id.hisdisplay));
	}

	@Test
	public void emptyEqualsIsIgnoredAndBracketKeyCloses() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View page = hostBasicPage(host).getView();
		press(page, R.id.equal);
		// Equals on empty input leaves the display empty and adds no result.
		assertEquals("", shown(page));
		press(page, R.id.digit2, R.id.mul, R.id.parent, R.id.digit3, R.id.plus, R.id.digit4, R.id.parent,
				R.id.mul, R.id.digit5, R.id.equal);
		// The parent key opens a bracket after × and closes it after 4, giving 2 × 7 × 5 = 70.
		assertEquals("2×(3+4)×5", text(page, R.id.hisdisplay));
		assertEquals("=70", shown(page));

		FunctionActivity fn = Robolectric.buildActivity(FunctionActivity.class).setup().get();
		View root = fn.getWindow().getDecorView();
		press(root, R.id.equal_func);
		assertEquals("", shown(root));
		press(root, R.id.digit2_func, R.id.mul_func, R.id.parent, R.id.parent, R.id.pi, R.id.parent, R.id.plus_func,
				R.id.digit1_func, R.id.parent, R.id.equal_func);
		// Two parent presses open two brackets, the third closes after π and the fourth after 1: 2
		// × (π + 1) = 8.28318530717959. Here and below the expected values carry 14 fractional
		// digits.
		assertEquals("2×((π)+1)", text(root, R.id.hisdisplay));
		assertEquals("=8.28318530717959", shown(root));
	}

	@Test
	public void historyIsUsedDeletedAndCleared() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View page = hostBasicPage(host).getView();
		// Two calculations leave two history rows, "1+1" then "2×3", with clear between them.
		press(page, R.id.digit1, R.id.plus, R.id.digit1, R.id.equal, R.id.clear,
				R.id.digit2, R.id.mul, R.id.digit3, R.id.equal, R.id.clear);

		// 在 btn_for_dropdown 上往下拖
		View dropdown = page.findViewById(R.id.btn_for_dropdown);
		// A down at y 10 followed by a move to y 100 is a 90 px downward drag, which starts the
		// history screen for a result.
		dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		dropdown.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(CalculatorHistoryActivity.class.getName(), open.getComponent().getClassName());

		CalculatorHistoryActivity history = Robolectric.buildActivity(CalculatorHistoryActivity.class, open).setup().get();
		ListView list = history.findViewById(R.id.hislist);
		// Child 0 holds the newest row, "2×3"; getChildAt works only because the list has been
		// laid out.
		assertEquals(2, list.getAdapter().getCount());
		Screens.save(history, "calc_history");
		View newest = list.getChildAt(0);
		assertEquals("2×3", text(newest, R.id.tv_process));
		list.performItemClick(newest, 0, 0);
		// An item tap shows a popup; btn_use finishes the screen with result code 17.
		press(popup().getContentView(), R.id.btn_use);
		ShadowActivity shadow = shadowOf(history);
		assertTrue(history.isFinishing());
		assertEquals(17, shadow.getResultCode());
		// Delivers that result to the host as if returning from open; the basic page then shows
		// the chosen row's result and expression.
		shadowOf(host).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("=6", shown(page));
		assertEquals("2×3", text(page, R.id.hisdisplay));

		// A fresh instance reloads rows from the database, so the list reflects the state after
		// the first visit.
		history = Robolectric.buildActivity(CalculatorHistoryActivity.class, open).setup().get();
		list = history.findViewById(R.id.hislist);
		Screens.save(history, "calc_history");
		list.performItemClick(list.getChildAt(0), 0, 0);
		press(popup().getContentView(), R.id.btn_del);
		// Deleting the newest row leaves only "1+1", both in the adapter and in the database.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1+1", rows(history).get(0).get_process());

		press(history.getWindow().getDecorView(), R.id.img_clearhis);
		// img_clearhis removes every row and swaps the hidden list for the tv_no_content message.
		assertEquals(0, rows(history).size());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_content).getVisibility());
		Screens.save(history, "calc_history_empty");
	}

	private static PopupWindow popup() {
		// The latest popup the application shadow recorded, i.e. the one the last item tap opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void functionPageFollowsAngleMode() {
		FunctionActivity fn = Robolectric.buildActivity(FunctionActivity.class).setup().get();
		View root = fn.getWindow().getDecorView();
		TextView mode = fn.findViewById(R.id.tv_zh);
		// The default mode label is "角度" because @Before reset the preferences.
		assertEquals("角度", mode.getText().toString());
		press(root, R.id.sin, R.id.digit3_func, R.id.digit0_func, R.id.equal_func);
		assertEquals("sin(30", text(root, R.id.hisdisplay));
		// sin(30 evaluates with the bracket auto-closed to 0.5 in this mode.
		assertEquals("=0.5", shown(root));
		Screens.save(fn, "calc_function");

		mode.performClick();
		assertEquals("弧度", mode.getText().toString());
		// Toggling switches the label to "弧度" and stores jiaodu as false; the true default keeps a
		// missing key from passing.
		assertFalse(fn.getSharedPreferences("PreferenceFile", Context.MODE_PRIVATE).getBoolean("jiaodu", true));
		// A long click on del clears the input before the next expression.
		fn.findViewById(R.id.del_func).performLongClick();
		press(root, R.id.sin, R.id.digit3_func, R.id.digit0_func, R.id.equal_func);
		// The same keys now give sin of 30 taken in the other mode, -0.98803162409286.
		assertEquals("=-0.98803162409286", shown(root));
		// Both equals presses were stored, so history holds two rows.
		assertEquals(2, rows(fn).size());
	}

	@Test
	public void functionKeysCompute() {
		FunctionActivity fn = Robolectric.buildActivity(FunctionActivity.class).setup().get();
		View root = fn.getWindow().getDecorView();
		View del = fn.findViewById(R.id.del_func);
		// Each row is one key sequence, checked against results at the same index. lg 100 = 2,
		// 2^10 = 1024 and 5! = 120. 50 with pec gives 0.5. The open bracket in 2×(3+4 still yields
		// 14. A trailing ÷ is ignored in 1.5-2÷, giving -0.5. Division by zero and a leading ×
		// both show 错误.
		int[][] keys = {
				{ R.id.pi },
				{ R.id.e },
				{ R.id.lg, R.id.digit1_func, R.id.digit0_func, R.id.digit0_func },
				{ R.id.ln, R.id.e },
				{ R.id.sqrt, R.id.digit9_func },
				{ R.id.digit2_func, R.id.power, R.id.digit1_func, R.id.digit0_func },
				{ R.id.digit5_func, R.id.factorial },
				{ R.id.digit5_func, R.id.digit0_func, R.id.pec },
				{ R.id.digit2_func, R.id.mul_func, R.id.parent, R.id.digit3_func, R.id.plus_func, R.id.digit4_func },
				{ R.id.digit1_func, R.id.dot_func, R.id.digit5_func, R.id.minus_func, R.id.digit2_func, R.id.div_func },
				{ R.id.digit1_func, R.id.div_func, R.id.digit0_func },
				{ R.id.mul_func, R.id.digit2_func },
		};
		String[] results = { "=3.14159265358979", "=2.71828182845905", "=2", "=1", "=3", "=1024", "=120", "=0.5",
				"=14", "=-0.5", "错误", "错误" };
		for (int i = 0; i < keys.length; i++) {
			// Clearing first keeps each case from continuing the previous result.
			del.performLongClick();
			press(root, keys[i]);
			press(root, R.id.equal_func);
			// The assertion message is the hisdisplay text, so a failure names the expression that
			// produced it.
			assertEquals(text(root, R.id.hisdisplay), results[i], shown(root));
		}
		// 长按 sin 为 asin，角度制下给出度数
		del.performLongClick();
		// A long click on sin enters its inverse; asin(0.5) is 30 in the default mode.
		fn.findViewById(R.id.sin).performLongClick();
		press(root, R.id.dot_func, R.id.digit5_func, R.id.equal_func);
		assertEquals("=30", shown(root));
	}

	@Test
	public void amountKeypadReturnsPlainAmount() {
		Context app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, CalculatorForJizhangActivity.class);
		CalculatorForJizhangActivity pad = Robolectric.buildActivity(CalculatorForJizhangActivity.class, start).setup().get();
		View root = pad.getWindow().getDecorView();
		press(root, R.id.digit1, R.id.digit2, R.id.plus, R.id.digit3, R.id.dot, R.id.digit5);
		Screens.save(pad, "calc_jizhang");
		press(root, R.id.btn_ok);
		assertTrue(pad.isFinishing());
		// 12 + 3.5 = 15.5 is returned with result code 22 in the "result" extra, parsed here as a
		// double.
		assertEquals(22, shadowOf(pad).getResultCode());
		String result = shadowOf(pad).getResultIntent().getStringExtra("result");
		assertEquals(15.5, Double.valueOf(result), 0);

		pad = Robolectric.buildActivity(CalculatorForJizhangActivity.class, start).setup().get();
		root = pad.getWindow().getDecorView();
		// A nine-digit entry, 123456789, is refused at btn_ok with a toast, and the keypad stays
		// open.
		press(root, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6, R.id.digit7,
				R.id.digit8, R.id.digit9, R.id.btn_ok);
		assertEquals("已超出最大记账数额", ShadowToast.getTextOfLatestToast());
		assertFalse(pad.isFinishing());
		// back_holder closes the keypad without returning an amount.
		press(root, R.id.back_holder);
		assertTrue(pad.isFinishing());
	}

	@Test
	public void settingsPageCloses() {
		SettingJsqActivity page = Robolectric.buildActivity(SettingJsqActivity.class).setup().get();
		Screens.save(page, "calc_setting");
		page.findViewById(R.id.back_holder).performClick();
		assertTrue(page.isFinishing());
		// A second instance checks that the other back control, ib_back, also finishes the page.
		Activity again = Robolectric.buildActivity(SettingJsqActivity.class).setup().get();
		again.findViewById(R.id.ib_back).performClick();
		assertTrue(again.isFinishing());
	}
}
