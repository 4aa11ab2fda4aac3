/*
 * Contract for a location source: set a listener, request a fix, choose accuracy and release
 * resources.
 */
package com.miravex.autohome.common.map;

/**
 * 定位接口，派生自该接口的实现类都可以提供位置信息
 * 
 */
public interface IAHMapLocation {
	
	/**
	 * Sets where results go; BaiduLocation keeps only the latest listener.
	 */
	void initLocation(ILocationOKListener listener);

	/**
	 * 请求进行定位操作
	 * 
	 */
	void locationRequest();
	
	/**
	 * 释放定位资源
	 */
	void locationRelease();

	/**
	 * 设置位置数据的获取的精度
	 * 
	 * @param isHightAccuracy
	 *            如果设置为true那么获取的结果精度最高，同时由于会开启GPS，相对会耗电
	 */
	void setHightAccuracyMode(boolean isHightAccuracy);
}
