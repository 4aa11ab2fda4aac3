/*
 * Holds one banner entry as a serializable bean: its image address, the page opened on click, and
 * whether it is an advertisement or a regular operations activity.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

import java.io.Serializable;

public class Banner implements Serializable {

	/**
	 * Fixed at 1L, so serialized banners keep the same id after field changes and an incompatible
	 * edit is not flagged by a version mismatch.
	 */
	private static final long serialVersionUID = 1L;

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	private String bannerImgUrl;// 图片地址
	private String url;// 点击图片跳转的下一页地址
	private boolean isAD;// 是否是广告图，否则为正常的运营活动
}
