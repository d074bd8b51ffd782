// Stand-in for the QQ Open SDK's Tencent (not served by any registry): hands a share to the QQ app
// as plain text when QQ is installed, and otherwise answers onError as QQ's absence does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * appId and context are ignored here, unlike in the real SDK.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError("没有安装手机QQ"));
            }
            return;
        }
        String text = params.getString("summary", params.getString("title", params.getString("appName", "")));
        String url = params.getString("targetUrl");
        if (url != null && !text.contains(url)) {
            text = text + " " + url;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND)
                .setPackage(QQ_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text));
        if (listener != null) {
            // This reports success at once with an empty JSONObject, while the real SDK reports
            // only after QQ returns its result.
            listener.onComplete(new JSONObject());
        }
    }
}
