/*
 * Turns Android connectivity and telephony state into fixed string labels: whether a network is
 * usable, its generation (WIFI, 2G, 3G, 4G), a carrier label taken from the SIM operator code, and
 * the connected Wi-Fi SSID and BSSID. It also provides a UTF-8 Base64 encoder. The Wi-Fi getters
 * first call getNetworkType and query WifiManager only when it reports WIFI. Each method that
 * takes a context logs a warning and returns false, null or UNKNOWN when that context is null,
 * instead of throwing. The class holds no state beyond its constants.
 */
package com.calbedor.net.dns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

public class NetUtil {
    
    /**
     * UNKNOWN covers a null context, an active network that is neither Wi-Fi nor mobile, and a
     * mobile subtype outside the switch. UNCONNECTED covers having no active network, or one that
     * is not both available and connected.
     */
    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";
    public static final String NETWORK_TYPE_UNCONNECTED = "UNCONNECTED";
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";
    
    /**
     * Labels that getSP puts in place of recognised operator codes; any other non-empty code is
     * returned as the raw string.
     */
    public static final String SP_CHINAMOBILE = "CHINAMOBILE";
    public static final String SP_UNICOM = "UNICOM";
    public static final String SP_TELCOM = "TELCOM";
    
    private static final String TAG = "NetUtil";
    
    /**
     * @Title: isNetworkAvailable
     * @Description: return true if the network is available
     * @param context--Context
     * @return networkAvailable--boolean 
     */
    public static boolean isNetworkAvailable(Context context) {
        // Starts false, so a null context or a missing active network returns false without
        // further checks.
        boolean networkAvailable = false;
        if (context == null) {
            LogUtil.w(TAG, "context null");
        } else {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which leaves the
            // result false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                boolean available = networkInfo.isAvailable();
                boolean connected = networkInfo.isConnected();
                LogUtil.i(TAG, "available:" + available + " connected:" + connected);
                // Both flags must hold; for example, available true with connected false (a link
                // still connecting) gives false.
                networkAvailable = (available && connected);
            }
        }
        return networkAvailable;
    }
    
    /**
     * @Title: getNetworkType
     * @Description: return the network type, eg. WIFI 2G 3G 4G UNCONNECTED UNKNOWN
     * @param context--Context
     * @return networkType--String
     */
    public static String getNetworkType(Context context) {
        // Also stays the result when the active, connected network is neither TYPE_WIFI nor
        // TYPE_MOBILE, because neither branch below assigns a value in that case.
        String networkType = NETWORK_TYPE_UNKNOWN;
        if (context == null) {
            LogUtil.w(TAG, "context null");
        } else {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                networkType = NETWORK_TYPE_UNCONNECTED;
            } else if (networkInfo.isAvailable() && networkInfo.isConnected()) {
                // the network counts as connected only when it is both available and connected
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    networkType = NETWORK_TYPE_WIFI;
                } else if (ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
                    // Maps the mobile radio subtype to a generation: HSPA lands in 3G and LTE in
                    // 4G. Any subtype not listed, including newer ones, falls to default and gives
                    // UNKNOWN.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = NETWORK_TYPE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = NETWORK_TYPE_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = NETWORK_TYPE_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            networkType = NETWORK_TYPE_UNKNOWN;
                            break;
                    }
                }
            } else {
                // An active network that is not usable yet, for example one still connecting, is
                // reported as UNCONNECTED rather than UNKNOWN.
                networkType = NETWORK_TYPE_UNCONNECTED;
            }
        }
        return networkType;
    }
    
    /**
     * @Title: getSP
     * @Description: return ServiceProvider
     * @param context--Context
     * @return SP--String: eg, CHINAMOBILE UNICOM TELCOM
     */
    public static String getSP(Context context) {
        // The result is null for a null context, an empty operator code, or any exception.
        String sp = null;
        if (context == null) {
            LogUtil.w(TAG, "context null");
        } else {
            // Any exception from the service lookup or from getSimOperator is logged and turned
            // into a null result.
            try {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                sp = tm.getSimOperator();
                // TextUtils.isEmpty treats null and "" the same, so both take the else branch and
                // return null.
                if (!TextUtils.isEmpty(sp)) {
                    // China Mobile: 46000 46002 46007 46020
                    // China Unicom: 46001 46006
                    // China Telecom: 46003 46005 46011
                    if ("46000".equals(sp) || "46002".equals(sp) || "46007".equals(sp) || "46020".equals(sp)) {
                        sp = SP_CHINAMOBILE;
                    } else if ("46001".equals(sp) || "46006".equals(sp)) {
                        sp = SP_UNICOM;
                    } else if ("46003".equals(sp) || "46005".equals(sp) || "46011".equals(sp)) {
                        sp = SP_TELCOM;
                    }
                } else {
                    sp = null;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, null, e);
                sp = null;
            }
        }
        return sp;
    }
    
    /**
     * @Title: getWIFISSID
     * @Description: return the service set identifier of the WIFI currently connected to
     * @param context--Context
     * @return SSID--String
     */
    public static String getWIFISSID(Context context) {
        // Returns null for a null context, a network that getNetworkType does not report as WIFI,
        // or missing connection info.
        String ssid = null;
        if (context == null) {
            LogUtil.w(TAG, "context null");
        } else if (!NETWORK_TYPE_WIFI.equals(NetUtil.getNetworkType(context))) {
            LogUtil.w(TAG, "current network not WIFI");
        } else {
            // Reached only when the active network is Wi-Fi and is both available and connected.
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            // A NullPointerException here, for example from a null WifiManager, is logged and
            // leaves wifiInfo null, so the method returns null.
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (NullPointerException e) {
                LogUtil.e(TAG, null, e);
            }
            
            if (wifiInfo != null) {
                // The SSID is returned exactly as WifiInfo reports it, with no trimming or
                // reformatting.
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }
    
    /**
     * @Title: getWIFIBSSID
     * @Description: return the basic service set identify of the WIFI currently connected to
     * @param context--Context
     * @return BSSID--String
     */
    public static String getWIFIBSSID(Context context) {
        // Uses the same guards as getWIFISSID: the result is null unless the context is non-null
        // and getNetworkType reports WIFI.
        String bssid = null;
        if (context == null) {
            LogUtil.w(TAG, "context null");
        } else if (!NETWORK_TYPE_WIFI.equals(NetUtil.getNetworkType(context))) {
            LogUtil.w(TAG, "current network not WIFI");
        } else {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // The BSSID is returned exactly as WifiInfo reports it.
                bssid = wifiInfo.getBSSID();
            }
        }
        return bssid;
    }
    
    /**
     * @Title: gzip
     * @Description: String gzip, not implemented: always returns null
     * @param str--String
     * @return String
     */
    public static String gzip(String str) {
        String zipStr = null;
        if (str == null) {
            LogUtil.w(TAG, "string null");
        }
        return zipStr;
    }
    
    /**
     * @Title: unGzip
     * @Description: String ungzip, not implemented: always returns null
     * @param zipStr--String
     * @return String
     */
    public static String unGzip(String zipStr) {
        String str = null;
        if (zipStr == null) {
            LogUtil.w(TAG, "string null");
        }
        return str;
    }
    
    /**
     * @Title: base64Encode
     * @Description: String base64 encode
     * @param str--String
     * @return String
     */
    public static String base64Encode(String str) {
        // A null input logs a warning and returns null; an exception during encoding also leaves
        // null.
        String base64Str = null;
        if (str == null) {
            LogUtil.w(TAG, "string null");
        } else {
            try {
                // Encodes the UTF-8 bytes with NO_WRAP so the output has no line breaks; for
                // example, "abc" becomes "YWJj".
                base64Str = Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP); 
            } catch (Exception e) {
                LogUtil.e(TAG, null, e);
            }
        }
        return base64Str;
    }
}
