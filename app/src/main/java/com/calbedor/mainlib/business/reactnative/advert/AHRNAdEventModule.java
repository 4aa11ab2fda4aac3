/*
 * Native module that relays ad visibility reports from AHRNAdContainerView to JavaScript. Each
 * initialized instance adds itself to a shared static list and removes itself when its React
 * instance is destroyed. notify then emits the same data as a registerAdvertEventListener device
 * event from every registered module, so each live React instance receives it.
 */
package com.calbedor.mainlib.business.reactnative.advert;

import com.calbedor.mainlib.business.reactnative.module.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class AHRNAdEventModule extends ReactContextBaseJavaModule {

    /**
     * Every access synchronizes on the list itself.
     */
    private static List<AHRNAdEventModule> allNotifyModules = new ArrayList<>();

    public static void notify(ReadableMap data) {
        synchronized (allNotifyModules) {
            if(!allNotifyModules.isEmpty()) {
                for(AHRNAdEventModule module : allNotifyModules) {
                    if(module != null) {
                        module.onVisibleChanged(data);
                    }
                }
            }
        }
    }

    public AHRNAdEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtil.i(getName(), "AHRNAdEventModule init");
    }

    @Override
    public void initialize() {
        super.initialize();
        LogUtil.i(getName(), "initialize");
        synchronized (allNotifyModules) {
            allNotifyModules.add(this);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        LogUtil.i(getName(), "onCatalystInstanceDestroy");
        synchronized (allNotifyModules) {
            allNotifyModules.remove(this);
        }
    }


    public void onVisibleChanged(ReadableMap readableMap) {
        LogUtil.i(getName(), "notify to JS onVisibleChanged");
        WritableMap param = Arguments.createMap();

        // A null payload still emits an event, carrying an empty map.
        if(readableMap != null) {
            param.merge(readableMap);
        }

        if (getReactApplicationContext() != null && param != null) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("registerAdvertEventListener", param);
        }
    }

    @Override
    public String getName() {
        return "AHRNAdEventModule";
    }
}
