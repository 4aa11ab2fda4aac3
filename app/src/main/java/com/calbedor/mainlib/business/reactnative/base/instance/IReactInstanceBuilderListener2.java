package com.calbedor.mainlib.business.reactnative.base.instance;

import com.facebook.react.ReactInstanceManager;

/**
 * 功能:主要支持异步创建业务rn的一些结果错误信息
 */
public interface IReactInstanceBuilderListener2 {
    /**
     * ReactInstanceManger
     * @param reactInstanceManager
     */
    void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager);

    /**
     * 创建失败
     */
    public void onError(int errorCode, String errorMessage);

}
