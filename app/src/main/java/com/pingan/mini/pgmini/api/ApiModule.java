package com.pingan.mini.pgmini.api;

import android.content.Intent;

import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;

import org.json.JSONObject;

/**
 * A group of apis of the mini-programs; ApisManager hands it each call whose name is in apis().
 */
public abstract class ApiModule {

    protected final ApiContext apiContext;

    public ApiModule(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    public abstract String[] apis();

    public void invoke(String method, JSONObject data, ApiCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ApiCallback callback) {
    }
}
