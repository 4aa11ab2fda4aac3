package com.pingan.anydoor.rymlogin.sdk.base;

/**
 * The answer of a sign-in request: the data, a transport failure, or the server's refusal with its
 * code and message.
 */
public interface BaseCallback<T> {

    void success(T data);

    void faild(String msg);

    void resultFaild(String code, String msg);
}
