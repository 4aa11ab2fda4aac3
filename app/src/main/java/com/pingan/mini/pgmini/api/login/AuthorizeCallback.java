package com.pingan.mini.pgmini.api.login;

import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.login.auth.AuthManager;

/**
 * Turns the user's answer to an authorization into the api's answer.
 */
final class AuthorizeCallback implements AuthManager.IAuthResultCallback {

    private final LoginModule module;
    private final ApiCallback callback;

    AuthorizeCallback(LoginModule module, ApiCallback callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean granted) {
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onSuccess(null);
        } else {
            callback.onFail(10003, "用户未授权");
        }
    }
}
