/*
 * Reports which kind of network is currently active by mapping the platform's active connection
 * type to this class's Wi-Fi or mobile constants, and derives a connected or not-connected answer
 * from that mapping. Zero stands for no context, no connectivity service, no active network, or a
 * type that is neither mobile nor Wi-Fi.
 */
package com.pingan.mini.library.http.easyretrofit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

    /**
     * wifi连接网络
     */
    public static final int NETTYPE_WIFI   = 0x01;

    /**
     * 手机网络数据连接类型
     */
    public static final int NETTYPE_MOBILE = 0x02;

    public static int getNetworkType(Context cxt) {
        if (cxt == null) {
            return 0;
        }

        // Stays 0 unless the active network is mobile or Wi-Fi, so any other transport type also
        // reports 0.
        int netType = 0;
        ConnectivityManager connectMgr = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null) {
            return netType;
        }

        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }

        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            netType = NETTYPE_MOBILE;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }

        return netType;
    }

    public static boolean isNetConnect(Context cxt) {
        if (cxt == null) {
            return false;
        }
        // True only for mobile or Wi-Fi; an active network of another type counts as not connected
        // because its type maps to 0.
        return getNetworkType(cxt) != 0;
    }

}
