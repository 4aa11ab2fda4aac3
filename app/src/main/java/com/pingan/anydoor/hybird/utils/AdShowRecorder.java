package com.pingan.anydoor.hybird.utils;

import android.content.Context;

/**
 * Remembers when each plugin page ad was shown, so its display rule can be checked next time.
 */
public class AdShowRecorder {

    public static void recordShowTime(Context context, String adCode, long time) {
        HybridPreferences.putLong(context, adCode, time);
    }
}
