// Stand-in for UMeng analytics' MobclickAgent (not served by any registry): page and event
// statistics are recorded nowhere, so nothing leaves the app.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
