/*
 * Checks the splash screen's launch-ad flow against ads offered through ServicesHandler, with
 * StubServer started before and stopped after each test. Each test starts the splash and waits in
 * real time until the ad request on the app's request queue finishes. It then moves the paused
 * main-looper clock in steps to find when MainActivity is started. The count kept in
 * CalculatorPreference is TimeUtils.getToday(), a colon and the number of showings, and it is read
 * back to check how often an ad was shown.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.volley.RequestQueue;
import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.calculator.activity.SplashActivity;
import com.evbevan.calculator.activity.WebViewActivity;
import com.evbevan.calculator.preference.CalculatorPreference;
import com.evbevan.calculator.utils.TimeUtils;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdTest {
	/**
	 * One hour in milliseconds, 3,600,000; the offers use now ± HOUR to place the ad's window
	 * around or before now.
	 */
	private static final long HOUR = 3600 * 1000L;
	private App app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = (App) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Starts the splash and waits (in real time, the clock stands still) until the ad request is answered. */
	private SplashActivity startSplash() throws InterruptedException {
		AtomicBoolean answered = new AtomicBoolean();
		// The listener is added before the activity is built, so an answer that arrives during
		// setup is not missed. It is removed afterwards so repeated calls within a test don't
		// stack up listeners.
		RequestQueue.RequestFinishedListener<Object> listener = request -> answered.set(true);
		app.getRequestQueue().addRequestFinishedListener(listener);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int i = 0; i < 250 && !answered.get(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		app.getRequestQueue().removeRequestFinishedListener(listener);
		assertTrue("ad request not answered", answered.get());
		return splash;
	}

	private String nextStarted(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Returns null when nothing was started; each call removes the intent it returns, so a
		// second call sees the next start.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void withoutAdTheSplashLeavesAfterTwoSeconds() throws Exception {
		SplashActivity splash = startSplash();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(nextStarted(splash));
		Screens.save(splash, "splash");
		// Together with the 1900 ms above, this shows MainActivity starts after 1.9 s but no later
		// than 2.1 s.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offeredValidAdShowsAndItsCountRises() throws Exception {
		long now = System.currentTimeMillis();
		ServicesHandler.offerLaunchAd("活动", 2, "http://127.0.0.1:18080/api/news/page", 2, 5, now - HOUR, now + HOUR);
		SplashActivity splash = startSplash();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View ad = splash.findViewById(R.id.img_launch_ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The first showing on a day stores a count of 1.
		assertEquals(TimeUtils.getToday() + ":1", CalculatorPreference.getInstance(app).getSplashAdCount());
		assertNull(nextStarted(splash));
		Screens.save(splash, "splash_ad");

		// tapping the ad goes on to the main screen and opens the ad's page
		ad.performClick();
		Intent web = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), nextStarted(splash));
		assertEquals("http://127.0.0.1:18080/api/news/page", web.getStringExtra("extra_url"));
		assertEquals("活动", web.getStringExtra("extra_string"));

		// shown again on the same day: 跳过 goes on
		SplashActivity again = startSplash();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A second splash on the same app and day raises the count to 2, and the ad still shows.
		assertEquals(TimeUtils.getToday() + ":2", CalculatorPreference.getInstance(app).getSplashAdCount());
		again.findViewById(R.id.btn_pass).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(again));
	}

	@Test
	public void adLeavesAfterItsDurationAndStopsAtItsDailyTimes() throws Exception {
		long now = System.currentTimeMillis();
		ServicesHandler.offerLaunchAd("应用", 1, "http://127.0.0.1:18080/api/apps/app1.apk", 1, 5, now - HOUR, now + HOUR);
		SplashActivity shown = startSplash();
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.img_launch_ad).getVisibility());
		assertNull(nextStarted(shown));
		// After the 2900 ms above, this places the move to MainActivity between 2.9 and 3.1 s,
		// later than the 2 s splash with no ad.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(shown));

		// today's one showing is used up: the next splash shows no ad and leaves after 2 s
		SplashActivity used = startSplash();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The ad view is not in the layout at all, and the count stays at 1 because nothing was
		// shown.
		assertNull(used.findViewById(R.id.img_launch_ad));
		assertEquals(TimeUtils.getToday() + ":1", CalculatorPreference.getInstance(app).getSplashAdCount());
		assertEquals(MainActivity.class.getName(), nextStarted(used));
	}

	@Test
	public void expiredAdIsNotShown() throws Exception {
		long now = System.currentTimeMillis();
		// The ad's window ended an hour ago.
		ServicesHandler.offerLaunchAd("活动", 2, "http://127.0.0.1:18080/api/news/page", 2, 5, now - 2 * HOUR, now - HOUR);
		SplashActivity splash = startSplash();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(splash.findViewById(R.id.img_launch_ad));
		// A null count shows no showing was ever recorded.
		assertNull(CalculatorPreference.getInstance(app).getSplashAdCount());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(splash));
	}
}
