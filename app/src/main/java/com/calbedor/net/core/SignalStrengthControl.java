package com.calbedor.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Reads the signal of the network in use: its strength in dBm and its level, for the request
 * logs and the weak-network checks.
 */
public class SignalStrengthControl {

    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;

    private static final SignalStrengthControl sInstance = new SignalStrengthControl();
    private Context mContext;
    private volatile Item mCurrent;

    public static SignalStrengthControl get() {
        return sInstance;
    }

    public void init(Context context) {
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            updateSignalStrength();
        }
    }

    /**
     * The latest reading, refreshed now; null while there is no network or no context.
     */
    public Item getCurrentValue() {
        updateSignalStrength();
        return mCurrent;
    }

    public void updateSignalStrength() {
        if (mContext == null) {
            return;
        }
        try {
            mCurrent = read();
        } catch (Exception e) {
            mCurrent = null;
        }
    }

    private Item read() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        Item item = new Item();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            item.networkType = NETWORK_TYPE_WIFI;
            item.signalstrength = wifiInfo.getRssi();
            item.signallevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            return item;
        }
        item.networkType = NETWORK_TYPE_MOBILE;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SignalStrength ss = tm.getSignalStrength();
            if (ss != null) {
                item.signallevel = ss.getLevel();
                List<CellSignalStrength> cells = ss.getCellSignalStrengths();
                if (!cells.isEmpty()) {
                    item.signalstrength = cells.get(0).getDbm();
                }
            }
        }
        return item;
    }

    /**
     * One reading: the network type (NETWORK_TYPE_*), the strength in dBm and the level (0-4).
     */
    public static class Item {
        public int networkType;
        public int signalstrength;
        public int signallevel;

        @Override
        public String toString() {
            return "type:" + networkType + " ss:" + signalstrength + " sl:" + signallevel;
        }
    }
}
