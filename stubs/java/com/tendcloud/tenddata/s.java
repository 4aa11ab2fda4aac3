/*
 * Stand-in for the TalkingData SDK's system checks: the SDK level and a granted permission.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class s {

    /** Whether the device runs at least this SDK level. */
    public static boolean a(int sdkLevel) {
        return Build.VERSION.SDK_INT >= sdkLevel;
    }

    /** Whether the app holds this permission. */
    public static boolean b(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
