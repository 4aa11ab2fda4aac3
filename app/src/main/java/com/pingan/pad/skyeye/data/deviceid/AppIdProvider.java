package com.pingan.pad.skyeye.data.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ProviderInfo;

/**
 * The authority of SkyEyeContentProvider as the manifest declares it.
 */
final class AppIdProvider {

    private static String authority;

    static String getAppId(Context context) {
        return getAuthority(context);
    }

    static synchronized String getAuthority(Context context) {
        if (authority == null) {
            try {
                ProviderInfo info = context.getPackageManager().getProviderInfo(
                        new ComponentName(context, SkyEyeContentProvider.class), 0);
                authority = info.authority;
            } catch (Throwable t) {
                authority = context.getPackageName() + ".SkyEyeContentProvider";
            }
        }
        return authority;
    }
}
