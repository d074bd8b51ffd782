/*
 * Shows the launch screen, leaves for MainActivity after two seconds, and may show a launch ad
 * first. initData requests ads unless CommonUtils.hideAd says not to, and posts message 1 to
 * mHandler as the exit timer. The success listener takes the first ad, and setLaunchAd replaces
 * that timer when the ad passes validateAd and today's shown count is below its limit. The daily
 * count is kept as "day:count" in CalculatorPreference. Every exit goes through jumpToMain.
 */
package com.evbevan.calculator.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.entity.LaunchAd;
import com.evbevan.calculator.net.RequestFactory;
import com.evbevan.calculator.preference.CalculatorPreference;
import com.evbevan.calculator.utils.CommonUtils;
import com.evbevan.calculator.utils.NetworkUtils;
import com.evbevan.calculator.utils.TimeUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Launch activity
 */
public class SplashActivity extends BaseActivity {
	private ImageView mAdImage;
	private int mAdDisplayCount;
	private LaunchAd mLaunchAd;
	private ViewStub mVsLaunchAd;
	/**
	 * Message 1 is the only one handled; it is the timer that leaves the splash.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				jumpToMain();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void clearMemory() {
	}

	@Override
	protected void initView() {
		mVsLaunchAd = (ViewStub) findViewById(R.id.vs_launch_ad);
	}

	@Override
	protected void initData() {
		if (!CommonUtils.hideAd()) {
			App.getInstance()
					.getRequestQueue()
					.add(RequestFactory.getLaunchAdRequest(mReqLaunchAdSuccess,
							mReqLaunchAdError));
		}

		// Default exit after 2000 ms, which stands when the ad request fails, returns no usable ad
		// or is skipped.
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	protected void initListener() {
	}

	/**
	 * Removing message 1 and checking isFinishing keep the timer, the skip button, a back press
	 * and an ad tap from starting MainActivity twice.
	 */
	private void jumpToMain() {
		mHandler.removeMessages(1);
		if (!isFinishing()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		jumpToMain();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if(mAdImage != null){
			Picasso.with(this).cancelRequest(mAdImage);
		}
	}

	private void performAction(LaunchAd ad) {
		// MainActivity is started first, so the download or web page is launched on top of it.
		jumpToMain();

		switch (ad.getActionType()) {
		case 1:
			CommonUtils.downloadAndInstallApp(this,
					(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE),
					ad.getName(), ad.getTargetUrl());
			break;
		case 2:
			Intent it = new Intent(this, WebViewActivity.class);
			it.putExtra("extra_string", ad.getName());
			it.putExtra("extra_url", ad.getTargetUrl());
			startActivity(it);
			break;

		default:
			break;
		}
	}

	public void setLaunchAd(final LaunchAd ad) {
		mAdDisplayCount = getTodayAdDisplayCount();
		if (validateAd(ad) && mAdDisplayCount < ad.getTimes()) {
			// Example: duration 5 reposts the exit at 3000 ms and duration 2 at 2000 ms, counted
			// from the response; the ad appears 1000 ms later, so a 5-second ad is visible for
			// about 2 seconds.
			mHandler.removeMessages(1);
			// leave the splash after the ad duration, 2 seconds shorter when it is at least 3 seconds
			mHandler.sendEmptyMessageDelayed(1,
					(ad.getDuration() >= 3 ? ad.getDuration() - 2
							: ad.getDuration()) * 1000);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mVsLaunchAd.setVisibility(View.VISIBLE);
					mAdImage = (ImageView) findViewById(R.id.img_launch_ad);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					CommonUtils.showImage(getApplicationContext(),
							dm.widthPixels, dm.heightPixels, mAdImage,
							ad.getImage());
					// The count is raised only when the ad is actually shown, not when it merely
					// passes validation.
					mAdDisplayCount++;
					setTodayAdDisplayCount(mAdDisplayCount);

					mAdImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							performAction(ad);
						}
					});
					((TextView) findViewById(R.id.btn_pass)).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									jumpToMain();
								}
							});
				}
			}, 1000);
		}
	}

	private void setTodayAdDisplayCount(int count) {
		CalculatorPreference.getInstance(this).setSplashAdCount(
				TimeUtils.getToday() + ":" + String.valueOf(count));
	}

	private Response.Listener<JSONObject> mReqLaunchAdSuccess = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			int status = response.optInt("status");
			if (status == 200) {
				try {
					String resultData = response.optString("resultData");
					App app = App.getInstance();
					List<LaunchAd> resultDataObject = app.getGson().fromJson(
							resultData,
							new TypeToken<List<LaunchAd>>() {
							}.getType());
					if (resultDataObject != null && !resultDataObject.isEmpty()) {
						mLaunchAd = resultDataObject.get(0);
						setLaunchAd(mLaunchAd);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Valid only when the ad's network list contains the code from getCurrentNetworkType and the
	 * current time in milliseconds lies between the start and end times, both ends included.
	 */
	private boolean validateAd(LaunchAd ad) {
		if (ad == null) {
			return false;
		}

		int[] nt = ad.getNetwork();
		boolean isInNt = false;
		int currentNt = getCurrentNetworkType();
		for (int i : nt) {
			if (i == currentNt) {
				isInNt = true;
				break;
			}
		}

		if (!isInNt) {
			return false;
		}

		long current = System.currentTimeMillis();

		if (current < ad.getStartTime() || current > ad.getEndTime()) {
			return false;
		}

		return true;
	}

	// maps the NetworkUtils type to the network codes used by the ad
	private int getCurrentNetworkType() {
		int type;

		// Example: NetworkUtils types 1 and 5 both become 4, type 2 becomes 1, and any unlisted
		// type becomes 0.
		switch (NetworkUtils.getNetworkType(this)) {
		case 1:
		case 5:
			type = 4;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 2;
			break;
		case 4:
			type = 3;
			break;
		default:
			type = 0;
			break;
		}

		return type;
	}

	/**
	 * The stored value is "day:count". A count from an earlier day is ignored, so the limit resets
	 * each day, and 0 is returned when nothing is stored.
	 */
	private int getTodayAdDisplayCount() {
		String usRecord = CalculatorPreference.getInstance(this)
				.getSplashAdCount();
		int count = 0;

		if (!TextUtils.isEmpty(usRecord)) {
			String today = String.valueOf(TimeUtils.getToday());
			String[] values = usRecord.split(":");

			if (today.equals(values[0])) {
				count = Integer.parseInt(values[1]);
			}

		}

		return count;
	}

	private Response.ErrorListener mReqLaunchAdError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError errorString) {

		}
	};

}
