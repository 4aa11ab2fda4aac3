/*
 * Answers questions about the current network through static methods. Most of them read
 * ConnectivityManager through the context held by PluginContext, while is3G uses the caller's
 * context. getNetWorkType and getNetWorkName instead translate the label returned by
 * NetUtil.getNetworkType. getNetWorkType gives a numeric code, which AHFeedbackServant sends, and
 * getNetWorkName gives a short name.
 */
package com.calbedor.main.article.negative;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.utils.NetUtil;

/**
 * Description: 网络判断工具
 */

public class AHNetUtils {
    /**
     * 网络是否可用
     */
    public static boolean isAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) PluginContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device is reported offline.
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Checks every known network, not only the active one, and returns true at the
                // first one in CONNECTED state.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否为移动蜂窝网络
     */
    public static boolean isMobile() {
        ConnectivityManager connectivity = (ConnectivityManager) PluginContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Any active network other than Wi-Fi counts, so Ethernet or Bluetooth tethering also
        // returns true here.
        return info != null && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否为Wi-Fi网络
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) PluginContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Equivalent to info != null && info.getType() == TYPE_WIFI; with no active network the
        // result is false.
        return !(info == null || info.getType() != ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 是否是3g网络
     *
     * @return true：是3g网络；false：不是3g网络
     */
    public static boolean is3G(Context context) {
        boolean is3g = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network of type TYPE_MOBILE is examined, and its subtype decides the
        // answer.
        if (mobNetInfo != null && mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkType = mobNetInfo.getSubtype();
            switch (networkType) {
                // These subtypes return true; any other subtype, such as LTE or EDGE, leads to the
                // false initial value.
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
            }
        }
        return is3g;
    }


    public static int getNetWorkType() {
        // 0 stays the result for any label not matched below.
        int netWorkType = 0;
        String currentNetWorkType = NetUtil.getNetworkType(PluginContext.getInstance().getContext());
        switch (currentNetWorkType) {
            // Codes by label are Wi-Fi 5, 4G 3, 3G 2, 2G 1 and NETWORK_TYPE_UNKNOWN 6; for example
            // "NETWORK_TYPE_3G" yields 2.
            case "NETWORK_TYPE_WIFI":
                netWorkType = 5;
                break;
            case "NETWORK_TYPE_4G":
                netWorkType = 3;
                break;
            case "NETWORK_TYPE_3G":
                netWorkType = 2;
                break;
            case "NETWORK_TYPE_2G":
                netWorkType = 1;
                break;
            case "NETWORK_TYPE_UNKNOWN":
                netWorkType = 6;
                break;
        }
        return netWorkType;
    }


    public static String getNetWorkName() {

        // The initial value is always replaced, since the default branch covers every label not
        // listed.
        String netWorkName = "";
        String currentNetWorkType = NetUtil.getNetworkType(PluginContext.getInstance().getContext());
        switch (currentNetWorkType) {
            case "NETWORK_TYPE_WIFI":
                netWorkName = "wifi";
                break;
            case "NETWORK_TYPE_2G":
                netWorkName = "2G";
                break;
            case "NETWORK_TYPE_3G":
                netWorkName = "3G";
                break;
            case "NETWORK_TYPE_4G":
                netWorkName = "4G";
                break;
            // Unlike getNetWorkType, which returns 6 for NETWORK_TYPE_UNKNOWN and 0 for other
            // unmatched labels, every unmatched label here, NETWORK_TYPE_UNKNOWN included, becomes
            // "unkown".
            default:
                netWorkName = "unkown";
                break;
        }
        return netWorkName;
    }

}
