/*
 * Callback for the outcome of building a React Native ReactInstanceManager, which passes the built
 * manager on success or signals a failure without details.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import com.facebook.react.ReactInstanceManager;

public interface IReactInstanceBuilderListener {
    /**
     * ReactInstanceManger
     * @param reactInstanceManager
     */
    void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager);

    /**
     * 创建失败
     */
    public void onError();

}
