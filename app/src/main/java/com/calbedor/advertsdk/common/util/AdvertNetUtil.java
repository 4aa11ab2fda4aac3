/*
 * Answers connectivity questions from the active network reported by the connectivity service of
 * the SDK-wide context; with no active network, every check returns false.
 */
package com.calbedor.advertsdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdvertNetUtil {
    //检查网络连接状态
    public static boolean checkNetState() {
        boolean netstate;
        ConnectivityManager cManager = (ConnectivityManager) AdvertSDKConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // A null result means no active network; the network must also be available to count as
        // connected.
        netstate = ((info != null) && (info.isAvailable()));
        return netstate;
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectMgr = (ConnectivityManager) AdvertSDKConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
        return networkinfo;
    }

    //当前联网是否为移动网络
    public static boolean isMobile() {
        boolean bResult = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            // Any type name other than "WIFI", such as a cellular or ethernet one, counts as
            // mobile, so isMobile and isWifi are exact opposites whenever a network exists.
            if (!networkInfo.getTypeName().equals("WIFI")) {
                bResult = true;
            }
        }

        return bResult;
    }

    //当前联网是否为WiFi网络
    public static boolean isWifi() {
        boolean bResult = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getTypeName().equals("WIFI")) {
                bResult = true;
            }
        }

        return bResult;
    }
}
