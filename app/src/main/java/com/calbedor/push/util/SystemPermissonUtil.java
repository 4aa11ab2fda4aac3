package com.calbedor.push.util;

import android.content.Context;

/**
 * Whether the user lets the app show notifications.
 */
public class SystemPermissonUtil {

    public static boolean isNotificationEnabled(Context context) {
        return SystemUtil.isNotificationEnabled(context);
    }
}
