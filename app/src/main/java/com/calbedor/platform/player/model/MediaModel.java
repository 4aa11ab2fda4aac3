/*
 * Media description that extends MediaInfo with a video id, session id, service id, mobile-network
 * flag and pre-cache ratio. The no-arg and path-only constructors chain down to the three-argument
 * one, filling the missing id and name with empty strings.
 */
package com.calbedor.platform.player.model;

import com.calbedor.common.player.callback.IVideoRequest;
import com.calbedor.common.player.model.MediaInfo;

public class MediaModel extends MediaInfo {

    private String vid;
    private String sessionid;
    private String serviceId;
    /**
     * Defaults to true until a caller records otherwise.
     */
    private boolean isMobileNet = true;
    /**
     * Defaults to 0.1, a tenth on the 0-to-1 ratio scale.
     */
    private float mPreCacheRatio = 0.1F;

    /**
     * This path skips the three-argument constructor, so vid stays null rather than empty.
     */
    public MediaModel(IVideoRequest defaultVideoDataRequest) {
        super(defaultVideoDataRequest);
    }

    /**
     * Calling new MediaModel() gives vid "", video path "" and name "".
     */
    public MediaModel() {
        this("");
    }

    public MediaModel(String videoPath) {
        this("", videoPath, "");
    }

    public MediaModel(String vid, String videoPath, String videoName) {
        super(videoPath, videoName);
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSessionId() {
        return sessionid;
    }

    public void setSessionId(String sessionid) {
        this.sessionid = sessionid;
    }

    public boolean isMobileNet() {
        return isMobileNet;
    }

    public void setMobileNet(boolean mobileNet) {
        isMobileNet = mobileNet;
    }

    public float getPreCacheRatio() {
        return mPreCacheRatio;
    }

    public void setPreCacheRatio(float mPreCacheRatio) {
        this.mPreCacheRatio = mPreCacheRatio;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
