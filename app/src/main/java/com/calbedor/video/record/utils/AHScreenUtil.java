/*
 * Turns the keep-screen-on window flag of an activity on or off and keeps the last requested state
 * in a static flag that isOpenLight reports; that flag is shared by the whole process, not kept
 * per activity.
 */
package com.calbedor.video.record.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 点亮屏幕view控制
 */
public class AHScreenUtil {
    private static boolean isOpenLight = false; //屏幕常亮，默认不启用

    public static boolean isOpenLight() {
        return isOpenLight;
    }


    /**
     * 点亮屏幕，保持屏幕常亮
     *
     * @param activity
     */
    public static void keepScreenLongLight(Activity activity, boolean isLongLight) {
        isOpenLight = isLongLight;
        Window window = activity.getWindow();
        if (isOpenLight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
