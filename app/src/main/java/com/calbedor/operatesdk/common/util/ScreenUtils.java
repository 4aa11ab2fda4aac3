/*
 * Converts between dp and px with the display density and reads the screen height from the default
 * display. It finds the status bar height once and caches it in a static field.
 */
package com.calbedor.operatesdk.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static int sStatusBarHeight = -1;
    private static final int STATUS_BAR_DEFAULT_HEIGHT_DP = 25;

    /**
     * 将dp转换为pix
     */
    public static int dpToPx(Context context, float dp) {
        // A null context yields -1, not a pixel value.
        if (null == context) {
            return -1;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 25 dp at density 2.75 gives
        // 68.75 + 0.5, so 69.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将px转换为dp
     */
    public static int pxToDp(Context context, float px) {
        // A zero px value returns -1 as well, not 0.
        if (null == context || px == 0) {
            return -1;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // -1 means not yet computed. After a positive result the lookup never runs again.
        if (sStatusBarHeight == -1) {
            try {
                // Reads the status bar dimension's resource id by reflection. Any failure is
                // logged and leaves the value to the fallback below.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                if (field != null && obj != null) {
                    int x = Integer.parseInt(field.get(obj).toString());
                    sStatusBarHeight = context.getResources().getDimensionPixelSize(x);
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
            if (sStatusBarHeight <= 0) {
                // Falls back to 25 dp. With a null context this gives -1 again, so the next call
                // retries.
                sStatusBarHeight = dpToPx(context, STATUS_BAR_DEFAULT_HEIGHT_DP);
            }
        }
        return sStatusBarHeight;
    }

    /**
     * 取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // A null context reports a height of 0.
        if (null == context) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
