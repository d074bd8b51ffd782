/*
 * Each test runs between a started StubServer and a set screens.dir property, and both are undone
 * after it. The test builds the manifest's launcher activity and idles the main looper until that
 * activity starts MainActivity. It then builds MainActivity from the recorded intent and clicks
 * iv_more_func, right_menu and iv_settings in turn. Each screen is passed to Screens.save and each
 * popup to savePopup.
 */
package com.evbevan.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.evbevan.calculator.activity.MainActivity;
import com.evbevan.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (README): runs the manifest's launcher in Robolectric with the stand-in servers
 * up, goes on to the main screen and saves a PNG of each screen reached in target/screens/start/.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// savePopup reads this property for its output folder, and without it new File((String)
		// null) would throw a NullPointerException.
		System.setProperty("screens.dir", "target/screens/start");
	}

	@After
	public void tearDown() {
		// StubServer.start returns early while a server is running, so stopping it here lets the
		// next setUp build a fresh one.
		System.clearProperty("screens.dir");
		StubServer.stop();
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// This throws IndexOutOfBoundsException if the manifest declares no launcher activity, and
		// if there are several, the first match is used.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity splash = Robolectric.buildActivity(classOf(info.activityInfo.name), launcher).setup().get();
		Screens.save(splash, "1_splash");

		// This advances the main looper's clock by 2 s, so work the splash delayed by up to that
		// much runs. If no activity was started, next is null and the next line throws
		// NullPointerException.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Robolectric records the started intent without launching it, so the test builds
		// MainActivity from that intent itself.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Screens.save(main, "2_main_calculator");

		main.findViewById(R.id.iv_more_func).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		savePopup(main, "3_more_popup_calculator");
		popup(main).dismiss();

		main.findViewById(R.id.right_menu).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// getCurrentItem is zero-based, so 1 means right_menu moved the pager to its second page.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		Screens.save(main, "4_main_book");

		main.findViewById(R.id.iv_more_func).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		savePopup(main, "5_more_popup_book");
		popup(main).dismiss();

		main.findViewById(R.id.iv_settings).performClick();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Screens.save(main, "6_drawer");
	}

	/**
	 * This reads MainActivity's private popupWindow field. If the field is renamed there, this
	 * throws NoSuchFieldException, and if no popup was ever created it returns null.
	 */
	private static PopupWindow popup(MainActivity main) throws Exception {
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		return (PopupWindow) field.get(main);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(String name) {
		try {
			// The cast is unchecked, so a class that is not an Activity fails only later, inside
			// buildActivity.
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void savePopup(MainActivity main, String name) throws Exception {
		PopupWindow popup = popup(main);
		View content = popup.getContentView();
		// The content is measured and laid out by hand at 1080 × 1700 px before drawing; 1080 px
		// is the configured 360dp width at xxhdpi's factor of 3.
		content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 1080, 1700);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1700, Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
