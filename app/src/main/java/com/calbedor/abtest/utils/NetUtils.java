/*
 * Reads the active network from ConnectivityManager and reports whether it is usable, Wi-Fi or
 * non-Wi-Fi, or maps it to one type string: unconnected, 2G, 3G, 4G, Wi-Fi or unknown. Each public
 * method queries the system service again on every call, so results reflect that moment and no
 * state is kept between calls. The checks differ: isNetAvailable and isMobileNet test isAvailable,
 * isWifiNet tests isConnected, and getNetworkType requires both.
 */
package com.calbedor.abtest.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络管理类
 */
public class NetUtils {

    /** 网络类型 unknown */
    public static final String NETWORK_TYPE_UNKNOWN = "NETWORK_TYPE_UNKNOWN";

    /** 网络类型 unconnected */
    public static final String NETWORK_TYPE_UNCONNECTED = "NETWORK_TYPE_UNCONNECTED";

    /** 网络类型 2G */
    public static final String NETWORK_TYPE_2G = "NETWORK_TYPE_2G";

    /** 网络类型 3G */
    public static final String NETWORK_TYPE_3G = "NETWORK_TYPE_3G";

    /** 网络类型 4G */
    public static final String NETWORK_TYPE_4G = "NETWORK_TYPE_4G";

    /** 网络类型 WIFI */
    public static final String NETWORK_TYPE_WIFI = "NETWORK_TYPE_WIFI";


    /**
     * 检测网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // No active network yields false; otherwise availability alone decides, and no connection
        // is required.
        result = info != null && info.isAvailable();
        return result;
    }

    /**
     * Returns null when no network is active; context must be non-null, since neither this helper
     * nor its two callers test it.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        return info;
    }

    /**
     * @return 返回是否WIFI网络
     */
    public static boolean isWifiNet(Context mContext) {
        boolean flag = false;
        NetworkInfo info = NetUtils.getNetworkInfo(mContext);
        // Wi-Fi counts only when it is connected, not when it is merely available.
        if (info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI) {
            flag = true;
        }
        return flag;
    }

    /**
     * @return 返回是否非WIFI网络
     */
    public static boolean isMobileNet(Context mContext) {
        boolean flag = false;
        NetworkInfo info = NetUtils.getNetworkInfo(mContext);
        // Any available type other than Wi-Fi returns true, so a non-mobile network such as
        // Ethernet also counts here.
        if (info != null && info.isAvailable()
                && info.getType() != ConnectivityManager.TYPE_WIFI) {
            flag = true;
        }
        return flag;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network gives unconnected, while a null context above gives unknown.
        if (network == null) {
            return NETWORK_TYPE_UNCONNECTED;
        } else if (network.isAvailable() && network.isConnected()) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are grouped by generation: EDGE returns 2G, HSPAP returns 3G and
                // LTE returns 4G, while any subtype not listed leaves the switch and returns
                // unknown.
                switch (network.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:// api<8:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NETWORK_TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:// api<13
                        return NETWORK_TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:// api<11
                        return NETWORK_TYPE_4G;
                }
                return NETWORK_TYPE_UNKNOWN;
            }
            // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, report
            // unknown.
            return NETWORK_TYPE_UNKNOWN;
        }
        return NETWORK_TYPE_UNCONNECTED;
    }
}
