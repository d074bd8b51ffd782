/*
 * Exercises the finance tools: house and car loan calculators, exchange rates, unit conversion,
 * income tax and the Function… screens. It types into fields, picks list-dialog items and follows
 * started Intents into result screens, then checks the shown or passed values against hand-worked
 * formulas. A StubServer runs for every test, started before and stopped after, so the
 * exchange-rate refresh has something to reach; one test stops and restarts it to see both
 * outcomes. Result screens are always built from the exact Intent the calculator started, so they
 * show only what was passed to them.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.PopupWindow;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.activity.BiXuHuaFeiActivity;
import com.evbevan.calculator.activity.CheDaiShangYeActivity;
import com.evbevan.calculator.activity.FangDaiJieguoActivity;
import com.evbevan.calculator.activity.FangDaiJieguo_dengeActivity;
import com.evbevan.calculator.activity.CommercialInsuranceActivity;
import com.evbevan.calculator.activity.FunctionCarLoanActivity;
import com.evbevan.calculator.activity.FunctionCarLoanMustExpensesActivity;
import com.evbevan.calculator.activity.FunctionExchangeRateActivity;
import com.evbevan.calculator.activity.FunctionHousingLoanActivity;
import com.evbevan.calculator.activity.FunctionUnitConversionActivity;
import com.evbevan.calculator.activity.MFCarloanActivity;
import com.evbevan.calculator.activity.MFDanweiHuansuanActivity;
import com.evbevan.calculator.activity.MFHouseloanActivity;
import com.evbevan.calculator.activity.PersonalTaxActivity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.datepicker.WheelView;
import com.evbevan.calculator.wiget.WheelViewDw;
import com.evbevan.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinanceTest {

	@Before
	public void startServer() throws Exception {
		// Started before each activity, so the rate screen's refresh can reach it.
		StubServer.start();
	}

	@After
	public void stopServer() {
		// Stopped after each test; the rate test restarts it before it ends, so it is running
		// here.
		StubServer.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		EditText e = a.findViewById(id);
		// Focus comes before the text, as when a user taps the field. The converters here compute
		// the other fields from the one being typed.
		e.requestFocus();
		e.setText(s);
	}

	/** Picks item `which` of the list dialog the last click opened. */
	private static void pick(int which) {
		// Idling first lets the dialog from the last click be shown before it is fetched.
		ShadowLooper.idleMainLooper();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Picks a row by position; for the term list, 29 is the thirtieth row, shown as 30年(360期).
		shadowOf(d).clickOnItem(which);
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Consumes the next started Intent and checks its target class before returning it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void houseLoanEqualInstalments() {
		// 1,000,000 by loan amount, 30 years, 4.90 %: r = 0.049/12, M = P·r(1+r)^360/((1+r)^360-1) = 5307.27
		MFHouseloanActivity a = Robolectric.buildActivity(MFHouseloanActivity.class, new Intent()).setup().get();
		// zonge selects the by-loan-amount mode, so the amount field alone gives the principal.
		a.findViewById(R.id.fangdai_fangshi_zonge).performClick();
		type(a, R.id.fangdai_daikuanjinge, "1000000");
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		pick(29);
		assertEquals("30年(360期)", text(a, R.id.fangdai_anjienianshu));
		a.findViewById(R.id.relafangdai_shangye_huodaililv).performClick();
		// Item 0 of the rate list fills 3.25; item 1, picked below, fills 4.90.
		pick(0);
		assertEquals("3.25", text(a, R.id.fangdai_shangyehuolaililv));
		// the housing-fund rate for 30 years is the same when the term is picked after it
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		pick(29);
		assertEquals("3.25", text(a, R.id.fangdai_shangyehuolaililv));
		a.findViewById(R.id.relafangdai_shangye_huodaililv).performClick();
		pick(1);
		assertEquals("4.90", text(a, R.id.fangdai_shangyehuolaililv));
		// only the housing-fund rate follows later term picks
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		pick(29);
		assertEquals("4.90", text(a, R.id.fangdai_shangyehuolaililv));
		Screens.save(a, "house_loan");
		a.findViewById(R.id.fangdaijisuan).performClick();
		Intent i = next(a, FangDaiJieguoActivity.class);
		// pjmy carries the monthly payment and lx the total interest. 5307.27 × 360 − 1,000,000 =
		// 910,617.2, and the check allows a margin of 2 because the monthly figure is rounded.
		assertEquals(5307.27, Double.parseDouble(i.getStringExtra("pjmy")), 0.005);
		assertEquals(5307.27 * 360 - 1000000, Double.parseDouble(i.getStringExtra("lx")), 2);

		// Built from the calculator's Intent, so the result screen only formats the extras above.
		FangDaiJieguoActivity r = Robolectric.buildActivity(FangDaiJieguoActivity.class, i).setup().get();
		// ChangeNum.MyChangstr cuts (does not round) to two decimals: 5307.2672 shows as 5307.26
		assertEquals("5307.26   元/月", text(r, R.id.jieguoyuejunhuankuan));
		// With only a loan amount typed, the house total shows 略.
		assertEquals("略", text(r, R.id.jieguofangkuanzonge));
		assertEquals("360   月", text(r, R.id.jieguodaikuanyueshu));
		Screens.save(r, "house_loan_result");
	}

	@Test
	public void houseLoanEqualPrincipalByPriceAndArea() {
		// 20,000/㎡ × 100 ㎡ = 2,000,000, 6成 loaned = 1,200,000 over 12 months at 6 %:
		// month 1 pays 100,000 + 1,200,000·0.005 = 106,000, month 2 105,500; interest 0.005·100,000·78 = 39,000
		MFHouseloanActivity a = Robolectric.buildActivity(MFHouseloanActivity.class, new Intent()).setup().get();
		// benjin picks the equal-principal mode, whose result Intent carries one payment per month
		// in "list".
		a.findViewById(R.id.fangdai_huankuan_benjin).performClick();
		type(a, R.id.fangdai_danjiaed, "20000");
		type(a, R.id.fangdai_mianjied, "100");
		a.findViewById(R.id.relafangdai_anjiechengshu).performClick();
		// Item 4 of the 成数 list is the 6成 share used in the worked numbers.
		pick(4);
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		// Item 0 is the one-year term, 12 months.
		pick(0);
		// The rate is typed instead of picked, giving the 6 % of the worked numbers.
		type(a, R.id.fangdai_shangyehuolaililv, "6");
		a.findViewById(R.id.fangdaijisuan).performClick();
		Intent i = next(a, FangDaiJieguo_dengeActivity.class);
		ArrayList<String> list = i.getStringArrayListExtra("list");
		assertEquals(12, list.size());
		assertEquals(106000, Double.parseDouble(list.get(0)), 0.001);
		assertEquals(105500, Double.parseDouble(list.get(1)), 0.001);
		assertEquals(39000, Double.parseDouble(i.getStringExtra("lx")), 0.001);
		// sqjg carries the down payment, 2,000,000 − 1,200,000 = 800,000.
		assertEquals(800000, Double.parseDouble(i.getStringExtra("sqjg")), 0.001);

		FangDaiJieguo_dengeActivity r = Robolectric.buildActivity(FangDaiJieguo_dengeActivity.class, i).setup().get();
		ListView lv = r.findViewById(R.id.listview);
		// The list view holds one more item than the 12 monthly payments.
		assertEquals(13, lv.getAdapter().getCount());
		Screens.save(r, "house_loan_list");
		assertEquals("2000000.0   元", text(r, R.id.jieguofangkuanzonge));
	}

	@Test
	public void houseLoanCombination() {
		// 600,000 at 4.90 % + 400,000 at 3.25 % over 240 months; 等额本金 month 1 pays
		// 2,500 + 2,450 + 1,666.67 + 1,083.33 = 7,700 and interest (2,450 + 1,083.33)·120.5 = 425,766.67
		MFHouseloanActivity a = Robolectric.buildActivity(MFHouseloanActivity.class, new Intent()).setup().get();
		// zuhe switches to the combined loan, with separate commercial and housing-fund amounts
		// and rates.
		a.findViewById(R.id.fangdai_leixing_zuhe).performClick();
		type(a, R.id.fangdai_shangyedaikuanjinge, "600000");
		type(a, R.id.fangdai_gongjjdaikuanjinge, "400000");
		type(a, R.id.fangdai_zuheshuolaililv, "4.90");
		type(a, R.id.fangdai_zuheghuolaililv, "3.25");
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		// Item 19 is 20 years, 240 months.
		pick(19);
		Screens.save(a, "house_loan_combination");
		a.findViewById(R.id.fangdaijisuan).performClick();
		Intent i = next(a, FangDaiJieguoActivity.class);
		FangDaiJieguoActivity r = Robolectric.buildActivity(FangDaiJieguoActivity.class, i).setup().get();
		// The two equal-instalment parts together show 6195.44 a month after the two-decimal cut.
		assertEquals("6195.44   元/月", text(r, R.id.jieguoyuejunhuankuan));
		assertEquals("1000000.0   元", text(r, R.id.jieguofangdaizonge));

		// Switching mode on the same screen reuses every typed input.
		a.findViewById(R.id.fangdai_huankuan_benjin).performClick();
		a.findViewById(R.id.fangdaijisuan).performClick();
		i = next(a, FangDaiJieguo_dengeActivity.class);
		ArrayList<String> list = i.getStringArrayListExtra("list");
		assertEquals(240, list.size());
		assertEquals(7700, Double.parseDouble(list.get(0)), 0.005);
		assertEquals(425766.67, Double.parseDouble(i.getStringExtra("lx")), 0.005);
		// hkze is principal plus interest, 1,000,000 + 425,766.67.
		assertEquals(1425766.67, Double.parseDouble(i.getStringExtra("hkze")), 0.005);
		// fdxe carries the loan total as a Java double string, hence the trailing .0.
		assertEquals("1000000.0", i.getStringExtra("fdxe"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void carPurchaseWithFeesAndInsurance() {
		// price 117,000: 购置税 117000/1.17·0.1 = 10,000, fees 10,000+500+300+950 = 11,750;
		// insurance 516+(1,272.96+459) + 628.50 + 2·175.50 + 0.2·2,247.96 + 103.2 + 50 + 400 = 4,230.25
		MFCarloanActivity car = Robolectric.buildActivity(MFCarloanActivity.class, new Intent()).setup().get();
		// Typing the price alone recomputes fees, insurance and the total: 117,000 + 11,750 +
		// 4,230.25 = 132,980.25.
		type(car, R.id.chendai_danjiaed, "117000");
		assertEquals("11750.0", text(car, R.id.che_bixuhuanfeitext));
		assertEquals("4230.25", text(car, R.id.che_shangyebaoxiantext));
		assertEquals("132980.25", text(car, R.id.che_zongjitext));
		assertEquals("13.29", text(car, R.id.chezuizhongjiege)); // 13.298 cut to two decimals by ChangeNum

		// loan, custom 50 % down, 2 years at 6.65 %: 58,500 over 24 months = 2,609.92 a month, 4,138.16 interest
		car.findViewById(R.id.goucheanjie).performClick();
		ShadowLooper.idleMainLooper();
		// the last presets get their whole width on a 360dp screen, not what the 自定义 box leaves
		for (int id : new int[] { R.id.gouchebaifenzhiliu, R.id.gouchesinian }) {
			View preset = car.findViewById(id);
			int width = preset.getWidth();
			preset.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// A preset's laid-out width must equal its unconstrained measured width, so its text
			// is not squeezed.
			assertEquals(preset.getMeasuredWidth(), width);
		}
		car.findViewById(R.id.goucheshoufubilizidingyi).performClick();
		// 50 % of 117,000 is 58,500, the loan in the worked numbers.
		type(car, R.id.goucheshoufuxidingyiedit, "50");
		// ernian selects 2 years, 24 months.
		car.findViewById(R.id.goucheernian).performClick();
		assertEquals("2609.92", text(car, R.id.che_yuegongtext));
		assertEquals("4138.16", text(car, R.id.che_duofutext));
		// The first payment is 58,500 down + 11,750 fees + 4,230.25 insurance = 74,480.25.
		assertEquals("74480.25", text(car, R.id.che_yuefutext));
		// 74,480.25 paid first + 58,500 loan + 4,138.16 interest = 137,118.41.
		assertEquals("137118.41", text(car, R.id.che_zongjitext));
		Screens.save(car, "car_loan");
		// a refused 150 % down payment leaves 50 % in use when the price is typed again
		type(car, R.id.goucheshoufuxidingyiedit, "150");
		type(car, R.id.chendai_danjiaed, "117000");
		assertEquals("2609.92", text(car, R.id.che_yuegongtext));

		// 必须花费: displacement 1.6-2.0L pays 480 instead of 300, total 11,930
		car.findViewById(R.id.relabixuhuanfei1).performClick();
		// The fee screen gets its own Intent and shows the 10,000 purchase tax carried over.
		Intent feesIntent = next(car, BiXuHuaFeiActivity.class);
		BiXuHuaFeiActivity fees = Robolectric.buildActivity(BiXuHuaFeiActivity.class, feesIntent).setup().get();
		assertEquals("10000.0   元", text(fees, R.id.chebixuhzs));
		fees.findViewById(R.id.linerchedaiszrxbtn1).performClick();
		// Item 2 is the 1.6-2.0L row: 11,750 − 300 + 480 = 11,930.
		pick(2);
		assertEquals("11930.0", text(fees, R.id.chebixuzj));
		Screens.save(fees, "car_fees");
		fees.findViewById(R.id.headback).performClick();
		// headback puts the new total in the change01 extra of the result Intent.
		assertEquals("11930.0", shadowOf(fees).getResultIntent().getStringExtra("change01"));
		// The car screen receives that Intent with code 0, as if the fee screen had closed.
		shadowOf(car).receiveResult(feesIntent, 0, shadowOf(fees).getResultIntent());
		assertEquals(11930, Double.parseDouble(text(car, R.id.che_bixuhuanfeitext)), 0);
		// Compared exactly, so here the shown value is the full quotient 13.316025, in units of
		// 10,000.
		assertEquals((11930 + 117000 + 4230.25) / 10000, Double.parseDouble(text(car, R.id.chezuizhongjiege)), 1e-9);

		// 商业保险: without 车损 (1,731.96) → 2,498.29; then third party 10万 (746 for 516) → 2,728.29
		car.findViewById(R.id.relashangyebaoxian).performClick();
		Intent insIntent = next(car, CheDaiShangYeActivity.class);
		CheDaiShangYeActivity ins = Robolectric.buildActivity(CheDaiShangYeActivity.class, insIntent).setup().get();
		// Tapping the 车损 image drops it: 4,230.25 − 1,731.96 = 2,498.29, and that item's own field
		// shows 0.
		ins.findViewById(R.id.chedaissximg).performClick();
		assertEquals("2498.29", text(ins, R.id.chedaishyxsumtext));
		assertEquals("0", text(ins, R.id.chedaissxtext));
		ins.findViewById(R.id.linerchedaiszrxbtn).performClick();
		// Item 1 is 10万: 2,498.29 − 516 + 746 = 2,728.29.
		pick(1);
		assertEquals("2728.29", text(ins, R.id.chedaishyxsumtext));
		Screens.save(ins, "car_insurance");
		// returnBack(null) sets the result Intent that the car screen then receives.
		ins.returnBack(null);
		shadowOf(car).receiveResult(insIntent, 0, shadowOf(ins).getResultIntent());
		assertEquals("2728.29", text(car, R.id.che_shangyebaoxiantext));
		// The new insurance also changes the 10,000-unit total: (11,930 + 117,000 + 2,728.29) /
		// 10,000.
		assertEquals((11930 + 117000 + 2728.29) / 10000, Double.parseDouble(text(car, R.id.chezuizhongjiege)), 1e-9);
	}

	/** Runs the main looper until the toast the background load leads to appears. */
	private static void awaitToast(String expected) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), since the refresh runs off the main
		// thread and its toast is posted later.
		for (int i = 0; i < 250 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Fails with the last toast seen if the expected one never appeared.
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** Drags a wheel up by `dy` px, as a finger would. */
	private static void drag(WheelView wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// One down, ten moves each a tenth of dy and 100 ms apart, then up at the full offset,
		// about 1.1 s in all, all from the wheel's centre.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - dy, 0));
	}

	@Test
	public void exchangeRatesShippedFailedRefreshed() throws Exception {
		// The controller is kept so the activity can be paused, stopped and destroyed at the end.
		ActivityController<FunctionExchangeRateActivity> c = Robolectric.buildActivity(FunctionExchangeRateActivity.class, new Intent()).setup();
		FunctionExchangeRateActivity a = c.get();
		assertEquals("CNY  人民币", text(a, R.id.huilvtextone));
		assertEquals("USD  美元", text(a, R.id.huilvtextfour));
		// Before any refresh, the label shows the time of the shipped rates.
		assertEquals("当前汇率获取时间(2018.10.8 16:23:00)", text(a, R.id.huilvgengxinshijian));
		// shipped rates: 1 USD = 6.9 CNY, so 100 CNY = 100 / 6.9 USD
		type(a, R.id.huilveditfour, "1");
		// 1 in the USD field gives 6.9 in the CNY field.
		assertEquals("6.9", text(a, R.id.huilveditone));
		type(a, R.id.huilveditone, "100");
		// The reverse direction divides: 100 CNY gives 14.4927… USD.
		assertEquals(100 / 6.9, Double.parseDouble(text(a, R.id.huilveditfour)), 1e-9);

		// server down: 更新失败！ and the old rates stay
		StubServer.stop();
		a.findViewById(R.id.headtype).performClick();
		awaitToast("更新失败！");
		type(a, R.id.huilveditfour, "1");
		assertEquals("6.9", text(a, R.id.huilveditone));

		// server up: stubs/server/rates.xml gives 0.1389 USD per CNY, so 1 USD = 1 / 0.1389 = 7.1994 CNY
		StubServer.start();
		a.findViewById(R.id.headtype).performClick();
		awaitToast("更新完成！");
		// A successful refresh stores a positive time in the preferences and replaces the shipped
		// time label.
		assertTrue(PreferenceUtils.getInstance(a).getExchangeRateTime() > 0);
		assertTrue(!text(a, R.id.huilvgengxinshijian).contains("2018.10.8"));
		// The CNY field is cleared by the refresh and refilled only after new typing.
		assertEquals("", text(a, R.id.huilveditone));
		type(a, R.id.huilveditfour, "1");
		assertEquals(1 / 0.1389, Double.parseDouble(text(a, R.id.huilveditone)), 1e-4);
		// The stored rates are comma separated; entry 3 holds the same USD value as the fourth
		// field.
		assertEquals(1 / 0.1389, Double.parseDouble(PreferenceUtils.getInstance(a).getExchangeRate().split(",")[3]), 1e-4);

		// turning the first wheel one step shows HKD there; the choice is kept in prefs huilv
		Screens.save(a, "exchange_rate");
		WheelViewDw wheel = a.findViewById(R.id.country);
		// A fifth of the wheel's height plus 10 px moves the first wheel by one item, from CNY to
		// HKD.
		drag(wheel, wheel.getHeight() / 5 + 10);
		assertEquals("HKD  港币", text(a, R.id.huilvtextone));
		c.pause().stop().destroy();
		// Read after destroy; index 1 is HKD's position on the wheel.
		assertEquals(1, a.getSharedPreferences("huilv", Context.MODE_PRIVATE).getInt("country", 0));
	}

	@Test
	public void unitConversionLengthTemperatureAndPressure() {
		MFDanweiHuansuanActivity a = Robolectric.buildActivity(MFDanweiHuansuanActivity.class, new Intent()).setup().get();
		// The screen opens on its category list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.xuanzheleixingliner).getVisibility());
		Screens.save(a, "unit_categories");

		// 长度: wheels 光年 / 天文单位 / 千米 / 米; 1 km = 1000 m, = 1000 / 1.495980e11 AU
		a.findViewById(R.id.changdu).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.xuanzeqi).getVisibility());
		assertEquals("米  (m)", text(a, R.id.danwentextfour));
		type(a, R.id.danweneditthree, "1");
		assertEquals("1000.0", text(a, R.id.danweneditfour));
		// 1 in the 千米 field gives 1000 m and 1000 / 1.49598e11 AU, a value near 6.7e-9, hence the
		// tiny tolerance.
		assertEquals(1000 / 1.49598e11, Double.parseDouble(text(a, R.id.danwenedittwo)), 1e-18);

		// 温度 through wenducount: 100 °C = 212 °F = 373.15 K = 671.67 °Ra
		a.findViewById(R.id.headtype).performClick();
		// headtype returns to the category list before another category is chosen.
		assertEquals(View.VISIBLE, a.findViewById(R.id.xuanzheleixingliner).getVisibility());
		a.findViewById(R.id.wendu).performClick();
		assertEquals("摄氏度  (°C)", text(a, R.id.danwentextone));
		type(a, R.id.danweneditone, "100");
		// 212 = 100 × 9 / 5 + 32, 373.15 = 100 + 273.15, and 671.67 = 212 + 459.67.
		assertEquals(212, Double.parseDouble(text(a, R.id.danwenedittwo)), 1e-9);
		assertEquals(373.15, Double.parseDouble(text(a, R.id.danweneditthree)), 1e-9);
		assertEquals(671.67, Double.parseDouble(text(a, R.id.danweneditfour)), 1e-9);
		Screens.save(a, "unit_temperature");

		// 压力: wheels 千帕 / 帕 / 巴 / 毫巴; 1 kPa = 10 mbar
		a.findViewById(R.id.headtype).performClick();
		a.findViewById(R.id.yali).performClick();
		assertEquals("毫巴  (mB)", text(a, R.id.danwentextfour));
		type(a, R.id.danweneditone, "1");
		// 1 kPa = 1,000 Pa and 1 mbar = 100 Pa, so 1 kPa is 10 mbar.
		assertEquals(10, Double.parseDouble(text(a, R.id.danweneditfour)), 1e-9);
	}

	@Test
	public void incomeTaxNewAndOldScheme() {
		// 10,000 − 1,500 = 8,500; new: (8,500 − 3,500)·20 % − 555 = 445; old: (8,500 − 2,000)·20 % − 375 = 925
		PersonalTaxActivity a = Robolectric.buildActivity(PersonalTaxActivity.class, new Intent()).setup().get();
		type(a, R.id.gerenshouru, "10000");
		type(a, R.id.gerenwuxianyijing, "1500");
		a.findViewById(R.id.gerenbtncount).performClick();
		assertEquals("445.0", text(a, R.id.gerenxingshui));
		assertEquals("925.0", text(a, R.id.gerenlaoshui));
		// Paid 480 less under the new scheme: 925 − 445.
		assertEquals("少缴480.0", text(a, R.id.gerenjiaoshui));
		// After tax: 10,000 − 1,500 − 445 = 8,055.
		assertEquals("8055.0", text(a, R.id.gerenshuihou));
		Screens.save(a, "income_tax");

		// 重置 clears the inputs; a missing income is refused
		a.findViewById(R.id.gerenbtnreset).performClick();
		// 重置 empties the income field, so the next count has no income.
		assertEquals("", text(a, R.id.gerenshouru));
		type(a, R.id.gerenwuxianyijing, "1500");
		a.findViewById(R.id.gerenbtncount).performClick();
		// With no income typed, counting is refused with this toast.
		assertEquals("请输入月收入", ShadowToast.getTextOfLatestToast());
	}

	private static int background(Activity a, int id) {
		// The resource the view's background was created from, so checked and unchecked boxes can
		// be told apart by drawable id.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void unfinishedToolScreens() {
		// house loan prototype: the tapped box is drawn checked, the others unchecked
		FunctionHousingLoanActivity house = Robolectric.buildActivity(FunctionHousingLoanActivity.class, new Intent()).setup().get();
		house.findViewById(R.id.ll_repayment_way_2).performClick();
		// Only the tapped repayment box is drawn checked; way 1 goes back to unchecked.
		assertEquals(R.drawable.bg_house_load_checked, background(house, R.id.check_repayment_way_2));
		assertEquals(R.drawable.bg_house_load_unchecked, background(house, R.id.check_repayment_way_1));
		house.findViewById(R.id.ll_loan_way_3).performClick();
		assertEquals(R.drawable.bg_house_load_checked, background(house, R.id.check_loan_way_3));
		assertEquals(R.drawable.bg_house_load_unchecked, background(house, R.id.check_loan_way_1));
		Screens.save(house, "function_house_loan");

		// car loan prototype: loan mode shows the loan rows; the popups fill 50 % and 2 years
		FunctionCarLoanActivity car = Robolectric.buildActivity(FunctionCarLoanActivity.class, new Intent()).setup().get();
		// The loan rows start hidden; tapping repayment way 2 shows them.
		assertEquals(View.GONE, car.findViewById(R.id.ll_load_info).getVisibility());
		car.findViewById(R.id.ll_repayment_way_2).performClick();
		assertEquals(View.VISIBLE, car.findViewById(R.id.ll_load_info).getVisibility());
		car.findViewById(R.id.ib_prepay_rate).performClick();
		// The popup is looked up on the application, which tracks the latest one shown.
		PopupWindow popup = shadowOf(car.getApplication()).getLatestPopupWindow();
		assertEquals("50%", ((TextView) popup.getContentView().findViewById(R.id.tv_three)).getText().toString());
		popup.getContentView().findViewById(R.id.tv_three).performClick();
		assertEquals("50", text(car, R.id.et_prepay_rate));
		car.findViewById(R.id.ib_loan_time).performClick();
		// tv_two in the loan-time popup fills 2 years.
		shadowOf(car.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_two).performClick();
		assertEquals("2", text(car, R.id.et_loan_time));
		Screens.save(car, "function_car_loan");
		car.findViewById(R.id.ll_payment_must).performClick();
		// Each row starts a screen, which is then built from that exact Intent.
		FunctionCarLoanMustExpensesActivity must = Robolectric.buildActivity(FunctionCarLoanMustExpensesActivity.class,
				next(car, FunctionCarLoanMustExpensesActivity.class)).setup().get();
		assertEquals("必须花费", text(must, R.id.tv_title));
		Screens.save(must, "function_car_must_expenses");
		car.findViewById(R.id.ll_commercial_insurance).performClick();
		CommercialInsuranceActivity insurance = Robolectric.buildActivity(CommercialInsuranceActivity.class,
				next(car, CommercialInsuranceActivity.class)).setup().get();
		Screens.save(insurance, "function_commercial_insurance");

		// unit picker prototype: four length wheels 光年 / 天文单位 / 千米 / 米; the cover is a fifth of the
		// picker; the first wheel turns
		FunctionUnitConversionActivity unit = Robolectric.buildActivity(FunctionUnitConversionActivity.class, new Intent()).setup().get();
		// The hour wheel starts on item 3.
		assertEquals(3, ((WheelView) unit.findViewById(R.id.hour)).getCurrentItem());
		View cover = unit.findViewById(R.id.v_value_cover);
		// The cover's layout height is set to the integer fifth of the picker's height.
		assertEquals(unit.findViewById(R.id.UnitPicker).getHeight() / 5, cover.getLayoutParams().height);
		Screens.save(unit, "function_unit_picker");
		WheelView year = unit.findViewById(R.id.year);
		drag(year, year.getHeight() / 5 + 5);
		// A drag of a fifth of the height plus 5 px leaves the year wheel on item 1.
		assertEquals(1, year.getCurrentItem());
	}
}
