/*
 * Receives the headless request component's results from JavaScript, filters out malformed items,
 * and passes the rest, or a failure, to AHRNAdvertLoader on the main thread.
 */
package com.calbedor.mainlib.business.reactnative.advert.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

public class AHRNAdvertResponseModule extends ReactContextBaseJavaModule {

    public AHRNAdvertResponseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void onReceiveData(final String requestId, ReadableArray readableArray) {
        // An empty id or empty array returns without any report, so the loader keeps the request
        // pending.
        if(TextUtils.isEmpty(requestId) || readableArray == null || readableArray.size() == 0) {
            return;
        }

        final List<ReadableMap> readableMapList = new ArrayList<>();
        ReadableMap map;
        String areaid, component, json;
        int posindex;
        for(int i=0; i<readableArray.size(); i++) {
            map = readableArray.getMap(i);
            if(map != null) {
                // A missing key falls back to an empty string or -1 and fails the check below; for
                // example, an item without posindex gets -1 and is dropped.
                areaid = map.hasKey("areaid") ? map.getString("areaid") : "";
                posindex = map.hasKey("posindex") ? map.getInt("posindex") : -1;
                component = map.hasKey("component") ? map.getString("component") : "";
                json = map.hasKey("json") ? map.getString("json") : "";

                // A valid item needs a non-empty areaid, component and json, and a posindex of
                // zero or more.
                if(!TextUtils.isEmpty(areaid) && posindex >= 0 && !TextUtils.isEmpty(component) && !TextUtils.isEmpty(json)) {
                    readableMapList.add(map);
                }
            }
        }
        // With no valid item nothing is delivered, and a failure is reported instead.
        if(readableMapList.size() == 0) {
            onFailure(requestId, "no valid advert item in response");
            return;
        }

        // The list is built on the bridge thread and read only after the post, on the main thread,
        // where the loader's maps are touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AHRNAdvertLoader.getInstance().onReceiveData(requestId, readableMapList);
            }
        });
    }

    @ReactMethod
    public void onFailure(final String requestId, final String errorMessage) {
        // A failure without an id cannot be matched to a pending request and is ignored.
        if(TextUtils.isEmpty(requestId)) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AHRNAdvertLoader.getInstance().onFailure(requestId, errorMessage);
            }
        });
    }

    @Override
    public String getName() {
        return "AHRNAdvertResponseModule";
    }
}
