/*
 * Callback pair driven by LoadingDataTask: workToDo runs on the worker thread, and onComplete
 * receives its result.
 */
package com.evbevan.calculator.threadtask;

public interface IAsyncCallback<Params, Progress, Result> {
    /**
     * 方法doInBackground(Params…)
     * 返回值Result 即为 onPostExecute(Result)方法的参数
     */
    Result workToDo(Params... params);
    /**
     * 对结果的处理
     */
    void onComplete(Result result);
}
