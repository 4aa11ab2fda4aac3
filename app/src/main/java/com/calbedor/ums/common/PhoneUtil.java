package com.calbedor.ums.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.android.ReadPhoneStateUtils;
import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.ums.objects.LatitudeAndLongitude;

import java.io.File;

/**
 * What the statistics SDK reports about the phone: its ids, network, screen, battery and place.
 */
public class PhoneUtil {

	/**
	 * The last known latitude and longitude.
	 */
	public static double[] sLatAndLong = new double[2];

	private static int sBatteryStatus = -1;
	private static int sElecityPercent = -1;

	public static boolean checkPhoneState(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static String getDeviceId(Context context) {
		return ReadPhoneStateUtils.getDeviceId(context);
	}

	public static String getIMEI(Context context) {
		return ReadPhoneStateUtils.getDeviceId(context);
	}

	public static String getIMSI(Context context) {
		return ReadPhoneStateUtils.getIMSI(context);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * "1" in landscape, "0" otherwise.
	 */
	public static String getOrient(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0";
	}

	/**
	 * "1" while a wired headset is plugged in, "0" otherwise.
	 */
	public static String getHeadsetStatus(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.isWiredHeadsetOn() ? "1" : "0";
	}

	public static String getOperatorCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		return operator == null ? "" : operator;
	}

	public static boolean hasRoot() {
		for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void setBatteryStatus(int status) {
		sBatteryStatus = status;
	}

	public static String getBatteryStatus() {
		return String.valueOf(sBatteryStatus);
	}

	public static void setChargeElecity(int level, int scale) {
		sElecityPercent = scale > 0 ? level * 100 / scale : -1;
	}

	public static String getElecityPercent() {
		return String.valueOf(sElecityPercent);
	}

	public static String[] getLatAndLong() {
		return new String[]{String.valueOf(sLatAndLong[0]), String.valueOf(sLatAndLong[1])};
	}

	/**
	 * Asks for the last known place (network, else gps) up to retryCount times, half a second
	 * apart; without one, or without the permission, the last place the SDK kept is sent.
	 */
	public static LatitudeAndLongitude getLatitudeAndLongitudeWithRetry(Context context, int retryCount) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; manager != null && i < retryCount; i++) {
			try {
				Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location == null) {
					location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (location != null) {
					sLatAndLong[0] = location.getLatitude();
					sLatAndLong[1] = location.getLongitude();
					break;
				}
				if (i + 1 < retryCount) {
					Thread.sleep(500);
				}
			} catch (SecurityException | IllegalArgumentException | InterruptedException e) {
				break;
			}
		}
		String[] latAndLong = getLatAndLong();
		return new LatitudeAndLongitude(latAndLong[0], latAndLong[1]);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetAvailable(context);
	}

	public static boolean isWiFiActive(Context context) {
		return NetUtils.isWifiNet(context);
	}

	public static String getNetworkType(Context context) {
		return NetUtils.getNetworkType(context);
	}

	/**
	 * "WIFI", "2G", "3G", "4G", or "" without a network.
	 */
	public static String getNetworkTypeWIFI2G3G(Context context) {
		String type = NetUtils.getNetworkType(context);
		if (NetUtils.NETWORK_TYPE_WIFI.equals(type)) {
			return "WIFI";
		} else if (NetUtils.NETWORK_TYPE_2G.equals(type)) {
			return "2G";
		} else if (NetUtils.NETWORK_TYPE_3G.equals(type)) {
			return "3G";
		} else if (NetUtils.NETWORK_TYPE_4G.equals(type)) {
			return "4G";
		}
		return "";
	}

	public static String getWIFISSID(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public static String getLocalMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static String getLocalIPAddresses() {
		return IpUtil.getLocalIPAddresses();
	}
}
