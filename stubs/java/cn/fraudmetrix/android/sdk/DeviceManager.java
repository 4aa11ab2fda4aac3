/*
 * Stand-in for a device-fingerprint (anti-fraud) SDK, which no registry serves: it collects
 * nothing and reaches no network, so it has no device info to give.
 */
package cn.fraudmetrix.android.sdk;

import android.content.Context;

public class DeviceManager {

    public static void init(Context context) {
    }

    public static String getDeviceInfo(Context context) {
        return null;
    }

    public static void finishDeviceInfo() {
    }
}
