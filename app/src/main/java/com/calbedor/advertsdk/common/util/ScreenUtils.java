package com.calbedor.advertsdk.common.util;

import android.content.Context;

/**
 * dp to px for the ad views, rounded to whole pixels (callers add it to int margins).
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return dpToPxInt(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
