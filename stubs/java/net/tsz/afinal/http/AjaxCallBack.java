// Stand-in for afinal's AjaxCallBack (not served by any registry): what FinalHttp calls on the
// main thread when a request ends.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /**
     * afinal's AjaxCallBack also has onStart and onLoading, which are absent here.
     */
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
