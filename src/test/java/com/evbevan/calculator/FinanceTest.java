package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.activity.FangDaiJieguoActivity;
import com.evbevan.calculator.activity.FangDaiJieguo_dengeActivity;
import com.evbevan.calculator.activity.MFHouseloanActivity;
import com.evbevan.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinanceTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		EditText e = a.findViewById(id);
		e.requestFocus();
		e.setText(s);
	}

	/** Picks item `which` of the list dialog the last click opened. */
	private static void pick(int which) {
		ShadowLooper.idleMainLooper();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(d).clickOnItem(which);
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void houseLoanEqualInstalments() {
		// 1,000,000 by loan amount, 30 years, 4.90 %: r = 0.049/12, M = P·r(1+r)^360/((1+r)^360-1) = 5307.27
		MFHouseloanActivity a = Robolectric.buildActivity(MFHouseloanActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.fangdai_fangshi_zonge).performClick();
		type(a, R.id.fangdai_daikuanjinge, "1000000");
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		pick(29);
		assertEquals("30年(360期)", text(a, R.id.fangdai_anjienianshu));
		assertEquals("4.90", text(a, R.id.fangdai_shangyehuolaililv));
		Screens.save(a, "house_loan");
		a.findViewById(R.id.fangdaijisuan).performClick();
		Intent i = next(a, FangDaiJieguoActivity.class);
		assertEquals(5307.27, Double.parseDouble(i.getStringExtra("pjmy")), 0.005);
		assertEquals(5307.27 * 360 - 1000000, Double.parseDouble(i.getStringExtra("lx")), 2);

		FangDaiJieguoActivity r = Robolectric.buildActivity(FangDaiJieguoActivity.class, i).setup().get();
		// ChangeNum.MyChangstr cuts (does not round) to two decimals: 5307.2672 shows as 5307.26
		assertEquals("5307.26   元/月", text(r, R.id.jieguoyuejunhuankuan));
		assertEquals("略", text(r, R.id.jieguofangkuanzonge));
		assertEquals("360   月", text(r, R.id.jieguodaikuanyueshu));
		Screens.save(r, "house_loan_result");
	}

	@Test
	public void houseLoanEqualPrincipalByPriceAndArea() {
		// 20,000/㎡ × 100 ㎡ = 2,000,000, 6成 loaned = 1,200,000 over 12 months at 6 %:
		// month 1 pays 100,000 + 1,200,000·0.005 = 106,000, month 2 105,500; interest 0.005·100,000·78 = 39,000
		MFHouseloanActivity a = Robolectric.buildActivity(MFHouseloanActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.fangdai_huankuan_benjin).performClick();
		type(a, R.id.fangdai_danjiaed, "20000");
		type(a, R.id.fangdai_mianjied, "100");
		a.findViewById(R.id.relafangdai_anjiechengshu).performClick();
		pick(4);
		a.findViewById(R.id.relafangdai_anjienianshu).performClick();
		pick(0);
		type(a, R.id.fangdai_shangyehuolaililv, "6");
		a.findViewById(R.id.fangdaijisuan).performClick();
		Intent i = next(a, FangDaiJieguo_dengeActivity.class);
		ArrayList<String> list = i.getStringArrayListExtra("list");
		assertEquals(12, list.size());
		assertEquals(106000, Double.parseDouble(list.get(0)), 0.001);
		assertEquals(105500, Double.parseDouble(list.get(1)), 0.001);
		assertEquals(39000, Double.parseDouble(i.getStringExtra("lx")), 0.001);
		assertEquals(800000, Double.parseDouble(i.getStringExtra("sqjg")), 0.001);

		FangDaiJieguo_dengeActivity r = Robolectric.buildActivity(FangDaiJieguo_dengeActivity.class, i).setup().get();
		ListView lv = r.findViewById(R.id.listview);
		assertEquals(13, lv.getAdapter().getCount());
		Screens.save(r, "house_loan_list");
		assertEquals("2000000.0   元", text(r, R.id.jieguofangkuanzonge));
	}
}
