package com.pingan.mini.pgmini.api.login;

import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.interfaces.ResultCallback;

import org.json.JSONObject;

/**
 * Turns the answer of the user info request into the api's answer.
 */
final class UserInfoCallback implements ResultCallback {

    private final LoginModule module;
    private final ApiCallback callback;

    UserInfoCallback(LoginModule module, ApiCallback callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void result(boolean isSuccess, String content) {
        if (callback == null) {
            return;
        }
        if (!isSuccess) {
            callback.onFail(10001, content);
            return;
        }
        try {
            callback.onSuccess(new JSONObject(content));
        } catch (Exception e) {
            callback.onFail(10001, content);
        }
    }
}
