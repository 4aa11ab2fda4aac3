package com.calbedor.imlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Process helpers for the IM client, which must only bind its service from the main process.
 */
public class SystemUtil {

    /**
     * Name of the calling process, read from ActivityManager and, failing that, from
     * /proc/self/cmdline. Null when neither is available.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            return info.processName;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline")));
            String line = reader.readLine();
            if (line != null) {
                return line.trim().replace("\u0000", "");
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return context != null && context.getApplicationInfo() != null ? context.getApplicationInfo().processName : null;
    }

    /**
     * Whether a process with this name is among the running app processes.
     */
    public static boolean isAppRunning(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (processName.equals(info.processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
