package com.calbedor.commonlib.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * The screen helpers of commontools, with the navigation-bar check of this library.
 */
public class ScreenUtils extends com.calbedor.commontools.android.ScreenUtils {

    /**
     * True when the device shows a software navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
