/*
 * Static helpers that request a fixed screen orientation on an activity, ignoring a null activity
 * and calling setRequestedOrientation only when the requested value differs.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtil {
    public static void setScreenOrientationPortrait(Activity activity) {
        if (activity == null){
            return;
        }
        int requestedOrientation = activity.getRequestedOrientation();
        // Compares against the requested orientation rather than the current one, so a repeat call
        // with the same request does nothing.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    public static void setScreenOrientationLandScape(Activity activity) {
        if (activity == null){
            return;
        }
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void setScreenOrientationSensor(Activity activity) {
        if (activity == null){
            return;
        }
        int requestedOrientation = activity.getRequestedOrientation();
        // Despite the method's name, this requests SCREEN_ORIENTATION_USER rather than a plain
        // sensor mode.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public static void setScreenOrientationSensorLandscape(Activity activity) {
        if (activity == null){
            return;
        }
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
