// Stand-in for the XG push client's XGPushBaseReceiver (not served by any registry): a push reaches
// the app as the broadcast com.tencent.android.tpush.action.PUSH_MESSAGE with its text in the extra
// "content", and is handed on to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
