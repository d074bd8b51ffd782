// Stand-in for the QQ Open SDK's IUiListener (not served by any registry): the outcome of a share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
