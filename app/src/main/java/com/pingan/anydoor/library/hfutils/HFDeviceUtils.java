/*
 * Answers device questions from Build and the given context: network connectivity, model,
 * manufacturer, screen size, OS release and dp-to-pixel conversion. The network check returns
 * false rather than throwing when the context is null, when the network-state permission is not
 * granted on Android 6.0 or later, or when the connectivity service fails. The screen and density
 * helpers fall back to fixed values when there is no context or no resources.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备系统相关的辅助Utils
 */
public class HFDeviceUtils {

	/**
	 * 查看网络连接是否可用
	 *
	 * RequiresPermission
	 * android.permission.ACCESS_NETWORK_STATE
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx == null) {
			return false;
		}

		// Checked before touching ConnectivityManager, because reading network state without this
		// permission raises a SecurityException.
		if (!checkPhonePermission(ctx, PERMISSION_ACCESS_NETWORK_STATE)) {
			return false;
		}

		try {
			ConnectivityManager connectMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMgr == null)
				return false;
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if (info != null) {
				// An active network that is not connected gives false, and so does having no
				// active network at all.
				return info.isConnected();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 权限名称
	 */
	private static final String PERMISSION_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";

	/**
	 * Android 6.0及以上,需要判断运行时权限
	 */
	private static boolean checkPhonePermission(Context ctx, String name) {
		// Below API 23 permissions are granted at install time, so no runtime check is needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		if (PackageManager.PERMISSION_GRANTED != ctx.checkSelfPermission(name)) {
			return false;
		}
		return true;
	}


	/**
	 * 获得设备型号,去掉空格
	 *
	 * @return 如:SCH-I959 / GT-I9300（三星Galaxy S3）
	 */
	public static String getModel() {
		// Spaces are stripped, so "SM G900" becomes "SMG900". A null model becomes "unknown".
		return Build.MODEL != null ? Build.MODEL.replace(" ", "")
				: "unknown";
	}

	/**
	 * 获得设备厂商,如三星:Samsung
	 *
	 * @return 设备厂商,如Samsung
	 */
	public static String getBrand() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获得屏幕分辨率width
	 *
	 * @param ctx Activity
	 * @return 屏幕分辨率,宽
	 */
	public static int getScreenWidth(Context ctx) {
		// Without a context, a default screen of 1080 by 1920 pixels is reported.
		if (ctx == null || ctx.getResources() == null) {
			return 1080;
		}
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获得屏幕分辨率height
	 *
	 * @param ctx Activity
	 * @return 屏幕分辨率,高
	 */
	public static int getScreenHeight(Context ctx) {
		if (ctx == null || ctx.getResources() == null) {
			return 1920;
		}
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获得系统版本号
	 *
	 * @param ctx Activity
	 * @return 系统版本号
	 */
	public static String getSystemVersion(Context ctx) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 将dp值转换为px值,保证尺寸大小不变
	 *
	 * @param ctx      Activity
	 * @param dpValue  dp值
	 * @return px值
	 */
	public static int dip2px(Context ctx, float dpValue) {
		if (ctx == null || ctx.getResources() == null) {
			return 0;
		}
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 10 dp at density 2.75 gives 27.5 + 0.5, which casts to 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

}
