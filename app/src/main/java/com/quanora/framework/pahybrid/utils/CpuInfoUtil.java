package com.quanora.framework.pahybrid.utils;

import android.content.Context;
import android.os.Build;

/**
 * The device's processor word size.
 */
public class CpuInfoUtil {

    /**
     * "64" on a device with 64-bit ABIs, else "32".
     */
    public static String getArchType(Context context) {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
    }
}
