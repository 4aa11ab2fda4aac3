package com.calbedor.mainlib.business.reactnative.base.instance;

import com.facebook.react.ReactInstanceManager;

/**
 * ReactInstanceManager的持有者接口，获取我们持有的ReactInstanceManager
 */
public interface IReactInstanceManagerHolder {
    /**
     * 获取ReactInstanceManager
     */
    ReactInstanceManager getInstanceManager();
}
