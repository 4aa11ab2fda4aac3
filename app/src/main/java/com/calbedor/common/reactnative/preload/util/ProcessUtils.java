/*
 * Decides whether the calling code runs in the app's main process. It finds the current pid among
 * the ActivityManager's running app processes and compares that process's name with the package
 * name.
 */
package com.calbedor.common.reactnative.preload.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context cxt) {
        boolean result = false;
        if (cxt != null) {
            String processName = getProcessName(cxt);
            // If getProcessName returns null (no list, or the pid isn't listed), equals on the
            // non-null package name returns false, so the result stays false.
            if (cxt.getPackageName().equals(processName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        String processName = null;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo process : list) {
                    if (process.pid == android.os.Process.myPid()) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }

        return processName;
    }
}
