package com.miravex.autohome.common.map;

/**
 * 当地理位置已经确定了的时候的监听接口
 * 
 */
public interface ILocationOKListener {
	/**
	 * 当地理位置获取完成的时候回调的方法
	 * 
	 * @param aHLocation
	 *            地理的成果
	 */
	void onComplete(AHLocation aHLocation);

	/**
	 * 当获取地理位置异常的时候的回调
	 * 
	 * @param ahLocation
	 *            获取的地理结果
	 */
	void onError(AHLocation ahLocation);
}
