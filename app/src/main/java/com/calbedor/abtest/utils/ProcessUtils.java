/*
 * Finds the current process name by matching this process id against the running app processes,
 * and treats the process as main when that name equals the package name.
 */
package com.calbedor.abtest.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 获取进程名
 *
 */

public class ProcessUtils {

    public static final String UNKNOWN = "UNKNOWN";

    /**
     * 判断是否当前是否是主进程
     *
     * @param context 上下文
     * @return true, 当前是主进程
     */
    public static boolean isMainProcess(Context context) {

        // A null context and an unknown name both count as the main process, so a failed lookup
        // leans toward main-process behaviour.
        if (context == null) {
            return true;
        }

        String currentProcess = getProcessName(context);

        if (context.getPackageName().equals(currentProcess)) {
            return true;
        }

        if (UNKNOWN.equals(currentProcess)) {
            return true;
        }

        return false;
    }

    /**
     * 获得当前进程的名字
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return UNKNOWN;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Any exception from the lookup is printed and falls through to UNKNOWN.
        try {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

            if (processInfoList == null) {
                return UNKNOWN;
            }

            // Returns the name of the first entry whose pid equals Process.myPid(); if none
            // matches, UNKNOWN is returned.
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return UNKNOWN;
    }

}
