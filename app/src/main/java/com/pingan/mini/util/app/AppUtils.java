package com.pingan.mini.util.app;

import android.content.Context;

import com.pingan.mini.core.MinaCore;

/**
 * The SDK's version, as the error tip shows it.
 */
public class AppUtils {

    public static String getSdkVersion(Context context) {
        return MinaCore.getVersion();
    }
}
