/*
 * Tells whether the calling code runs in the app's main process by finding its own pid in the
 * running-process list.
 */
package com.calbedor.safeguard.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    /**
     * Throws so the class cannot be instantiated, not even through reflection.
     */
    private ProcessUtil() {
        throw new RuntimeException("Stub!");
    }

    public static boolean isMainProcess(Context context){
        String processName = getProcessName(context);
        SafeGuardLogUtil.d("ProcessUtil","process name: "+processName);
        // The main process bears the package name; a null name from an unmatched pid gives false.
        return context.getPackageName().equals(processName);
    }

    private static String getProcessName(Context context) {
        String name = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == android.os.Process.myPid()) {
                    name = info.processName;
                    break;
                }
            }
        }
        return name;
    }
}
