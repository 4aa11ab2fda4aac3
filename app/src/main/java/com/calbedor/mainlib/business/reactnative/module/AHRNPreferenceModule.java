/*
 * Gives React Native a key-value store with backup and rollback, backed by an
 * AHPreferenceBaseManager. Each bridge method first calls init, which builds the manager once from
 * the module name and version parameters. It then makes one manager call and resolves the promise
 * with a map holding a numeric code and a message. Bad input and failed operations resolve with
 * code -1 rather than rejecting, and only thrown exceptions reject.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.datamanage.preference.AHPreferenceBaseManager;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

public class AHRNPreferenceModule extends AHBaseJavaModule {
    /**
     * Null until the first init and reused after that, so later changes to the module name or
     * version parameters do not rebuild it.
     */
    AHPreferenceBaseManager mAHPreferenceBaseManager;

    public AHRNPreferenceModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
    }

    public void init(ReactApplicationContext reactContext) {
        // Both parameters are read on every call, but they only take effect the first time, when
        // the manager is created with them.
        String moduleName = getParamValueString("PARAM_MODULE_NAME");
        String moduleVersion = getParamValueString("PARAM_MODULE_VERSION");
        if (mAHPreferenceBaseManager == null) {
            mAHPreferenceBaseManager = AHPreferenceBaseManager.initWithRootPath(reactContext, moduleName, moduleVersion);
        }
    }

    @ReactMethod
    public void removeItem(String key, Promise promise) {
        try {
            init(getReactApplicationContext());
            // init runs before this check, so even a call with an empty key creates the manager.
            if (TextUtils.isEmpty(key)) {
                promise.resolve(getReadableMap(-1, "key 不能为空"));
                return;
            }
            mAHPreferenceBaseManager.removeItemForKey(key);
            promise.resolve(getReadableMap(0, "移除成功"));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setItem(String key, String value, Promise promise) {
        try {
            init(getReactApplicationContext());
            if (TextUtils.isEmpty(key)) {
                promise.resolve(getReadableMap(-1, "key 不能为空"));
                return;
            }
            mAHPreferenceBaseManager.putString(key, value);
            promise.resolve(getReadableMap(0, "设置成功"));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getItem(String key, String defaultValue, Promise promise) {
        try {
            init(getReactApplicationContext());
            if (TextUtils.isEmpty(key)) {
                promise.resolve(getReadableMap(-1, "key 不能为空"));
                return;
            }
            WritableNativeMap writableMap = getReadableMap(0, "获取成功");
            // The manager's result for the key, with defaultValue as the fallback, is added under
            // "value" next to code and message.
            writableMap.putString("value", mAHPreferenceBaseManager.getString(key, defaultValue));
            promise.resolve(writableMap);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void backup(Promise promise) {
        try {
            init(getReactApplicationContext());
            // The manager reports success as a boolean, which is mapped to code 0 or -1; neither
            // outcome rejects.
            boolean isSuccess = mAHPreferenceBaseManager.backup();
            if (isSuccess) {
                promise.resolve(getReadableMap(0, "备份成功"));
            } else {
                promise.resolve(getReadableMap(-1, "备份失败"));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void rollback(String version, Promise promise) {
        try {
            init(getReactApplicationContext());
            // An empty version resolves with -1 before the manager is asked to roll back.
            if (TextUtils.isEmpty(version)) {
                promise.resolve(getReadableMap(-1, "version 不能为空"));
                return;
            }
            boolean isSuccess = mAHPreferenceBaseManager.rollback(version);
            if (isSuccess) {
                promise.resolve(getReadableMap(0, "回滚成功"));
            } else {
                promise.resolve(getReadableMap(-1, "回滚失败"));
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Every result map has "code" (0 for success, -1 for failure) and "message", and getItem adds
     * "value" to it.
     */
    private WritableNativeMap getReadableMap(int code, String msg) {
        WritableNativeMap writableMap = Arguments.makeNativeMap(new Bundle());
        writableMap.putString("message", msg);
        writableMap.putInt("code", code);
        return writableMap;
    }

    @Override
    public String getName() {
        return "AHRNPreferenceModule";
    }
}
