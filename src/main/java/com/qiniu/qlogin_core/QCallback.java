/*
 * Generic result callback: onSuccess gets the value, onError gets a code and message.
 */
package com.qiniu.qlogin_core;

public interface QCallback<T> {
    void onSuccess(T value);
    void onError(int code, String errorMsg);
}
