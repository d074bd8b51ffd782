/*
 * Handles push callbacks, but only text messages are acted on. A message body is parsed as JSON,
 * and a "news" message has its title, content, cover and url forwarded to XGPushUtils for an
 * in-app push. Tag and unregister results are only logged, and the other callbacks do nothing.
 */
package com.evbevan.calculator.receiver;

import android.content.Context;
import android.util.Log;

import com.evbevan.calculator.utils.XGPushUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {

    public void onRegisterResult(Context context, int errorCode) {

    }

    public void onTextMessage(Context context, XGPushTextMessage message) {
        jsonData(message.getContent());
    }

    public void onNotifactionClickedResult(Context context) {
    }

    public void onNotifactionShowedResult(Context context) {
    }

    public void onUnregisterResult(Context context, int errorCode) {
        Log.e("nadyboy", "onUnregisterResult");
    }

    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.e("nadyboy", "onSetTagResult:s:" + tagName);
    }

    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.e("nadyboy", "onDeleteTagResult:s:" + tagName);
    }

    /**
     * The parameter holds the whole message body, not just a title.
     */
    private void jsonData(String title) {
        try {
            JSONObject jsonData = new JSONObject(title);
            // Messages with no type, or a null type, are skipped; title and content are then
            // required for every type, and a missing field throws JSONException, so the message is
            // logged and dropped.
            if (!jsonData.isNull("type")) {
                String type = jsonData.getString("type");
                String title2 = jsonData.getString("title");
                String content = jsonData.getString("content");
                if ("news".equals(type)) {
                    String cover = jsonData.getString("cover");
                    String url = jsonData.getString("url");
                    // A body such as
                    // {"type":"news","title":"T","content":"C","cover":"img","url":"link"} ends
                    // here with those four values.
                    XGPushUtils.getInstance().inAppPush(title2, content, cover, url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("nadyboy", "onTextMessage:e:" + e.getMessage());
        }
    }

}
