package com.pingan.mini.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The host app's name.
 */
public class AppInfoUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
