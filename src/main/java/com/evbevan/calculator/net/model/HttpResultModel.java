/*
 * Holds a boolean status flag and a payload of type T for a network response, read and written
 * through getSuccess/setSuccess and getResult/setResult.
 */
package com.evbevan.calculator.net.model;

//自定义的网络请求响应结构
public class HttpResultModel<T> {

    private boolean status;
    private T data;

    public boolean getSuccess() {
        return status;
    }

    public void setSuccess(boolean status) {
        this.status = status;
    }

    public T getResult() {
        return data;
    }

    public void setResult(T data) {
        this.data = data;
    }
}
