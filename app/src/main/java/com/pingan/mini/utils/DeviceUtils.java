package com.pingan.mini.utils;

import com.pingan.mini.sdk.PAMiniConfigManager;

/**
 * The device's id, which the personal center request signs.
 */
public class DeviceUtils {

    public static String getDeviceInfo() {
        return PAMiniConfigManager.getInstance().getDeviceId();
    }
}
