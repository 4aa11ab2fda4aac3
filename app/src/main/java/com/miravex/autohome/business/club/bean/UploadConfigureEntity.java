/*
 * Serializable upload configuration holding an enable flag that starts at -1, a tips string for
 * the disabled case, and video settings. The video defaults are rate 2, 30 seconds and 480 by 480.
 * Setters store values unchanged, so an incoming 0 replaces a default outright.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;

/**
 * 上传配置类
 */
public class UploadConfigureEntity implements Serializable {

	// 是否开启多媒体
	private int enableFlag = -1;
	/**
	 * Null until set, so getDisabledTips returns null rather than an empty string when no tips
	 * were given.
	 */
	private String disabledTips; // 关闭提示信息
	private int videoRate = 2, maxSecond = 30, videoWidth = 480,
			videoHeight = 480; // 视频默认配置：速率：2,录制时长：30s,宽度：480,高度480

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
