/*
 * Reports the state of the device's active network through ConnectivityManager and lists its
 * routable IPv6 addresses. isNetworkAvailable and getNetworkType both rely on getNetworkInfo. That
 * helper swallows any Throwable and returns null, so a lookup failure reads the same as having no
 * network. getNetworkType turns the active network's type, and for mobile its subtype, into one of
 * the string constants. getLocalIpV6 scans every interface independently of the connectivity
 * checks.
 */
package com.miravex.autohome.logsystem.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONArray;

public class NetUtil {

	public static final String NETWORK_TYPE_WIFI = "NETWORK_TYPE_WIFI";

	public static final String NETWORK_TYPE_3G = "NETWORK_TYPE_3G";

	public static final String NETWORK_TYPE_4G = "NETWORK_TYPE_4G";

	public static final String NETWORK_TYPE_2G = "NETWORK_TYPE_2G";

	public static final String NETWORK_TYPE_UNCONNECTED = "NETWORK_TYPE_UNCONNECTED";

	public static final String NETWORK_TYPE_UNKNOWN = "NETWORK_TYPE_UNKNOWN";

	private static final String TAG = "NetUtil";

	/**
	 * Returns true only when an active network exists and is both available and connected. A null
	 * context gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			LogUtil.w(TAG, "context null");
			return false;
		}
		NetworkInfo info = getNetworkInfo(context);
		if (info != null) {
			boolean available = info.isAvailable();
			boolean connected = info.isConnected();
			LogUtil.i(TAG, "available:" + available + " connected:" + connected);
			return available && connected;
		}
		return false;
	}

	/**
	 * A null context gives UNKNOWN. No active network, or one that is not both available and
	 * connected, gives UNCONNECTED. Wi-Fi maps to WIFI, mobile maps by subtype, and any other
	 * connected type maps to UNKNOWN.
	 */
	public static String getNetworkType(Context context) {
		if (context == null) {
			LogUtil.w(TAG, "context null");
			return NETWORK_TYPE_UNKNOWN;
		}

		NetworkInfo info = getNetworkInfo(context);
		if (info == null) {
			return NETWORK_TYPE_UNCONNECTED;
		}

		if (info.isAvailable() && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_TYPE_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int type = info.getSubtype();
				// For example, subtype LTE returns 4G. HSUPA and UMTS sit in a separate group but
				// also return 3G. Any subtype not listed here falls to default and returns
				// UNKNOWN.
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return NETWORK_TYPE_2G;

				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return NETWORK_TYPE_3G;

				case TelephonyManager.NETWORK_TYPE_LTE:
					return NETWORK_TYPE_4G;

				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return NETWORK_TYPE_3G;

				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					return NETWORK_TYPE_UNKNOWN;

				}
			} else {
				return NETWORK_TYPE_UNKNOWN;
			}

		} else {
			return NETWORK_TYPE_UNCONNECTED;
		}

	}

	/**
	 * Returns null when there is no active network or when the service lookup throws, and callers
	 * treat null as not connected.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo info = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			info = manager.getActiveNetworkInfo();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 本机的 IPv6 地址（不含回环与链路本地地址）
	 */
	public static JSONArray getLocalIpV6() {
		JSONArray ips = new JSONArray();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// The null check keeps the loop safe if the interface enumeration comes back null.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address instanceof Inet6Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
						String ip = address.getHostAddress();
						// getHostAddress can append "%" and a scope to an IPv6 address. It is cut
						// off, so "2001:db8::1%wlan0" is stored as "2001:db8::1".
						int scope = ip.indexOf('%');
						ips.put(scope < 0 ? ip : ip.substring(0, scope));
					}
				}
			}
		} catch (Throwable e) {
			// An exception stops the scan, but the addresses collected so far are still returned.
			e.printStackTrace();
		}
		return ips;
	}
}
