/*
 * React Native module that JS finds under the name returned by getName. initPlugin takes a JSON
 * string of plugin packages, turns it into one AHPluginReactPackages and registers it with the
 * ReactInstanceManager of the fragment passed at construction. Registration stops without error
 * when the string is empty, the fragment is null or the fragment has no manager. showToast shows a
 * fixed message.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHPluginReactPackages;
import com.calbedor.webview.util.ToastUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用RN module
 */

public class AHRNCommonModule extends ReactContextBaseJavaModule {

    /**
     * Source of the ReactInstanceManager that plugin packages are added to; may be null, in which
     * case initPlugin registers nothing.
     */
    private AHCommRNFragment ahCommRNFragment;

    public AHRNCommonModule(ReactApplicationContext reactContext, AHCommRNFragment ahCommRNFragment) {
        super(reactContext);
        this.ahCommRNFragment = ahCommRNFragment;
    }

    @ReactMethod
    public void showToast(ReadableMap map, Callback callback) {
        ToastUtils.showMessage(getCurrentActivity(), "AHRNCommonModule showToast");
    }

    /**
     * 初始化插件
     * @param map 参数
     */
    @ReactMethod
    public void initPlugin(ReadableMap map) {
        String pluginReactPackages = map.getString("pluginReactPackages");
        Log.d("AHRNCommonModule", "initPlugin pluginReactPackages = " + pluginReactPackages);
        // A null or empty string skips parsing and registration entirely.
        if(!TextUtils.isEmpty(pluginReactPackages)) {
            AHPluginReactPackages ahPluginReactPackages = new AHPluginReactPackages();
            // The whole JSON string is parsed into a single package object, so the list passed on
            // always holds exactly one entry.
            ahPluginReactPackages.parseFromJsonParams(pluginReactPackages);
            List<ReactPackage> reactPackages = new ArrayList<ReactPackage>();
            reactPackages.add(ahPluginReactPackages);
            registerAdditionalPackages(reactPackages);
        }
    }

    /**
     * Each guard fails silently: no fragment, an empty list or a fragment without a manager means
     * the packages are dropped.
     */
    private void registerAdditionalPackages(List<ReactPackage> reactPackages) {
        if (ahCommRNFragment != null) {
            if(reactPackages != null && !reactPackages.isEmpty()) {
                ReactInstanceManager reactInstanceManager = ahCommRNFragment.getReactInstanceManager();
                if (reactInstanceManager != null) {
                    reactInstanceManager.registerAdditionalPackages(reactPackages);
                }
            }
        }
    }

    @Override
    public String getName() {
        // JS code reaches this module as NativeModules.AHRNCommonModule, so renaming this string
        // breaks every JS caller.
        return "AHRNCommonModule";
    }
}
