/*
 * Robolectric tests, drawn with native graphics, check that the App singleton starts with its
 * keyboard fonts and icon lookup ready. They also check that the FAQ list opens the answer for the
 * tapped question and that the About screen shows the version and closes on return. The started
 * activities are only recorded, so each follow-on screen is built by hand from the captured
 * intent.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.activity.IssueAnswerActivity;
import com.evbevan.calculator.activity.SettingAboutUsActivity;
import com.evbevan.calculator.activity.SettingCommonIssueActivity;
import com.evbevan.calculator.entity.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoundationTest {

	@Test
	public void appStartsWithFontsAndIcons() throws Exception {
		// The fields checked below are read from this returned object, so it must be the same
		// instance that App.getInstance() hands out.
		App app = AppReady.withIcons();
		assertTrue(App.getInstance() == app);
		assertNotNull(app.tf_keyboard);
		assertNotNull(app.jz_value_keyboard);
		assertTrue(app.needCheckLock);
		Drawable icon = app.getResources().getDrawable(app.getIcon("in_g_1"));
		assertNotNull(icon);
		// Two different keys must resolve to the same resource id, so a lookup with either key
		// yields one drawable.
		assertEquals(app.getIcon("in_w_1"), app.getIcon("in_b_1"));
	}

	@Test
	public void faqListsQuestionsAndOpensAnswer() {
		ActivityController<SettingCommonIssueActivity> c = Robolectric.buildActivity(SettingCommonIssueActivity.class).setup();
		SettingCommonIssueActivity faq = c.get();
		ListView list = faq.findViewById(R.id.list_view);
		// Seven questions are listed; index 2 is used below, so the list needs at least three
		// rows.
		assertEquals(7, list.getAdapter().getCount());
		Screens.save(faq, "faq");
		// Nothing is launched by the click; the intent is only recorded, so the answer screen is
		// built below from that captured intent.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent next = shadowOf(faq).getNextStartedActivity();
		assertEquals(IssueAnswerActivity.class.getName(), next.getComponent().getClassName());

		IssueAnswerActivity answer = Robolectric.buildActivity(IssueAnswerActivity.class, next).setup().get();
		// The answer screen must take index 2 from the intent and read both Const.issues and
		// Const.answers at that same index.
		assertEquals(Const.issues[2], ((TextView) answer.findViewById(R.id.tv_issue)).getText().toString());
		assertEquals(Const.answers[2], ((TextView) answer.findViewById(R.id.tv_answer)).getText().toString());
		Screens.save(answer, "faq_answer");
		// A null View is passed because the test only needs the screen to finish.
		answer.returnBack(null);
		assertTrue(answer.isFinishing());

		faq.findViewById(R.id.ib_back).performClick();
		assertTrue(faq.isFinishing());
	}

	@Test
	public void aboutShowsVersionName() {
		SettingAboutUsActivity about = Robolectric.buildActivity(SettingAboutUsActivity.class).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
		Screens.save(about, "about");
		about.returnBack(null);
		assertTrue(about.isFinishing());
	}
}
