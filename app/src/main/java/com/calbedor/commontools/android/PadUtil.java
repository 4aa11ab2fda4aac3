package com.calbedor.commontools.android;

import android.app.Activity;
import android.content.Context;

/**
 * Pad and foldable answers for the libraries below the app. The app installs its proxy at start;
 * until then every device counts as a phone.
 */
public class PadUtil {

    private static PadUtilProxy sProxy;

    public static void setProxy(PadUtilProxy proxy) {
        sProxy = proxy;
    }

    public static boolean isPad(Context context) {
        return sProxy != null && sProxy.isPad(context);
    }

    public static boolean isFoldable(Context context) {
        return sProxy != null && sProxy.isFoldable(context);
    }

    public static int getWhiteSpaceWidth(Activity activity) {
        return sProxy == null ? 0 : sProxy.getWhiteSpaceWidth(activity);
    }
}
