/*
 * Collects device and network details through static methods that use the application context from
 * AdvertSDKConfig. The Android ID, advertising ID and MAC are cached in static fields and also in
 * AdvertSPHelper, so a value found once is reused across launches. Density and build strings are
 * cached only in memory. Screen size, network mode, rotation and availability are read fresh on
 * every call. Most results are strings, with "0" or an empty string standing for an unknown value.
 */
package com.calbedor.advertsdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import com.calbedor.advertsdk.common.storage.AdvertSPHelper;

/**
 * 获取设备信息的工具集合
 */

public class AdvertDeviceHelper {
    /**
     * These cached values use null to mean not yet loaded.
     */
    private static String android_id;
    private static String aaid;
    private static String density;
    private static String os_ver;
    private static String deviceBrand;
    private static String deviceModel;
    private static String mac;

    private static String userAgent = null;


    /**
     * Returns an empty string while AdvertSDKConfig.isUserAcceptAID is false. Otherwise it checks
     * memory, then preferences, then system settings, and stores a non-null result in preferences.
     */
    public static String getAndroid_ID() {
        if(!AdvertSDKConfig.isUserAcceptAID) return "";
        if (android_id == null) {
            android_id = AdvertSPHelper.getString("ad_android_id", null);
            if (android_id == null) {
                android_id = android.provider.Settings.System.getString(AdvertSDKConfig.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (android_id != null) {
                    AdvertSPHelper.setString("ad_android_id", android_id);
                }
            }
        }
        return android_id;
    }

    /**
     * The ID is delivered through a listener, so this call returns whatever the listener has set
     * by the time getAdvertisingId returns, which can still be null. onError stores an empty
     * string, which is not null, so later calls in this process return it without retrying.
     */
    public static String getAAID() {

        if (aaid == null) {
            aaid = AdvertSPHelper.getString("ad_aaid", null);

            if (aaid == null) {
                AdvertisingIdClient.getAdvertisingId(AdvertSDKConfig.getContext(), new AdvertisingIdClient.AIDListener() {
                    @Override
                    public void onSuccess(String id) {
                        aaid = id;
                        if (aaid != null) {
                            AdvertSPHelper.setString("ad_aaid", aaid);
                        }
                    }
                    @Override
                    public void onError(String error) {
                        aaid = "";
                    }
                });
            }
        }
        return aaid;
    }

    public static String getDensity() {
        if (density == null) {
            density = String.valueOf(AdvertSDKConfig.getContext().getResources().getDisplayMetrics().density);
        }
        return density;
    }

    public static String getOS_VER() {
        if (os_ver == null) {
            // Spaces are stripped from build strings, so "A B" becomes "AB". A null field becomes
            // an empty string.
            os_ver = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE.replace(" ", "") : "";
        }
        return os_ver;
    }

    public static String getDeviceBrand() {
        if (deviceBrand == null) {
            deviceBrand = Build.BRAND != null ? Build.BRAND.replace(" ", "") : "";
        }
        return deviceBrand;
    }

    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = Build.MODEL != null ? Build.MODEL.replace(" ", "") : "";
        }
        return deviceModel;
    }

    /**
     * Not cached, so a rotation or configuration change shows up on the next call.
     */
    public static int getScreenWidth() {
        return AdvertSDKConfig.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AdvertSDKConfig.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * An empty cached value counts as missing here. The lookup therefore repeats on each call
     * until a non-empty address is found, and only non-empty addresses are written to preferences.
     */
    public static String getMAC() {

        if (mac == null || "".equals(mac)) {
            mac = AdvertSPHelper.getString("ad_mac", null);
            if (mac == null || "".equals(mac)) {
                mac = getMACAddress();
                if (mac != null && !"".equals(mac)) {
                    AdvertSPHelper.setString("ad_mac", mac);
                }
            }
        }
        return mac;
    }
    private static String sIMSI;

    public static synchronized String getMACAddress() {
        String macAddress = "";
        return macAddress;
    }


    /**
     * Reads the subscriber ID and caches it in sIMSI. On API 23 and later it is read only when
     * READ_PHONE_STATE is granted. A null ID is stored as null, so the lookup runs again on the
     * next call. A SecurityException or an unmatched prefix yields "0".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getNetProvider() {
        try {
            String imsi = sIMSI;
            if (imsi == null) {
                TelephonyManager telephonyManager = (TelephonyManager) AdvertSDKConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AdvertSDKConfig.getContext().checkSelfPermission(
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imsi = telephonyManager.getSubscriberId();
                    }
                } else {
                    imsi = telephonyManager.getSubscriberId();
                }
                sIMSI = imsi;
            }
            // IMSI由MCC、MNC组成，前3位是MCC，后2位是MNC
            if (imsi != null) {
                // The match is on five-digit prefixes, so IDs starting with 46000, 46002 or 46007
                // all return the same code.
                if (imsi.startsWith("46000") || imsi.startsWith("46002")|| imsi.startsWith("46007")) {
                    return "7012"; // 中国移动
                } else if (imsi.startsWith("46001")) {
                    return "70123"; // 中国联通
                } else if (imsi.startsWith("46003")) {
                    return "70121"; // 中国电信
                }
            }
        } catch (SecurityException ex) {
        }
        return "0";
    }

    /**
     * Wi-Fi is checked first and returns "1". Otherwise an available network's subtype is mapped
     * to "2", "3" or "4". Unknown subtypes, no active network and any exception all give "0".
     */
    public static synchronized String getNetWorkMode() {
        String netType = "0";
        NetworkInfo info = null;
        try {
            ConnectivityManager connectManager = (ConnectivityManager) AdvertSDKConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "1";// wifi
            } else if (info != null && info.isAvailable()) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        netType = "0";// 未知
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = "2";// 2g
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    // These literals are TelephonyManager subtype values. 14, 12, 9, 10 and 15
                    // join the 3G group, 13 (LTE) gives "4", and 11 and 7 fall into the "2" group.
                    case 14:
                    case 12:
                    case 9:
                    case 10:
                    case 15:
                        netType = "3";// 3g
                        break;
                    case 13:
                        netType = "4";// 4g
                        break;
                    case 11:
                        netType = "2";// iden
                        break;
                    case 7:
                        netType = "2";// 2g
                        break;
                    default:
                        netType = "0";
                        break;
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * Converts display rotation to degree strings, with 90 and 270 swapped. ROTATION_90 yields
     * "270" and ROTATION_270 yields "90". A missing WindowManager or Display gives "0".
     */
    public static synchronized String getOri() {
        String rotation = "0";
        WindowManager wm = (WindowManager) AdvertSDKConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return rotation;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return rotation;
        }
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                rotation = "270";
                break;
            case Surface.ROTATION_180:
                rotation = "180";
                break;
            case Surface.ROTATION_270:
                rotation = "90";
                break;
            default:
                rotation = "0";
                break;
        }
        return rotation;
    }

    /**
     * True when an active network exists and reports itself available, whatever its type.
     */
    public static boolean netIsAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AdvertSDKConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Builds a WebView only to read its default user agent string, then caches it. Because a
     * WebView is constructed, this should run on the UI thread. An empty result causes a new
     * WebView on the next call.
     */
    public static String getUserAgent(){
        if (userAgent == null || "".equals(userAgent)){
            userAgent = new WebView(AdvertSDKConfig.getContext()).getSettings().getUserAgentString();
        }
        return userAgent;
    }

}
