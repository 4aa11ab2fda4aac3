/*
 * Reads this app's own package record from PackageManager to report its version name, package
 * name, a package-derived name and its version code. It also probes whether another package is
 * installed. Each lookup catches a package-lookup failure, logs it through Logger and returns a
 * fixed default instead of throwing.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;

/**
 * 应用信息相关辅助类,自己封装的
 */
public class HFAppUtils {

	private final static String TAG = "HFAppUtils";

	/**
	 * 获得当前程序版本,如2.1.01
	 * @return 当前程序版本,如2.1.01
	 */
	public static String getVersionName(Context ctx) {
        // Catches Throwable, so any failure here, including a null context, yields an empty string
        // rather than an exception.
        try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
	        return pi.versionName;
        } catch (Throwable e) {
        	Logger.i(TAG,""+e);
        }
        return "";
    }

	/**
	 * 获得出当前工程的包名
	 * @return 当前程序包名
	 */
	public static String getPackageName(Context ctx){
		// This default is returned when the lookup fails or the record holds an empty package
		// name.
		String pkg = "com.default.app.name";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String packageName = pi.packageName;
			if(!TextUtils.isEmpty(packageName)){
				pkg = packageName;
			}
		}catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG + ":" + e);
		}
		return pkg;
	}

	/**
	 * 包名中的"."替换为"_"后作为应用名
	 */
	public static String getAppName(Context ctx){
		String pkg = "default_app_name";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String packageName = pi.packageName;
			if(!TextUtils.isEmpty(packageName)){
				// replaceAll takes a regex, so the dot is escaped. For example, "com.example.app"
				// becomes "com_example_app".
				pkg = packageName.replaceAll("\\.", "_");
			}
		}catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG + ":" + e);
		}
		return pkg;
	}

	/**
	 * 获得当前程序的编译号,如2
	 * @return versionCode
	 */
	public static int getVersionCode(Context ctx) {
		// 1 is returned when the app's own package cannot be found.
		int res = 1;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			res = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG + ":" + e);
		}
		return res;

	}

	/**
	 * 指定包名，判断App是否安装
	 */
	public static boolean isAppInstalled(Context ctx, String packageName){
		PackageInfo packageInfo = null;
		try {
			// Flag 0 asks for no extra data, because only whether the lookup throws matters. A
			// NameNotFoundException is logged and leaves packageInfo null, which becomes false.
			packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG + ":" + e);
		}
		return (packageInfo != null);
	}

}
