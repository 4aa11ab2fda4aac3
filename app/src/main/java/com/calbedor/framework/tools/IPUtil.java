package com.calbedor.framework.tools;

import android.content.Context;

import com.calbedor.commontools.android.DeviceUtils;

/**
 * The device's IP address, for the crash details.
 */
public class IPUtil {

    public static String getIPAddress(Context context) {
        return DeviceUtils.getIpAddress();
    }
}
