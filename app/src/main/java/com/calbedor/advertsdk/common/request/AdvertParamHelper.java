/*
 * Builds the default parameters for an advert request. These cover device and screen details, the
 * network mode and carrier, and the app id, version, package and user agent from AdvertSDKConfig,
 * along with fixed values and empty placeholders. Each call returns a new map with its own random
 * page id, so a caller can fill in or override entries without changing the map another request
 * uses.
 */
package com.calbedor.advertsdk.common.request;

import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.util.HashMap;
import java.util.UUID;

public class AdvertParamHelper {

	/**
	 * 获取基础设备参数
	 */
	public static HashMap<String, String> getBaseParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(AdvertParamConstant.PARAM_DEVICE_BRAND,AdvertDeviceHelper.getDeviceBrand());
		params.put(AdvertParamConstant.PARAM_DEVICE_MODEL,AdvertDeviceHelper.getDeviceModel());
		// A new random UUID is made on every call, so each map gets its own page id.
		params.put(AdvertParamConstant.PARAM_PAGE_ID, UUID.randomUUID().toString());
		params.put(AdvertParamConstant.PARAM_PLATFORM, "2");
		// An entry set to an empty string still keeps its key in the map when no value is known
		// yet, and a caller can put a real value over it.
		params.put(AdvertParamConstant.PARAM_IP, "");
		params.put(AdvertParamConstant.PARAM_PM, "2");
		
		params.put(AdvertParamConstant.PARAM_A, AdvertSDKConfig.sAppId);
		params.put(AdvertParamConstant.PARAM_UA, AdvertSDKConfig.sUserAgent);
		params.put(AdvertParamConstant.PARAM_V, AdvertSDKConfig.sAppVersion);

		params.put(AdvertParamConstant.PARAM_IS_RETRY, "0");

		params.put(AdvertParamConstant.PARAM_CONN, AdvertDeviceHelper.getNetWorkMode());
		params.put(AdvertParamConstant.PARAM_NETWORK_ID, AdvertDeviceHelper.getNetProvider());
		// The screen sizes are ints, so they are converted with String.valueOf because the map
		// holds only strings.
		params.put(AdvertParamConstant.PARAM_SCREEN_WIDTH,String.valueOf(AdvertDeviceHelper.getScreenWidth()));
		params.put(AdvertParamConstant.PARAM_SCREEN_HIGHT,String.valueOf(AdvertDeviceHelper.getScreenHeight()));
		params.put(AdvertParamConstant.PARAM_PKGNAME, AdvertSDKConfig.sPkgName); 
		params.put(AdvertParamConstant.PARAM_SCREEN_ORIENTATION, AdvertDeviceHelper.getOri());
		params.put(AdvertParamConstant.PARAM_OS_VERSION, AdvertDeviceHelper.getOS_VER());
		params.put(AdvertParamConstant.PARAM_SCREEN_DENSITY,AdvertDeviceHelper.getDensity());
		params.put(AdvertParamConstant.PARAM_IDFA,"0");
		
		params.put(AdvertParamConstant.PARAM_MAC, AdvertDeviceHelper.getMAC());
		params.put(AdvertParamConstant.PARAM_AAID, AdvertDeviceHelper.getAAID());
		params.put(AdvertParamConstant.PARAM_AID, AdvertDeviceHelper.getAndroid_ID());
		params.put(AdvertParamConstant.PARAM_SDKV, "1.0.0");
		
		// The location, vehicle and search entries below start empty, and callers that know these
		// values replace them.
		params.put(AdvertParamConstant.PARAM_DEVICE_ID, "");
		params.put(AdvertParamConstant.PARAM_AREAID, "");
		params.put(AdvertParamConstant.PARAM_SERIES, "");
		params.put(AdvertParamConstant.PARAM_BRAND, "");// 车品牌id
		params.put(AdvertParamConstant.PARAM_LEVEL, "");// 粗粒度价格
		params.put(AdvertParamConstant.PARAM_CITY, "");
		params.put(AdvertParamConstant.PARAM_GPS_CITY, "");
		params.put(AdvertParamConstant.PARAM_LAT, "");
		params.put(AdvertParamConstant.PARAM_LNG, "");// 经度
		params.put(AdvertParamConstant.PARAM_PROVINCE, "");
		
		params.put(AdvertParamConstant.PARAM_IS_LISTMODEL, "1");//固定走列表接口
		
		params.put(AdvertParamConstant.PARAM_WD, "");
		params.put(AdvertParamConstant.PARAM_WDT, "");
		params.put(AdvertParamConstant.PARAM_WDC, "");
		params.put(AdvertParamConstant.PARAM_SOU, "");
		
		params.put(AdvertParamConstant.PARAM_LOAD_ID, "");
		
		return params;

	}
}
