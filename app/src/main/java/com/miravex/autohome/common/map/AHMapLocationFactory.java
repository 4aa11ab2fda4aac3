/*
 * Hands out location objects by delegating to BaiduLocationFactory, which shares one instance per
 * key. It also measures the distance between two latitude/longitude points with the Baidu map SDK.
 */
package com.miravex.autohome.common.map;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Returns {@link IAHMapLocation} instances.
 * 
 */
public class AHMapLocationFactory {

	private static IAHMapLocation sInstance = null;


	public static synchronized IAHMapLocation getLocationInstance(
			String key, boolean createIfNotExists, Context context) {
		return BaiduLocationFactory.getLocationInstance(key, createIfNotExists, context);
	}

	/**
	 * 纬度，经度
	 * */
	public static double GetLatDistance(double latitude1, double longitude1,  
			double latitude2, double longitude2) {
		// 参数传入顺序：起点纬度，起点经度，终点纬度，终点经度
		LatLng latlngStart = new LatLng(latitude1, longitude1);
		LatLng latlngEnd = new LatLng(latitude2, longitude2);
		// Both points are passed latitude first, then longitude, as the LatLng constructor
		// expects.
		double distance = DistanceUtil.getDistance(latlngStart, latlngEnd);

		return distance;
	}

}
