package com.calbedor.uikit.utils;

import android.os.Build;

/**
 * Device checks.
 */
public class Tools {

    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
