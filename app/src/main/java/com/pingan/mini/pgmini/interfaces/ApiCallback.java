package com.pingan.mini.pgmini.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * Answer of one api call of a mini-program: progress, a result, a cancel or a failure, or a
 * request to start an activity whose result comes back to the api.
 */
public interface ApiCallback {

    void onProgress(int step, String name, JSONObject progress);

    void onResult(JSONObject result);

    void onCancel();

    void onFail(int code, String error);

    void onFail();

    void onStartActivity(Intent intent, int requestCode);

    /** A successful result. */
    default void onSuccess(JSONObject result) {
        onResult(result);
    }
}
