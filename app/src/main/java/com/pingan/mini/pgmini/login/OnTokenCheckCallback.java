/*
 * Callback pair that reports whether a token check succeeded or failed.
 */
package com.pingan.mini.pgmini.login;

public interface OnTokenCheckCallback {
    void onSuccess();
    void onFail();
}
