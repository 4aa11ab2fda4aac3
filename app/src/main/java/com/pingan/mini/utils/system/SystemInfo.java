package com.pingan.mini.utils.system;

import android.os.Build;

/**
 * Facts of the system the SDK runs on.
 */
public class SystemInfo {

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }
}
