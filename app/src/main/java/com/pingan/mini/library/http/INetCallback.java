/*
 * Callback for a request: a typed success result, or an error code and message.
 */
package com.pingan.mini.library.http;

public interface INetCallback<T> {
    void onSuccess(T response);
    void onFailed(int errorCode, String errMsg);
}
