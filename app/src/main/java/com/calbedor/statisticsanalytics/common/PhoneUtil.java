package com.calbedor.statisticsanalytics.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * The phone's details for the statistics: those of the ums PhoneUtil, and the wifi, the Android id
 * and the last known position.
 */
public class PhoneUtil extends com.calbedor.ums.common.PhoneUtil {

    /**
     * The SSID and the BSSID of the connected wifi; "" for what is not known.
     */
    public static String[] getWifiID(Context context) {
        String[] id = new String[]{"", ""};
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null) {
                id[0] = info.getSSID() == null ? "" : info.getSSID();
                id[1] = info.getBSSID() == null ? "" : info.getBSSID();
            }
        } catch (SecurityException e) {
            LogUtil.printError("PhoneUtil", "no wifi: " + e);
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Puts the last known position (network, else gps) into sLatAndLong; without the location
     * permission it stays as it was.
     */
    @SuppressLint("MissingPermission")
    public static void updateLatAndLong(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                sLatAndLong[0] = location.getLatitude();
                sLatAndLong[1] = location.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.printError("PhoneUtil", "no position: " + e);
        }
    }
}
