/*
 * Helper that reports whether an activity's window is fullscreen.
 */
package com.miravex.autohome.business.push.huawei.agent.common;

import android.app.Activity;
import android.view.WindowManager;

public final class UIUtils {
    public static boolean isActivityFullscreen(final Activity activity) {
        // Masks the window flags so that other set bits don't change the result.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
