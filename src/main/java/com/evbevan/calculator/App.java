/*
 * Serves as the process-wide application object. onCreate stores the instance for getInstance,
 * sets up toasts, measures the screen width, configures the image loader and loads two keyboard
 * fonts. It then reads each book type's theme from one private preference file and starts a
 * background task that fills the icon-name map. Theme setters write through that same file and
 * refresh the cached fields their getters return. Sharing helpers turn views into bitmaps, save
 * them in a folder on external storage and prepare them for the QQ and WeChat SDKs. Volley's
 * request queue, a Gson instance and the channel value are created on first use and then reused.
 */
package com.evbevan.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import co.bxvip.sdk.BxRePluginAppLicationMakeImpl;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.evbevan.calculator.utils.ApplicationUtils;
import com.evbevan.calculator.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends the plugin application base class; the initRePluginYourNeed and initJPushYouNeed
 * overrides at the end implement hooks declared by that base.
 */
public class App extends BxRePluginAppLicationMakeImpl {
	/**
	 * Set at the start of onCreate and never cleared, so getInstance returns null only before the
	 * application object has been created.
	 */
	private static App mApplication;
	/**
	 * Both typefaces are loaded from the assets folder in onCreate and stay null until then, so
	 * views that read them must be built after the application has started.
	 */
	public Typeface tf_keyboard;
	public Typeface jz_value_keyboard;
	public static String TAG = "JSQ";
	/**
	 * Boxed Boolean that stays null until onCreate sets it to true, so unboxing it any earlier
	 * throws NullPointerException.
	 */
	public Boolean needCheckLock;
	/**
	 * Cache for getChannel; it stays null for as long as the meta-data lookup keeps returning
	 * null.
	 */
	private String mChannel;
	/**
	 * Key and file name shared by onCreate and the theme setters; the other book types use literal
	 * keys such as "themeTravel" in the same file.
	 */
	public static final String P_THEME = "theme";
	public static final String P_SHOTCUT = "shotcut";
	public static final String PreferenceFile = "PreferenceFile";
	/**
	 * Holds the launcher-icon copy path written by initShare and stays empty until that method
	 * runs.
	 */
	private String imagePath = "";
	private RequestQueue mRequestQueue;
	private Gson mGson;
	/**
	 * Maps an icon name to its drawable id; it is null until InitCategoryDataTask starts
	 * initIconData.
	 */
	private Map<String, Integer> incomeIconMap;

	/**
	 * Theme ids as they are stored in preferences; the values skip 3 and 4, so they are not
	 * contiguous.
	 */
	public static final int THEME_RED = 0;
	public static final int THEME_BLUE = 1;
	public static final int THEME_APPLE_GREEN = 2;
	public static final int THEME_BROWNNESS = 5;
	public static final int THEME_DECORATION = 6;
	public static final int THEME_FAVOUR = 7;
	public static final int THEME_BUSINESS = 8;
	public static final int THEME_CAR = 9;
	public static final int THEME_BABY = 10;

	/**
	 * Cached theme for each book type, each defaulting to its own constant; onCreate overwrites
	 * them from preferences, and after that only the matching setter changes one.
	 */
	private int mTheme = THEME_BLUE;
	private int mThemeTravel = THEME_BROWNNESS;
	private int mThemeBaby = THEME_BABY;
	private int mThemeBusiness = THEME_BUSINESS;
	private int mThemeCar=THEME_CAR;
	private int mThemeDecoration = THEME_DECORATION;
	private int mThemeFavour = THEME_FAVOUR;
	
	/**
	 * The six labels of settings joined with "-" in the same order, so splitting it on "-" yields
	 * that array's contents.
	 */
	public  final static String DEF_FUNC = "记账-计算器-函数-房贷计算-购车计算-汇率计算";

	private static final String[] settings = {"记账", "计算器", "函数", "房贷计算", "购车计算", "汇率计算"};

	/**
	 * -1 means not yet measured; onCreate replaces it with the default display's width in pixels,
	 * and setWidth can override it later.
	 */
	private int width = -1;
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Returns the instance stored by onCreate, which gives code without a Context access to the
	 * application; it returns null before onCreate runs.
	 */
	public static App getInstance() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before anything else so that ToastUtils and any code started below can reach the
		// application through getInstance.
		mApplication = this;
		ToastUtils.init(mApplication);
		WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    // Measured once here; later changes such as rotation are not picked up unless something
	    // calls setWidth.
	    width = manager.getDefaultDisplay().getWidth();
		// Has to come before any ImageLoader display call, because the loader singleton must be
		// initialised before use.
		initImageLoader(getApplicationContext());
		needCheckLock = true;
		tf_keyboard = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/HelveticaNeueLTPro-ThEx.otf");
		jz_value_keyboard = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/HelveticaNeueLTStd-Roman.otf");
		// At startup the theme of every book type is read back from preferences.
		SharedPreferences themes = getSharedPreferences(PreferenceFile, Activity.MODE_PRIVATE);
		// Each key falls back to its own constant when absent, so on a fresh install mTheme is 1
		// (blue) and mThemeTravel is 5.
		mTheme = themes.getInt(P_THEME, THEME_BLUE);
		mThemeTravel = themes.getInt("themeTravel", THEME_BROWNNESS);
		mThemeFavour = themes.getInt("themeFavour", THEME_FAVOUR);
		mThemeDecoration = themes.getInt("themeDecoration", THEME_DECORATION);
		mThemeBusiness = themes.getInt("themeBusiness", THEME_BUSINESS);
		mThemeCar = themes.getInt("themeCar", THEME_CAR);
		mThemeBaby = themes.getInt("themeBaby", THEME_BABY);
		// Fills the icon map off the main thread, and onCreate returns without waiting, so getIcon
		// can run while the map is still incomplete.
		new InitCategoryDataTask().execute();
	}

	/**
	 * Static so it can be called with any Context. NORM_PRIORITY - 2 gives loader threads priority
	 * 3, LIFO loads the most recently requested image first, disc cache names are MD5 hashes of
	 * the URI, and only one size of each image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
				Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(
				new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 修改App主题,默认为蓝色
	 * 
	 * @param themeType
	 */
	public void setAppTheme(int themeType) {
		// commit writes synchronously before returning; the value is then read back so that mTheme
		// mirrors what the file now holds.
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(P_THEME, themeType);
		editor.commit();
		mTheme = sharedPreferences.getInt(P_THEME, THEME_BLUE);
	}

	/**
	 * Returns the cached value only and does not reread preferences, so a change to the file made
	 * outside the setters is seen only at the next start.
	 */
	public int getAppTheme() {
		return mTheme;
	}
	
	/**
	 * Uses the same write-then-read-back pattern as setAppTheme, under key "themeTravel" with
	 * THEME_BROWNNESS (5) as the fallback.
	 */
	public void setAppThemeTravel(int themeType){
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themeTravel", themeType);
		editor.commit();
		mThemeTravel = sharedPreferences.getInt("themeTravel", THEME_BROWNNESS);
	}
	public int getAppThemeTravel(){
		return mThemeTravel;
	}
	
	/**
	 * Uses the same pattern under key "themeFavour", falling back to THEME_FAVOUR (7).
	 */
	public void setAppThemeFavour(int themeType){
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themeFavour", themeType);
		editor.commit();
		mThemeFavour = sharedPreferences.getInt("themeFavour", THEME_FAVOUR);
	}
	public int getAppThemeFavour(){
		return mThemeFavour;
	}
	/**
	 * Uses the same pattern under key "themeDecoration", falling back to THEME_DECORATION (6).
	 */
	public void setAppThemeDecoration(int themeType){
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themeDecoration", themeType);
		editor.commit();
		mThemeDecoration = sharedPreferences.getInt("themeDecoration", THEME_DECORATION);
	}
	public int getAppThemeDecoration(){
		return mThemeDecoration;
	}
	/**
	 * Uses the same pattern under key "themeBusiness", falling back to THEME_BUSINESS (8).
	 */
	public void setAppThemeBusiness(int themeType){
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themeBusiness", themeType);
		editor.commit();
		mThemeBusiness =sharedPreferences.getInt("themeBusiness", THEME_BUSINESS);
	}
	
	public int getAppThemeBusiness(){
		return mThemeBusiness;
	}
	
	/**
	 * Uses the same pattern under key "themeCar", falling back to THEME_CAR (9).
	 */
	public void setAppThemeCar(int themeType){
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themeCar", themeType);
		editor.commit();
		mThemeCar =sharedPreferences.getInt("themeCar", THEME_CAR);
	}
	
	public int getAppThemeCar(){
		return mThemeCar;
	}
	
	/**
	 * Uses the same pattern under key "themeBaby", falling back to THEME_BABY (10).
	 */
	public void setAppThemeBaby(int themeType){
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceFile,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themeBaby", themeType);
		editor.commit();
		mThemeBaby =sharedPreferences.getInt("themeBaby", THEME_BABY);
	}
	
	public int getAppThemeBaby(){
		return mThemeBaby;	
	}

	/**
	 * Unboxes the map entry, so the name must be a registered key and the background task must
	 * already have filled it. An absent key or a null map throws NullPointerException. For
	 * example, getIcon("in_b_3") returns R.drawable.in_w_3.
	 */
	public int getIcon(String name) {
		return incomeIconMap.get(name);
	}

	/**
	 * Builds the whole name-to-drawable table in one pass. Most entries come in threes: a plain
	 * name with its own drawable, a "w" name, and a "b" or "d" name that reuses the "w" drawable.
	 */
	private void initIconData() {

		// The field is assigned before any entry is added, so a lookup made while this method runs
		// sees a partly filled map.
		incomeIconMap = new HashMap<String, Integer>();

		incomeIconMap.put("in_g_1", R.drawable.in_g_1);
		// The "b" variant of each income icon reuses the "w" drawable, while "g" has its own, so
		// "in_b_7" and "in_w_7" resolve to the same id.
		incomeIconMap.put("in_b_1", R.drawable.in_w_1);
		incomeIconMap.put("in_w_1", R.drawable.in_w_1);

		incomeIconMap.put("in_g_2", R.drawable.in_g_2);
		incomeIconMap.put("in_b_2", R.drawable.in_w_2);
		incomeIconMap.put("in_w_2", R.drawable.in_w_2);

		incomeIconMap.put("in_g_3", R.drawable.in_g_3);
		incomeIconMap.put("in_b_3", R.drawable.in_w_3);
		incomeIconMap.put("in_w_3", R.drawable.in_w_3);

		incomeIconMap.put("in_g_4", R.drawable.in_g_4);
		incomeIconMap.put("in_b_4", R.drawable.in_w_4);
		incomeIconMap.put("in_w_4", R.drawable.in_w_4);

		incomeIconMap.put("in_g_5", R.drawable.in_g_5);
		incomeIconMap.put("in_b_5", R.drawable.in_w_5);
		incomeIconMap.put("in_w_5", R.drawable.in_w_5);

		incomeIconMap.put("in_g_6", R.drawable.in_g_6);
		incomeIconMap.put("in_b_6", R.drawable.in_w_6);
		incomeIconMap.put("in_w_6", R.drawable.in_w_6);

		incomeIconMap.put("in_g_7", R.drawable.in_g_7);
		incomeIconMap.put("in_b_7", R.drawable.in_w_7);
		incomeIconMap.put("in_w_7", R.drawable.in_w_7);

		incomeIconMap.put("in_g_8", R.drawable.in_g_8);
		incomeIconMap.put("in_b_8", R.drawable.in_w_8);
		incomeIconMap.put("in_w_8", R.drawable.in_w_8);

		incomeIconMap.put("in_g_9", R.drawable.in_g_9);
		incomeIconMap.put("in_b_9", R.drawable.in_w_9);
		incomeIconMap.put("in_w_9", R.drawable.in_w_9);

		incomeIconMap.put("in_g_10", R.drawable.in_g_10);
		incomeIconMap.put("in_b_10", R.drawable.in_w_10);
		incomeIconMap.put("in_w_10", R.drawable.in_w_10);

		
		incomeIconMap.put("in_g_11", R.drawable.in_g_11);
		incomeIconMap.put("in_b_11", R.drawable.in_w_11);
		incomeIconMap.put("in_w_11", R.drawable.in_w_11);

		
		incomeIconMap.put("in_g_12",  R.drawable.in_g_12);
		incomeIconMap.put("in_b_12", R.drawable.in_w_12);
		incomeIconMap.put("in_w_12", R.drawable.in_w_12);
		
		incomeIconMap.put("in_g_13", R.drawable.in_g_13);
		incomeIconMap.put("in_b_13", R.drawable.in_w_13);
		incomeIconMap.put("in_w_13", R.drawable.in_w_13);

		
		incomeIconMap.put("in_g_14",R.drawable.in_g_14);
		incomeIconMap.put("in_b_14", R.drawable.in_w_14);
		incomeIconMap.put("in_w_14", R.drawable.in_w_14);

		
		incomeIconMap.put("in_g_15", R.drawable.in_g_15);
		incomeIconMap.put("in_b_15", R.drawable.in_w_15);
		incomeIconMap.put("in_w_15", R.drawable.in_w_15);

		
		incomeIconMap.put("in_g_16",R.drawable.in_g_16);
		incomeIconMap.put("in_b_16", R.drawable.in_w_16);
		incomeIconMap.put("in_w_16", R.drawable.in_w_16);

		incomeIconMap.put("in_g_17", R.drawable.in_g_17);
		incomeIconMap.put("in_b_17", R.drawable.in_w_17);
		incomeIconMap.put("in_w_17", R.drawable.in_w_17);

		incomeIconMap.put("in_g_18", R.drawable.in_g_18);
		incomeIconMap.put("in_b_18", R.drawable.in_w_18);
		incomeIconMap.put("in_w_18", R.drawable.in_w_18);
		// ****************out_food****************
		incomeIconMap.put("out_food_1", R.drawable.out_food_1);
		// For food, the "_d" marker comes after the number, and like the "b" keys it points at the
		// "_w" drawable.
		incomeIconMap.put("out_food_1_d", R.drawable.out_food_1_w);
		incomeIconMap.put("out_food_1_w", R.drawable.out_food_1_w);

		incomeIconMap.put("out_food_2", R.drawable.out_food_2);
		incomeIconMap.put("out_food_2_d", R.drawable.out_food_2_w);
		incomeIconMap.put("out_food_2_w", R.drawable.out_food_2_w);

		incomeIconMap.put("out_food_3", R.drawable.out_food_3);
		incomeIconMap.put("out_food_3_d", R.drawable.out_food_3_w);
		incomeIconMap.put("out_food_3_w", R.drawable.out_food_3_w);
		
		incomeIconMap.put("out_food_4", R.drawable.out_food_4);
		incomeIconMap.put("out_food_4_d", R.drawable.out_food_4_w);
		incomeIconMap.put("out_food_4_w", R.drawable.out_food_4_w);
		
		incomeIconMap.put("out_food_5", R.drawable.out_food_5);
		incomeIconMap.put("out_food_5_d", R.drawable.out_food_5_w);
		incomeIconMap.put("out_food_5_w", R.drawable.out_food_5_w);

		
		incomeIconMap.put("out_food_6", R.drawable.out_food_6);
		incomeIconMap.put("out_food_6_d", R.drawable.out_food_6_w);
		incomeIconMap.put("out_food_6_w", R.drawable.out_food_6_w);
		
		incomeIconMap.put("out_food_7", R.drawable.out_food_7);
		incomeIconMap.put("out_food_7_d", R.drawable.out_food_7_w);
		incomeIconMap.put("out_food_7_w", R.drawable.out_food_7_w);
		
		incomeIconMap.put("out_food_8", R.drawable.out_food_8);
		incomeIconMap.put("out_food_8_d", R.drawable.out_food_8_w);
		incomeIconMap.put("out_food_8_w", R.drawable.out_food_8_w);
		

		// ****************out_traffics****************
		incomeIconMap.put("out_traffics_1", R.drawable.out_traffics_1);
		// From traffics onward, the "d" and "w" markers sit before the number, as in
		// "out_traffics_d_4", unlike the food keys; callers must build names in the form that
		// matches each group.
		incomeIconMap.put("out_traffics_d_1", R.drawable.out_traffics_w_1);
		incomeIconMap.put("out_traffics_w_1", R.drawable.out_traffics_w_1);

		incomeIconMap.put("out_traffics_2", R.drawable.out_traffics_2);
		incomeIconMap.put("out_traffics_d_2", R.drawable.out_traffics_w_2);
		incomeIconMap.put("out_traffics_w_2", R.drawable.out_traffics_w_2);

		incomeIconMap.put("out_traffics_3", R.drawable.out_traffics_3);
		incomeIconMap.put("out_traffics_d_3", R.drawable.out_traffics_w_3);
		incomeIconMap.put("out_traffics_w_3", R.drawable.out_traffics_w_3);

		incomeIconMap.put("out_traffics_4", R.drawable.out_traffics_4);
		incomeIconMap.put("out_traffics_d_4", R.drawable.out_traffics_w_4);
		incomeIconMap.put("out_traffics_w_4", R.drawable.out_traffics_w_4);

		incomeIconMap.put("out_traffics_5", R.drawable.out_traffics_5);
		incomeIconMap.put("out_traffics_d_5", R.drawable.out_traffics_w_5);
		incomeIconMap.put("out_traffics_w_5", R.drawable.out_traffics_w_5);

		incomeIconMap.put("out_traffics_6", R.drawable.out_traffics_6);
		incomeIconMap.put("out_traffics_d_6", R.drawable.out_traffics_w_6);
		incomeIconMap.put("out_traffics_w_6", R.drawable.out_traffics_w_6);

		
		incomeIconMap.put("out_traffics_7", R.drawable.out_traffics_7);
		incomeIconMap.put("out_traffics_d_7", R.drawable.out_traffics_w_7);
		incomeIconMap.put("out_traffics_w_7", R.drawable.out_traffics_w_7);
		
		incomeIconMap.put("out_traffics_8", R.drawable.out_traffics_8);
		incomeIconMap.put("out_traffics_d_8", R.drawable.out_traffics_w_8);
		incomeIconMap.put("out_traffics_w_8", R.drawable.out_traffics_w_8);
		
		incomeIconMap.put("out_traffics_9", R.drawable.out_traffics_9);
		incomeIconMap.put("out_traffics_d_9", R.drawable.out_traffics_w_9);
		incomeIconMap.put("out_traffics_w_9", R.drawable.out_traffics_w_9);
		
		incomeIconMap.put("out_traffics_10", R.drawable.out_traffics_10);
		incomeIconMap.put("out_traffics_d_10", R.drawable.out_traffics_w_10);
		incomeIconMap.put("out_traffics_w_10", R.drawable.out_traffics_w_10);
		
		incomeIconMap.put("out_traffics_11", R.drawable.out_traffics_11);
		incomeIconMap.put("out_traffics_d_11", R.drawable.out_traffics_w_11);
		incomeIconMap.put("out_traffics_w_11", R.drawable.out_traffics_w_11);
		
		incomeIconMap.put("out_traffics_12", R.drawable.out_traffics_12);
		incomeIconMap.put("out_traffics_d_12", R.drawable.out_traffics_w_12);
		incomeIconMap.put("out_traffics_w_12", R.drawable.out_traffics_w_12);
		
		incomeIconMap.put("out_traffics_13", R.drawable.out_traffics_13);
		incomeIconMap.put("out_traffics_d_13", R.drawable.out_traffics_w_13);
		incomeIconMap.put("out_traffics_w_13", R.drawable.out_traffics_w_13);
		
		// ****************out_shopping****************
		incomeIconMap.put("out_shopping_1", R.drawable.out_shopping_1);
		incomeIconMap.put("out_shopping_d_1", R.drawable.out_shopping_w_1);
		incomeIconMap.put("out_shopping_w_1", R.drawable.out_shopping_w_1);

		incomeIconMap.put("out_shopping_2", R.drawable.out_shopping_2);
		incomeIconMap.put("out_shopping_d_2", R.drawable.out_shopping_w_2);
		incomeIconMap.put("out_shopping_w_2", R.drawable.out_shopping_w_2);

		incomeIconMap.put("out_shopping_3", R.drawable.out_shopping_3);
		incomeIconMap.put("out_shopping_d_3", R.drawable.out_shopping_w_3);
		incomeIconMap.put("out_shopping_w_3", R.drawable.out_shopping_w_3);

		incomeIconMap.put("out_shopping_4", R.drawable.out_shopping_4);
		incomeIconMap.put("out_shopping_d_4", R.drawable.out_shopping_w_4);
		incomeIconMap.put("out_shopping_w_4", R.drawable.out_shopping_w_4);

		incomeIconMap.put("out_shopping_5", R.drawable.out_shopping_5);
		incomeIconMap.put("out_shopping_d_5", R.drawable.out_shopping_w_5);
		incomeIconMap.put("out_shopping_w_5", R.drawable.out_shopping_w_5);

		incomeIconMap.put("out_shopping_6", R.drawable.out_shopping_6);
		incomeIconMap.put("out_shopping_d_6", R.drawable.out_shopping_w_6);
		incomeIconMap.put("out_shopping_w_6", R.drawable.out_shopping_w_6);
		
		incomeIconMap.put("out_shopping_7", R.drawable.out_shopping_7);
		incomeIconMap.put("out_shopping_d_7", R.drawable.out_shopping_w_7);
		incomeIconMap.put("out_shopping_w_7", R.drawable.out_shopping_w_7);
		
		incomeIconMap.put("out_shopping_8", R.drawable.out_shopping_8);
		incomeIconMap.put("out_shopping_d_8", R.drawable.out_shopping_w_8);
		incomeIconMap.put("out_shopping_w_8", R.drawable.out_shopping_w_8);
		
		incomeIconMap.put("out_shopping_9", R.drawable.out_shopping_9);
		incomeIconMap.put("out_shopping_d_9", R.drawable.out_shopping_w_9);
		incomeIconMap.put("out_shopping_w_9", R.drawable.out_shopping_w_9);
		
		incomeIconMap.put("out_shopping_10", R.drawable.out_shopping_10);
		incomeIconMap.put("out_shopping_d_10", R.drawable.out_shopping_w_10);
		incomeIconMap.put("out_shopping_w_10", R.drawable.out_shopping_w_10);
		
		incomeIconMap.put("out_shopping_11", R.drawable.out_shopping_11);
		incomeIconMap.put("out_shopping_d_11", R.drawable.out_shopping_w_11);
		incomeIconMap.put("out_shopping_w_11", R.drawable.out_shopping_w_11);
		
		// ****************out_wuye****************
		incomeIconMap.put("out_wuye_1", R.drawable.out_wuye_1);
		incomeIconMap.put("out_wuye_d_1", R.drawable.out_wuye_w_1);
		incomeIconMap.put("out_wuye_w_1", R.drawable.out_wuye_w_1);

		incomeIconMap.put("out_wuye_2", R.drawable.out_wuye_2);
		incomeIconMap.put("out_wuye_d_2", R.drawable.out_wuye_w_2);
		incomeIconMap.put("out_wuye_w_2", R.drawable.out_wuye_w_2);

		incomeIconMap.put("out_wuye_3", R.drawable.out_wuye_3);
		incomeIconMap.put("out_wuye_d_3", R.drawable.out_wuye_w_3);
		incomeIconMap.put("out_wuye_w_3", R.drawable.out_wuye_w_3);

		incomeIconMap.put("out_wuye_4", R.drawable.out_wuye_4);
		incomeIconMap.put("out_wuye_d_4", R.drawable.out_wuye_w_4);
		incomeIconMap.put("out_wuye_w_4", R.drawable.out_wuye_w_4);

		incomeIconMap.put("out_wuye_5", R.drawable.out_wuye_5);
		incomeIconMap.put("out_wuye_d_5", R.drawable.out_wuye_w_5);
		incomeIconMap.put("out_wuye_w_5", R.drawable.out_wuye_w_5);

		incomeIconMap.put("out_wuye_6", R.drawable.out_wuye_6);
		incomeIconMap.put("out_wuye_d_6", R.drawable.out_wuye_w_6);
		incomeIconMap.put("out_wuye_w_6", R.drawable.out_wuye_w_6);

		
		incomeIconMap.put("out_wuye_7", R.drawable.out_wuye_7);
		incomeIconMap.put("out_wuye_d_7", R.drawable.out_wuye_w_7);
		incomeIconMap.put("out_wuye_w_7", R.drawable.out_wuye_w_7);

		
		incomeIconMap.put("out_wuye_8", R.drawable.out_wuye_8);
		incomeIconMap.put("out_wuye_d_8", R.drawable.out_wuye_w_8);
		incomeIconMap.put("out_wuye_w_8", R.drawable.out_wuye_w_8);
		
		
		// ****************out_entertainment****************

		incomeIconMap.put("out_entertainment_1", R.drawable.out_entertainment_1);
		incomeIconMap.put("out_entertainment_d_1", R.drawable.out_entertainment_w_1);
		incomeIconMap.put("out_entertainment_w_1", R.drawable.out_entertainment_w_1);

		incomeIconMap.put("out_entertainment_2", R.drawable.out_entertainment_2);
		incomeIconMap.put("out_entertainment_d_2", R.drawable.out_entertainment_w_2);
		incomeIconMap.put("out_entertainment_w_2", R.drawable.out_entertainment_w_2);

		incomeIconMap.put("out_entertainment_3", R.drawable.out_entertainment_3);
		incomeIconMap.put("out_entertainment_d_3", R.drawable.out_entertainment_w_3);
		incomeIconMap.put("out_entertainment_w_3", R.drawable.out_entertainment_w_3);

		incomeIconMap.put("out_entertainment_4", R.drawable.out_entertainment_4);
		incomeIconMap.put("out_entertainment_d_4", R.drawable.out_entertainment_w_4);
		incomeIconMap.put("out_entertainment_w_4", R.drawable.out_entertainment_w_4);

		incomeIconMap.put("out_entertainment_5", R.drawable.out_entertainment_5);
		incomeIconMap.put("out_entertainment_d_5", R.drawable.out_entertainment_w_5);
		incomeIconMap.put("out_entertainment_w_5", R.drawable.out_entertainment_w_5);

		incomeIconMap.put("out_entertainment_6", R.drawable.out_entertainment_6);
		incomeIconMap.put("out_entertainment_d_6", R.drawable.out_entertainment_w_6);
		incomeIconMap.put("out_entertainment_w_6", R.drawable.out_entertainment_w_6);

		
		incomeIconMap.put("out_entertainment_7", R.drawable.out_entertainment_7);
		incomeIconMap.put("out_entertainment_d_7", R.drawable.out_entertainment_w_7);
		incomeIconMap.put("out_entertainment_w_7", R.drawable.out_entertainment_w_7);

		// ****************out_yijiao****************
		incomeIconMap.put("out_yijiao_1", R.drawable.out_yijiao_1);
		incomeIconMap.put("out_yijiao_d_1", R.drawable.out_yijiao_w_1);
		incomeIconMap.put("out_yijiao_w_1", R.drawable.out_yijiao_w_1);

		incomeIconMap.put("out_yijiao_2", R.drawable.out_yijiao_2);
		incomeIconMap.put("out_yijiao_d_2", R.drawable.out_yijiao_w_2);
		incomeIconMap.put("out_yijiao_w_2", R.drawable.out_yijiao_w_2);

		incomeIconMap.put("out_yijiao_3", R.drawable.out_yijiao_3);
		incomeIconMap.put("out_yijiao_d_3", R.drawable.out_yijiao_w_3);
		incomeIconMap.put("out_yijiao_w_3", R.drawable.out_yijiao_w_3);

		incomeIconMap.put("out_yijiao_4", R.drawable.out_yijiao_4);
		incomeIconMap.put("out_yijiao_d_4", R.drawable.out_yijiao_w_4);
		incomeIconMap.put("out_yijiao_w_4", R.drawable.out_yijiao_w_4);

		incomeIconMap.put("out_yijiao_5", R.drawable.out_yijiao_5);
		incomeIconMap.put("out_yijiao_d_5", R.drawable.out_yijiao_w_5);
		incomeIconMap.put("out_yijiao_w_5", R.drawable.out_yijiao_w_5);

		incomeIconMap.put("out_yijiao_6",  R.drawable.out_yijiao_6);
		incomeIconMap.put("out_yijiao_d_6", R.drawable.out_yijiao_w_6);
		incomeIconMap.put("out_yijiao_w_6", R.drawable.out_yijiao_w_6);

		// ****************out_invest****************
		incomeIconMap.put("out_invest_1", R.drawable.out_invest_1);
		incomeIconMap.put("out_invest_d_1", R.drawable.out_invest_w_1);
		incomeIconMap.put("out_invest_w_1",  R.drawable.out_invest_w_1);

		incomeIconMap.put("out_invest_2",R.drawable.out_invest_2);
		incomeIconMap.put("out_invest_d_2", R.drawable.out_invest_w_2);
		incomeIconMap.put("out_invest_w_2", R.drawable.out_invest_w_2);

		incomeIconMap.put("out_invest_3",R.drawable.out_invest_3);
		incomeIconMap.put("out_invest_d_3",R.drawable.out_invest_w_3);
		incomeIconMap.put("out_invest_w_3",R.drawable.out_invest_w_3);

		// ****************out_renqin****************
		incomeIconMap.put("out_renqin_1", R.drawable.out_renqin_1);
		incomeIconMap.put("out_renqin_d_1",R.drawable.out_renqin_w_1);
		incomeIconMap.put("out_renqin_w_1",R.drawable.out_renqin_w_1);

		incomeIconMap.put("out_renqin_2",R.drawable.out_renqin_2);
		incomeIconMap.put("out_renqin_d_2", R.drawable.out_renqin_w_2);
		incomeIconMap.put("out_renqin_w_2",R.drawable.out_renqin_w_2);

		incomeIconMap.put("out_renqin_3",R.drawable.out_renqin_3);
		incomeIconMap.put("out_renqin_d_3",R.drawable.out_renqin_w_3);
		incomeIconMap.put("out_renqin_w_3",R.drawable.out_renqin_w_3);

		incomeIconMap.put("out_renqin_4",R.drawable.out_renqin_4);
		incomeIconMap.put("out_renqin_d_4",R.drawable.out_renqin_w_4);
		incomeIconMap.put("out_renqin_w_4",R.drawable.out_renqin_w_4);

		incomeIconMap.put("out_renqin_5",R.drawable.out_renqin_5);
		incomeIconMap.put("out_renqin_d_5",R.drawable.out_renqin_w_5);
		incomeIconMap.put("out_renqin_w_5", R.drawable.out_renqin_w_5);

		incomeIconMap.put("out_renqin_6",R.drawable.out_renqin_6);
		incomeIconMap.put("out_renqin_d_6",R.drawable.out_renqin_w_6);
		incomeIconMap.put("out_renqin_w_6",R.drawable.out_renqin_w_6);

		incomeIconMap.put("out_renqin_7",R.drawable.out_renqin_7);
		incomeIconMap.put("out_renqin_d_7",R.drawable.out_renqin_w_7);
		incomeIconMap.put("out_renqin_w_7",R.drawable.out_renqin_w_7);
		
		incomeIconMap.put("out_renqin_8",R.drawable.out_renqin_8);
		incomeIconMap.put("out_renqin_d_8", R.drawable.out_renqin_w_8);
		incomeIconMap.put("out_renqin_w_8", R.drawable.out_renqin_w_8);
		// ****************out_other****************

		incomeIconMap.put("icon_by", R.drawable.icon_by);
		incomeIconMap.put("icon_w_by",  R.drawable.icon_w_by);

		incomeIconMap.put("icon_bz",  R.drawable.icon_bz);
		incomeIconMap.put("icon_w_bz",R.drawable.icon_w_bz);

		incomeIconMap.put("icon_jt",  R.drawable.icon_jt);
		incomeIconMap.put("icon_w_jt",  R.drawable.icon_w_jt);

		// Only the "w" form is registered for this icon.
		incomeIconMap.put("rmb_w",  R.drawable.rmb_w);

		// Only transfer_icon has a "w" counterpart; the four transfer-kind icons each map to their
		// own drawable.
		incomeIconMap.put("transfer_icon",  R.drawable.transfer_icon);
		incomeIconMap.put("transfer_icon_w", R.drawable.transfer_icon_w);
		incomeIconMap.put("transfer_withdraw_money_icon",  R.drawable.transfer_withdraw_money_icon);
		incomeIconMap.put("transfer_save_icon",  R.drawable.transfer_save_icon);
		incomeIconMap.put("transfer_between_account_icon",  R.drawable.transfer_between_account_icon);
		incomeIconMap.put("transfer_pay_credit_icon", R.drawable.transfer_pay_credit_icon);

		// Only borrow_icon has a "w" counterpart; the four jd_ icons map to their own drawables.
		incomeIconMap.put("borrow_icon", R.drawable.borrow_icon);
		incomeIconMap.put("borrow_icon_w", R.drawable.borrow_icon_w);
		incomeIconMap.put("jd_borrow_in_icon",  R.drawable.jd_borrow_in_icon);
		incomeIconMap.put("jd_borrow_out_icon",  R.drawable.jd_borrow_out_icon);
		incomeIconMap.put("jd_connect_back_icon",R.drawable.jd_connect_back_icon);
		incomeIconMap.put("jd_pay_back_icon", R.drawable.jd_pay_back_icon);

		// Normal and pressed pairs are separate keys, so callers choose the drawable for each
		// state themselves.
		incomeIconMap.put("more_normal", R.drawable.more_normal);
		incomeIconMap.put("more_pressed",  R.drawable.more_pressed);
		incomeIconMap.put("add_normal", R.drawable.add_normal);
		incomeIconMap.put("add_pressed",  R.drawable.add_pressed);
		incomeIconMap.put("add_red_bg", R.drawable.add_red_bg);

		// Each self-defined category has white, black and gray keys, each mapped to its own
		// drawable.
		incomeIconMap.put("selfdef_expanse_white",  R.drawable.selfdef_expanse_white);
		incomeIconMap.put("selfdef_expanse_black", R.drawable.selfdef_expanse_black);
		incomeIconMap.put("selfdef_expanse_gray",  R.drawable.selfdef_expanse_gray);

		incomeIconMap.put("selfdef_income_black", R.drawable.selfdef_income_black);
		incomeIconMap.put("selfdef_income_gray",  R.drawable.selfdef_income_gray);
		incomeIconMap.put("selfdef_income_white",  R.drawable.selfdef_income_white);
	}

	/**
	 * Fixed Chinese title and tagline for share content.
	 */
	private static final String SHARE_TITLE = "神指记账";
	private static final String SHARE_TEXT = "理财，从记账开始！神指记账——最简单好用的记账工具！";
	private static final String SHARE_URL = "http://www.share.example/share/page.html";
	/**
	 * Minimum getWXAppSupportAPI value that sendToWX and sendToPYQ accept; a lower value makes
	 * both stop with a toast.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private void initShare() {
		// The folder sits directly under the external storage root; mkdir creates only this last
		// level, and a failure to create it is not checked here.
		String path = Environment.getExternalStorageDirectory().getPath() + "/szqdjsq";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		// The file name comes from String.hashCode of a fixed literal, which Java defines exactly,
		// so every run produces the same name and the existence check below finds the earlier
		// file.
		imagePath = path + "/" + "2130903040".hashCode() + ".png";
		boolean isInit = new File(imagePath).exists();
		// Decodes and writes the launcher icon only on the first run; later runs find the file and
		// skip the decode.
		if (!isInit) {
			Bitmap bitmap = BitmapFactory
					.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
			saveMyBitmap(bitmap, imagePath);
		}
	}

	/**
	 * Saves the bitmap to the shared file first, because the QQ SDK is given a local path rather
	 * than the bitmap itself; the listener receives the SDK's callbacks.
	 */
	public void sendToQQ(Activity context, IUiListener listener, Bitmap bit) {
		// Creates a new Tencent instance on each call rather than keeping one.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		Bundle params = new Bundle();
		// 分享本地图片
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl",getPathWithBitmap(bit));
		params.putString("appName", getResources().getString(R.string.app_name));
		mTencent.shareToQQ(context, params, listener);
	}

	/**
	 * Registers with the WeChat SDK and runs the two checks, showing a toast and returning early
	 * when either fails.
	 */
	public void sendToWX(Activity context, Bitmap bitmap) {
		String WX_APP_ID = "YOUR_WX_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		// registerApp comes before the install and version checks, which are made on the same api
		// object.
		api.registerApp(WX_APP_ID);

		// 检查手机或者模拟器是否安装了微信
		if (!api.isWXAppInstalled()) {
			ToastUtils.show("您还没有安装微信");
			return;
		}
		// 判断当前版本是否支持分享到朋友圈
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			ToastUtils.show("您的微信版本不支持分享到朋友圈，请升级到最新版本");
			return;
		}
	}
	
	/**
	 * Runs the same registration and checks as sendToWX, then turns the bitmap into PNG bytes for
	 * a WeChat image object.
	 */
	public void sendToPYQ(Activity context, Bitmap bitmap) {
		String WX_APP_ID = "YOUR_WX_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.registerApp(WX_APP_ID);

		// 检查手机或者模拟器是否安装了微信
		if (!api.isWXAppInstalled()) {
			ToastUtils.show("您还没有安装微信");
			return;
		}

		// 判断当前版本是否支持分享到朋友圈
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			ToastUtils.show("您的微信版本不支持分享到朋友圈，请升级到最新版本");
			return;
		}
		// 初始化一个WXImageObject对象
		WXImageObject imageObj = new WXImageObject();
		// Passing false leaves the caller's bitmap unrecycled, so it can still be drawn or shared
		// afterwards.
		imageObj.imageData = bmpToByteArray(bitmap, false);

		// 初始化WXMediaMessage对象
		new WXMediaMessage(imageObj);
	}

	/**
	 * Appends the current time in milliseconds to type, or uses the time alone when type is null;
	 * for example, "img" at time 12345 gives "img12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Always writes to the same shareBitmap.png, so each call overwrites the previous shared
	 * image. It returns the path from saveMyBitmap whether or not the write succeeded.
	 */
	public String getPathWithBitmap(Bitmap bitmap) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/szqdjsq";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		String imagePath = path + "/" + "shareBitmap" + ".png";
		return saveMyBitmap(bitmap, imagePath);
	}

	/**
	 * Compresses into memory and returns the encoded bytes, optionally recycling the bitmap
	 * afterwards.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect for this format.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress, because compress still needs the pixel data.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the try is there only because close
			// declares IOException.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// bitmap part begin
	public String saveMyBitmap(Bitmap bmp, String bitNamePath) {
		File f = new File(bitNamePath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// Opening fails with FileNotFoundException when, for example, the folder is missing or
			// storage access is denied; the stack trace is printed and the path is still returned.
			return bitNamePath;
		}
		// Encodes as JPEG at quality 100, which keeps no alpha channel, so transparent pixels lose
		// their transparency.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			// flush and close sit in separate try blocks so that close is still attempted when
			// flush fails.
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitNamePath;
	}

	/**
	 * Sizes the bitmap from the view's current layout, so the view must already be measured and
	 * laid out. A zero width or height makes createBitmap throw IllegalArgumentException. RGB_565
	 * uses 2 bytes per pixel with no alpha, so a 1080x1920 view needs 4,147,200 bytes.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),  
                v.getHeight(), Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        // Renders the view and its children into the bitmap as they are currently drawn.
        v.draw(canvas);  
        return bitmap;  
	}
	// bitmap part end

	public RequestQueue getRequestQueue() {
		// Created on first call and then reused; 50 * 1024 * 1024 sets a 52,428,800-byte maximum
		// for Volley's disk cache.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this, 50 * 1024 * 1024);
		}

		return mRequestQueue;
	}

	public Gson getGson() {
		// A single Gson instance is created on first use and shared by later callers.
		if (mGson == null) {
			mGson = new Gson();
		}

		return mGson;
	}

	/**
	 * Inner, non-static class, so doInBackground can call the enclosing application's initIconData
	 * on a worker thread.
	 */
	class InitCategoryDataTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			initIconData();
			// The result is always null and nothing overrides onPostExecute, so no code is told
			// when the map is complete.
			return null;
		}
	}

	/**
	 * Reads the "UMENG_CHANNEL" meta-data entry once and caches it; if the lookup yields null, the
	 * next call looks it up again.
	 */
	public String getChannel() {
		if (mChannel == null) {
			mChannel = ApplicationUtils.getApplicationMetaData(this, "UMENG_CHANNEL");
		}
		return mChannel;
	}

	/**
	 * Base-class hook that this application leaves empty.
	 */
	@Override
	public void initRePluginYourNeed() {
		
	}
	@Override
	public void initJPushYouNeed(){
		// Debug mode is switched off before init, so the setting is in place when the push service
		// starts.
		JPushInterface.setDebugMode(false); 
        JPushInterface.init(this);    
	}
}
