/*
 * Lets any type supply a large-image address through getImageUrl.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

public interface IBannerData {
	/**
	 * 获取大图url地址
	 */
	String getImageUrl();
}
