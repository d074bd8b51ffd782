/*
 * Wraps an AsyncTask that hands both its work and its result to an IAsyncCallback, and can show a
 * spinner ProgressDialog while the work runs. The dialog is built in the constructor from the
 * given Context. onPreExecute shows it with the text from setMessage, and onPostExecute passes the
 * result to onComplete before dismissing it. Cancelling the dialog calls onComplete(null) and
 * cancels the task, which then skips onPostExecute.
 */
package com.evbevan.calculator.threadtask;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.lang.ref.SoftReference;

@SuppressLint({"NewApi", "NewApi"})
public class LoadingDataTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = "DataTask";
    private Context mcontext;
    private boolean isShownDialog;
    private boolean isComplete;
    private String message;//提示的文字
    private IAsyncCallback<Params, Progress, Result> callbacks;
    // mDialog also holds the dialog strongly, so get() keeps returning it for as long as the task
    // exists.
    private SoftReference<ProgressDialog> softReference;
    private ProgressDialog mDialog;

    public LoadingDataTask(Context context, boolean isShownDialog, IAsyncCallback<Params, Progress, Result> callbacks) {
        this.mcontext = context;
        this.callbacks = callbacks;
        this.isShownDialog = isShownDialog;
        mDialog = new ProgressDialog(mcontext);
        softReference = new SoftReference<ProgressDialog>(mDialog);
    }

    /**
     * 方法doInBackground(Params…)
     * 返回值Result 即为 onPostExecute(Result)方法的参数
     */
    @SuppressLint("NewApi")
    @Override
    protected Result doInBackground(Params... params) {
        // Runs on the worker thread; with no callback the result is null.
        if (callbacks != null)
            return callbacks.workToDo(params);
        return null;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    /**
     * 对结果的处理
     */
    @Override
    protected void onPostExecute(Result result) {
        if (callbacks != null)
            callbacks.onComplete(result);
        // The dialog is dismissed only if it was requested and is still showing.
        if (isShownDialog && softReference.get() != null && softReference.get().isShowing()) {
            softReference.get().dismiss();
        }
    }

    /**
     * 设置对话框
     */
    @Override
    protected void onPreExecute() {
        // isComplete is reset just before the check, so the condition depends only on
        // isShownDialog and cancellation.
        isComplete = false;
        if (isShownDialog && !isComplete && !isCancelled()) {
            // setMessage must be called before execute(), because the text is read here; if it was
            // never set it is null.
            softReference.get().setMessage(message);
            softReference.get().setProgressStyle(ProgressDialog.STYLE_SPINNER);//如果是STYLE_HORIZONTAL，即为横向进度条
            softReference.get().setCancelable(true);
            softReference.get().setIndeterminate(true);
            // 对话框取消时回调空结果并取消任务
            softReference.get().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callbacks != null)
                        callbacks.onComplete(null);
                    // Passing true also interrupts the worker thread if workToDo is running.
                    cancel(true);
                }
            });
            softReference.get().show();
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // Resolves a string resource through the constructor's Context.
    public void setMessage(int messageId) {
        this.message = mcontext.getResources().getString(messageId);
    }

}
