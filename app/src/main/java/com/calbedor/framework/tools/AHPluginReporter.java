/*
 * Sends plugin lifecycle events to an optional reporting class found by name at run time. report
 * packs each event into a JSON string and passes it, together with the fixed ES_URL, to that
 * class's static generalTempReportLog. If the class cannot be loaded the first time,
 * hasAHlogSystemEnvirment becomes false and every later report returns without trying again.
 */
package com.calbedor.framework.tools;

import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AHPluginReporter {

	public static final String ES_URL = "http://applogapi.example/app/analyze/sendlog?logenname=plugin-install-cover";

	/**
	 * These are values for report's type argument, sent as the string field logCodeType.
	 */
	public static final int LONG_TYPE_INSTALL = 1001; //插件安装
	public static final int LONG_TYPE_DOWNLOAD_SUCCESS = 1002; //插件下载成功
	public static final int LONG_TYPE_DOWNLOAD_ERROR = 1003; //插件下载失败


	/*****************单例模式*****************/
	private static AHPluginReporter mInstance;
	private static Class<?> mAHLogInstance;
	private static int mCollectCounter = 0;

	public static synchronized AHPluginReporter getInstance() {
		if (mInstance == null)
			mInstance = new AHPluginReporter();
		return mInstance;
	}

	private static boolean hasAHlogSystemEnvirment = true;

	@SuppressWarnings("unused")
	private static void initLogInstance() {
		if (!hasAHlogSystemEnvirment) {
			return;
		}
		if (mAHLogInstance == null) {
			try {
				mAHLogInstance = Class.forName("com.miravex.autohome.ahlogreportsystem.template.TemplateReport");
				hasAHlogSystemEnvirment = true;
			}  catch (IllegalArgumentException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				hasAHlogSystemEnvirment = false;
				e.printStackTrace();
			}

			if (!hasAHlogSystemEnvirment)
				Log.e("AHNet", "current envirment don't have LogSystem"); // not use AHLog!!!
		}
	}

	public static void report(int type, String name, String version) {
		try {
			JSONObject object = new JSONObject();
			object.put("logCodeType", String.valueOf(type));
			object.put("type", "1");
			object.put("pluginName",name);
			object.put("pluginVersion",version);
			// The id joins name and version with no separator, so name "map" and version "2.1"
			// give "map2.1".
			object.put("id",name+version);
			initLogInstance();
			if (mAHLogInstance == null)
				return;

			// Any failure, including a missing method, is printed and swallowed, since the catch
			// covers every Exception.
			Method setting = mAHLogInstance.getMethod("generalTempReportLog", new Class[] { String.class,int.class,int.class,String.class,String.class});
			setting.invoke(null, new Object[] { ES_URL, 1000,1000,"",object.toString()});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
