/*
 * Base for every task here. run first asks checkTask, then does the real work in doTask when the
 * shared sNormal flag is true, or falls back to cache otherwise. Any exception from these steps is
 * logged and swallowed.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;

public abstract class TaskRunnable implements Runnable {
    protected Context mAppContext;
    /**
     * This flag is static, so changing it switches every task's run between doTask and cache at
     * once.
     */
    public static boolean sNormal = true;

    protected TaskRunnable(Context appContext) {
        mAppContext = appContext;
    }
    
    protected abstract boolean checkTask();
    protected abstract void doTask();
    public abstract void cache();

    @Override
    public void run() {
        try {
            if (checkTask()) {
                if (sNormal) {
                    doTask();
                } else {
                    cache();
                }
            }
        } catch (Exception e) {
            // A failed task is neither retried nor cached.
            LogUtil.printError("UMS_UmsAgent_TaskRunnable", "Exception: " + e.getMessage());
        }
    }

}
