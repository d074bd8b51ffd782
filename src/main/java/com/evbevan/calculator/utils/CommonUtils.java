/*
 * Collects Android helpers for the calculator: a network check, a share chooser, an ad-hiding
 * decision, a reflective status-bar collapse, APK download through the system DownloadManager, and
 * Picasso image loading. Both download methods check the API level and NetworkUtils first, then
 * enqueue a request and save its id through CalculatorPreference. hideAd reads a type from
 * getHideAdsType and maps it using the constants below.
 */
package com.evbevan.calculator.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evbevan.calculator.R;
import com.evbevan.calculator.preference.CalculatorPreference;

import java.io.File;
import java.lang.reflect.Method;

public class CommonUtils {
	/**
	 * Codes returned by getHideAdsType and switched on in hideAd.
	 */
	public static final int NOT_HIDE = 0;
	public static final int HIDE_ADS_3DAYS = 1;
	public static final int HIDE_ADS_7DAYS = 2;
	public static final int HIDE_ADS_15DAYS = 3;
	public static final int HIDE_ALL_FOREVER = 4;

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline. Otherwise NetworkInfo.isAvailable decides.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else {
			return ni.isAvailable();
		}
	}

	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String imgPath) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// If a non-empty image path does not name an existing file, no MIME type or stream is set,
		// and only the subject and text are attached.
		if (TextUtils.isEmpty(imgPath)) {
			shareIntent.setType("text/plain");
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				shareIntent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				shareIntent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		shareIntent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK lets a context that is not an Activity start the chooser.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(shareIntent, activityTitle));
	}

	public static boolean hideAd() {
		int type = CommonUtils.getHideAdsType();
		boolean hideAds;
		switch (type) {
		case CommonUtils.NOT_HIDE:
			hideAds = false;
			break;
		case CommonUtils.HIDE_ADS_3DAYS:
			// The timed types hide ads only while TimeUtils.afterTime reports that its fixed point
			// has not passed; after that, ads show. Unknown codes also show ads.
			hideAds = !(TimeUtils.afterTime("2017-09-17"));
			break;
		case CommonUtils.HIDE_ADS_7DAYS:
			hideAds = !(TimeUtils.afterTime("2017-09-21"));
			break;
		case CommonUtils.HIDE_ADS_15DAYS:
			hideAds = !(TimeUtils.afterTime("2017-09-29"));
			break;
		case CommonUtils.HIDE_ALL_FOREVER:
			hideAds = true;
			break;
		default:
			hideAds = false;
			break;
		}
		return hideAds;
	}

	public static void collapseStatusBar(Context context) {
		try {
			Object statusBarManager = context.getSystemService("statusbar");
			Method collapse;
			// API 17 and later name the method collapsePanels, older releases name it collapse.
			// Any reflection failure, including a missing service, is caught and printed rather
			// than thrown.
			if (DeviceUtils.hasTargetApi(17)) {
				collapse = statusBarManager.getClass().getMethod(
						"collapsePanels");
			} else {
				collapse = statusBarManager.getClass().getMethod("collapse");
			}
			collapse.invoke(statusBarManager);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public static int getHideAdsType(){
		// Returns NOT_HIDE in every case, so hideAd yields false.
		return NOT_HIDE;
	}

	public static void downloadAndInstallApp(Context context,
			DownloadManager downloadManager, String uri) {
		// DownloadManager exists from API 9, so older devices open the link through
		// ApplicationUtils.launchUri instead.
		if (!DeviceUtils.hasTargetApi(9)) {
			ApplicationUtils.launchUri(context, uri, context.getResources()
					.getString(R.string.text_no_browser));
		} else {
			// 网络类型 0表示无网络
			int type = NetworkUtils.getNetworkType(context);
			if (type == 0) {
				ToastUtils.show(R.string.text_network_error);
			} else {
				try {
					DownloadManager.Request request = new DownloadManager.Request(
							Uri.parse(uri));
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
							| DownloadManager.Request.NETWORK_WIFI);
					// The file name is fixed, so every download from this overload targets the
					// same name in the public Downloads folder.
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, "download_app.apk");
					request.setMimeType("application/vnd.android.package-archive");
					request.setTitle(context.getResources().getString(
							R.string.text_downloading));
					request.setDescription(context.getResources().getString(
							R.string.text_downloading_app));
					// enqueue returns an id at once while the system service downloads in the
					// background. The id is saved in CalculatorPreference. Any failure while
					// building or queuing the request is printed, not rethrown.
					long downloadId = downloadManager.enqueue(request);
					CalculatorPreference preference = CalculatorPreference
							.getInstance(context);
					preference.setDownloadID(downloadId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void downloadAndInstallApp(Context context,
			DownloadManager downloadManager, String name, String uri) {
		// Same flow as the overload above, but the file name and notification title come from
		// name, the messages are fixed Chinese text rather than string resources, and a toast
		// confirms the queued download.
		if (!DeviceUtils.hasTargetApi(9)) {
			ApplicationUtils.launchUri(context, uri, "您的手机未安装浏览器");
		} else {
			// 网络类型 0表示无网络
			int type = NetworkUtils.getNetworkType(context);
			if (type == 0) {
				ToastUtils.show("无法连接到网络，请检查网络配置");
			} else {
				try {
					DownloadManager.Request request = new DownloadManager.Request(
							Uri.parse(uri));
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
							| DownloadManager.Request.NETWORK_WIFI);
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, name + ".apk");
					request.setMimeType("application/vnd.android.package-archive");
					request.setTitle(name);
					long downloadId = downloadManager.enqueue(request);
					CalculatorPreference preference = CalculatorPreference
							.getInstance(context);
					preference.setDownloadID(downloadId);
					ToastUtils.show(name + "开始下载...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showImage(Context context, ImageView imageView,
			String uri) {
		// Picasso loads the uri into the view asynchronously. The next overloads add a resize with
		// centre crop, a placeholder, or load a drawable resource id.
		Picasso.with(context).load(uri).into(imageView);
	}

	public static void showImage(Context context, int width, int height,
			ImageView imageView, String uri) {
		Picasso.with(context).load(uri).resize(width, height).centerCrop()
				.into(imageView);
	}

	public static void showImage(Context context, ImageView imageView,
			int defaultImg, String uri) {
		Picasso.with(context).load(uri).placeholder(defaultImg).into(imageView);
	}

	public static void showImage(Context context, ImageView imageView,
			int defaultImg, int imageID) {
		Picasso.with(context).load(imageID).placeholder(defaultImg)
				.into(imageView);
	}
}
