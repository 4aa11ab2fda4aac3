/*
 * Preloads plugins on a single low-priority background thread, walking the order from
 * PerLoadPlugins.getPackageLoadLastSeq and calling PluginManager.preLoadPlugin for each name.
 * Static methods drive the one shared instance: perLoadPlugins or resumePerLoad starts it, pause
 * and resume toggle a volatile flag that is checked between plugins, and stopPerLoad sets the
 * finish flag so the loop breaks before the next plugin.
 */
package com.miravex.autohome.util;

import android.util.Log;

import com.calbedor.framework.core.PluginManager;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.utils.ColdStartupUtil;

import java.util.List;

/**
 * 预加载插件的线程
 */
public class PerLoadPluginsThread extends Thread {

    /**
     * One instance for the process; a Thread can be started only once, so the isFinished and
     * isAlive checks keep start from being called while it runs or after the run ends.
     */
    private static PerLoadPluginsThread perThread = new PerLoadPluginsThread();

    public static void perLoadPlugins() {
        if (!perThread.isFinished() && !perThread.isAlive()) {
            ColdStartupUtil.time("\u3010preload\u3011 start!!!!!");
            perThread.start();
        }
    }

    public static void pausePerLoad() {
        if (!perThread.isFinished() && perThread.isAlive()) {
            ColdStartupUtil.time("\u3010preload\u3011 onPause!!!!!");
            perThread.onPause();
        }
    }

    public static void resumePerLoad() {
        // A thread that was never started is started here instead of being resumed.
        if (!perThread.isFinished()) {
            if (perThread.isAlive()) {
                ColdStartupUtil.time("\u3010preload\u3011 onResume!!!!!");
                perThread.onResume();
            } else {
                ColdStartupUtil.time("\u3010preload\u3011 start!!!!!");
                perThread.start();
            }
        }
    }

    public static void stopPerLoad() {
        L.w("\u3010preload\u3011 stopPerLoad");
        // Only sets the flag, so a plugin that is already loading completes first.
        perThread.onStop();
    }

    public static boolean isPerLoadFinished() {
        return perThread.isFinished();
    }

    /**
     * 退出flag
     */
    private volatile boolean isFinished;
    /**
     * 是否需要暂停线程的flag
     */
    private volatile boolean isPaused;
    private Object lock = new Object();

    public PerLoadPluginsThread() {
        setName(PerLoadPluginsThread.class.getName());
        setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * 获取是否结束线程
     */
    public boolean isFinished() {
        return isFinished;
    }

    public void onPause() {
        // Takes effect at the next loop step, not in the middle of a plugin.
        isPaused = true;
    }

    public void onResume() {
        if (isPaused) {
            // The flag is cleared before notifying so the wait loop in threadWait can exit when it
            // wakes.
            isPaused = false;
            threadResume();
        }
    }

    private void onStop() {
        isFinished = true;
    }

    private void threadResume() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private void threadWait() {
        try {
            synchronized (lock) {
                // Checking again after each wakeup keeps the thread waiting while the pause flag
                // is still set.
                while (isPaused) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait, and the loop goes on loading.
            Log.e("ColdStartup", e.getMessage());
        }
    }

    /**
     * 可以判断退出状态和暂停状态，如果暂停则先执行完当前的之后再暂停，如果退出则直接break，最后退出线程
     */
    @Override
    public void run() {
        List<String> packageList = PerLoadPlugins.getInstance()
                                                 .getPackageLoadLastSeq();
        if (packageList == null) {
            isFinished = true;
            return;
        }
        for (String pkgName : packageList) {
            if (isFinished) {
                break;
            }
            if (isPaused) {
                threadWait();
            }
            ColdStartupUtil.time("\u3010preload\u3011-->>>" + pkgName);
            try {
                PluginManager.preLoadPlugin(pkgName);
            } catch (ClassNotFoundException e) {
                Log.e("ColdStartup", e.getMessage());
            }
        }
        // Marks the run done, so later start and resume calls do nothing.
        isFinished = true;
        ColdStartupUtil.time("\u3010preload\u3011 finished!!!!!");
    }
}
