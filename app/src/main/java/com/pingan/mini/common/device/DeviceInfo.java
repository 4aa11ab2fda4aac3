package com.pingan.mini.common.device;

import android.os.Build;

/**
 * Facts of the device for the login requests.
 */
public class DeviceInfo {

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }
}
