/*
 * Declares a location-service contract: callers register a Context, choose GPS high-accuracy or
 * power-saving mode, attach an ILocationOKListener for results, then request, stop and release
 * locating.
 */
package com.calbedor.mainlib.common.map;

import android.content.Context;

/**
 * 
 * @clazz_Func: 抽象地图定位工具
 * @Description: 使用完毕后请务必调用locationRelease释放
 */
public interface IAHMapLocation {

	void registContext(Context data);
	
	//设置定位模式：true为开启gps高精度模式，false为开启省电模式
	void setHightAccuracyMode(boolean isHightAccuracy);
	
	//初始化定位结果监听器
	void initLocation(ILocationOKListener listener);

	//请求一次定位
	void locationRequest();
	
	//停止当前定位请求
	void locationStop();
	
	//释放定位所持有的资源
	void locationRelease();
}
