/*
 * Callback for a failed image load, carrying no error details.
 */
package com.calbedor.ahgif.interfaces;

public interface ImageLoadFailListener {
	/**
	 * 图片加载失败回调
	 */
	void onLoadFail();
}
