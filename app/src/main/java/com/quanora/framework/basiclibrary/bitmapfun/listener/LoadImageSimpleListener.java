package com.quanora.framework.basiclibrary.bitmapfun.listener;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResponse;

/**
 * @description 加载图片的监听器
 */
public interface LoadImageSimpleListener {

	/**
	 * 当图片加载完成时调用
	 * @param result
	 */
	void onLoadImageFinish(LoadImageResponse result);
	
}
