package com.calbedor.uikit.utils;

import android.app.Activity;
import android.content.Context;

import com.calbedor.commontools.android.PadUtil;

/**
 * Pad and foldable checks of this library, answered by the proxy the app installs in PadUtil.
 */
public class AHPadAdaptUtil {

    public static boolean isPad(Context context) {
        return PadUtil.isPad(context);
    }

    public static boolean isFoldable(Context context) {
        return PadUtil.isFoldable(context);
    }

    public static int getWhiteSpaceWidth(Activity activity) {
        return PadUtil.getWhiteSpaceWidth(activity);
    }
}
