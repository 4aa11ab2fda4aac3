/*
 * Extends VideoInfo with a service id, a pre-cache ratio and a mobile-network flag. It uses the
 * same defaults as MediaModel, 0.1 and true, and serviceId is null until set.
 */
package com.calbedor.platform.player.model;

import com.calbedor.common.player.model.VideoInfo;

public class PreVideoInfo extends VideoInfo {

    private String serviceId;

    /**
     * Kept in step with MediaModel's default so both start with the same ratio.
     */
    private float mPreCacheRatio = 0.1F;

    private boolean isMobileNet = true;

    public boolean isMobileNet() {
        return isMobileNet;
    }

    public void setMobileNet(boolean mobileNet) {
        isMobileNet = mobileNet;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public float getPreCacheRatio() {
        return mPreCacheRatio;
    }

    public void setPreCacheRatio(float mPreCacheRatio) {
        this.mPreCacheRatio = mPreCacheRatio;
    }
}
