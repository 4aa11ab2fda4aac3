package com.calbedor.commonlib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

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

    /**
     * Sets the brightness of this activity's window only, 0 to 255.
     */
    public static void setActivityScreenBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(1, Math.min(brightness, 255)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
