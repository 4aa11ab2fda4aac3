/*
 * Converts a LogInfo into a flat JSON string of app fields, device fields, network type and log
 * fields, with empty strings in place of missing values. It writes an "Order" field of "0" that
 * updataOrderInfo later rewrites by plain text replacement.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;
import com.miravex.autohome.ahlogreportsystem.template.LogInfo;

import org.json.JSONObject;

public class Log2JsonUtil {
	
	public static String logTransformJsonString(LogInfo bean){

		JSONObject object = new JSONObject();
		// Used whenever a value is null or empty, so each key in a group that is written always
		// holds a string.
		String temp = "";
		try {
			
			/**
			 * APP环境相关数据
			 */
			AppInfo appInfo = bean.getAppInfoHelp();

			// When appInfo is null its four keys are left out entirely rather than set to empty
			// strings; the device group below behaves the same way.
			if (appInfo != null) {
				String AppID = appInfo.getAppID();
				object.put("AppID", (TextUtils.isEmpty(AppID)) ? temp : AppID);

				String appVersion = appInfo.getAppVersion();
				object.put("AppVersion", (TextUtils.isEmpty(appVersion)) ? temp : appVersion);

				String appChannel = appInfo.getAppChannel();
				object.put("AppChannel", (TextUtils.isEmpty(appChannel)) ? temp : appChannel);
				
				String codeUserId = appInfo.getCodeUserId();
				object.put("CodeUserId", (TextUtils.isEmpty(codeUserId)) ? temp : codeUserId);
			}
			
			
			/**
			 * 设备信息数据
			 */
			DeviceInfo deviceInfoHelp = bean.getDeviceInfoHelp();
			
			if(deviceInfoHelp != null){

				String deviceName = deviceInfoHelp.getDeviceName();
				object.put("DeviceName",(TextUtils.isEmpty(deviceName)) ? temp : deviceName);
				
				String deviceImei = deviceInfoHelp.getImei();
				object.put("DeviceImei", (TextUtils.isEmpty(deviceImei)) ? temp : deviceImei);
				
				String deviceOsVersion = deviceInfoHelp.getOSVerion();
				object.put("DeviceOsVersion", (TextUtils.isEmpty(deviceOsVersion)) ? temp : deviceOsVersion);
				
				String deviceOsType = deviceInfoHelp.getDeviceOsType();
				object.put("DeviceOsType", (TextUtils.isEmpty(deviceOsType)) ? temp : deviceOsType);
				
				String deviceCpuType = deviceInfoHelp.getDeviceCpuType();
				object.put("DeviceCpuType", (TextUtils.isEmpty(deviceCpuType)) ? temp : deviceCpuType);
				
				String deviceRomName = deviceInfoHelp.getDeviceRomName();
				object.put("DeviceRomName", (TextUtils.isEmpty(deviceRomName)) ? temp : deviceRomName);
				
			}
			/**
			 * 网络
			 */
			object.put("NetType",NetUtils.getNetworkType(AHLogReportSystem.mContext));

			
			/**
			 * 公共部分
			 */
			object.put("Order", "0");
			// When the getter's value is null or empty the key gets ""; otherwise the getter is
			// called again for the value.
			object.put("CodeLogType", (TextUtils.isEmpty(bean.getCodeErrorType())) ? temp : bean.getCodeErrorType());
			object.put("CodeLogSubType", (TextUtils.isEmpty(bean.getCodeErrorSubType())) ? temp : bean.getCodeErrorSubType());
			object.put("CodeLogMessage", (TextUtils.isEmpty(bean.getCodeErrorMessage())) ? temp : bean.getCodeErrorMessage());
			object.put("UserDefined", (TextUtils.isEmpty(bean.getUserDefined())) ? temp : bean.getUserDefined());
			// The conversion time in milliseconds, stored as a number rather than a string.
			object.put("WriteLogDbTime", System.currentTimeMillis());
			
			PrintUtil.d(object.toString());
			return object.toString();

		} catch (Exception e) {
			// Any exception is logged and the method returns null, so callers must handle a null
			// result.
			PrintUtil.e(null, e);
		}
		return null;
	}

	/**
	 * Replaces every occurrence of the exact text "Order":"0" with "Order":"<updatainfo>"; for
	 * example, updatainfo "5" gives "Order":"5". JSONObject.toString writes no spaces, so this
	 * matches the output of logTransformJsonString; text with a different Order value is returned
	 * unchanged, and updatainfo is inserted as is.
	 */
	public static String updataOrderInfo(String replaceStr,String updatainfo){
		
		StringBuilder oringe = new StringBuilder();
		oringe.append("\"");
		oringe.append("Order");
		oringe.append("\":");
		oringe.append("\"0\"");
		
		StringBuilder oringe2 = new StringBuilder();
		oringe2.append("\"");
		oringe2.append("Order");
		oringe2.append("\":");
		oringe2.append("\"");
		oringe2.append(updatainfo);
		oringe2.append("\"");
		return replaceStr.replace(oringe.toString(), oringe2.toString());
	}

}
