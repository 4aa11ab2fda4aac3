package com.calbedor.ahgif.interfaces;

import android.graphics.Bitmap;

/**
 * Callback that hands over the loaded bitmap once loading finishes.
 */
public interface ImageLoadCompletedListener {
	
	/**
	 * 图片加载完成回调,返回加载的图片对象
	 * @param bitmap 加载完成的图片
	 */
	void onLoadCompleted(Bitmap bitmap);

}
