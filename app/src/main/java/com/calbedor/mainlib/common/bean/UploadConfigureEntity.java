/*
 * Serializable holder of upload settings: an availability flag with a tip for when uploads are
 * off, plus video limits for frame rate, duration and frame size. Each field has only a getter and
 * a setter, so the defaults below apply until a setter overrides them.
 */
package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

/**
 * 上传配置数据
 */

public class UploadConfigureEntity implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing fields changes it.
     */
    private int enableFlag = -1; // 是否可用
    private String disabledTips; // 不可用时文案提示
    /**
     * The defaults are 2 frames per second, 30 seconds and 480 by 480.
     */
    private int videoRate = 2; // 视频最大帧率
    private int maxSecond = 30; // 控制视频时长
    private int videoWidth = 480; // 分辨率
    private int videoHeight = 480;

    public int getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(int enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getDisabledTips() {
        return disabledTips;
    }

    public void setDisabledTips(String disabledTips) {
        this.disabledTips = disabledTips;
    }

    public int getVideoRate() {
        return videoRate;
    }

    public void setVideoRate(int videoRate) {
        this.videoRate = videoRate;
    }

    public int getMaxSecond() {
        return maxSecond;
    }

    public void setMaxSecond(int maxSecond) {
        this.maxSecond = maxSecond;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
