package com.calbedor.uikit.album.iface;

/**
 * 用于图片加载前/中状态下的任务
 */
public interface IimageDoLoadListener {
	
	/**
	 * 加载异常中需要处理的东西
	 */
	public void onError();
	
	/**
	 * 图片加载中需要处理的东西
	 */
	public void onBegin();
}
