package com.calbedor.framework.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * The processes of the app: which one this is and whether it is the main one.
 */
public class ProcessUtils {

    private static String sProcessName;

    public static String getProcessName(Context context) {
        if (sProcessName == null) {
            String name = Application.getProcessName();
            if (name == null || name.length() == 0) {
                name = findProcessName(context);
            }
            sProcessName = name;
        }
        return sProcessName;
    }

    private static String findProcessName(Context context) {
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return context == null ? "" : context.getPackageName();
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }

    /**
     * The running processes of the app, as "pid:name" joined by commas.
     */
    public static String getProcesses(Context context) {
        StringBuilder sb = new StringBuilder();
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(info.pid).append(':').append(info.processName);
        }
        return sb.toString();
    }

    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getProcessName(context));
    }

    /**
     * True in the host's main process.
     */
    public static boolean isHostMainProcess(Context context) {
        return isMainProcess(context);
    }

    /**
     * True in a process that runs the host's main work: the main process itself.
     */
    public static boolean isMainProcessType(Context context) {
        return isMainProcess(context);
    }

    public static String printThreadStack(Thread thread) {
        StringBuilder sb = new StringBuilder();
        if (thread != null) {
            for (StackTraceElement element : thread.getStackTrace()) {
                sb.append(element).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * The calling thread's stack.
     */
    public static String printTrack() {
        return printThreadStack(Thread.currentThread());
    }
}
