package com.pingan.mini.pgmini.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * An api the host adds to the mini-programs, run in the mini-program service.
 */
public interface MiniPlugin {

    void onCreate();

    void onDestroy();

    void invoke(String name, JSONObject params, ApiCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data, ApiCallback callback);
}
