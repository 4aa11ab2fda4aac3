/*
 * Listens for system connectivity-change broadcasts through one static receiver instance and calls
 * a single registered listener when a change leaves the network usable. register stores the
 * listener, records the current network type, IPv4 address and, on WIFI, the SSID, then attaches
 * the receiver to the application context. unRegister clears the listener and detaches the
 * receiver. All state is static, so the whole process shares one listener.
 */
package com.calbedor.ums.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkMonitor extends BroadcastReceiver {
    /**
     * The interface Network changed listener.
     */
    public interface NetworkChangedListener {

        /**
         * On network changed.
         */
        void onNetworkChanged();
    }

    private static final String TAG = "UMS_Agent_NetworkMonitor";
    /**
     * Only one listener is held. A later register call replaces the earlier listener.
     */
    private static NetworkChangedListener sListener;
    private static String sLastNetworkType;
    private static String sLastWIFISSID;
    private static String sLastIPv4Address;
    /**
     * One shared instance, so register and unRegister always act on the same receiver object the
     * system knows about.
     */
    private static NetworkMonitor sMonitor = new NetworkMonitor();

    private NetworkMonitor() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            LogUtil.printLog(TAG, "network changed");
            // 获取新的网络类型
            String newNetworkType = PhoneUtil.getNetworkType(context);
            LogUtil.printLog(TAG, "network type:" + newNetworkType);
            // 如果网络不可用
            if (!PhoneUtil.isNetworkAvailable(context)) {
                LogUtil.printError(TAG, "network not available");
            } else {
                if (sListener != null) {
                    LogUtil.printLog(TAG, "notify");
                    sListener.onNetworkChanged();
                }
            }
        }
    }

    /**
     * Register.
     * 
     * @param context
     *            the context
     * @param listener
     *            the listener
     */
    public static void register(Context context, NetworkChangedListener listener) {
        LogUtil.printLog(TAG, "register");
        if (context == null) {
            LogUtil.printError(TAG, "context null");
            return;
        }
        sListener = listener;
        sLastNetworkType = PhoneUtil.getNetworkType(context);
        LogUtil.printLog(TAG, "network type:" + sLastNetworkType);
        sLastIPv4Address = PhoneUtil.getLocalIPAddresses();
        LogUtil.printLog(TAG, "IPv4 address:" + sLastIPv4Address);
        if ("WIFI".equals(sLastNetworkType)) {
            sLastWIFISSID = PhoneUtil.getWIFISSID(context);
            LogUtil.printLog(TAG, "WIFI SSID:" + sLastWIFISSID);
        }
        try {
            // unregisterReceiver throws if the receiver was not registered. That case is expected
            // on the first call and is ignored.
            context.getApplicationContext().unregisterReceiver(sMonitor);
        } catch (Exception e) {
            // noop
        }
        try {
            // Registering on the application context keeps the receiver alive independently of
            // whatever component passed in the context.
            context.getApplicationContext().registerReceiver(sMonitor,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            LogUtil.printError(TAG, null, e);
        }
    }

    /**
     * Un register.
     * 
     * @param context
     *            the context
     */
    public static void unRegister(Context context) {
        LogUtil.printLog(TAG, "unregister");
        if (context == null) {
            LogUtil.printError(TAG, "context null");
            return;
        }
        // The listener is cleared before unregistering, so a broadcast that arrives in between
        // notifies no one.
        sListener = null;
        try {
            context.getApplicationContext().unregisterReceiver(sMonitor);
        } catch (Exception e) {
            LogUtil.printError(TAG, null, e);
        }
    }
}
