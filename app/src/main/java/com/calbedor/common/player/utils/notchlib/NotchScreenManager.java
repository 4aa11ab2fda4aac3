package com.calbedor.common.player.utils.notchlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Reads the display cutout of an activity's window (Android P and later), and lets the window
 * draw into it.
 */
public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back on the main thread once the window's insets are known; a window without a
     * cutout, or an older system, gives hasNotch false.
     */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(readNotch(decorView));
            }
        });
    }

    private INotchScreen.NotchScreenInfo readNotch(View decorView) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        info.notchRects = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                info.notchRects.addAll(cutout.getBoundingRects());
            }
        }
        info.hasNotch = !info.notchRects.isEmpty();
        return info;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public void setDisplayInNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
