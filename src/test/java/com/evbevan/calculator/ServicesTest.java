/*
 * Runs the app's network-backed screens against StubServer on the loopback address and checks what
 * they show, store and start. setUp starts the server and resets PreferenceUtils before each test
 * and tearDown stops it; tests needing a failing network stop it partway. Answers arrive
 * asynchronously, so tests poll with waitFor rather than idling once. Covered are the push banner,
 * the news and web pages with downloads, the recommended-apps list and its cache, answers arriving
 * after a screen is destroyed, ad-removal states read from orders set through ServicesHandler, and
 * sharing with no client apps installed.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evbevan.calculator.activity.AppPushActivity;
import com.evbevan.calculator.activity.NewsActivity;
import com.evbevan.calculator.activity.NoAdActivity;
import com.evbevan.calculator.activity.SettingShareActivity;
import com.evbevan.calculator.activity.WebViewActivity;
import com.evbevan.calculator.preference.CalculatorPreference;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.utils.XGPushUtils;
import com.evbevan.calculator.view.NewsLayout;
import com.evbevan.stubs.ServicesHandler;
import com.evbevan.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
	private static final String SERVER = "http://127.0.0.1:" + StubServer.PORT;
	private App app;
	private PreferenceUtils prefs;

	@Before
	public void setUp() throws Exception {
		// Started before every test, so a test that stops it partway does not leave the next one
		// without a server.
		StubServer.start();
		app = (App) RuntimeEnvironment.getApplication();
		// destroy() runs before getInstance, so prefs holds the instance obtained after that
		// reset.
		PreferenceUtils.getInstance(app).destroy();
		prefs = PreferenceUtils.getInstance(app);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Volley answers on the main looper from its own threads. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times with a 20 ms sleep, about five seconds, idling the main looper
		// each round so posted callbacks run; the last check fails with "timed out" if done never
		// turns true.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static boolean toasted(String text) {
		// Compares only the latest toast; with no toast at all the value is null and equals gives
		// false.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushShowsNewsBannerUntilClosed() {
		// MainActivity.inAppPush's path: a registered observer shows the push in its NewsLayout
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NewsLayout banner = new NewsLayout(host);
		host.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starts hidden so the VISIBLE check below can only pass through the push.
		banner.hid();
		XGPushUtils.OnInAppPushListener observer = banner::show;
		// Registered only around the first push; the second push, after unregistering, must leave
		// the closed banner GONE.
		XGPushUtils.getInstance().registerInAppPushObservable(observer);
		XGPushUtils.getInstance().inAppPush("今日新闻", "替身服务器推送的一条新闻", null, SERVER + "/api/news/page");
		XGPushUtils.getInstance().unregisterInAppPushObservable(observer);

		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("今日新闻", ((TextView) banner.findViewById(R.id.title)).getText().toString());
		assertEquals(SERVER + "/api/news/page", banner.getInAppPush().getUrl());
		Screens.save(host, "news_banner");
		banner.findViewById(R.id.close).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		XGPushUtils.getInstance().inAppPush("第二条", "", null, SERVER);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void newsPageLoadsTheServersUrlAndFailureToasts() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WebView web = news.findViewById(R.id.content);
		// The page URL comes from the server's answer, so the test waits until the WebView has
		// one; the loading dialog is dismissed by then.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(SERVER + "/api/news/page", shadowOf(web).getLastLoadedUrl());
		assertEquals("新闻", ((TextView) news.findViewById(R.id.title_name)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Screens.save(news, "news");

		// With the server down, a new NewsActivity shows the failure toast and still dismisses its
		// loading dialog.
		StubServer.stop();
		Robolectric.buildActivity(NewsActivity.class).setup();
		waitFor(() -> toasted("获取新闻列表信息失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webViewLoadsExtraUrlAndDownloadsThroughDownloadManager() throws Exception {
		String page = SERVER + "/api/news/page";
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("extra_url", page).putExtra("extra_string", "活动");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.content);
		// extra_url is loaded during setup, with extra_string as the title.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("活动", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
		ProgressBar progress = activity.findViewById(R.id.progressbar);
		// Progress callbacks are fired by hand through the chrome client: below 100 the bar shows
		// the value, at 100 it is hidden.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		Screens.save(activity, "webview");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// a download link goes to the DownloadManager and its id is kept as ours
		shadowOf(web).getDownloadListener().onDownloadStart(SERVER + "/api/apps/app1.apk", "", "", "", 0);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id;
		// The first row of the DownloadManager query is the enqueued link; CalculatorPreference
		// must hold the same id.
		try (Cursor c = dm.query(new DownloadManager.Query())) {
			assertTrue(c.moveToFirst());
			id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		}
		assertEquals(id, CalculatorPreference.getInstance(app).getDownloadID(id));

		// a completed download that is not ours is ignored
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		// The completion broadcast carries id + 1, so no activity starts and the stored id stays
		// unchanged.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(id, CalculatorPreference.getInstance(app).getDownloadID(id));
	}

	@Test
	public void webViewWithoutUrlFinishes() {
		// Without extra_url the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
	}

	@Test
	public void recommendedAppsLoadThenComeFromCacheWhenServerIsDown() throws Exception {
		// The adapter is set only once the server's answer arrives, hence waitFor before counting
		// the two apps.
		AppPushActivity first = Robolectric.buildActivity(AppPushActivity.class).setup().get();
		ListView list = first.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		Screens.save(first, "app_push");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("神指记账", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		// The download button opens the apk URL with ACTION_VIEW rather than through the
		// DownloadManager.
		row.findViewById(R.id.appdown).performClick();
		Intent open = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(SERVER + "/api/apps/app1.apk", open.getDataString());
		first.finish();

		// With the server stopped the second launch still lists both apps, second row included, so
		// they come from what the first load stored.
		StubServer.stop();
		AppPushActivity second = Robolectric.buildActivity(AppPushActivity.class).setup().get();
		ListView cached = second.findViewById(R.id.listview);
		waitFor(() -> cached.getAdapter() != null);
		assertEquals(2, cached.getAdapter().getCount());
		View cachedRow = cached.getAdapter().getView(1, null, cached);
		assertEquals("神指日历", ((TextView) cachedRow.findViewById(R.id.appname)).getText().toString());
	}

	@Test
	public void screensClosedBeforeTheServerAnswersIgnoreTheAnswer() throws Exception {
		// e.g. turned or closed while loading: the queue is held so the answers come after destroy
		AtomicInteger finished = new AtomicInteger();
		// Stopping the shared queue holds the requests both screens send until after they are
		// destroyed; after start() the test waits for both requests to finish, so their answers
		// are handled after destroy.
		RequestQueue queue = app.getRequestQueue();
		queue.addRequestFinishedListener(request -> finished.incrementAndGet());
		queue.stop();
		Robolectric.buildActivity(AppPushActivity.class).setup().destroy();
		Robolectric.buildActivity(NewsActivity.class).setup().destroy();
		queue.start();
		waitFor(() -> finished.get() == 2);
	}

	private boolean adFree() {
		// Ad-free needs both the no-ad flag and isExpireOfPayValidityTime to be true.
		return prefs.isNoAdd() && prefs.isExpireOfPayValidityTime();
	}

	@Test
	public void purchaseStaysUnpaid() throws Exception {
		// no WeChat on this machine: sign-in fails and the screen closes
		NoAdActivity noAd = Robolectric.buildActivity(NoAdActivity.class).setup().get();
		// With no user name stored, setup ends in the not-installed toast and the screen
		// finishing.
		assertTrue(noAd.isFinishing());
		assertTrue(toasted("您还没有安装微信"));

		// a user signed in earlier: the billing stand-in knows no paid order, and paying needs WeChat
		prefs.setUserName("wx_user");
		NoAdActivity signedIn = Robolectric.buildActivity(NoAdActivity.class).setup().get();
		// With a user name the screen fetches pay orders; once that succeeds it stays open, the
		// pay button shows the same toast and the ad flags stay off.
		waitFor(prefs::isSuccessOfGetPayOrders);
		assertFalse(signedIn.isFinishing());
		Screens.save(signedIn, "no_ad");
		signedIn.findViewById(R.id.pay).performClick();
		assertTrue(toasted("您还没有安装微信"));
		assertFalse(adFree());
	}

	@Test
	public void paidOrderRemovesAdsForAYearFromItsCompletion() throws Exception {
		prefs.setUserName("wx_user");
		Calendar twoYearsAgo = Calendar.getInstance();
		twoYearsAgo.add(Calendar.YEAR, -2);
		// payOrder takes seconds since the epoch; an order completed two years ago is past its
		// one-year validity, so the screen toasts expiry and stays open.
		ServicesHandler.payOrder("wx_user", twoYearsAgo.getTimeInMillis() / 1000);
		NoAdActivity expired = Robolectric.buildActivity(NoAdActivity.class).setup().get();
		waitFor(() -> toasted("您的会员已到期"));
		assertFalse(expired.isFinishing());
		assertFalse(adFree());

		long completed = System.currentTimeMillis() / 1000 - 86400;
		// Completed a day ago: the screen finishes with the success toast and stores a validity
		// end one calendar year after completion, with completed * 1000 turning seconds into
		// milliseconds before the year is added.
		ServicesHandler.payOrder("wx_user", completed);
		NoAdActivity paid = Robolectric.buildActivity(NoAdActivity.class).setup().get();
		waitFor(paid::isFinishing);
		assertTrue(toasted("去广告成功"));
		assertTrue(adFree());
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(completed * 1000);
		end.add(Calendar.YEAR, 1);
		assertEquals(end.getTimeInMillis(), prefs.getPayValidityTime());
	}

	@Test
	public void shareWithoutWeChatOrQQSaysSo() {
		SettingShareActivity share = Robolectric.buildActivity(SettingShareActivity.class).setup().get();
		Screens.save(share, "share");
		share.onclickShareWX(null);
		assertTrue(toasted("您还没有安装微信"));
		// Reset so the next check cannot pass on the toast from the previous call.
		ShadowToast.reset();
		share.onclickShareFriends(null);
		assertTrue(toasted("您还没有安装微信"));
		share.onclickShareQQ(null);
		// onclickShareQQ reports through a log under tag onComplete whose message contains QQ,
		// once the looper has run.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("onComplete").stream().anyMatch(l -> l.msg.contains("QQ")));

		// the bill share's calls in App
		Bitmap board = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		ShadowToast.reset();
		// App's share calls used directly with a 20 by 20 bitmap: sendToPYQ toasts, while sendToQQ
		// starts no activity.
		app.sendToPYQ(share, board);
		assertTrue(toasted("您还没有安装微信"));
		app.sendToQQ(share, null, board);
		assertNull(shadowOf(share).getNextStartedActivity());
		// The back button finishes the screen.
		share.findViewById(R.id.ib_back).performClick();
		assertTrue(share.isFinishing());
	}
}
