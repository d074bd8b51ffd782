/*
 * Main screen that hosts two swipeable pages: a calculator page at position 0 and a bill (ledger)
 * page at position 1, whose fragment class is picked from the saved "billtype". It also holds a
 * left settings drawer, a "more functions" popup and an in-app push banner. onCreate binds the
 * views, builds the pages and the drawer, registers the push observer and a broadcast receiver,
 * starts a background service and resends any stored feedback. A bill-change broadcast makes the
 * activity finish and relaunch itself with a progress dialog, which initData later dismisses
 * before moving to the bill page. Moving to the bill page can open a gesture-lock screen, and a
 * result of 1 from it sends the user back to the calculator.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.adapter.MainActivity_FragmentAdapter;
import com.evbevan.calculator.adapter.SettingListAdapter;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.fragement.BillBabyFragment;
import com.evbevan.calculator.fragement.BillBusinessFragment;
import com.evbevan.calculator.fragement.BillCarFragment;
import com.evbevan.calculator.fragement.BillDecorationFragment;
import com.evbevan.calculator.fragement.BillFavourFragment;
import com.evbevan.calculator.fragement.BillFragment;
import com.evbevan.calculator.fragement.BillTravelFragment;
import com.evbevan.calculator.fragement.JSQFragment;
import com.evbevan.calculator.pattern.BlockGesturePasswordActivity;
import com.evbevan.calculator.preference.PreferenceUtils;
import com.evbevan.calculator.service.BackgroundService;
import com.evbevan.calculator.threadtask.InitCategoryDataTask;
import com.evbevan.calculator.utils.ApplicationUtils;
import com.evbevan.calculator.utils.LockPatternUtils;
import com.evbevan.calculator.utils.PxdpExchange;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.ToastUtils;
import com.evbevan.calculator.utils.XGPushUtils;
import com.evbevan.calculator.view.MyProgressDialog;
import com.evbevan.calculator.view.NewsLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the item-click, click and push listener interfaces, so drawer rows, every button and
 * popup item, and incoming pushes all come back to methods of this class.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XGPushUtils.OnInAppPushListener {

	/**
	 * Time of the last back press, read by onKeyDown. It starts at 0, so the first press always
	 * takes the "press again" path.
	 */
	private long mExitTime;
	private TextView left_menu, right_menu;
	private ViewPager view_pager;

	/**
	 * Holds the calculator fragment at index 0 and, when billtype is 0 to 6, the matching bill
	 * fragment at index 1. Any other billtype leaves only one page.
	 */
	private List<Fragment> fragmentList;
	private MainActivity_FragmentAdapter adapter;

	private BillFragment billFragment;
	private BillTravelFragment travelFragment;
	private BillFavourFragment favourFragment;
	private BillDecorationFragment decorationFragment;
	private BillBusinessFragment businessFragment;
	private BillCarFragment carFragment;
	private BillBabyFragment babyFragment;
	private JSQFragment jsqFragment;
	/**
	 * Position of the page last selected, set in onPageSelected. The more-functions popup reads it
	 * to decide which items to show. It starts at 0.
	 */
	private int index;
	/**
	 * Same object as this. The page listener uses it to set the inherited isBillActivity flag.
	 */
	private BaseActivity mBaseActivity;

	private DrawerLayout mDrawerLayout;
	/**
	 * Drawer labels. onItemClick matches on this text, and SettingListAdapter pairs each label
	 * with the icon at the same position, so each label array and its icon array must keep the
	 * same length and order.
	 */
	private static final String[] settingsNoPush = new String[] { "账本管理", "记账设置", "主题设置", "意见反馈", "常见问题", "去除广告", "好友分享", "关于我们" };
	private static final String[] settingsPush = new String[] { "账本管理", "记账设置", "主题设置", "意见反馈", "常见问题", "精品推荐", "好友分享", "关于我们" };
	private static final int[] iconArrayNoPush = new int[] { R.drawable.setting_billmanager, R.drawable.setting_jzh,
			R.drawable.setting_skin, R.drawable.setting_advise, R.drawable.setting_ask, R.drawable.setting_no_ad,
			R.drawable.setting_share, R.drawable.setting_aboutus };
	private static final int[] iconArrayPush = new int[] { R.drawable.setting_billmanager, R.drawable.setting_jzh,
			R.drawable.setting_skin, R.drawable.setting_advise, R.drawable.setting_ask, R.drawable.setting_app_push,
			R.drawable.setting_share, R.drawable.setting_aboutus };
	/**
	 * Chosen in onCreate before initSettingsView runs. onItemClick indexes this array by list
	 * position, so it must be the same array that was given to the adapter.
	 */
	private String[] settings;
	private int[] iconArray;

	private ImageView iv_settings, iv_more_func;
	private PopupWindow popupWindow;
	private Context mContext;
	private Activity mActivity;
	private ChangeBillReceiver receiver;
	private MyProgressDialog progressDialog;
	/**
	 * Comes from the launch intent extra and is true when ChangeBillReceiver relaunched the
	 * activity. initData clears it once it dismisses the dialog.
	 */
	private boolean showProgressDialog;
	/**
	 * Loaded from "PreferenceFile" in initFragment. They are passed as extras to the reports,
	 * my-bills and bookkeeping-settings screens.
	 */
	private String billname;
	private int billtype;
	private NewsLayout newsLayout;

	@Override
	public void inAppPush(XGPushUtils.InAppPush inAppPush) {
		PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
		// Shows the banner unless isNoAdd and isExpireOfPayValidityTime are both true, the same
		// test the "去除广告" item uses for ad-free. For example, isNoAdd true with
		// isExpireOfPayValidityTime false still shows the push.
		if (!preferenceUtils.isNoAdd() || !preferenceUtils.isExpireOfPayValidityTime()) {
			newsLayout.show(inAppPush);
		}
	}

	@Override
	protected void initData() {
		// After 2000 ms on this thread's looper: if the activity was relaunched for a bill change,
		// hide the dialog if it is still up and switch to the bill page. The page switch happens
		// even if the user already cancelled the dialog, because the flag is cleared only inside
		// the inner check.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showProgressDialog) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						showProgressDialog = false;
					}
					view_pager.setCurrentItem(1);
				}
			}
		}, 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringTime.GetLongFromStrWithFmt("2015-11-29", "yyyy-MM-dd");
		settings = settingsNoPush;
		iconArray = iconArrayNoPush;

		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Makes the first move to the bill page in this activity ask for the gesture pattern, if
		// one is saved.
		App.getInstance().needCheckLock = true;
		mActivity = this;
		mBaseActivity = this;
		mContext = getApplicationContext();
		new InitCategoryDataTask(this).execute();
		// init must run before initFragment, because initFragment writes to right_menu and
		// view_pager, which init looks up. initSettingsView needs settings, which is assigned
		// above.
		init();
		initFragment();
		initSettingsView();
		// Paired with the unregister call in onDestroy.
		XGPushUtils.getInstance().registerInAppPushObservable(this);
		startService(new Intent(this, BackgroundService.class));
		sendPendingFeedback();
		receiver = new ChangeBillReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.szqd.jsq.main.changebill1");
		// Listens only for the bill-change action. The receiver is unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	private void sendPendingFeedback() {
		/* 发送可能失败的反馈消息 */
		boolean isSync = PreferenceUtils.getInstance(mContext).getBoolean("advise_isSync", false);
		// Resends only when the last feedback was not confirmed and a message was actually saved.
		// "no content" is the default that marks "nothing stored".
		if (!isSync) {
			String message = PreferenceUtils.getInstance(mContext).getString("advise_message", "no content");
			if (!message.equals("no content")) {
				String contactInformation = PreferenceUtils.getInstance(mContext).getString("advise_contactInformation", "no content");
				String appVersion = ApplicationUtils.getVersionName(this);
				String appName = getResources().getString(2131492887);
				// Builds a string of the form "Product Model: <model>,<sdk>,<release>".
				String osVerion = "Product Model: " + Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
				AjaxParams params = new AjaxParams();
				params.put("message", message);
				params.put("contactInformation", contactInformation);
				params.put("appVersion", appVersion);
				params.put("appName", appName);
				params.put("osVerion", osVerion);
				params.put("platform", "0");
				// Only success sets advise_isSync to true. After a failure the flag stays false,
				// so the next onCreate tries again with the same stored fields.
				new FinalHttp().post("http://app.example/app/feedback/add-feedback.do", params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String txt) {
						super.onSuccess(txt);
						PreferenceUtils.getInstance(mContext).saveBoolean("advise_isSync", true);
					}
				});
			}
		}
	}

	/**
	 * Binds the title, menu and pager views, routes their clicks to onClick, and shows the
	 * bill-switch progress dialog when the launch intent asks for it. initData dismisses that
	 * dialog later.
	 */
	public void init() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		right_menu = (TextView) findViewById(R.id.right_menu);
		right_menu.setOnClickListener(this);
		left_menu = (TextView) findViewById(R.id.left_menu);
		left_menu.setOnClickListener(this);
		iv_settings = (ImageView) findViewById(R.id.iv_settings);
		iv_settings.setOnClickListener(this);
		iv_more_func = (ImageView) findViewById(R.id.iv_more_func);
		iv_more_func.setOnClickListener(this);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		newsLayout = (NewsLayout) findViewById(R.id.news_layout);
		// The banner starts hidden. inAppPush shows it, and clicking it hides it again.
		newsLayout.hid();
		newsLayout.setOnClickListener(this);
		showProgressDialog = getIntent().getBooleanExtra("showProgressDialog", false);
		if (showProgressDialog) {
			progressDialog = new MyProgressDialog(this);
			progressDialog.setMessage("账本切换中...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setTitle(null);
			progressDialog.show();
		}
	}

	/**
	 * 初始化Fragment，加入fragment对应的菜单
	 */
	public void initFragment() {
		// The calculator always goes first. billFragment is always created, even when another bill
		// type fills page 1, because onPageSelected calls it whenever page 0 is selected.
		fragmentList = new ArrayList<>();
		jsqFragment = new JSQFragment();
		billFragment = new BillFragment();
		fragmentList.add(jsqFragment);
		SharedPreferences sharedPreferences = getSharedPreferences("PreferenceFile", Context.MODE_PRIVATE);
		// With no saved values, the name defaults to "生活账本" and the type to 0, which gives a plain
		// BillFragment.
		billname = sharedPreferences.getString("billname", "生活账本");
		right_menu.setText(billname);
		billtype = sharedPreferences.getInt("billtype", 0);
		// Example: billtype 3 adds BillDecorationFragment.newInstance(billname) as page 1. A value
		// outside 0 to 6 matches no case.
		switch (billtype) {
		case 0:
			fragmentList.add(billFragment);
			break;
		case 1:
			travelFragment = BillTravelFragment.newInstance(billname);
			fragmentList.add(travelFragment);
			break;
		case 2:
			favourFragment = BillFavourFragment.newInstance(billname);
			fragmentList.add(favourFragment);
			break;
		case 3:
			decorationFragment = BillDecorationFragment.newInstance(billname);
			fragmentList.add(decorationFragment);
			break;
		case 4:
			businessFragment = BillBusinessFragment.newInstance(billname);
			fragmentList.add(businessFragment);
			break;
		case 5:
			carFragment = BillCarFragment.newInstance(billname);
			fragmentList.add(carFragment);
			break;
		case 6:
			babyFragment = BillBabyFragment.newInstance(billname);
			fragmentList.add(babyFragment);
			break;
		}

		adapter = new MainActivity_FragmentAdapter(getSupportFragmentManager(), fragmentList);
		view_pager.setAdapter(adapter);
		// Text sizes show which page is current: 20 for the active title and 12 for the other.
		// These starting values match page 0.
		left_menu.setTextSize(20);
		right_menu.setTextSize(12);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				if (index == 0) {
					// Selecting a page calls onClickCancelHelpCalculator(null) on the fragment of
					// the other page: billFragment when page 0 is chosen, jsqFragment when page 1
					// is chosen.
					billFragment.onClickCancelHelpCalculator(null);
					left_menu.setTextSize(20);
					right_menu.setTextSize(12);
					mBaseActivity.isBillActivity = false;
				} else if (index == 1) {
					jsqFragment.onClickCancelHelpCalculator(null);
					right_menu.setTextSize(20);
					left_menu.setTextSize(12);
					mBaseActivity.isBillActivity = true;
					// Opens the lock screen only if a pattern is saved and needCheckLock is set
					// (isBillActivity was just set to true). Request code 18 is checked in
					// onActivityResult, and the screen gets RQC 19 as an extra.
					if (!new LockPatternUtils(mContext).noPatternSaved() && App.getInstance().needCheckLock && mBaseActivity.isBillActivity) {
						Intent intent = new Intent(mContext, BlockGesturePasswordActivity.class);
						intent.putExtra("RQC", 19);
						startActivityForResult(intent, 18);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Logs on every scroll frame while the pager moves.
				Log.i("tag", positionOffset + ">>" + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 消除popupWindow
	 */
	private void dismissPopupWindow() {
		// The null and isShowing checks make this a no-op when no popup exists yet.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id. Popup items reach this method too, because each one is given this
		// as its listener.
		TextView tv_function, tv_house_loan, tv_car_loan, tv_exchange_rate, tv_unit_conversion, tv_personal_tax, tv_chart, tv_billmine;
		switch (view.getId()) {
		case R.id.iv_settings:
			mDrawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.rl_space:
			dismissPopupWindow();
			break;
		case R.id.iv_more_func://更多
			// Any earlier popup is closed before a new one is built, so only one is on screen.
			dismissPopupWindow();
			View content = View.inflate(getApplicationContext(), R.layout.popup_window_more_func, null);
			tv_function = (TextView) content.findViewById(R.id.tv_function);
			tv_function.setOnClickListener(this);
			tv_house_loan = (TextView) content.findViewById(R.id.tv_house_loan);
			tv_car_loan = (TextView) content.findViewById(R.id.tv_car_loan);
			tv_exchange_rate = (TextView) content.findViewById(R.id.tv_exchange_rate);
			tv_unit_conversion = (TextView) content.findViewById(R.id.tv_unit_conversion);
			tv_personal_tax = (TextView) content.findViewById(R.id.tv_personal_tax);
			tv_chart = (TextView) content.findViewById(R.id.tv_chart);
			tv_billmine = (TextView) content.findViewById(R.id.tv_billmine);
			View vLine1 = content.findViewById(R.id.v_line_1);
			View vLine2 = content.findViewById(R.id.v_line_2);
			View vLine3 = content.findViewById(R.id.v_line_3);
			View vLine4 = content.findViewById(R.id.v_line_4);
			View vLine5 = content.findViewById(R.id.v_line_5);
			// On the calculator page, the chart and my-bills items are hidden. On any other page,
			// the five calculator tools, the function item and the five divider lines are hidden,
			// leaving only chart and my-bills.
			if (index == 0) {
				tv_chart.setVisibility(View.GONE);
				tv_billmine.setVisibility(View.GONE);
			} else {
				vLine1.setVisibility(View.GONE);
				vLine2.setVisibility(View.GONE);
				vLine3.setVisibility(View.GONE);
				vLine4.setVisibility(View.GONE);
				vLine5.setVisibility(View.GONE);
				tv_function.setVisibility(View.GONE);
				tv_house_loan.setVisibility(View.GONE);
				tv_car_loan.setVisibility(View.GONE);
				tv_exchange_rate.setVisibility(View.GONE);
				tv_unit_conversion.setVisibility(View.GONE);
				tv_personal_tax.setVisibility(View.GONE);
			}

			tv_function.setOnClickListener(this);
			tv_house_loan.setOnClickListener(this);
			tv_car_loan.setOnClickListener(this);
			tv_exchange_rate.setOnClickListener(this);
			tv_unit_conversion.setOnClickListener(this);
			tv_personal_tax.setOnClickListener(this);
			tv_chart.setOnClickListener(this);
			tv_billmine.setOnClickListener(this);

			View parent = content.findViewById(R.id.fl_popup_container);
			// Popup height = window height − top bar height − status bar height − 20. For example,
			// 1920 − 144 − 72 − 20 = 1684.
			View parent2 = findViewById(R.id.ll_common_top);
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			// The top of the visible display frame is used as the status bar height.
			int statusBarHeight = outRect.top;
			popupWindow = new PopupWindow(content, PxdpExchange.getWindowWidth(mContext), PxdpExchange.getWindowHeight(mContext)
					- parent2.getHeight() - statusBarHeight - 20);
			// A background drawable plus setOutsideTouchable lets touches outside the popup
			// dismiss it. The drawable is fully transparent.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOutsideTouchable(true);

			int[] location = new int[2];
			parent2.getLocationInWindow(location);
			// Placed at the top bar's x, and at a y equal to the bar's window y plus its height
			// plus the status bar plus 20. The same total is taken off the height above.
			popupWindow.showAtLocation(left_menu, Gravity.LEFT | Gravity.TOP, location[0], location[1]
					+ parent2.getHeight() + statusBarHeight + 20);
			// rl_space is the open area of the popup. Its click reaches onClick's rl_space case,
			// which dismisses the popup.
			View vDismissWindow = content.findViewById(R.id.rl_space);
			vDismissWindow.setOnClickListener(this);

			// Scales only vertically, from 0 to 1 over 300 ms, around the default top-left pivot,
			// so the item list unfolds downward.
			ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			scale.setDuration(300);

			View vPopupHolder = content.findViewById(R.id.ll_func_holder);

			vPopupHolder.startAnimation(scale);

			break;
		case R.id.right_menu:
			// Tapping a title only changes the page. onPageSelected then handles the text sizes
			// and the lock check.
			view_pager.setCurrentItem(1);
			break;
		case R.id.left_menu:
			view_pager.setCurrentItem(0);
			break;
		case R.id.tv_function:// 函数计算器
			// Each tool entry logs an analytics event named after its label, closes the popup,
			// then opens its screen.
			MobclickAgent.onEvent(this, "函数计算器");
			dismissPopupWindow();
			Intent intenta = new Intent(this, FunctionActivity.class);
			startActivity(intenta);
			break;
		case R.id.tv_house_loan:// 房贷计算
			MobclickAgent.onEvent(this, "房贷计算");
			dismissPopupWindow();
			startActivity(new Intent(this, MFHouseloanActivity.class));
			break;
		case R.id.tv_car_loan:// 购车计算
			MobclickAgent.onEvent(this, "购车计算");
			dismissPopupWindow();
			startActivity(new Intent(this, MFCarloanActivity.class));
			break;
		case R.id.tv_exchange_rate:// 汇率换算
			MobclickAgent.onEvent(this, "汇率换算");
			dismissPopupWindow();
			startActivity(new Intent(this, FunctionExchangeRateActivity.class));
			break;
		case R.id.tv_unit_conversion:// 单位换算
			MobclickAgent.onEvent(this, "单位换算");
			dismissPopupWindow();
			startActivity(new Intent(this, MFDanweiHuansuanActivity.class));
			break;
		case R.id.tv_personal_tax:// 个人所得税
			MobclickAgent.onEvent(this, "个人所得税");
			dismissPopupWindow();
			startActivity(new Intent(this, PersonalTaxActivity.class));
			break;
		case R.id.tv_chart:// 表格
			dismissPopupWindow();
			Intent intentD = new Intent(this, BillReportsActivity.class);
			intentD.putExtra("billname", billname);
			intentD.putExtra("billtype", billtype);
			startActivity(intentD);
			break;
		case R.id.tv_billmine:// 我的账本
			dismissPopupWindow();
			Intent intentDas = new Intent(this, BillMineActivity.class);
			intentDas.putExtra("billname", billname);
			intentDas.putExtra("billtype", billtype);
			startActivity(intentDas);
			break;
		case R.id.news_layout:// 消息提醒
			// Hides the banner. If it carried a push, opens the news list and then, on top of it,
			// a web view with the push's url and title.
			newsLayout.hid();
			XGPushUtils.InAppPush inAppPush = newsLayout.getInAppPush();
			if (inAppPush != null) {
				startActivity(new Intent(this, NewsActivity.class));
				Intent openWebIntent = new Intent(this, WebViewActivity.class);
				openWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openWebIntent.putExtra("extra_url", inAppPush.getUrl());
				openWebIntent.putExtra("extra_string", inAppPush.getTitle());
				startActivity(openWebIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置设置界面功能选项
	 */
	private void initSettingsView() {
		// Fills the drawer from settings and iconArray and sends row taps to onItemClick.
		ListView lvSettings = (ListView) findViewById(R.id.lv_settings);
		lvSettings.setAdapter(new SettingListAdapter(this, Arrays.asList(settings), iconArray));
		lvSettings.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes settings, and the branch is picked by comparing label text.
		// Only the bill-management row closes the drawer before opening its screen.
		String setting = settings[position];
		if ("账本管理".equals(setting)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			Intent intent = new Intent(this, BillListManagerActivity.class);
			startActivity(intent);
		} else if ("账户管理".equals(setting)) {
			startActivity(new Intent(this, SettingAccountActivity.class));
		} else if ("主题设置".equals(setting)) {
			MobclickAgent.onEvent(this, "主题设置");
			startActivity(new Intent(this, SettingSkinActivity.class));
		} else if ("记账设置".equals(setting)) {
			Intent intent = new Intent(this, SettingJzhActivity.class);
			intent.putExtra("billType", billtype);
			startActivity(intent);
		} else if ("计算器设置".equals(setting)) {
			startActivity(new Intent(this, SettingJsqActivity.class));
		} else if ("意见反馈".equals(setting)) {
			startActivity(new Intent(this, SettingAdviseActivity.class));
		} else if ("常见问题".equals(setting)) {
			startActivity(new Intent(this, SettingCommonIssueActivity.class));
		} else if ("关于我们".equals(setting)) {
			startActivity(new Intent(this, SettingAboutUsActivity.class));
		} else if ("清除本地数据".equals(setting)) {
		} else if ("好友分享".equals(setting)) {
			// 分享
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name));
			String shareText = "计算+记账，一款APP多种应用，方便、快捷。请在各大应用市场搜索  " + this.getResources().getString(R.string.app_name)
					+ "  下载使用";
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.app_name)));
		} else if ("精品推荐".equals(setting)) {
			startActivity(new Intent(this, AppPushActivity.class));
		} else if ("好友分享".equals(setting)) {
			startActivity(new Intent(this, SettingShareActivity.class));
		} else if ("去除广告".equals(setting)) {
			PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
			// The app counts as ad-free only when both checks are true. It then shows a toast;
			// otherwise it opens the purchase screen.
			boolean noAd = preferenceUtils.isNoAdd() && preferenceUtils.isExpireOfPayValidityTime();
			if (noAd) {
				ToastUtils.show("已去广告");
			} else {
				startActivity(new Intent(this, NoAdActivity.class));
			}
		}
		// Applied after every tap, including the toast-only branch.
		overridePendingTransition(R.anim.tran_in_from_right, R.anim.tran_none);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		// If the process is not in the foreground at resume time, the flag is re-armed so the next
		// move to the bill page asks for the pattern again. This runs before super.onResume.
		if (!isAppOnForeground()) {
			App.getInstance().needCheckLock = true;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in onCreate. The receiver call catches any exception,
		// so a failed unregister cannot crash teardown.
		XGPushUtils.getInstance().unregisterInAppPushObservable(this);
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns true only when a running process named after this package has IMPORTANCE_FOREGROUND.
	 * A null process list returns false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 18 is the request sent from onPageSelected. A result of 1 moves back to the calculator
		// page and restores its text sizes.
		if (requestCode == 18 && resultCode == 1) {
			view_pager.setCurrentItem(0);
			left_menu.setTextSize(20);
			right_menu.setTextSize(12);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void clearMemory() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last one shows a toast and consumes the key. A
			// second press within 2000 ms finishes the activity and then passes the key to super.
			// Example: mExitTime 9000 and a press at 10000 gives 1000, so the activity finishes.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastUtils.show("再按一次退出应用");
				mExitTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On the bill-change action with a non-empty "Bill_Name", this finishes the activity and
	 * starts a fresh one with showProgressDialog set. The new instance reads the name and type
	 * from "PreferenceFile" in initFragment. An empty or missing name is ignored.
	 */
	class ChangeBillReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.szqd.jsq.main.changebill1")) {
				String billname = intent.getStringExtra("Bill_Name");
				intent.getIntExtra("Bill_Type", 0);
				if (!TextUtils.isEmpty(billname)) {
					finish();
					startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra("showProgressDialog", true));
				}
			}
		}
	}
}
