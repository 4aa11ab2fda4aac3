package com.pingan.mini.login;

/**
 * Answer of a login step: whether it succeeded, and its result or message.
 */
public interface LoginResultCallback {
    void callback(boolean isSuccess, String result);
}
