package com.pingan.mini.core;

import android.app.Activity;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.api.ApisManager;
import com.pingan.mini.pgmini.interfaces.IOpenApiCallback;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;
import com.pingan.mini.pgmini.main.MiniPage;
import com.pingan.mini.pgmini.model.Event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The mini-programs' apis as the host calls them from its own activity: data is
 * {"name": api, "params": {...}} and the answer comes back as the api's JSON text.
 */
public class MinaApiServiceImpl implements ApiContext, ApisManager.ApiHost {

    private Activity activity;
    private ApisManager apisManager;
    private final Map<String, IOpenApiCallback> pending = new HashMap<>();
    private int nextId;

    public MinaApiServiceImpl(Activity activity) {
        this.activity = activity;
        apisManager = new ApisManager(this);
        apisManager.init();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void callApi(String data, IOpenApiCallback callback) {
        String name = null;
        String params = null;
        try {
            JSONObject json = new JSONObject(data);
            name = json.optString("name", null);
            params = json.optString("params", "{}");
        } catch (Exception e) {
            name = null;
        }
        if (name == null || apisManager == null) {
            if (callback != null) {
                callback.onResult("{\"errMsg\":\"callApi:fail\"}");
            }
            return;
        }
        String id = String.valueOf(++nextId);
        pending.put(id, callback);
        apisManager.handle(new Event(name, params, id, null), this);
    }

    public void release() {
        pending.clear();
        apisManager = null;
        activity = null;
    }

    @Override
    public void onCallback(String callbackId, String result) {
        IOpenApiCallback callback = pending.remove(callbackId);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public MinaInfo getMinaInfo() {
        return null;
    }

    @Override
    public MiniPage getPage() {
        return null;
    }

    @Override
    public String getContainerType() {
        return "2";
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public boolean isShareEnable() {
        return false;
    }
}
