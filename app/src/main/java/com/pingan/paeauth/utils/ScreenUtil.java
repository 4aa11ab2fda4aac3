/*
 * Returns the default display's size as {width, height} from the context's WindowManager, or {1,
 * 1} when the context is null.
 */
package com.pingan.paeauth.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * 获取屏幕的宽高.
     */
    public static int[] getScreenSize(Context context) {
        int[] screenSize;
        if (context == null) {
            screenSize = new int[]{1, 1};
        } else {

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenSize = new int[]{display.getWidth(),
                    display.getHeight()};
        }
        return screenSize;
    }
}
