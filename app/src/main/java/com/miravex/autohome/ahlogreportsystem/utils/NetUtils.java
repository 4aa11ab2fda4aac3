/*
 * Reports the state of the device's currently active network by reading it fresh from the system
 * ConnectivityManager on each call, with no cached state. The three boolean checks answer whether
 * that network is usable, whether it is connected Wi-Fi, and whether it is any available non-Wi-Fi
 * network. getNetworkType turns the same information into one of the string labels declared below.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {


    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    /**
     * Despite its text, this label means "no usable connection at all", and it is also returned
     * for a null context.
     */
    public static final String NETWORK_TYPE_UNCONNECTED = "nowifi";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_2G = "2g";
    public static final String NETWORK_TYPE_3G = "3g";
    public static final String NETWORK_TYPE_4G = "4g";
    
    
    /**
     * Tests only isAvailable, not isConnected, so it can return true in cases where isWifiNet
     * would still return false.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cManager.getActiveNetworkInfo();

        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 获取网络信息
     * 
     * @param context
     * @return NetworkInfo
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The platform returns null when there is no default network, so every caller must
        // null-check the result.
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        return info;
    }

    /**
     * Requires the network to be both present and connected, and its type to be exactly TYPE_WIFI.
     */
    public static boolean isWifiNet(Context mContext) {
        boolean isWifi = false;
        NetworkInfo info = getNetworkInfo(mContext);
        if ((info != null) && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
        }
        return isWifi;
    }

    /**
     * Any available active network whose type is not Wi-Fi counts as mobile, so this is not
     * limited to TYPE_MOBILE. An available Wi-Fi network that is not yet connected makes both this
     * method and isWifiNet return false.
     */
    public static boolean isMobileNet(Context mContext) {
        boolean isMobile = false;
        NetworkInfo info = getNetworkInfo(mContext);
        if ((info != null) && info.isAvailable()) {
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                isMobile = true;
            }
        }
        return isMobile;
    }

    /**
     * Checks run in order: null context, then no active network, then available-and-connected,
     * then the transport type. For example, a connected mobile network with subtype LTE gives
     * "4g", and a connected mobile network with an unlisted subtype gives "unknown".
     */
    public static String getNetworkType(Context context) {
        
        if(context == null){
            return NETWORK_TYPE_UNCONNECTED;
        }
        
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        
        // Kept as "unknown" when a connected network is neither Wi-Fi nor TYPE_MOBILE, since
        // neither branch below assigns it.
        String strNetworkType = NETWORK_TYPE_UNKNOWN;

        if(info == null){
            return NETWORK_TYPE_UNCONNECTED;
        }
        
        if(info.isAvailable() && info.isConnected()){
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                strNetworkType = NETWORK_TYPE_WIFI;
            } 
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                // Only the subtypes listed here are classified. Any other subtype, including newer
                // radio types, falls through to the default.
                switch (info.getSubtype())
                {
    
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = NETWORK_TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = NETWORK_TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = NETWORK_TYPE_4G;
                        break;
                    default:
                        strNetworkType = NETWORK_TYPE_UNKNOWN;
                        break;
                }
            }
        }else{
            strNetworkType = NETWORK_TYPE_UNCONNECTED;
        }

        return strNetworkType;
    }

}
