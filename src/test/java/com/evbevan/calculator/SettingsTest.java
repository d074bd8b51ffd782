/*
 * Drives the calculator app's settings screens under Robolectric and checks both what they show
 * and what they persist. The gesture-lock tests set a pattern through the first-time screen, then
 * unlock, fail, reset and change it by sending touch events. They read failure counts, deadlines
 * and patterns back from the preference singletons. The feedback tests post a form to a local
 * StubServer and poll in real time while idling the main looper until the background send ends.
 * The theme, obligor, image viewer and account tests each build one activity, click through it and
 * check finishing, result codes or stored values.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbevan.calculator.activity.AddObligorActivity;
import com.evbevan.calculator.activity.SettingAccountActivity;
import com.evbevan.calculator.activity.SettingAdviseActivity;
import com.evbevan.calculator.activity.SettingSkinActivity;
import com.evbevan.calculator.activity.ShowImageActivity;
import com.evbevan.calculator.pattern.BlockGesturePasswordActivity;
import com.evbevan.calculator.pattern.ChangeGesturePasswordActivity;
import com.evbevan.calculator.pattern.CreateGesturePasswordActivity;
import com.evbevan.calculator.pattern.InitGesturePasswordActivity;
import com.evbevan.calculator.preference.LockerPreference;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.view.LockPatternView;
import com.evbevan.stubs.FeedbackHandler;
import com.evbevan.stubs.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode gives Bitmap real pixels, which the image viewer test needs when it writes
 * and decodes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/**
	 * Gives each test a fresh directory that is deleted afterwards; only the image viewer test
	 * writes into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** LockerPreference / PreferenceUtils are process-wide: leave no pattern or lockout to other tests. */
	@After
	public void clearLock() {
		Context app = RuntimeEnvironment.getApplication();
		new LockPatternUtils(app).clearLock();
		// Both the count and the deadline go back to zero because fiveWrongPatternsLockForAMinute
		// leaves a lockout about a minute ahead that would otherwise still apply in the next test.
		PreferenceUtils.getInstance(app).setLockFailedAttemptsCount(0);
		PreferenceUtils.getInstance(app).setLockFailedCountDownDeadline(0);
	}

	// ---- 手势密码 ----

	/** Draws the cells (0..8, row by row) on the view with one finger. */
	private static void draw(LockPatternView view, int... cells) {
		// The view is split into a 3×3 grid, so each cell is a third of its width and height.
		float w = view.getWidth() / 3f;
		float h = view.getHeight() / 3f;
		// If the view had no size yet, every touch would land at 0,0, so the helper fails at once
		// instead.
		assertTrue(w > 0);
		// All events share the down time t, and their event times rise by one per step, so the
		// view sees one continuous stroke.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// A cell's column is index % 3 and its row is index / 3, and the touch goes to the
			// cell centre: cell 5 gives column 2, row 1, so the touch is at (2.5w, 1.5h).
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
					(cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
		}
		// The UP event repeats the last cell's position so the stroke ends on it without reaching
		// any further cell.
		int last = cells[cells.length - 1];
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP,
				(last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
	}

	/**
	 * Runs the first-time flow: draw the same cells twice, fill in the security-question dialog
	 * and submit. It then checks that the activity finishes with its RQC of 15 as the result code.
	 * The pattern and question stay saved for the calling test.
	 */
	private static void setPatternThroughInit(int... cells) throws Exception {
		InitGesturePasswordActivity init = Robolectric.buildActivity(InitGesturePasswordActivity.class,
				new Intent().putExtra("RQC", 15)).setup().get();
		LockPatternView lock = init.findViewById(R.id.gesturepwd_create_lockview);
		draw(lock, cells);
		assertEquals("请再次绘制手势密码", ((TextView) init.findViewById(R.id.gesturepwd_create_text)).getText().toString());
		draw(lock, cells);
		// 两次一致后要设置密保问题
		Dialog question = ShadowDialog.getLatestDialog();
		Spinner spinner = question.findViewById(R.id.sp_safequestion);
		spinner.setSelection(1);
		ShadowLooper.idleMainLooper();
		((EditText) question.findViewById(R.id.et_safequestion)).setText("北京");
		Screens.save(question, "gesture_safequestion");
		// The answer typed here is the one forgottenPatternIsResetAndPatternChanged later has to
		// enter to reset the pattern.
		question.findViewById(R.id.bt_submit).performClick();
		assertEquals(15, shadowOf(init).getResultCode());
		assertTrue(init.isFinishing());
		assertEquals("您母亲的姓名是？", LockerPreference.getInstance(init).getQuestion());
	}

	@Test
	public void patternIsSetThenCheckedWrongAndRight() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Only holds because clearLock removed any pattern left by an earlier test.
		assertTrue("no pattern yet", new LockPatternUtils(app).noPatternSaved());
		setPatternThroughInit(0, 1, 2, 5, 8);
		assertFalse(new LockPatternUtils(app).noPatternSaved());

		// 记账界面回到前台时要求解锁（RQC 20）
		App.getInstance().needCheckLock = true;
		AddObligorActivity bill = Robolectric.buildActivity(AddObligorActivity.class).setup().get();
		// setup() runs the activity through resume, and with needCheckLock set it starts the lock
		// screen; only that intent is checked here, not the lock screen itself.
		Intent relock = shadowOf(bill).getNextStartedActivity();
		assertEquals(BlockGesturePasswordActivity.class.getName(), relock.getComponent().getClassName());
		assertEquals(20, relock.getIntExtra("RQC", 0));

		// 关闭密码保护（RQC 16）：先错一次，再画对
		BlockGesturePasswordActivity block = Robolectric.buildActivity(BlockGesturePasswordActivity.class,
				new Intent().putExtra("RQC", 16)).setup().get();
		assertEquals(View.VISIBLE, block.findViewById(R.id.panel_top_bar).getVisibility());
		Screens.save(block, "gesture_block");
		LockPatternView lock = block.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(lock, 0, 3, 6, 7);
		Screens.save(block, "gesture_block_wrong");
		// One miss uses one of five chances, so the text says 4 remain and the stored count is 1.
		assertEquals("绘制错啦，请重试（还有4次机会）",
				((TextView) block.findViewById(R.id.gesturepwd_unlock_text)).getText().toString());
		assertEquals(1, PreferenceUtils.getInstance(app).getLockFailedAttemptsCount());
		assertFalse(block.isFinishing());
		draw(lock, 0, 2, 5, 8); // 0→2 经过 1
		// A correct draw finishes with the same RQC it was started with, clears needCheckLock and
		// resets the failure count to 0.
		assertTrue(block.isFinishing());
		assertEquals(16, shadowOf(block).getResultCode());
		assertFalse(App.getInstance().needCheckLock);
		assertEquals(0, PreferenceUtils.getInstance(app).getLockFailedAttemptsCount());
	}

	@Test
	public void fiveWrongPatternsLockForAMinute() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		setPatternThroughInit(0, 4, 8, 7);
		BlockGesturePasswordActivity block = Robolectric.buildActivity(BlockGesturePasswordActivity.class,
				new Intent().putExtra("RQC", 19)).setup().get();
		LockPatternView lock = block.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(lock, 0, 1, 2); // 少于 4 个点不计数
		assertEquals(0, PreferenceUtils.getInstance(app).getLockFailedAttemptsCount());
		// Each four-cell wrong draw counts once: the view stays enabled through the fifth check
		// and is disabled after the fifth draw.
		for (int i = 0; i < 5; i++) {
			assertTrue(lock.isEnabled());
			draw(lock, 6, 7, 8, 5);
		}
		assertFalse(lock.isEnabled());
		assertEquals(5, PreferenceUtils.getInstance(app).getLockFailedAttemptsCount());
		// The deadline should sit one minute ahead; the 55000 to 60000 ms window allows up to 5 s
		// between writing it and reading it here.
		long remain = PreferenceUtils.getInstance(app).getLockFailedCountDownDeadline() - System.currentTimeMillis();
		assertTrue(remain > 55000 && remain <= 60000);
		// Moving the looper clock 3 s ahead lets pending countdown updates run, so the text shows
		// the retry suffix.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(((TextView) block.findViewById(R.id.gesturepwd_unlock_text)).getText().toString().endsWith("后重试"));
		Screens.save(block, "gesture_locked");

		// 取消（RQC 19）返回 1
		block.findViewById(R.id.tv_cancel).performClick();
		assertEquals(1, shadowOf(block).getResultCode());
	}

	@Test
	public void forgottenPatternIsResetAndPatternChanged() throws Exception {
		setPatternThroughInit(0, 1, 2, 4);
		// Built with no RQC extra, unlike the other lock-screen cases.
		BlockGesturePasswordActivity block = Robolectric.buildActivity(BlockGesturePasswordActivity.class).setup().get();
		block.findViewById(R.id.tv_forget_pwd).performClick();
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("您母亲的姓名是？", ((TextView) answer.findViewById(R.id.tv_question)).getText().toString());
		((EditText) answer.findViewById(R.id.et_answer)).setText("上海");
		Screens.save(answer, "gesture_answerquestion");
		answer.findViewById(R.id.bt_submit).performClick();
		// A wrong answer only shows a toast and starts nothing, so the dialog can be used again.
		assertEquals("密保答案错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(block).getNextStartedActivity());
		((EditText) answer.findViewById(R.id.et_answer)).setText("北京");
		answer.findViewById(R.id.bt_submit).performClick();
		Intent next = shadowOf(block).getNextStartedActivity();
		assertEquals(CreateGesturePasswordActivity.class.getName(), next.getComponent().getClassName());

		// The started intent is passed on unchanged, so the create screen gets whatever extras the
		// lock screen put in it.
		CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class, next).setup().get();
		LockPatternView lock = create.findViewById(R.id.gesturepwd_create_lockview);
		draw(lock, 3, 4, 5, 8);
		// Differs from the first draw only in the last cell, which is enough for a mismatch.
		draw(lock, 3, 4, 5, 7);
		assertEquals("与第一次绘制的不一致，请重新绘制",
				((TextView) create.findViewById(R.id.gesturepwd_create_text)).getText().toString());
		Screens.save(create, "gesture_create_mismatch");
		// After a mismatch the next two draws count as a new first draw and its confirmation.
		draw(lock, 3, 4, 5, 8);
		draw(lock, 3, 4, 5, 8);
		assertTrue(create.isFinishing());
		// The pattern is stored as its cell indexes joined in order: 3, 4, 5, 8 gives "3458".
		assertEquals("3458", LockerPreference.getInstance(create).getPattern());

		// 修改：先画原密码，再画两次新密码
		ChangeGesturePasswordActivity change = Robolectric.buildActivity(ChangeGesturePasswordActivity.class).setup().get();
		Screens.save(change, "gesture_change");
		lock = change.findViewById(R.id.gesturepwd_create_lockview);
		// The old pattern from setPatternThroughInit no longer holds after the reset, so this draw
		// is rejected and the screen stays on its first step.
		draw(lock, 0, 1, 2, 4);
		assertEquals("原手势密码错误，请重新绘制",
				((TextView) change.findViewById(R.id.gesturepwd_create_text)).getText().toString());
		// The current pattern comes first, then the new one twice; the stored value becomes
		// "2467".
		draw(lock, 3, 4, 5, 8);
		draw(lock, 2, 4, 6, 7);
		draw(lock, 2, 4, 6, 7);
		assertTrue(change.isFinishing());
		assertEquals("2467", LockerPreference.getInstance(change).getPattern());
	}

	// ---- 意见反馈 ----

	/** Other builds on this machine may hold the stand-in server's port for a while: wait for it. */
	private static void startStubServer() throws Exception {
		// Allows up to 901 tries 200 ms apart, roughly 180 s, before the last BindException is
		// rethrown.
		for (int i = 0; ; i++) {
			try {
				StubServer.start();
				return;
			} catch (BindException e) {
				if (i == 900) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@Test
	public void feedbackIsPostedToTheServerWithItsFields() throws Exception {
		startStubServer();
		// RECEIVED is static, so it is cleared here so that the size check counts only this test's
		// post.
		FeedbackHandler.RECEIVED.clear();
		SettingAdviseActivity advise = Robolectric.buildActivity(SettingAdviseActivity.class).setup().get();
		((EditText) advise.findViewById(R.id.et_message)).setText("  希望增加导出功能 ");
		((EditText) advise.findViewById(R.id.et_contactInformation)).setText("qq 12345");
		Screens.save(advise, "advise");
		advise.findViewById(R.id.btn_send).performClick();

		PreferenceUtils prefs = PreferenceUtils.getInstance(advise);
		// The fields are stored as soon as send is clicked, with the message trimmed of the spaces
		// typed around it.
		assertEquals("希望增加导出功能", prefs.getString("advise_message", "no content"));
		assertEquals("qq 12345", prefs.getString("advise_contactInformation", "no content"));
		// Waits up to 250 × 20 ms, about 5 s of real time: sleeping lets the network thread run,
		// and idling delivers its callbacks on the main looper.
		for (int i = 0; i < 250 && !advise.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, FeedbackHandler.RECEIVED.size());
		Map<String, String> form = FeedbackHandler.RECEIVED.get(0);
		assertEquals("希望增加导出功能", form.get("message"));
		assertEquals("qq 12345", form.get("contactInformation"));
		assertEquals("1.0", form.get("appVersion"));
		assertEquals(advise.getString(R.string.app_name), form.get("appName"));
		// The key is "osVerion" as it stands in the form the handler received.
		assertTrue(form.get("osVerion").startsWith("Product Model: "));
		assertEquals("0", form.get("platform"));
		assertTrue(advise.isFinishing());
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		// After a successful post the stored sync flag is true.
		assertTrue(prefs.getBoolean("advise_isSync", false));
	}

	@Test
	public void emptyFeedbackIsRefusedAndAFailedOneStaysUnsent() throws Exception {
		SettingAdviseActivity advise = Robolectric.buildActivity(SettingAdviseActivity.class).setup().get();
		((EditText) advise.findViewById(R.id.et_message)).setText("   ");
		advise.findViewById(R.id.btn_send).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(advise.isFinishing());

		// 服务器连不上时：留下未发送的反馈，等 MainActivity 启动时重发
		String server = System.setProperty("stubs.server", "http://127.0.0.1:1");
		try {
			((EditText) advise.findViewById(R.id.et_message)).setText("闪退了");
			advise.findViewById(R.id.btn_send).performClick();
			// Ends early once the failure toast appears, or after about 5 s.
			for (int i = 0; i < 250 && !"发送失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			if (server == null) {
				System.clearProperty("stubs.server");
			} else {
				System.setProperty("stubs.server", server);
			}
		}
		assertEquals("发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(advise.isFinishing());
		PreferenceUtils prefs = PreferenceUtils.getInstance(advise);
		// The default is true, so reading false proves that false was stored.
		assertFalse(prefs.getBoolean("advise_isSync", true));
		assertEquals("闪退了", prefs.getString("advise_message", "no content"));
	}

	// ---- 主题 ----

	@Test
	public void themeIsStoredPerBookTypeAndReadBackAtStart() {
		Application app = RuntimeEnvironment.getApplication();
		// This is the same preferences file App reads at start, so values written here reach both
		// the skin screen and a restarted App.
		SharedPreferences file = app.getSharedPreferences(App.PreferenceFile, Context.MODE_PRIVATE);
		file.edit().putInt("billtype", 3).commit(); // 装修账本
		SettingSkinActivity skin = Robolectric.buildActivity(SettingSkinActivity.class).setup().get();
		assertEquals(View.VISIBLE, skin.findViewById(R.id.iv_theme_decoration_selected).getVisibility());
		assertEquals(View.INVISIBLE, skin.findViewById(R.id.iv_theme_blue_selected).getVisibility());
		Screens.save(skin, "skin");
		skin.findViewById(R.id.ll_theme_car).performClick();
		assertEquals(View.VISIBLE, skin.findViewById(R.id.iv_theme_car_selected).getVisibility());
		assertTrue(skin.isFinishing());
		assertEquals(9, file.getInt("themeDecoration", -1));
		assertEquals(App.THEME_BLUE, App.getInstance().getAppTheme());

		// 进程重启：新的 App 读回各账本的主题
		App restarted = new App();
		// attach is not public, so it is called by reflection with the running app's base context;
		// the new App then reads the same preferences in onCreate.
		ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
				ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		assertEquals(App.THEME_CAR, restarted.getAppThemeDecoration());
		assertEquals(App.THEME_BLUE, restarted.getAppTheme());
		// Each book type's theme is read back on its own.
		assertEquals(App.THEME_BROWNNESS, restarted.getAppThemeTravel());
	}

	// ---- 借贷对象 ----

	@Test
	public void obligorNameReturnsResult6AndEmptyReturnsNothing() {
		// Starts with an empty Obligor extra; a typed name saved with iv_save comes back as result
		// code 6 with the name in the same extra.
		AddObligorActivity obligor = Robolectric.buildActivity(AddObligorActivity.class,
				new Intent().putExtra("Obligor", "")).setup().get();
		((EditText) obligor.findViewById(R.id.et_jd_obligor_v)).setText("张三");
		Screens.save(obligor, "obligor");
		obligor.findViewById(R.id.iv_save).performClick();
		assertTrue(obligor.isFinishing());
		assertEquals(6, shadowOf(obligor).getResultCode());
		assertEquals("张三", shadowOf(obligor).getResultIntent().getStringExtra("Obligor"));

		// With no name entered, tapping right_holder finishes with RESULT_CANCELED and no result
		// intent.
		AddObligorActivity empty = Robolectric.buildActivity(AddObligorActivity.class).setup().get();
		empty.findViewById(R.id.right_holder).performClick();
		assertTrue(empty.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
		assertNull(shadowOf(empty).getResultIntent());
	}

	// ---- 查看图片 ----

	@Test
	public void imageViewerShowsTheFileAndATapCloses() throws Exception {
		File image = tmp.newFile("bill.png");
		// A 300×200 bitmap is written as a full-quality PNG, so the decoded drawable's width shows
		// which file was loaded.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3E9D2B);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class,
				new Intent().putExtra("imagePath", image.getPath())).setup().get();
		ImageView view = show.findViewById(R.id.show_image);
		// Picasso 在后台解码，再隔 200 ms（模拟时钟）成批送回主线程
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertNotNull(view.getDrawable());
		assertEquals(300, view.getDrawable().getIntrinsicWidth());
		Screens.save(show, "show_image");
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(show.isFinishing());
	}

	// ---- 账户管理 ----

	@Test
	public void accountPageOpensAndBackCloses() {
		SettingAccountActivity account = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
		Screens.save(account, "account");
		account.findViewById(R.id.ib_back).performClick();
		assertTrue(account.isFinishing());
	}
}
