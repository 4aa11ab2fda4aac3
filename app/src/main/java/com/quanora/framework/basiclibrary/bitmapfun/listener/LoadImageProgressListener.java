package com.quanora.framework.basiclibrary.bitmapfun.listener;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;

/**
 * @description 加载图片的监听器，附带加载进度的回调
 */
public interface LoadImageProgressListener extends LoadImageSimpleListener {

	/**
	 * 加载图片的进度
	 * @param loadImage
	 * @param prograssPercent
	 * @param downloadedSize
	 * @param fileSize
	 */
	public void onLoadImageProgress(LoadImage loadImage,float prograssPercent,long downloadedSize,long fileSize);
	
}
