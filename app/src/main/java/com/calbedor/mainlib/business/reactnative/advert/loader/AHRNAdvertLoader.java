/*
 * Loads ads by running a headless React Native component and routing its answer back to the
 * caller. Each call records its request under its areaid in one of three maps, holding a Java
 * callback, a set of ad views or a JavaScript promise. It then mounts a ReactRootView running the
 * "request" component on a shared instance manager built from the advert bundle. JavaScript
 * answers through AHRNAdvertResponseModule, which posts onReceiveData or onFailure to the main
 * thread; those look up the areaid and remove the entry once it is answered.
 */
package com.calbedor.mainlib.business.reactnative.advert.loader;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.advert.view.AHRNAdvertView;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AHRNAdvertLoader {

    private static final class SINGLETON {
        private static final AHRNAdvertLoader INSTANCE = new AHRNAdvertLoader();
    }

    public static AHRNAdvertLoader getInstance() {
        return SINGLETON.INSTANCE;
    }

    // loadRNForCallBack: 按请求id保存的结果回调
    private HashMap<String, IAdvertLoadCallBack> mIdCallBackMap = new HashMap<>();

    // loadRNForView: 按请求id保存的待填充广告视图
    private HashMap<String, HashMap<String, AHRNAdvertView>> mIdViewsMap = new HashMap<>();

    // loadRNForRN: 按请求id保存的JS请求Promise
    private HashMap<String, Promise> mIdPromiseMap = new HashMap<>();

    // 独立RN容器
    private ReactInstanceManager mInstanceManager;

    public void init(Application context) {
        createReactInstanceManager();
        AHRNAdvertLoaderUtil.registerActivityLifecycleCallbacks(context);
    }

    // 请求结果直接回调
    public void loadRNForCallBack(HashMap<String, String> attr, IAdvertLoadCallBack callback) {
        if(attr == null || attr.size() == 0 || callback == null) {
            return;
        }
        // A request without an areaid is dropped and its callback is never called, and a second
        // request with the same areaid replaces the pending callback.
        String requestId = attr.get("areaid");
        if(!TextUtils.isEmpty(requestId)) {
            mIdCallBackMap.put(requestId, callback);
            Bundle data = AHRNAdvertLoaderUtil.getRequestBundle(attr);
            loadRequestADRN(data);
        }
    }

    public void loadRNForView(HashMap<String, AHRNAdvertView> advertViews, HashMap<String, String> attr) {
        if(advertViews == null || advertViews.size() == 0 || attr == null || attr.size() == 0) {
            return;
        }
        String requestId = attr.get("areaid");
        if(!TextUtils.isEmpty(requestId)) {
            // The outer key is the request areaid, and handleViews matches the inner map's keys
            // against the areaid of each response item.
            mIdViewsMap.put(requestId, advertViews);
            Bundle data = AHRNAdvertLoaderUtil.getRequestBundle(attr);
            loadRequestADRN(data);
        }
    }

    public void loadRNForRN(final ReadableMap readableMap, final Promise promise) {
        if(readableMap == null || promise == null) {
            return;
        }
        String requestId = readableMap.getString("areaid");
        if(!TextUtils.isEmpty(requestId)) {
            mIdPromiseMap.put(requestId, promise);

            // Unlike the other two paths, the whole JS map is passed as it is under the params key
            // instead of going through AHRNAdvertLoaderUtil.getRequestBundle.
            Bundle data = new Bundle();
            Bundle paramBundle = Arguments.toBundle(readableMap);
            data.putBundle("params", paramBundle);

            loadRequestADRN(data);
        }
    }

    private void loadRequestADRN(Bundle data) {
        if(data == null) {
            return;
        }

        if(mInstanceManager == null) {
            createReactInstanceManager();
        }
        if(mInstanceManager != null) {
            // Each request mounts a new root view on the application context, and the bundle
            // becomes the component's initial props, which is how the request parameters reach JS.
            ReactRootView requestView = new ReactRootView(AHBaseApplication.getContext());
            requestView.startReactApplication(
                    mInstanceManager,
                    "request",
                    data // reactNativeViewProps
            );
        }
    }

    void onReceiveData(String requestId, List<ReadableMap> responseParams) {
        if(TextUtils.isEmpty(requestId) || responseParams == null || responseParams.size() == 0) {
            return;
        }
        // Lookup order is views, then callbacks, then promises, and the first map holding the
        // areaid takes the response, so an id pending in more than one map is answered only in the
        // first.
        if(handleViews(requestId, responseParams)) {
            return;
        }
        if(handleCallBacks(requestId, responseParams)) {
            return;
        }
        handlePromises(requestId, responseParams);
    }

    private boolean handleViews(String requestId, List<ReadableMap> responseParams) {
        HashMap<String, AHRNAdvertView> advertViews = mIdViewsMap.get(requestId);
        if(advertViews == null) {
            return false;
        }
        AHRNAdvertView advertView;
        String areaId;
        // Items are matched by their own areaid, items with no matching view are skipped, and the
        // entry is removed even if no view was filled.
        for(ReadableMap map : responseParams) {
            areaId = map.getString("areaid");
            advertView = advertViews.get(areaId);
            if(!TextUtils.isEmpty(areaId) && advertView != null) {
                advertView.setData(map);
            }
        }
        mIdViewsMap.remove(requestId);
        return true;
    }

    private boolean handleCallBacks(String requestId, List<ReadableMap> responseParams) {
        IAdvertLoadCallBack callBack = mIdCallBackMap.get(requestId);
        if(callBack == null) {
            return false;
        }
        callBack.onReceiveRNData(responseParams);
        mIdCallBackMap.remove(requestId);
        return true;
    }

    private boolean handlePromises(String requestId, List<ReadableMap> responseParams) {
        Promise promise = mIdPromiseMap.get(requestId);
        if(promise == null) {
            return false;
        }

        WritableArray writableArray = Arguments.createArray();
        // Each item is copied through a Bundle into a new WritableMap so it can be pushed into the
        // array that resolves the promise.
        for(ReadableMap map : responseParams) {
            Bundle bundle = Arguments.toBundle(map);
            if(bundle != null) {
                WritableMap writableMap = Arguments.fromBundle(bundle);
                writableArray.pushMap(writableMap);
            }
        }

        promise.resolve(writableArray);
        mIdPromiseMap.remove(requestId);

        return true;
    }

    void onFailure(String requestId, String errorMessage) {
        if(TextUtils.isEmpty(requestId)) {
            return;
        }
        // Failures reach callbacks and promises only, so a pending view entry stays until clear
        // removes it.
        IAdvertLoadCallBack callBack = mIdCallBackMap.get(requestId);
        if(callBack != null) {
            callBack.onRNFailure(errorMessage);
            mIdCallBackMap.remove(requestId);
        }
        Promise promise = mIdPromiseMap.get(requestId);
        if(promise != null) {
            promise.reject(errorMessage);
            mIdPromiseMap.remove(requestId);
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        if(mInstanceManager == null) {
            createReactInstanceManager();
        }
        return mInstanceManager;
    }

    /**
     * Each call replaces any existing manager, including the call from init.
     */
    public void createReactInstanceManager() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new AHCommonReactPackage());
        mInstanceManager = new AHReactInstanceManagerBuilder()
                .setFilePath("assets://ahrn/advert.jsbundle")
                .addPackages(packages)
                .build();
    }

    /**
     * Drops a pending request from all three maps, so a later response or failure for that id
     * finds nothing to deliver.
     */
    public void clear(String requestId) {
        if(TextUtils.isEmpty(requestId)) {
            return;
        }
        mIdCallBackMap.remove(requestId);
        mIdViewsMap.remove(requestId);
        mIdPromiseMap.remove(requestId);
    }
}
