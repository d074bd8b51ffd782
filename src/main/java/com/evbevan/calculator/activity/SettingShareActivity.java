/*
 * Share screen that sets up the WeChat API and a QQ Tencent instance in onCreate and sends each
 * button to its own send method. Before any share it writes the launcher icon once to the
 * "szqdjsq" folder, because the QQ share takes a local image path. WeChat messages instead carry
 * the icon as PNG bytes made by bmpToByteArray. QQ shares are posted to the main looper, and their
 * results are only logged by qZoneShareListener. The back button and the back key both close the
 * screen with the same slide-out animation.
 */
package com.evbevan.calculator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SettingShareActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;
    /**
     * The launcher icon resource id is used both for the bitmap thumbnail and to build the cached
     * image file name.
     */
    private final int SHARE_IMG = R.mipmap.ic_launcher;
    private final String SHARE_TEXT = "计算+记账，一款APP多种应用，方便、快捷。";
    private String SHARE_TITLE = "大咖计算器";
    private final String SHARE_URL = "http://www.app-vendor.example/jisuanqi.html";
    private Bitmap SHARE_BITMAP;
    /**
     * Set in onCreate to the cached icon file path and passed to QQ as imageLocalUrl.
     */
    private String imagePath="";
    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    private IWXAPI api;
    /**
     * Compared with getWXAppSupportAPI; an installed WeChat that reports a lower value gets a
     * toast instead of a share.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;//判断是否支持分享到朋友圈的值

    private View panel_top_bar;
    // 腾讯
    private com.tencent.tauth.Tencent mTencent;

    /**
     * Shared by the QQ and QZone shares; cancel, error and complete are only logged under the
     * "onComplete" tag.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.i("onComplete", "onCancel");
        }

        @Override
        public void onError(UiError e) {
            Log.i("onComplete", e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            Log.i("onComplete", response.toString());
        }


    };

    /**
     * 重写 onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_share);

        mContext = this.getApplicationContext();

        mActivity = this;

        // 返回
        View back_holder = findViewById(R.id.back_holder);
        back_holder.setOnClickListener(this);
        ImageButton iv_back = (ImageButton) findViewById(R.id.ib_back);
        iv_back.setOnClickListener(this);
        panel_top_bar = findViewById(R.id.panel_top_bar);

        // The WeChat API is created and registered here; sendToWX and sendToPYQ recreate it only
        // if it is still null.
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        SHARE_BITMAP = BitmapFactory.decodeResource(mContext.getResources(), SHARE_IMG);
        // 分享用的本地图标文件
        String destpath = Environment.getExternalStorageDirectory().getPath() + "/szqdjsq";
        File destPathFile = new File(destpath);
        if (!destPathFile.exists()) {
            destPathFile.mkdir();
        }
        // The file name is the hash of the resource id's decimal string, so it stays the same
        // across launches and the existence check below writes the icon only once.
        imagePath = destpath + "/" + ("" + SHARE_IMG).hashCode() + ".png";
        File fImg = new File(imagePath);
        if (!fImg.exists()) {
            Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), SHARE_IMG);
            saveMyBitmap(b, imagePath);
        }

    }

    /**
     * 重写 onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 重写 onClick 单击监听
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Both the back area and the back button finish the screen, like the back key in
        // onKeyDown.
        switch (v.getId()) {
            case R.id.back_holder:
            case R.id.ib_back:
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);
                break;

        }
    }


    public void onclickShareWX(View view) {
        sendToWX();
    }

    public void onclickShareQQ(View view) {
        sendToQQ();
    }

    public void onclickShareSina(View view) {
        sendToWB();
    }

    public void onclickShareFriends(View view) {
        sendToPYQ();
    }

    public void sendToWX() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Returns early with a toast if WeChat is missing or too old; otherwise it wraps SHARE_URL
        // in a webpage message with the title, the text and a PNG thumbnail of the icon.
        if (!api.isWXAppInstalled()) {//判断是否安装了微信
            ToastUtils.show("您还没有安装微信");
            return;
        }
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {//判断是否支持分享到朋友圈
            ToastUtils.show("您的微信版本不支持分享到朋友圈，请升级到最新版本");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.thumbData = bmpToByteArray(SHARE_BITMAP, false);
        msg.title = SHARE_TITLE;
        msg.description = SHARE_TEXT;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getExtras();
    }

    /**
     * Writes the bitmap to imgPath at quality 100; if the file cannot be opened it returns without
     * writing, and flush and close failures are only printed.
     */
    public void saveMyBitmap(Bitmap bmp, String imgPath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos == null) {
            return;
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the QQ share bundle with title, link, summary, the cached local icon and the app
     * name, then calls shareToQQ on the main looper through a Handler.
     */
    public void sendToQQ() {
        shareType = 1;
        final Bundle params = new Bundle();
        params.putString("title", SHARE_TITLE);
        params.putString("targetUrl", SHARE_URL);
        params.putString("summary", SHARE_TEXT);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", getResources().getString(R.string.app_name));
        params.putInt("req_type", shareType);
        params.putInt("cflag", 0x00);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(mActivity, params, qZoneShareListener);
            }
        });

    }

    /**
     * Set to 1 by both QQ share methods before it goes into the bundle as req_type.
     */
    private int shareType = 1;

    public void sendToQZone() {
        final Bundle params = new Bundle();
        shareType = 1;
        params.putInt("req_type", shareType);
        params.putString("title", SHARE_TEXT);
        params.putString("summary", SHARE_TEXT + SHARE_URL);
        params.putString("targetUrl", SHARE_URL);
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add(SHARE_URL);
        params.putStringArrayList("imageUrl", imgUrls);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(mActivity, params, qZoneShareListener);
            }
        });
    }

    public void sendToWB() {
    }

    public void onWbShareSuccess() {
        Log.e("share_dev", "ddd1");
    }

    public void onWbShareCancel() {
        Log.e("share_dev", "ddd2");
    }

    public void onWbShareFail() {
        Log.e("share_dev", "ddd3");
    }

    /**
     * Same checks as sendToWX; the title here joins SHARE_TITLE and SHARE_TEXT with a line break.
     */
    public void sendToPYQ() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (!api.isWXAppInstalled()) {//判断是否安装了微信
            ToastUtils.show("您还没有安装微信");
            return;
        }
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {//判断是否支持分享到朋友圈
            ToastUtils.show("您的微信版本不支持分享到朋友圈，请升级到最新版本");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.thumbData = bmpToByteArray(SHARE_BITMAP, false);
        msg.title = SHARE_TITLE + "\r\n" + SHARE_TEXT;
        msg.description = SHARE_TEXT;
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 has no effect; it recycles the bitmap
     * only when needRecycle is true, which both WeChat paths leave false so SHARE_BITMAP stays
     * usable.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same animation as the back buttons and returns true to
        // consume the event; every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.tran_none, R.anim.tran_out_to_right);

                return true;

        }

        return false;
    }

}
