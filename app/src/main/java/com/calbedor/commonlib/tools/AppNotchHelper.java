package com.calbedor.commonlib.tools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏: the platform's display cutout API.
 */
public class AppNotchHelper {

    /**
     * mode is the window's layoutInDisplayCutoutMode: 0 default, 1 into the short edges.
     */
    public static void applyOfficialNotchStyle(Activity activity, int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean hasNotch(Activity activity) {
        return getCutout(activity) != null;
    }

    public static int getSafeInsetTop(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
