/*
 * Shows one web page in the app's WebView, taking the URL, an optional title and a
 * finish-on-download flag from the launching intent. initData uses the views bound in initView, so
 * initView must run first. Links whose scheme is not http or https open in any installed app that
 * can handle them, and all other links stay in the page. Downloads go to
 * CommonUtils.downloadAndInstallApp through the system DownloadManager. mCurrentUrl and mExtraUrl
 * are written by the page callbacks and read by backClicked, which uses them to decide between
 * going back in the page history and closing the screen.
 */
package com.evbevan.calculator.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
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

import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.utils.CommonUtils;
import com.evbevan.calculator.utils.DeviceUtils;

import java.util.List;

public class WebViewActivity extends BaseActivity {

    private final String TAG = WebViewActivity.class.getSimpleName();

    private TextView mTitle;
    private WebView mWebView;
    private TextView mError;
    private ProgressBar mProgressbar;
    /**
     * URL of the page that most recently started loading, set in onPageStarted; it stays empty
     * until the first load begins.
     */
    private String mCurrentUrl = "";
    /**
     * Start URL from the intent. When back is pressed while this page is showing, the screen
     * closes instead of going back.
     */
    private String mExtraUrl = "";
    /**
     * When true, the screen closes as soon as a download has been handed to CommonUtils.
     */
    private boolean mFinishOnDownloadStart = false;
    /**
     * Stays true until the first page finishes loading, so the history is cleared only after that
     * first finished load.
     */
    private boolean mIsFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set here holds the ids that initView looks up.
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.title_name);
        mWebView = (WebView) findViewById(R.id.content);
        mError = (TextView) findViewById(R.id.error);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // A missing extra gives a null string, or false for the boolean flag.
        String extraTitle = getIntent().getStringExtra("extra_string");
        mExtraUrl = getIntent().getStringExtra("extra_url");
        mFinishOnDownloadStart = getIntent().getBooleanExtra("extra_boolean", false);

        // Without a URL there is nothing to show, so the screen closes. Returning here also skips
        // registering the receiver, so the unregister in onDestroy throws and is caught there.
        if (TextUtils.isEmpty(mExtraUrl)) {
            finish();
            return;
        }

        mWebView.loadUrl(mExtraUrl);

        if (!TextUtils.isEmpty(extraTitle)) {
            mTitle.setText(extraTitle);
        }

        // Unregistered in onDestroy. mReceiver gets these broadcasts when system dialogs close and
        // uses them to detect the home key.
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        // This second call overrides the first, so plugins end up set to on demand.
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Pages are always fetched from the network and never from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // NoSuchMethodError is caught so that a platform without setLayerType only logs the error
        // and keeps its default rendering.
        try {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isDeepLink(url) && deviceCanHandleIntent(getApplicationContext(), intent)) {
                    startActivity(intent);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The null check skips a callback that arrives after onDestroy has nulled the
                // field. Clearing the history here means back never returns to entries made before
                // the first page finished.
                if (mWebView != null && mIsFirstLoad) {
                    mWebView.clearHistory();
                    mIsFirstLoad = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page that starts loading is recorded here, so backClicked knows which page
                // is showing.
                mCurrentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view,errorCode,description,failingUrl);
                // Any load error hides the WebView and shows the error text; nothing in this class
                // shows the WebView again.
                mError.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every update and hidden at 100, so it reappears for
                // each new load.
                mProgressbar.setVisibility(View.VISIBLE);
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Every download is passed by its URL alone; the user agent, disposition, mime
                // type and length are not used.
                CommonUtils.downloadAndInstallApp(WebViewActivity.this,
                        (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE), url);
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
        switch (keyCode) {
            // The back key and the on-screen arrow both go through backClicked. The event is
            // consumed so the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                backClicked();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            // WebView.onResume and onPause exist only from Honeycomb on, hence the API check.
            // resumeTimers and pauseTimers act on the timers of every WebView in the process.
            if (DeviceUtils.hasTargetApi(Build.VERSION_CODES.HONEYCOMB)) {
                mWebView.onResume();
            }
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            if (DeviceUtils.hasTargetApi(Build.VERSION_CODES.HONEYCOMB)) {
                mWebView.onPause();
            }
            mWebView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is blanked and the history and cache are cleared before destroy. The field is
        // then nulled so that the lifecycle and page callbacks above skip the WebView.
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
        // Caught because no receiver was registered if initData closed early for an empty URL.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void backClicked() {
        // Example: the start page is A and the user opens B, so mCurrentUrl is B and back goes to
        // A. Pressing back again finds mCurrentUrl equal to mExtraUrl and closes the screen. With
        // no history to go back to, the screen also closes.
        if (TextUtils.isEmpty(mCurrentUrl) || mCurrentUrl.equals(mExtraUrl)) {
            finish();
            return;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Any URL that does not start with http: or https: counts as a deep link, null included.
     */
    private boolean isDeepLink(String url) {
        if (isHttpUrl(url)) {
            return false;
        }
        return true;
    }

    private boolean deviceCanHandleIntent(Context context, Intent intent) {
        // Returns true when at least one activity resolves the intent. A NullPointerException
        // during the query counts as no handler.
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * startsWith is case-sensitive, so an uppercase HTTP: prefix is treated as a deep link.
     */
    private boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        } else if (url.startsWith("http:")) {
            return true;
        } else if (url.startsWith("https:")) {
            return true;
        }

        return false;
    }

    // Pauses the page when the home key closes the system dialogs
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the home key is the reason, this calls the activity's own onPause, which pauses
            // the WebView and its timers; onResume restarts them.
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    WebViewActivity.this.onPause();
                }
            }
        }
    };
}
