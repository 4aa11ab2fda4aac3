/*
 * Pairs an AHRNBundleInfo with an AHRNInstanceManager.ReactInstanceCreateCallBack so the two can
 * be held and passed as one object. The class only stores them and calls nothing on either.
 */
package com.calbedor.common.reactnative.preload.manager;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;

public class RNInstanceCreateTask {
    private AHRNBundleInfo bundleInfo;
    private AHRNInstanceManager.ReactInstanceCreateCallBack createCallBack;

    /**
     * Neither argument is checked for null, and the setters can replace either field after
     * construction.
     */
    public RNInstanceCreateTask(AHRNBundleInfo bundleInfo, AHRNInstanceManager.ReactInstanceCreateCallBack createCallBack) {
        this.bundleInfo = bundleInfo;
        this.createCallBack = createCallBack;
    }

    public AHRNBundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public void setBundleInfo(AHRNBundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public AHRNInstanceManager.ReactInstanceCreateCallBack getCreateCallBack() {
        return createCallBack;
    }

    public void setCreateCallBack(AHRNInstanceManager.ReactInstanceCreateCallBack createCallBack) {
        this.createCallBack = createCallBack;
    }
}
