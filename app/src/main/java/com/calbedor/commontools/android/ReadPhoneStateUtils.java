/*
 * Caches the device IMEI and the subscriber IMSI from TelephonyManager in static fields, so later
 * calls skip the system service. getDeviceId reads the IMEI once and keeps any non-empty result
 * for the life of the process. On its first call, getIMSI registers a single SIM-state receiver on
 * the application context. It re-reads the IMSI when the cached value is empty or older than the
 * refresh window, and the receiver also re-reads it whenever a SIM reports ready. Both reads need
 * READ_PHONE_STATE on API 23 and above, and both fall back to an empty string.
 */
package com.calbedor.commontools.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

@SuppressWarnings({"WeakerAccess", "MissingPermission"})
public class ReadPhoneStateUtils {
    // Empty means not read yet; once it is non-empty it is never read again.
    private static String IMEI = "";
    private static String IMSI = "";
    // Starts at 0, so the first getIMSI call sees a very large elapsed time and refreshes.
    private static long lastRefreshImsi;
    // 60 * 60 * 2000 ms = 7,200,000 ms, which is two hours.
    private static final long MAX_TIME_REFRESH_IMSI = 60 * 60 * 2000L;//每两个小时刷新一次
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    // Stops the receiver from being registered more than once per process.
    private static boolean hasRegisterImsiReceiver;


    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        } else {
            String deviceId = "";
            if (context == null) {
                if (!TextUtils.isEmpty(IMEI)) {
                    return IMEI;
                }
                return deviceId;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Runtime permission checks exist only from API 23; earlier versions grant permission
            // at install time, so the call is made directly. Any exception, such as a
            // SecurityException, leaves IMEI unchanged.
            if (Build.VERSION.SDK_INT >= 23) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        IMEI = tm.getDeviceId();
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    IMEI = tm.getDeviceId();
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(IMEI)) {
                deviceId = IMEI;
            }
            return deviceId;
        }
    }

    public static String getIMSI(Context context) {
        if (context != null) {
            registerImsiReceiver(context);
            long dValue = System.currentTimeMillis() - lastRefreshImsi;
            // Example: a refresh 3 hours ago gives 10,800,000 > 7,200,000, so the IMSI is read
            // again.
            if (dValue > MAX_TIME_REFRESH_IMSI || TextUtils.isEmpty(IMSI)) {
                refreshImsi(context);
            }
        }
        return TextUtils.isEmpty(IMSI) ? "" : IMSI;
    }

    private static void registerImsiReceiver(Context context) {
        if (hasRegisterImsiReceiver) {
            return;
        }
        // The unlocked check above is a fast path; the second check under the lock lets exactly
        // one caller set the flag and register.
        synchronized (DeviceUtils.class) {
            if (hasRegisterImsiReceiver) {
                return;
            }
            hasRegisterImsiReceiver = true;
        }
        // Uses the application context so the receiver does not depend on the caller's lifetime;
        // this code never unregisters it.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String agentName = intent.getAction();
                if (agentName.equals(ACTION_SIM_STATE_CHANGED)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Only a ready SIM triggers a refresh; other states keep the old IMSI.
                    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        refreshImsi(context);
                    }
                }
            }
        }, new IntentFilter(ACTION_SIM_STATE_CHANGED));
    }

    private static void refreshImsi(Context context) {
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    imsi = tm.getSubscriberId();
                } catch (Exception e) {
                }
            }
        } else {
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
            }
        }
        // An empty read keeps the old IMSI and timestamp, so while the cache is empty every
        // getIMSI call retries.
        if (TextUtils.isEmpty(imsi)) {
            return;
        }
        IMSI = imsi;
        lastRefreshImsi = System.currentTimeMillis();
    }
}
