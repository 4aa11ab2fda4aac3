/*
 * A base for native modules that need start-up parameters. Each subclass keeps the
 * ReactInstanceManager it was created for, and both lookups fetch that instance's Bundle from
 * AHRNInstanceManager and read one key from it. Either lookup returns null when the manager or
 * bundle is missing, the key is empty, or the key is absent.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * 描述：所有ModJavaModule 继承此类，获取通过Bundle形式传递的初始化参数
 */

public abstract class AHBaseJavaModule extends ReactContextBaseJavaModule {
    /**
     * Serves as the key into AHRNInstanceManager's bundle store; if it is null, every lookup
     * returns null.
     */
    protected ReactInstanceManager mInstanceManager;

    public AHBaseJavaModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext);
        mInstanceManager = instanceManager;
    }

    /**
     * 通过key获取自定义参数值
     * @param key
     * @return
     */
    public Object getParamValue(String key){
        if(mInstanceManager != null && !TextUtils.isEmpty(key)){
            Bundle instanceBundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
            if(instanceBundle != null && instanceBundle.containsKey(key)){
                Object value = instanceBundle.get(key);
                return value;
            }
        }
        return null;
    }


    /**
     * 通过key获取对应的值
     * @param key
     * @return
     */
    public String getParamValueString(String key){
        try {
            if(mInstanceManager != null && !TextUtils.isEmpty(key)){
                Bundle instanceBundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
                if(instanceBundle != null && instanceBundle.containsKey(key)){
                    // If the key is present but holds null or a non-String value, the result is ""
                    // rather than null, so null means only that the key is absent or the lookup
                    // failed.
                    String value = instanceBundle.getString(key,"");
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
