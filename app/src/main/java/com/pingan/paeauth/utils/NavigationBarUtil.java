package com.pingan.paeauth.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation bar while the detector's full-screen preview shows.
 */
public class NavigationBarUtil {

    public static void hideBottomUIMenu(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
