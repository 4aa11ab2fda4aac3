/*
 * Stand-in for the analytics SDK's device id helper: the system's Android id.
 */
package com.huawei.hianalytics.log.e;

import android.content.Context;
import android.provider.Settings;

public class e {

    public static String c(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
