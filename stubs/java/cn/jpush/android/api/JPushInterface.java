// Stand-in for JPush's JPushInterface (not served by any registry): there is no push service to
// register with, so setting up push does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
