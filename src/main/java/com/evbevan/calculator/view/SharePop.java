/*
 * Inflates popup_share into a focusable, full-width PopupWindow with four share icons and a close
 * label. Clicks go through one onClick to a send method per target. init also creates the WeChat
 * API object and the QQ Tencent instance, and decodes the launcher icon used as the WeChat
 * thumbnail. The two WeChat paths check that the app is installed and reports a high enough API
 * level, then build a webpage message with thumbnail and title. The QQ path fills a Bundle and
 * posts shareToQzone to the main thread, logging the outcome through qZoneShareListener. Callers
 * show the popup through getPopWindow.
 */
package com.evbevan.calculator.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SharePop implements View.OnClickListener {
    //微信支持朋友圈接口的版本
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    //分享图片的本地资源文件
    private final int SHARE_IMG = R.mipmap.ic_launcher;
    //分享文本
    private final String SHARE_TEXT = "我在用神指锁屏，高逼格又实用，必须32个赞！";
    //分享链接
    private final String SHARE_URL = "http://www.share.example/page.html";
    //微信api对象
    private IWXAPI api;

    private Context mContext;
    private View popView;
    private PopupWindow popupWindow;
    private TextView exit;//关闭按钮
    private ImageView wx, pyq, wb, qq;

    private Activity mActivity;
    private Tencent mTencent;
    /**
     * Decoded once in init and reused by both WeChat paths.
     */
    private Bitmap SHARE_BITMAP;

    public SharePop(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        init();
    }

    public void init() {
        popView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
        wx = (ImageView) popView.findViewById(R.id.wx);
        pyq = (ImageView) popView.findViewById(R.id.pyq);
        wb = (ImageView) popView.findViewById(R.id.wb);
        qq = (ImageView) popView.findViewById(R.id.qq);
        exit = (TextView) popView.findViewById(R.id.exit);
        wx.setOnClickListener(this);
        qq.setOnClickListener(this);
        wb.setOnClickListener(this);
        pyq.setOnClickListener(this);
        exit.setOnClickListener(this);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platform versions; focusable also lets it take key events.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // The API object is created and registered with the app id before any WeChat call uses it.
        api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, mActivity);
        SHARE_BITMAP = BitmapFactory.decodeResource(mContext.getResources(), SHARE_IMG);
    }


    public PopupWindow getPopWindow() {
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, not by id, so only the views bound in init match.
        if (v == exit) {
            popupWindow.dismiss();
        } else if (v == qq) {
            sendToQQ();
        } else if (v == wx) {
            sendToWX();
        } else if (v == wb) {
            sendToWB();
        } else if (v == pyq) {
            sendToPYQ();
        }
    }

    public void sendToWX() {
        // Fallback only; init already creates and registers api in the constructor.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
            api.registerApp(WX_APP_ID);
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("您还没有安装微信");
        } else if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            ToastUtils.show("您的微信版本不支持分享到朋友圈，请升级到最新版本");
        } else {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            //设置url
            webpage.webpageUrl = SHARE_URL;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            //设置缩略图
            msg.thumbData = bmpToByteArray(SHARE_BITMAP, false);
            //设置消息标题
            msg.title = SHARE_TEXT+"http://www.share.example/page.html";
        }
    }

    public void sendToWB() {
        App.getInstance();
    }

    public void sendToQQ() {
        final Bundle params = new Bundle();
        // req_type comes from shareType, which starts at 1 and is not changed in this class.
        params.putInt("req_type", shareType);
        params.putString("title",
                "我在用神指锁屏，高逼格又实用，必须32个赞！");
        params.putString("summary",
                "我在用神指锁屏，高逼格又实用，必须32个赞！" + "http://www.share.example/page.html");
        params.putString("targetUrl",
                "http://www.share.example/page.html");

        ArrayList<String> array = new ArrayList<>();
        array.add("http://www.share.example/page.html");
        params.putStringArrayList("imageUrl", array);
        // Posted to the main looper so the SDK call runs on the UI thread; params is final so the
        // Runnable can capture it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(mActivity, params, qZoneShareListener);
            }
        });

    }

    public void sendToPYQ() {
        // Same checks and message building as sendToWX, against the same version threshold.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
            api.registerApp(WX_APP_ID);
        }
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("您还没有安装微信");
        } else if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            ToastUtils.show("您的微信版本不支持分享到朋友圈，请升级到最新版本");
        } else {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            //设置url
            webpage.webpageUrl = SHARE_URL;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            //设置缩略图
            msg.thumbData = bmpToByteArray(SHARE_BITMAP, false);
            //设置消息标题
            msg.title = SHARE_TEXT+"http://www.share.example/page.html";
        }
    }

    /**
     * Every callback only logs, under the tag onComplete; onError logs the error's message text.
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

    private int shareType = 1;

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * bitmap转换为PNG格式的字节数组
     *
     * @param bmp           需要转换的bitmap
     * @param needRecycle 是否需要回收bitmap
     * @return 转换之后的字节数组
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle){
        // PNG is lossless, so the quality value 100 has no effect on the bytes produced.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When needRecycle is true the bitmap is freed after compressing, and the caller must not
        // draw it again.
        if (needRecycle) {
            bmp.recycle();
        }
        final byte[] result = output.toByteArray();
        try{
            // Closing a ByteArrayOutputStream has no effect; the catch exists only because close
            // declares IOException.
            output.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
