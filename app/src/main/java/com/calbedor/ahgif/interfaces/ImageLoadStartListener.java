/*
 * Callback fired when an image starts loading, with no arguments.
 */
package com.calbedor.ahgif.interfaces;

public interface ImageLoadStartListener {
	
	/**
	 * 图片加载开始回调
	 */
	void onLoadStarted();
}
