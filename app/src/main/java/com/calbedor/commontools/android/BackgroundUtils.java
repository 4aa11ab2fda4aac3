/*
 * Decides whether an app is in the foreground: an application object implementing the monitor
 * interface answers for itself, otherwise the system's running-process list is searched for the
 * given process name.
 */
package com.calbedor.commontools.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 前后台判断
 */
public class BackgroundUtils {

    /**
     * An application that counts its own activities answers for itself.
     */
    public interface IBackgroundMonitor {
        boolean isForeground();
    }

    public static boolean isForeground(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        // When the application reports for itself, packageName is ignored.
        if (app instanceof IBackgroundMonitor) {
            return ((IBackgroundMonitor) app).isForeground();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first matching process decides; any importance other than foreground, or no
            // match at all, yields false.
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
