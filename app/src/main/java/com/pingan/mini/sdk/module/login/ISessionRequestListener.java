/*
 * Reports only whether a request succeeded or failed, and passes no data either way.
 */
package com.pingan.mini.sdk.module.login;

public interface ISessionRequestListener {
    void onSuccess();
    void onFail();
}
