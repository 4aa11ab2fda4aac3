/*
 * Supplies two device lookups: a device identifier taken from a static method on a class found at
 * runtime, and the current process name found by matching this process's pid among running app
 * processes.
 */
package com.calbedor.business.rnupdate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * 采用反射来加载
 */

public class DeviceHelper {

    public static String getIMEI(Context context) {
        String tReturn = "";
        try {
            // If the class or method cannot be found or invoked, the exception is caught and the
            // empty string is returned rather than null.
            Class<?> mAHABTesting = Class.forName("com.calbedor.business.devicetools.AHDeviceUtils");
            Method ahMethod = mAHABTesting.getDeclaredMethod("getDeviceId", Context.class);
            ahMethod.setAccessible(true);
            // The null receiver requires a static target; a non-String result keeps the empty
            // default.
            Object mObejct = ahMethod.invoke(null, context);

            if (mObejct instanceof String) {
                tReturn = (String) mObejct;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tReturn;
    }

    public static String getProcessName(Context context) {
        // Stays null when the process list is null or no entry has this pid.
        String processName = null;
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcesses.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }
}
