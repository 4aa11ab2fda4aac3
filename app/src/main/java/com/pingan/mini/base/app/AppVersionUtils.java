package com.pingan.mini.base.app;

import android.content.Context;

/**
 * The host app's version name.
 */
public class AppVersionUtils {

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
