/*
 * A base for ReactPackage classes that holds a ReactInstanceManager for subclasses to read when
 * building modules; it is null until setReactInstanceManager is called.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

/**
 * 描述：RN自动加载模块的基类，所有模块的package继承此类可以自动加载
 */

public abstract class AHBaseReactPackage implements ReactPackage {
    protected ReactInstanceManager mInstanceManager;

    public void setReactInstanceManager(ReactInstanceManager instanceManager){
        mInstanceManager = instanceManager;
    }

}
