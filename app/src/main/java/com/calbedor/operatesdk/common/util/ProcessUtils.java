/*
 * Tells whether the caller runs in the app's main process by finding the running process whose pid
 * matches its own and comparing that name with the package name.
 */
package com.calbedor.operatesdk.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * 判断进程  ，只支持主进程
     *
     * @param context 应用上下文
     * @return 当前进程类型
     */
    public static boolean isMainProcess(Context context) {
        boolean bReturn = false;
        if (context != null) {
            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            // Calling equals on the package name means a null process name yields false, not an
            // exception.
            if (packageName.equals(processName)) {
                bReturn = true;
            }
        }
        return bReturn;
    }

    /**
     * 获取进程名称
     *
     * @param context 应用上下文
     * @return 当前进程名称
     */
    public static String getProcessName(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    // Matching by pid picks the calling process out of all listed app processes.
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when context is null, the list is null, or no entry has the caller's pid.
        return null;
    }

}
