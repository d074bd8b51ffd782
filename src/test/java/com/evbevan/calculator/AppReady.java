/*
 * Shared set-up steps for tests: waiting for the App's icon loading, and resetting BillDBHelper's
 * static instance by reflection.
 */
package com.evbevan.calculator;

import com.evbevan.calculator.db.BillDBHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** What several tests need of the running App before they start. */
public final class AppReady {
	private AppReady() {
	}

	/** The App, once its background task has filled the icon map that the bill screens read. */
	public static App withIcons() throws InterruptedException {
		App app = (App) RuntimeEnvironment.getApplication();
		// Tries up to 200 rounds of 20 ms, about 4 seconds. Idling the main looper each round lets
		// work posted back to it run. The App is returned even if the icons never appear.
		for (int i = 0; i < 200 && !iconsReady(app); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return app;
	}

	private static boolean iconsReady(App app) {
		try {
			// A NullPointerException from getIcon is taken to mean the map is not filled yet.
			app.getIcon("in_g_1");
			return true;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/** BillDBHelper is a static singleton: drop it so that the next getInstance opens this test's database. */
	public static void freshDatabase() throws ReflectiveOperationException {
		Field helper = BillDBHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		// The field is static, so the target is null; the next getInstance creates a new helper.
		helper.set(null, null);
	}
}
