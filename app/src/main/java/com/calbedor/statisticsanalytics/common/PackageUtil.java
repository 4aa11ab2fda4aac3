/*
 * Looks up facts about the running app for the statistics code: granted permissions, whether
 * external storage is writable, the version name, the top task's package and activity, manifest
 * meta-data values and foreground state. The task and version lookups catch their exceptions and
 * answer with an empty string. Both meta-data getters fall back to an empty string when
 * getMetaData returns null or the key is missing.
 */
package com.calbedor.statisticsanalytics.common;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.util.List;

/**
 * package 相关
 *
 */
public class PackageUtil {
	
	public static boolean checkPermissions(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		// Checks against this app's own package name; a null context is not handled and throws.
		if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	/**
	 * 检测是否允许向SDCard读写
	 * @param context 上下文环境
	 * @return true or false
	 */
	public static boolean checkExternalWritable(Context context) {
		String state = Environment.getExternalStorageState();
		boolean permitted = checkPermissions(
				context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Both must hold: MEDIA_MOUNTED means mounted read-write, so a read-only mount gives false
		// even when the permission is granted.
		return (Environment.MEDIA_MOUNTED.equals(state) && permitted);
	}



	/**
	 * 获取程序的版本名称
	 * @param context 上下文环境
	 * @return 版本
	 */
	public static String getAppVersion(Context context) {
		
		if(context == null){
			return "";
		}
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			// A null or empty version name, or an exception before the assignment, both end as an
			// empty string.
			if(versionName == null || versionName.length() <= 0){
				return "";
			}
		}
		catch (Exception e) {
			LogUtil.printError("UMS_PackageUtil_getVersion", "Exception: " + e.getMessage(), e);
		}
		return versionName;
	}


	/**
	 * 获取当前顶部Activity的包名
	 * @param context 上下文环境
	 * @return 包名
	 */
	@SuppressWarnings("deprecation")
	public static String getPackageName(Context context) {
		if(context == null){
			return "";
		}
		// Without GET_TASKS the method returns before touching ActivityManager.
		if (!checkPermissions(context, Manifest.permission.GET_TASKS)) {
			LogUtil.printError("UMS_PackageUtil_getPackageName", 
					"permission denied " + Manifest.permission.GET_TASKS);
			return "";
		}
		ActivityManager manager = null;
		try {
			manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) asks for at most the most recent task; an empty list or a null
			// topActivity throws, and the catch turns that into an empty string.
			List<ActivityManager.RunningTaskInfo> runningTaskList = manager.getRunningTasks(1);
			ActivityManager.RunningTaskInfo taskInfo = runningTaskList.get(0);
			ComponentName appComponentName = taskInfo.topActivity;
			return appComponentName.getPackageName();
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取当前顶部Activity的名字
	 * @param context 上下文环境
	 * @param lastActivityName 上个activity的名字
	 * @return 当前顶部activity的名字
	 */
	public static String getActivityName(Context context, String lastActivityName){
		String currentActivity = getActivityName(context);
			
		// Falls back to lastActivityName whenever the lookup yields nothing, so a caller keeps its
		// previous page name instead of getting an empty one.
		if("".equals(currentActivity) || null == currentActivity){
			currentActivity = lastActivityName;
		}
		
		return currentActivity;
	}

	/**
	 * 获取当前顶部Activity的名字
	 * @param context 上下文环境
	 * @return 当前顶部activity的名字
	 */
	@SuppressWarnings("deprecation")
	public static String getActivityName(Context context) {
		if(context == null){
			return "";
		}
		if (!checkPermissions(context, Manifest.permission.GET_TASKS)) {
			LogUtil.printError("UMS_PackageUtil_getActivityName", 
					"permission denied " + Manifest.permission.GET_TASKS);
			return "";
		}
		String activityName = "";
		ActivityManager manager = null;
		try {
			manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskList = manager.getRunningTasks(1);
			ActivityManager.RunningTaskInfo taskInfo = runningTaskList.get(0);
			ComponentName appComponentName = taskInfo.topActivity;
			// getShortClassName drops the package prefix when the class lies inside the package,
			// e.g. com.example.app.ui.Main in package com.example.app gives .ui.Main.
			activityName = appComponentName.getShortClassName();
		}
		catch (Exception e) {
		}
		return activityName;
	}

	/**
	 * 从AndroidMenifest中获取appkey
	 * @param context 上下文环境
	 * @return appkey
	 */
	public static String getAppKeyFromMeta(Context context) {
		Bundle metaData = getMetaData(context);
		if (metaData != null) {
			// getString returns null both for a missing key and for a non-string value, so a
			// manifest value parsed as a number reads as empty here.
			String appKey = metaData.getString("UMS_APPKEY");
			if (appKey != null) {
				return appKey;
			}
		}
		return "";
	}
	
	/**
	 * 从AndroidMenifest中获取渠道标识
	 * @param context 上下文环境
	 * @return 渠道标识
	 */
	public static String getChannelIdFromMeta(Context context) {
		Bundle metaData = getMetaData(context);
		if (metaData != null) {
			// Using get plus toString accepts both string and numeric meta-data, e.g. a numeric
			// channel 100 stored as an Integer comes back as "100".
			Object object = metaData.get("UMS_CHANNELID");
			if (object != null) {
				return object.toString();
			}
		}
		return "";
	}

	/**
	 * 判断app是否在前台
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only the process named exactly as the package counts, so a foreground secondary
			// process with a :suffix name does not.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}



	private static Bundle getMetaData(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the app has no meta-data block; the two getters turn that into an
			// empty string.
			if (info != null && info.metaData != null) {
				return info.metaData;
			}
		}
		catch (PackageManager.NameNotFoundException nameNotFoundException) {
			LogUtil.printError("UMS_PackageUtil_getMetaData", "NameNotFoundException: " + nameNotFoundException.getMessage(), nameNotFoundException);
		}
		return null;
	}
	
}
