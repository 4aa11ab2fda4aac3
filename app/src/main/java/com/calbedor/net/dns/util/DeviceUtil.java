package com.calbedor.net.dns.util;

import android.os.Build;

/**
 * Thin wrappers over android.os.Build; values stay fixed for the life of the process.
 */
public class DeviceUtil {
    
    /**
     * @Title: getOSVersion
     * @Description: return the operating system version
     * @return OS version--String
     */
    public static String getOSVersion()
    {
        // Free-form release string, so do not parse it as a number.
        return Build.VERSION.RELEASE;
    }
    
    /**
     * @Title: getDeviceName
     * @Description: return the device name
     * @return name--String
     */
    public static String getDeviceName()
    {
        return Build.MODEL;
    }
}
