package com.pingan.mini.bridge;

/**
 * A login step's answer under the name these callers import; see
 * com.pingan.mini.login.LoginResultCallback.
 */
public interface LoginResultCallback extends com.pingan.mini.callback.LoginResultCallback {
}
