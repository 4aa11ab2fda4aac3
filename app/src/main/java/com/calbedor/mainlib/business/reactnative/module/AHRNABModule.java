/*
 * Gives React Native the A/B version for a variable name by asking SdkUtil. One method calls
 * SdkUtil on every request, while the other keeps each answer in a static map. That map is cleared
 * when the catalyst instance is destroyed. An empty or null name is rejected with code "-1".
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.text.TextUtils;

import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;

public class AHRNABModule extends ReactContextBaseJavaModule {
    /**
     * The map is static, so all module instances share it; a null version is stored too, and later
     * lookups return that null.
     */
    private static HashMap<String, String> versionMap = new HashMap<String, String>();

    public AHRNABModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getSdkABVersionSync(String variableName, Promise promise) {
        if (!TextUtils.isEmpty(variableName)) {
            // Not cached: each call goes to SdkUtil again.
            String version = SdkUtil.getSdkABVersionSync(variableName);
            promise.resolve(version);
        } else {
            promise.reject("-1", "获取失败");
        }
    }

    @ReactMethod
    public void getVersionWithVariableName(String variableName, Promise promise) {
        if (!TextUtils.isEmpty(variableName)) {
            // The first answer for a name is kept until the map is cleared, so later SDK changes
            // do not show.
            if (versionMap.containsKey(variableName)) {
                promise.resolve(versionMap.get(variableName));
                return;
            }
            String version = SdkUtil.getSdkABVersion(variableName);
            versionMap.put(variableName, version);
            promise.resolve(version);
        } else {
            promise.reject("-1", "获取失败");
        }
    }

    @Override
    public String getName() {
        return "AHRNABModule";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Clearing here makes a new bridge fetch fresh versions.
        versionMap.clear();
    }
}
