package com.calbedor.statistics.pv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's package name and version name.
 */
public class ApkUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
