// Stand-in for the XG push client's XGPushTextMessage (not served by any registry): the text of
// one push.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
