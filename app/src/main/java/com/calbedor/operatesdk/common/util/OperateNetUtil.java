/*
 * Static helpers that read the active network from the system ConnectivityManager, using the
 * context held by OperateSDKConfig, and report whether it is usable and whether it is Wi-Fi or
 * another type.
 */
package com.calbedor.operatesdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OperateNetUtil {

    /**
     * 检查当前网络状态
     *
     * @return true=可用 false 不可用
     */
    public static boolean checkNetState() {
        boolean netstate = false;
        ConnectivityManager manager = (ConnectivityManager) OperateSDKConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null result means there is no active network; availability is checked rather than
        // connection state.
        if (info != null && info.isAvailable()) {
            netstate = true;
        }
        return netstate;
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) OperateSDKConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info;
    }

    /**
     * 是否移动网络
     *
     * @return true 是 false 不是
     */
    public static boolean isMobile() {
        boolean isMobile = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            String type = networkInfo.getTypeName();
            // Any type name other than "WIFI" counts as mobile, so with no active network both
            // isMobile and isWifi return false.
            isMobile = !type.equals("WIFI");
        }
        return isMobile;
    }

    /**
     * 是否无线网络
     *
     * @return true 是 false 不是
     */
    public static boolean isWifi() {
        boolean isWifi = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            String type = networkInfo.getTypeName();
            isWifi = type.equals("WIFI");
        }
        return isWifi;
    }
}
