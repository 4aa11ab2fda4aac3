package com.calbedor.mainlib.business.ui.commonbrowser.test;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Memory readings for the current process.
 */
public class ProcUtil {

    private ProcUtil() {
    }

    /**
     * This process's PSS as a percentage of the device's total memory, rounded to two decimals;
     * 0 when it cannot be read.
     */
    public static double getProcessMemoryRate(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return 0;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
            if (info.totalMem <= 0 || mem == null || mem.length == 0 || mem[0] == null) {
                return 0;
            }
            long pssBytes = mem[0].getTotalPss() * 1024L;
            return Math.round(10000.0 * pssBytes / info.totalMem) / 100.0;
        } catch (Exception e) {
            return 0;
        }
    }
}
