package com.calbedor.net.dns.util;

import android.content.Context;

import com.calbedor.commontools.android.AppUtils;
import com.calbedor.commontools.android.BackgroundUtils;

/**
 * The app's version and whether it is in the background.
 */
public class AppUtil {

    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static boolean isBackgroundApp(Context context) {
        return !BackgroundUtils.isForeground(context, context.getPackageName());
    }
}
