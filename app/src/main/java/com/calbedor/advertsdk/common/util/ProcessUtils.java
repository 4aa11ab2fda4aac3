/*
 * Identifies the current process by matching its pid against the running app processes that
 * ActivityManager lists, and treats the process named after the package as the main one.
 */
package com.calbedor.advertsdk.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    public static boolean isMainProcess(Context mContext) {
        if (mContext == null) {
            return false;
        }
        // A null process name, when no pid matches or the list is null, makes this return false.
        return mContext.getPackageName().equals(getProcessName(mContext));
    }


    public static String getProcessName(Context mContext) {
        String processName = null;
        if (mContext == null) {
            return null;
        }
        // ActivityManager
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningPro = am.getRunningAppProcesses();
        if (runningPro != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iter = runningPro.iterator();
            while (iter.hasNext()) {
                ActivityManager.RunningAppProcessInfo proInfo = iter.next();
                // Stops at the first entry whose pid equals this process's pid.
                if (proInfo.pid == android.os.Process.myPid()) {
                    processName = proInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }
}
