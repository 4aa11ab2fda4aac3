/*
 * Reads the active network from the system ConnectivityManager and reports on it: whether any
 * network is available, whether it is Wi-Fi or mobile, and a coarse label for its generation. Each
 * method asks the service afresh, so no state is kept between calls. checkNet builds on
 * isNetAvailable and also shows a toast to the user when no network is available.
 */
package com.calbedor.common.ahfloat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    /**
     * 网络类型
     */
    public static final String NETWORK_TYPE_WIFI = "NETWORK_TYPE_WIFI";
    /**
     * Together with the constants around it, these labels are the only strings getNetworkType can
     * return, so callers should compare against the constants.
     */
    public static final String NETWORK_TYPE_2G = "NETWORK_TYPE_2G";
    public static final String NETWORK_TYPE_3G = "NETWORK_TYPE_3G";
    public static final String NETWORK_TYPE_4G = "NETWORK_TYPE_4G";
    public static final String NETWORK_TYPE_UNKNOWN = "NETWORK_TYPE_UNKNOWN";
    public static final String NETWORK_TYPE_UNCONNECTED = "NETWORK_TYPE_UNCONNECTED";

    public static boolean isNetAvailable(Context context) {
        boolean isAvailable = false;
        // The context must not be null here, unlike getNetworkType, which checks for it.
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // This checks availability only, and a network can be available without being connected,
        // so this test is looser than the ones in isWifiNet and getNetworkType.
        if (info != null && info.isAvailable()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo;
    }

    /**
     * 判断是否是Wifi网络，是返回true，默认为false
     *
     * @param mContext
     * @return
     */
    public static boolean isWifiNet(Context mContext) {
        boolean flag = false;
        NetworkInfo info = getNetworkInfo(mContext);
        // This test requires a connected network, while isMobileNet checks only availability, so
        // the two methods can disagree about the same network.
        if ((info != null) && (info.isConnected())) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断是否是Mobile网络，是返回true，默认为false
     *
     * @param mContext
     * @return
     */
    public static boolean isMobileNet(Context mContext) {
        boolean flag = false;
        NetworkInfo info = getNetworkInfo(mContext);
        if ((info != null) && (info.isAvailable())) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        String conn = NETWORK_TYPE_UNKNOWN;
        // A null context gives UNKNOWN, not UNCONNECTED.
        if (context == null) {
            return conn;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return NETWORK_TYPE_UNCONNECTED;
        }

        // A network that exists but is not both available and connected counts as no connection.
        if (!networkInfo.isAvailable() || !networkInfo.isConnected()) {
            return NETWORK_TYPE_UNCONNECTED;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            conn = NETWORK_TYPE_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype is mapped to a generation: an LTE subtype gives 4G, HSPAP gives 3G and
            // GPRS gives 2G, while any subtype not listed falls to UNKNOWN.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    conn = NETWORK_TYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    conn = NETWORK_TYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    conn = NETWORK_TYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    conn = NETWORK_TYPE_UNKNOWN;
                    break;
            }
        } else {
            // Connection types other than Wi-Fi and mobile report UNKNOWN.
            conn = NETWORK_TYPE_UNKNOWN;
        }
        return conn;
    }

    /**
     * 检查当前网络是否可用
     *
     * @return
     */
    public static boolean checkNet(Context context) {
        // The result starts as true and turns false only when isNetAvailable fails, after the user
        // has been told by a toast.
        boolean connected = true;
        if (!isNetAvailable(context)) {
            ToastUtils.show(context, "当前网络不可用，请检查网络设置");
            connected = false;
        }
        return connected;
    }
}
