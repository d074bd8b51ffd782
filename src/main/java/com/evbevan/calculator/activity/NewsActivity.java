/*
 * Shows a news page inside a WebView whose address is fetched from the server first. initData
 * opens a blocking progress dialog and queues a Volley request, then configures the WebView. The
 * response callback dismisses the dialog and loads the returned URL. Non-web links are handed to
 * other apps, downloads go to CommonUtils, and the back key walks WebView history before closing.
 * Lifecycle methods and a home-key broadcast receiver pause and resume the WebView, and onDestroy
 * tears it down and sets mWebView to null, which the network callback checks.
 */
package com.evbevan.calculator.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.net.RequestFactory;
import com.evbevan.calculator.utils.CommonUtils;
import com.evbevan.calculator.utils.DeviceUtils;
import com.evbevan.calculator.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class NewsActivity extends BaseActivity {
    private WebView mWebView;
    private TextView mError, mTitle;
    private ProgressBar mProgressbar;
    private ProgressDialog dialog;

    /**
     * When true, the activity closes as soon as a download has been handed off.
     */
    private boolean mFinishOnDownloadStart = false;
    private String mCurrentUrl;
    /**
     * Lets onPageFinished clear history only once, after the first page.
     */
    private boolean mIsFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_news);
    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.title_name);
        mWebView = (WebView) findViewById(R.id.content);
        mError = (TextView) findViewById(R.id.error);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void initData() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(null);
        dialog.setMessage("正在加载...");
        // Not cancelable, so the dialog stays until the response or error callback dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        App.getInstance().getRequestQueue().add(RequestFactory.getNewsList(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The request can finish after onDestroy has destroyed and nulled the WebView, so
                // the callback stops here.
                if (mWebView == null) {
                    return;
                }
                dialog.dismiss();
                try {
                    // The status is compared as the string "200", and resultData is taken as the
                    // page URL. A missing key throws JSONException, which shows the same failure
                    // toast.
                    if (TextUtils.equals(response.getString("status"), "200")) {
                        mWebView.loadUrl(response.getString("resultData"));
                    }else {
                        ToastUtils.show("获取新闻列表信息失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.show("获取新闻列表信息失败");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show("获取新闻列表信息失败");
                dialog.dismiss();
            }
        }));

        mTitle.setText("新闻");
        // Volley delivers responses later on the main thread, so these settings are in place
        // before loadUrl runs.
        initData2();
    }

    protected void initData2() {
        // This is registered here and unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // setLayerType only exists from API 11, so on older platforms the NoSuchMethodError is
        // caught and the default layer is kept.
        try {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the URL. That happens only for a
            // non-http(s) link, such as a mailto: link, when some installed app can open it.
            // Otherwise false lets the WebView load the URL itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isDeepLink(url) && deviceCanHandleIntent(getApplicationContext(), intent)) {
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing history after the first finished page makes canGoBack false there, so
                // backClicked closes the activity instead of stepping back before the news page.
                if (mWebView != null && mIsFirstLoad) {
                    mWebView.clearHistory();
                    mIsFirstLoad = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCurrentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the WebView is hidden and the error text is shown instead.
                mError.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The bar is made visible on every progress update and hidden once progress
                // reaches 100, so each new page load shows it again.
                mProgressbar.setVisibility(View.VISIBLE);
                mProgressbar.setProgress(progress);
                if (progress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is passed to CommonUtils together with the system
                // DownloadManager.
                CommonUtils.downloadAndInstallApp(NewsActivity.this, (DownloadManager) getSystemService(DOWNLOAD_SERVICE), url);
                if (mFinishOnDownloadStart) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClicked();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed (true), so the default back handling never runs and backClicked
            // decides between history and finish.
            backClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // WebView.onResume and onPause exist only from Honeycomb. resumeTimers and pauseTimers
            // act on JavaScript timers for all WebViews in the process.
            if (DeviceUtils.hasTargetApi(Build.VERSION_CODES.HONEYCOMB)) {
                mWebView.onResume();
            }
            mWebView.resumeTimers();
        }
    }

    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            if (DeviceUtils.hasTargetApi(Build.VERSION_CODES.HONEYCOMB)) {
                mWebView.onPause();
            }

            // Pause the JavaScript timers while the activity is not in the foreground
            mWebView.pauseTimers();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading about:blank first stops the current page's content before the history and
            // cache are cleared and the view is destroyed. Nulling the field lets late callbacks
            // detect teardown.
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }

        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // initData2 did not run, so the error is caught and logged.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void clearMemory() {

    }

    private void backClicked() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed. In
     * that case onPause is called directly so the WebView and its timers pause.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    NewsActivity.this.onPause();
                }
            }
        }
    };

    private boolean isDeepLink(String url) {
        // Any URL that is not http(s), including null, counts as a deep link.
        return !isHttpUrl(url);
    }

    private boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // An empty result means no activity can handle the intent. A NullPointerException from
            // the lookup is also treated as "cannot handle".
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        // The prefix check is case-sensitive, so "HTTP:" counts as a deep link.
        return url.startsWith("http:") || url.startsWith("https:");
    }
}
