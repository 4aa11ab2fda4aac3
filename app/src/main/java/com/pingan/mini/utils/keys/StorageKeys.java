package com.pingan.mini.utils.keys;

import android.content.Context;

/**
 * Keys of the SDK's preferences.
 */
public class StorageKeys {

    /** Whether the framework still has to be unpacked, for this version of the app. */
    public static String getUnzipKey(Context context) {
        long version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            // keep 0
        }
        return "framework_unzip_" + version;
    }
}
