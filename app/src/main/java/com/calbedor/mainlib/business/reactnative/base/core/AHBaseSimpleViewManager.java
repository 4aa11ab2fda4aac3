/*
 * A base for SimpleViewManager subclasses that need their React instance's start-up parameters. It
 * keeps the ReactInstanceManager given at construction, and getParamValue reads a key from that
 * instance's Bundle held by AHRNInstanceManager.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.SimpleViewManager;

public abstract class AHBaseSimpleViewManager<T extends View> extends SimpleViewManager<T> {

    protected ReactInstanceManager mInstanceManager;

    public AHBaseSimpleViewManager(ReactInstanceManager instanceManager ){
        mInstanceManager = instanceManager;
    }

    /**
     * Returns null for a null manager, empty key, missing bundle or absent key; a key mapped to
     * null also gives null, so callers cannot tell these cases apart.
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


}
