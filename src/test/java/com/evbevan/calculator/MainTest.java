/*
 * Exercises the app's main screens end to end under Robolectric at a fixed 360x640 dp xxhdpi
 * screen: splash to main, the drawer and the more-tools popup, a pushed news banner, the pattern
 * lock on the book page, each of the seven books, book settings, reminders and database backup.
 * Before each test the database is reset, the application object is taken and the stub HTTP server
 * is started; after it the server is stopped and the preference singleton destroyed. Tests drive
 * views directly, then use the shared helpers to wait for background work, read the
 * started-activity queue and reach the private popup window.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.activity.AddDescActivity;
import com.evbevan.calculator.activity.BillListActivity;
import com.evbevan.calculator.activity.BillListManagerActivity;
import com.evbevan.calculator.activity.BillMineActivity;
import com.evbevan.calculator.activity.BillReportsActivity;
import com.evbevan.calculator.activity.FunctionActivity;
import com.evbevan.calculator.activity.FunctionExchangeRateActivity;
import com.evbevan.calculator.activity.MFCarloanActivity;
import com.evbevan.calculator.activity.MFDanweiHuansuanActivity;
import com.evbevan.calculator.activity.MFHouseloanActivity;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.activity.NoAdActivity;
import com.evbevan.calculator.activity.PersonalTaxActivity;
import com.evbevan.calculator.activity.RemindActivity;
import com.evbevan.calculator.activity.SettingAboutUsActivity;
import com.evbevan.calculator.activity.SettingAdviseActivity;
import com.evbevan.calculator.activity.SettingCommonIssueActivity;
import com.evbevan.calculator.activity.SettingJzhActivity;
import com.evbevan.calculator.activity.SettingSaveDbActivity;
import com.evbevan.calculator.activity.SettingSkinActivity;
import com.evbevan.calculator.activity.SplashActivity;
import com.evbevan.calculator.activity.WebViewActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BillListManagerDao;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.entity.CarEntity;
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.fragement.BillFragment;
import com.evbevan.calculator.fragement.JSQFragment;
import com.evbevan.calculator.pattern.BlockGesturePasswordActivity;
import com.evbevan.calculator.pattern.InitGesturePasswordActivity;
import com.evbevan.calculator.receiver.RebootBroadcastReceiver;
import com.evbevan.calculator.service.NotificationService;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.view.NewsLayout;
import com.evbevan.calculator.preference.LockerPreference;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The start, a news push, the seven book pages, book settings, reminders and backup (from MainActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainTest {
	/**
	 * Robolectric's application cast to the app class, so tests can set fields such as
	 * needCheckLock and open its shared preferences.
	 */
	private App app;

	@Before
	public void setUp() throws Exception {
		// The database reset comes first, before anything in the test reads or seeds it.
		AppReady.freshDatabase();
		app = (App) RuntimeEnvironment.getApplication();
		StubServer.start();
	}

	@After
	public void tearDown() {
		StubServer.stop();
		// The preference singleton is destroyed so the next test gets a new instance instead of
		// one bound to this run.
		PreferenceUtils.getInstance(app).destroy();
	}

	/**
	 * Polls a condition that background threads or posted main-thread work make true, and fails
	 * the test if it never holds.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 10 ms each, so about 3 seconds of waiting plus the time spent
		// idling the looper.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			// The sleep gives worker threads time to finish; the idle then runs anything they
			// posted back to the main thread.
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Checked once more after the loop, so a condition still false after 300 rounds fails here
		// instead of letting the test go on.
		assertTrue(done.getAsBoolean());
	}

	/** The seven built-in books, in billtype order. */
	private static final String[] BOOK_NAMES = { "生活账本", "旅游账本", "人情账本", "装修账本", "生意账本", "汽车账本", "宝宝账本" };

	/** Makes the next MainActivity open the given built-in book on its page 1. */
	private void selectBook(int type) {
		// commit() writes synchronously, so the next MainActivity built reads the new billtype and
		// billname; a type outside 0 to 6 throws from the BOOK_NAMES index.
		app.getSharedPreferences(App.PreferenceFile, Context.MODE_PRIVATE).edit()
				.putInt("billtype", type).putString("billname", BOOK_NAMES[type]).commit();
	}

	/**
	 * Builds a resumed MainActivity and blocks until the book list has at least one entry, so
	 * seeding of the default book is done before a test reads it.
	 */
	private MainActivity startMain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !new BillListManagerDao(app).getBillLists().isEmpty());
		return main;
	}

	/**
	 * Reaches MainActivity's private popupWindow by reflection; renaming that field makes
	 * getDeclaredField throw NoSuchFieldException.
	 */
	private static PopupWindow popup(MainActivity main) throws Exception {
		Field field = MainActivity.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		// Read after the more-functions button is clicked, so the window the click created is
		// returned.
		return (PopupWindow) field.get(main);
	}

	/**
	 * Pops the next intent from the activity's started queue, so repeated calls check starts in
	 * order; a caller must expect a start, since an empty queue gives null and the component
	 * lookup then fails.
	 */
	private static String nextStarted(android.app.Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Chooser intents carry no component, so their action stands in for the class name, which
		// is how the drawer's null entry is matched.
		if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
			return Intent.ACTION_CHOOSER;
		}
		return next.getComponent().getClassName();
	}

	@Test
	public void splashLeadsToMainWhichSeedsPagesAndLeavesOnSecondBack() throws Exception {
		// setup() runs create, start and resume, so the splash delay begins counting here.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing has started after 1900 ms but MainActivity has after another 200, which pins the
		// splash delay between 1900 and 2100 ms.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(splash));
		assertTrue(splash.isFinishing());

		MainActivity main = startMain();
		// 首次启动写入默认分类与生活账本
		assertEquals("生活账本", new BillListManagerDao(app).getBillLists().get(0).getName());
		// Category seeding finishes separately from the book list that startMain waits for, so it
		// gets its own wait.
		waitFor(() -> !BillDBHelper.getInstance(app).getCommonCategoryList(-1).isEmpty());
		ViewPager pager = main.findViewById(R.id.view_pager);
		// Two pages: page 0 is the calculator fragment and page 1 the current book.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof JSQFragment);
		assertEquals("生活账本", ((TextView) main.findViewById(R.id.right_menu)).getText().toString());
		main.findViewById(R.id.right_menu).performClick();
		assertEquals(1, pager.getCurrentItem());
		main.findViewById(R.id.left_menu).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The first back press is consumed (returns true) and only shows the toast; the second,
		// right after, finishes the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerAndMorePopupOpenEveryScreen() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.iv_settings).performClick();
		// One second lets the drawer's open animation finish before the screenshot and the
		// visibility check.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Screens.save(main, "drawer");
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.LEFT));
		ListView settings = main.findViewById(R.id.lv_settings);
		Class<?>[] screens = { BillListManagerActivity.class, SettingJzhActivity.class, SettingSkinActivity.class,
				SettingAdviseActivity.class, SettingCommonIssueActivity.class, NoAdActivity.class, null,
				SettingAboutUsActivity.class };
		// The count check keeps the screens array aligned with the adapter: an added or removed
		// drawer entry fails here, not as a mismatched class.
		assertEquals(screens.length, settings.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// The null slot expects a chooser intent rather than an activity, matched through
			// nextStarted.
			settings.performItemClick(null, i, i);
			assertEquals(screens[i] == null ? Intent.ACTION_CHOOSER : screens[i].getName(), nextStarted(main));
		}

		int[] tools = { R.id.tv_function, R.id.tv_house_loan, R.id.tv_car_loan, R.id.tv_exchange_rate,
				R.id.tv_unit_conversion, R.id.tv_personal_tax };
		Class<?>[] toolScreens = { FunctionActivity.class, MFHouseloanActivity.class, MFCarloanActivity.class,
				FunctionExchangeRateActivity.class, MFDanweiHuansuanActivity.class, PersonalTaxActivity.class };
		for (int i = 0; i < tools.length; i++) {
			// The popup is reopened for each tool, since clicking a tool starts its screen and the
			// test reads the fresh window every round.
			main.findViewById(R.id.iv_more_func).performClick();
			View popup = popup(main).getContentView();
			// On the calculator page the chart entry is hidden.
			assertEquals(View.GONE, popup.findViewById(R.id.tv_chart).getVisibility());
			popup.findViewById(tools[i]).performClick();
			assertEquals(toolScreens[i].getName(), nextStarted(main));
		}

		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		main.findViewById(R.id.iv_more_func).performClick();
		View popup = popup(main).getContentView();
		// On the book page the roles swap: calculator tools are hidden and the chart and bill
		// entries show.
		assertEquals(View.GONE, popup.findViewById(R.id.tv_function).getVisibility());
		popup.findViewById(R.id.tv_chart).performClick();
		Intent chart = shadowOf(main).getNextStartedActivity();
		assertEquals(BillReportsActivity.class.getName(), chart.getComponent().getClassName());
		// The chart screen receives the current book's name, here the default 生活账本.
		assertEquals("生活账本", chart.getStringExtra("billname"));
		main.findViewById(R.id.iv_more_func).performClick();
		popup(main).getContentView().findViewById(R.id.tv_billmine).performClick();
		assertEquals(BillMineActivity.class.getName(), nextStarted(main));
	}

	@Test
	public void pushBroadcastShowsNewsBannerThatOpensItsPage() throws Exception {
		MainActivity main = startMain();
		String server = "http://127.0.0.1:" + StubServer.PORT;
		// setPackage limits the broadcast to this app; the content extra is a JSON news message
		// whose cover and url point at the stub server.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", "{\"type\":\"news\",\"title\":\"年终账单出炉\",\"content\":\"看看今年的钱花在了哪里\","
						+ "\"cover\":\"" + server + "/api/launch-ad/image.png\",\"url\":\"" + server + "/api/news/page\"}"));
		// Idling delivers the broadcast and runs the banner update on the main thread.
		ShadowLooper.idleMainLooper();
		NewsLayout banner = main.findViewById(R.id.news_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("年终账单出炉", ((TextView) banner.findViewById(R.id.title)).getText().toString());
		Screens.save(main, "news_push");
		banner.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The banner passes the message's url unchanged as extra_url.
		assertEquals(server + "/api/news/page", page.getStringExtra("extra_url"));
	}

	@Test
	public void bookPageAsksForSavedPatternAndCancelReturnsToCalculator() throws Exception {
		// With a saved pattern, moving to the book page must start the lock screen before the page
		// is shown.
		LockerPreference.getInstance(app).savePattern("0125");
		MainActivity main = startMain();
		ViewPager pager = main.findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		Intent lock = shadowOf(main).getNextStartedActivity();
		assertEquals(BlockGesturePasswordActivity.class.getName(), lock.getComponent().getClassName());
		// The lock is started for a result with request code 19, passed both as the extra RQC and,
		// through the shadow, back with the result.
		assertEquals(19, lock.getIntExtra("RQC", 0));
		// Reporting result code 1 back to the activity sends the pager back to the calculator
		// page.
		shadowOf(main).receiveResult(lock, 1, null);
		assertEquals(0, pager.getCurrentItem());
		// The pattern saved at the start is cleared at the end of the test.
		new LockPatternUtils(app).clearLock();
	}

	@Test
	public void afterAPhotoALaterReturnStillAsksForThePattern() throws Exception {
		LockerPreference.getInstance(app).savePattern("0125");
		app.getSharedPreferences(App.PreferenceFile, Context.MODE_PRIVATE).edit()
				.putInt("billtype", 1).putString("billname", "旅游账本").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> !new BillListManagerDao(app).getBillLists().isEmpty());
		// The camera button opens a dialog whose second list row, position 1, picks an existing
		// image.
		main.findViewById(R.id.iv_add_camera).performClick();
		// 选图
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
		// The returned data is a file URI under the cache dir; the file need not exist for the app
		// to move on to the description screen.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "photo.jpg"))));
		assertEquals(AddDescActivity.class.getName(), nextStarted(main));
		// back from the description; later the app is left (BackgroundService sets needCheckLock) and opened again
		controller.pause().resume();
		app.needCheckLock = true;
		controller.pause().resume();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertEquals(BlockGesturePasswordActivity.class.getName(), nextStarted(main));
		new LockPatternUtils(app).clearLock();
	}

	@Test
	public void eachBookPageShowsItsNewestBillAndMonthTotals() throws Exception {
		// One shared timestamp puts every seeded bill in the current month, so each book's month
		// total includes it.
		long now = System.currentTimeMillis();
		BillDBHelper db = BillDBHelper.getInstance(app);
		// Book 0 is written through BillDBHelper itself; books 1 to 6 through their own DAOs, each
		// entity carrying the book name from BOOK_NAMES.
		db.insert_a_bill(new BillEntity(0, now, -1, "早餐", "", "out_food_1", "out_food_1", "out_food_1_w", "", "", "", 12.5, "", ""));
		new TravelDao(app, db).insert_a_bill(new TravelEntity(0, now, BOOK_NAMES[1], -1, "早餐", "", "out_food_1", "out_food_1", "", "", "", 12.5, "", ""));
		new FavourDao(app, db).insert_a_bill(new FavourEntity(0, now, BOOK_NAMES[2], -1, "早餐", "", "out_food_1", "out_food_1", "", "", "", 12.5, "", ""));
		new DecorationDao(app, db).insert_a_bill(new DecorationEntity(0, now, BOOK_NAMES[3], -1, "早餐", 0, "", "out_food_1", "out_food_1", "", "", "", 12.5, "", ""));
		new BusinessDao(app, db).insert_a_bill(new BusinessEntity(0, now, BOOK_NAMES[4], -1, "早餐", "", "out_food_1", "out_food_1", "", "", "", 12.5, "", ""));
		new CarDao(app, db).insert_a_bill(new CarEntity(0, now, BOOK_NAMES[5], -1, "早餐", "", "out_food_1", "out_food_1", "", "", "", 12.5, "", ""));
		new BabyDao(app, db).insert_a_bill(new BabyEntity(0, now, BOOK_NAMES[6], -1, "早餐", "", "out_food_1", "out_food_1", "", "", "", 12.5, "", ""));
		// Each round selects a book, builds a new MainActivity and checks that book's page 1
		// tiles.
		for (int type = 0; type < BOOK_NAMES.length; type++) {
			selectBook(type);
			MainActivity main = startMain();
			((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
			// The page's tiles load in the background, so the looper is idled and then the value
			// is polled for.
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			TextView value = main.findViewById(R.id.itemValue_1);
			// 12.5 is shown with two decimals, so the tile and the month total are matched on
			// "12.50".
			waitFor(() -> value.getText().toString().contains("12.50"));
			assertTrue(((TextView) main.findViewById(R.id.tv_this_month_expenses)).getText().toString().contains("12.50"));
			assertEquals("早餐", ((TextView) main.findViewById(R.id.itemText_1)).getText().toString());
			Screens.save(main, "book_page_" + type);
			main.findViewById(R.id.JZH_3).performClick();
			Intent list = shadowOf(main).getNextStartedActivity();
			assertTrue(list.getComponent().getClassName().endsWith("ListActivity"));
			// The list screen opened from the JZH_3 tile gets level 2, and its class name ends in
			// ListActivity for every book.
			assertEquals(2, list.getIntExtra("level", -1));
		}
	}

	@Test
	public void bookPageClosedBeforeItsTilesLoadLeavesQuietly() throws Exception {
		// Runs once first so the default book and categories are seeded before the loop builds
		// activities.
		startMain();
		for (int type = 0; type < BOOK_NAMES.length; type++) {
			selectBook(type);
			// the page's load is held back until the page is closed
			List<Runnable> loads = new ArrayList<>();
			// Each AsyncTask the new activity submits is collected instead of run, so its work can
			// be replayed after the activity is gone.
			ShadowPausedAsyncTask.overrideExecutor(loads::add);
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			((ViewPager) main.get().findViewById(R.id.view_pager)).setCurrentItem(1);
			ShadowLooper.idleMainLooper();
			// The activity is torn down while its loads are still held.
			main.pause().stop().destroy();
			// The held loads now run against a destroyed activity; the test passes only if this
			// and the idle after it throw nothing.
			loads.forEach(Runnable::run);
			ShadowLooper.idleMainLooper();
			// A non-empty list confirms that a load really was deferred, so the check above was
			// not empty.
			assertFalse(loads.isEmpty());
		}
	}

	@Test
	public void bookSettingsClearTheCurrentBookAfterConfirming() throws Exception {
		BillDBHelper db = BillDBHelper.getInstance(app);
		db.insert_a_bill(new BillEntity(0, System.currentTimeMillis(), -1, "早餐", "", "out_food_1", "out_food_1", "out_food_1_w", "", "", "", 9, "", ""));
		// billType 0 opens settings for the default book.
		SettingJzhActivity settings = Robolectric.buildActivity(SettingJzhActivity.class,
				new Intent().putExtra("billType", 0)).setup().get();
		Screens.save(settings, "book_settings");
		ListView list = settings.findViewById(R.id.list_view);
		// No pattern is saved, so row 0 starts the screen that sets one up rather than the one
		// that asks for it.
		list.performItemClick(null, 0, 0);
		Intent pattern = shadowOf(settings).getNextStartedActivity();
		assertEquals(InitGesturePasswordActivity.class.getName(), pattern.getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(RemindActivity.class.getName(), nextStarted(settings));
		// Row 2 is skipped; row 3 opens backup and row 4, below, clears the book.
		list.performItemClick(null, 3, 3);
		assertEquals(SettingSaveDbActivity.class.getName(), nextStarted(settings));

		list.performItemClick(null, 4, 4);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Clearing runs only after the dialog's confirm button; the success toast arrives from
		// background work, hence the wait.
		confirm.findViewById(R.id.btnSure).performClick();
		waitFor(() -> "已清除".equals(ShadowToast.getTextOfLatestToast()));
		// With the book cleared, no last bill is left.
		assertNull(db.get_last_bill());
	}

	@Test
	public void reminderSchedulesTheNotificationAndRebootSchedulesItAgain() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// 记账设置第一次显示“记账提醒”时写入默认值：开启，20:00
		SettingJzhActivity settings = Robolectric.buildActivity(SettingJzhActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
		// The intent the settings row started is fed to a new RemindActivity, as the system would.
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		Screens.save(remind, "remind");
		RecyclerView rows = remind.findViewById(R.id.recyclerView);
		// Row 2 opens the time dialog.
		rows.getChildAt(2).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		// the host lays the dialog out with its default timing
		ShadowLooper.idleMainLooper();
		// The cover over the picker's selected value is one fifth of the picker's height, so a 500
		// px picker gives a 100 px cover.
		assertEquals(time.findViewById(R.id.timePicker).getHeight() / 5, time.findViewById(R.id.v_value_cover).getHeight());
		Screens.save(time, "remind_time");
		time.findViewById(R.id.btn_adctgr_sure).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull(alarm);
		// Confirming schedules a repeating alarm every two days: 2 x 24 x 60 x 60 x 1000 =
		// 172,800,000 ms.
		assertEquals(2L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());

		// The service is started with the alarm's saved intent, as the alarm would start it, and
		// posts the notification.
		Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("神指记账", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

		remind.findViewById(R.id.remind_switch).performClick();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// The getBoolean default is true, so reading false proves the switch wrote the off state.
		assertFalse(app.getSharedPreferences("user_favorite", Context.MODE_PRIVATE).getBoolean("isRemind", true));

		// Reminders are turned back on by hand so the boot receiver has something to reschedule.
		app.getSharedPreferences("user_favorite", Context.MODE_PRIVATE).edit().putBoolean("isRemind", true).commit();
		new RebootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// After reboot the interval is three days, 259,200,000 ms, which matches the smart
		// reminder kept at position 0.
		assertEquals(3L * 24 * 60 * 60 * 1000, alarm.getIntervalMs());
		// the switch-off left position 0 (smart reminder), which the reboot keeps, with its text
		Robolectric.buildService(NotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 2);
		assertEquals("亲,你已经好久没记账啦,赶紧来记一笔吧~", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void switchingRemindersOffCancelsTheSmartReminder() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		SettingJzhActivity settings = Robolectric.buildActivity(SettingJzhActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		RecyclerView rows = remind.findViewById(R.id.recyclerView);
		// Row 0 is the smart reminder; tapping it while reminders are on schedules an alarm.
		rows.getChildAt(0).performClick();
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		remind.findViewById(R.id.remind_switch).performClick();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// while switched off, a tap on row 0 sets nothing, like the other rows
		ShadowLooper.idleMainLooper();
		// Tapping row 0 again while switched off must neither schedule an alarm nor show its check
		// mark.
		rows.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ok).getVisibility());
		Screens.save(remind, "remind_off_row0");
	}

	@Test
	public void backupListsRestoresAndDeletesButKeepsTheAutoBackup() throws Exception {
		BillDBHelper db = BillDBHelper.getInstance(app);
		db.insert_a_bill(new BillEntity(0, System.currentTimeMillis(), -1, "早餐", "", "out_food_1", "out_food_1", "out_food_1_w", "", "", "", 9, "", ""));
		// Marks external storage as mounted so backup can write under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "szqdjsq");
		dir.mkdirs();
		// An empty file with the auto-backup name makes the list show an auto-backup entry next to
		// the manual one created below.
		new File(dir, "bill_db_auto_backup").createNewFile();
		SettingSaveDbActivity save = Robolectric.buildActivity(SettingSaveDbActivity.class).setup().get();
		save.onClickStartSave(null);
		waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = save.findViewById(R.id.list_view);
		// Two entries: the auto backup first and the one just made.
		assertEquals(2, list.getAdapter().getCount());
		Screens.save(save, "backup");

		// 自动备份排第一且不能删除
		list.performItemClick(null, 0, 0);
		Dialog options = ShadowDialog.getLatestDialog();
		// The delete option is hidden for the auto backup; a click on it still reaches the
		// handler, which refuses with a toast.
		assertEquals(View.GONE, options.findViewById(R.id.tv_dialog_del).getVisibility());
		options.findViewById(R.id.tv_dialog_del).performClick();
		assertEquals("系统自动备份不能删除", ShadowToast.getTextOfLatestToast());

		// 恢复刚才的备份：之后记的账单消失，应用回到主界面
		db.insert_a_bill(new BillEntity(0, System.currentTimeMillis(), -1, "午餐", "", "out_food_1", "out_food_1", "out_food_1_w", "", "", "", 20, "", ""));
		// Restoring entry 1, the backup taken before 午餐 was added, must drop that later bill.
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_recover).performClick();
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextStarted(save));
		// The database is reopened here so the restored file is what the last-bill query reads.
		AppReady.freshDatabase();
		assertEquals("早餐", BillDBHelper.getInstance(app).get_last_bill().getCategory());

		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the manual backup leaves only the auto backup.
		assertEquals(1, list.getAdapter().getCount());

		// 取消进度框：回调拿到空结果，报失败而不崩溃
		save.onClickStartSave(null);
		// Cancelling the progress dialog makes the callback receive an empty result, which must
		// show the failure toast rather than crash.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals("备份失败", ShadowToast.getTextOfLatestToast());
	}
}
