/*
 * Gives ViewGroupManager subclasses the same start-up parameter lookup: it stores the
 * ReactInstanceManager passed in and reads keys from that instance's Bundle in
 * AHRNInstanceManager.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * 描述：所有AHJavaViewManager需要继承此类，以获得对应的初始化参数
 */
public abstract class AHBaseViewManager<View> extends ViewGroupManager {

    protected ReactInstanceManager mInstanceManager;

    public AHBaseViewManager(ReactInstanceManager instanceManager) {
        mInstanceManager = instanceManager;
    }

    /**
     * Returns null for a null manager, empty key, missing bundle or absent key, and also for a key
     * mapped to null.
     */
    public Object getParamValue(String key) {
        if (mInstanceManager != null && !TextUtils.isEmpty(key)) {
            Bundle instanceBundle = AHRNInstanceManager.getInstance().getInstanceBundle(mInstanceManager);
            if (instanceBundle != null && instanceBundle.containsKey(key)) {
                Object value = instanceBundle.get(key);
                return value;
            }
        }
        return null;
    }


}
