/*
 * Answers connectivity questions about the device's active network, using
 * ConnectivityManager.getActiveNetworkInfo. Three boolean checks report whether an active network
 * is available, whether it is connected Wi-Fi, and whether it is available and not Wi-Fi.
 * getNetworkType sorts the same network into one of the NETWORK_TYPE_* strings and maps mobile
 * subtypes to a generation. The checks differ in how strict they are: isNetAvailable and
 * isMobileNet test only isAvailable, isWifiNet tests only isConnected, and getNetworkType requires
 * both.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network Utils Class.
 */
public class NetUtils {
    /**
     * Each constant's value is its own name, so callers can compare it with equals or log it as
     * is; getNetworkType returns exactly one of these six.
     */
    public static final String NETWORK_TYPE_2G = "NETWORK_TYPE_2G";
    public static final String NETWORK_TYPE_3G = "NETWORK_TYPE_3G";
    public static final String NETWORK_TYPE_4G = "NETWORK_TYPE_4G";
    public static final String NETWORK_TYPE_WIFI = "NETWORK_TYPE_WIFI";
    public static final String NETWORK_TYPE_UNKNOWN = "NETWORK_TYPE_UNKNOWN";
    public static final String NETWORK_TYPE_UNCONNECTED = "NETWORK_TYPE_UNCONNECTED";

    /**
     * 网络是否可用
     *
     * @param context context
     * @return 有网返回true,没网返回false
     */
    public static boolean isNetAvailable(Context context) {
        // The context is used only to fetch the system service, so a null context throws here,
        // unlike getNetworkType, which checks for null. With no active network the info is null
        // and the result is false.
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();

        return (info != null && info.isAvailable());

    }

    /**
     * Get network info.
     *
     * @param context context
     * @return network info class
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        return info;
    }

    /**
     * Check network status now.<br/>
     * 是否处于wifi网络
     *
     * @param mContext context
     * @return true when wifi network,otherwise false.
     */

    public static boolean isWifiNet(Context mContext) {
        boolean flag = false;
        NetworkInfo info = getNetworkInfo(mContext);
        // Null info means there is no active network, so the flag stays false. A network that is
        // available but not yet connected also gives false.
        if ((info != null) && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 是否处于非wifi的可用网络
     *
     * @param mContext context
     * @return true when an available network is not wifi.<BR>
     * otherwise return false
     */

    public static boolean isMobileNet(Context mContext) {
        boolean flag = false;
        NetworkInfo info = getNetworkInfo(mContext);
        if ((info != null) && info.isAvailable()) {
            // Any available type other than Wi-Fi counts, not only cellular, so an Ethernet
            // network also returns true.
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 获取实际网络类型:
     *
     * @param context context
     * @return NETWORK_TYPE_* 常量之一
     */
    public static String getNetworkType(Context context) {
        // A null context is the only case reported as unknown before the network is examined; a
        // missing active network is reported as unconnected instead.
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return NETWORK_TYPE_UNCONNECTED;
        }
        // An active network that is not both available and connected falls through to the
        // unconnected result at the end.
        if (networkInfo.isAvailable() && networkInfo.isConnected()) {

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes map to generations: TelephonyManager.NETWORK_TYPE_LTE returns
                // NETWORK_TYPE_4G and HSPAP returns NETWORK_TYPE_3G. Any subtype not listed falls
                // to the default and is reported as unknown.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_TYPE_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return NETWORK_TYPE_UNKNOWN;
                }
            }
            // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, is reported
            // as unknown rather than unconnected.
            return NETWORK_TYPE_UNKNOWN;
        }
        return NETWORK_TYPE_UNCONNECTED;
    }

}
