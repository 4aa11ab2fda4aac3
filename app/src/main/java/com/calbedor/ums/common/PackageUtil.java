/*
 * Static helpers that ask PackageManager and ActivityManager about the app. They check
 * permissions, test whether external storage is writable, read the version name, find the top
 * task's package and activity, read the UMS_APPKEY and UMS_CHANNELID manifest meta-data, and test
 * whether the app process is in the foreground. Most string lookups return an empty string rather
 * than null when the data is missing or the call fails.
 */
package com.calbedor.ums.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.util.List;

public class PackageUtil {

	/**
	 * Checks whether the app's own package holds the permission.
	 */
	public static boolean checkPermissions(Context ctx, String permission) {
		PackageManager pm = ctx.getPackageManager();
		if (pm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when storage is mounted and WRITE_EXTERNAL_STORAGE is granted. Either
	 * check alone is not enough.
	 */
	public static boolean checkExternalWritable(Context ctx) {
		String mExternalStorageState = Environment.getExternalStorageState();
		boolean mExternalStorageWriteable = checkPermissions(ctx,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (Environment.MEDIA_MOUNTED.equals(mExternalStorageState)
				&& mExternalStorageWriteable) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an empty string for a null context, a missing or empty versionName, or a lookup
	 * error.
	 */
	public static String getAppVersion(Context ctx) {
		String sapp_version = "";
		if (ctx == null) {
			return sapp_version;
		}

		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			String version = info.versionName;
			if (version != null && version.length() > 0) {
				sapp_version = version;
			}
		} catch (Exception sysex) {
			sapp_version = "";
			LogUtil.printError("UMS_PackageUtil_getVersion", "Exception: " + sysex.getMessage(), sysex);
		}

		return sapp_version;
	}

    /**
     * Reads the top activity of the most recent task. Without GET_TASKS, or if the task list is
     * empty and get(0) throws, it returns an empty string.
     */
    public static String getPackageName(Context ctx) {
        String packageName = "";
        if (ctx == null) {
            return packageName;
        }
        if (checkPermissions(ctx, "android.permission.GET_TASKS")) {
            try {
                ActivityManager am = (ActivityManager) ctx
                        .getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                packageName = cn.getPackageName();
            } catch (Exception e) {
            }
        } else {
            LogUtil.printError("UMS_PackageUtil_getPackageName", "permission denied android.permission.GET_TASKS");
        }

        return packageName;
    }

	/**
	 * Falls back to acDefault whenever the task lookup returns an empty string, for example when
	 * GET_TASKS is not granted.
	 */
	public static String getActivityName(Context ctx, String acDefault) {
		String fakeAc = getActivityName(ctx);
		if ("".equals(fakeAc) || null == fakeAc) {
			return acDefault;
		}

		return fakeAc;
	}

	/**
	 * getShortClassName leaves out the package prefix when the class is inside the app's package.
	 * For example, p.ui.Main in package p gives .ui.Main.
	 */
	public static String getActivityName(Context ctx) {
		String acName = "";
		if (ctx == null) {
			return acName;
		}

		if (checkPermissions(ctx, "android.permission.GET_TASKS")) {
			try {
				ActivityManager am = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				acName = cn.getShortClassName();
			} catch (Exception e) {
			}
		} else {
			LogUtil.printError("UMS_PackageUtil_getActivityName", "permission denied android.permission.GET_TASKS");
		}

		return acName;
	}

	/**
	 * Bundle.getString returns null when the value is not a string, so non-string meta-data also
	 * gives an empty string.
	 */
	public static String getAppKeyFromMeta(Context context) {
		String APP_METATAG = "UMS_APPKEY";

		Bundle metaData = getMetaData(context);
		if (metaData == null) {
			return "";
		} else {
			String appKey = metaData.getString(APP_METATAG);
			if (appKey == null) {
				return "";
			} else {
				return appKey;
			}
		}
	}

	/**
	 * Uses get and toString so that a value stored as a number, such as 100, still comes back as
	 * "100".
	 */
	public static String getChannelIdFromMeta(Context context) {
		String CHANNEL_METATAG = "UMS_CHANNELID";

		Bundle metaData = getMetaData(context);
		if (metaData == null) {
			return "";
		} else {
			Object channelID = metaData.get(CHANNEL_METATAG);
			if (channelID == null) {
				return "";
			} else {
				return channelID.toString();
			}
		}
	}

	/**
	 * True only if a running process whose name equals the package name has IMPORTANCE_FOREGROUND.
	 * A null process list gives false.
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean isOnForeground = false;
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return isOnForeground;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}

	/**
	 * Returns null when the package cannot be found or the manifest declares no meta-data. Both
	 * callers treat that as an empty string.
	 */
	private static Bundle getMetaData(Context context) {
		Bundle metaData = null;
		try {
			PackageManager pm = context.getPackageManager();

			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.printError("UMS_PackageUtil_getMetaData", "NameNotFoundException: " + e.getMessage(), e);
		}
		return metaData;
	}
}
