/*
 * Both outcomes hand back an AHLocation: onComplete for success, onError for failure.
 */
package com.calbedor.mainlib.common.map;

/**
 * 
 * @clazz_Func: 定位结束回调接口
 * @Description:最后定位结果通过此接口返回
 */

public interface ILocationOKListener
{
	void onComplete(AHLocation loFinal);
	
	void onError(AHLocation loFinal);
}
