package com.calbedor.videoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network, and whether a video's allowed networks include it.
 */
public class NetworkHelpers {

    /**
     * The networks a video may play on, as bits: wifi, mobile, or both.
     */
    public interface INetStateDef {
        int NET_TYPE_WIFI = 1;
        int NET_TYPE_MOBILE = 2;
        int NET_TYPE_ALL = NET_TYPE_WIFI | NET_TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Whether the connected network is one of netType's (INetStateDef bits).
     */
    public static boolean checkNetState(int netType) {
        Context context = ContextUtils.getApplicationContext();
        if (isWifi(context)) {
            return (netType & INetStateDef.NET_TYPE_WIFI) != 0;
        }
        if (isNetworkAvailable(context)) {
            return (netType & INetStateDef.NET_TYPE_MOBILE) != 0;
        }
        return false;
    }
}
