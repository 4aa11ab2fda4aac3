/*
 * Runs Runnables on one background HandlerThread started when the class loads, classifies the
 * current process by name, and writes debug logs. post and postDelayed queue tasks on that
 * thread's looper, and POST_IMMEDIATELY puts a task at the front of the queue. getProcessType
 * looks up the current process name through ActivityManager and compares it with the package name
 * and a fixed list of colon-suffixed names. time and dump log only while flag_debug is true.
 */
package com.calbedor.mainlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import java.util.List;

/**
 * 冷启动辅助工具：在独立线程中投递任务，并提供进程类型判断和调试日志
 */
public class ColdStartupUtil {

    /**
     * Read once when the class loads; because the field is public and not final, callers can
     * change it later to switch logging.
     */
    public static boolean flag_debug = AHClientConfig.getInstance().isDebug();
    private static HandlerThread mHandlerThread = new HandlerThread("ColdStartup");
    private static Handler mHandler;

    static {
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static void removeCallbacks(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void post(Runnable r) {
        if (mHandler != null) {
            time("post ");
            // All tasks run one after another on the single ColdStartup thread, so two posted
            // tasks never run at the same time.
            mHandler.post(r);
        }
    }

    /**
     * Only -1 is treated as a marker; any other value, including 0, is passed to postDelayed as a
     * delay in milliseconds.
     */
    public static final long POST_IMMEDIATELY = -1;

    public static void postDelayed(Runnable r, long delay) {
        if (mHandler != null) {
            time("postDelayed " + delay + " ms.");
            if (delay == POST_IMMEDIATELY) {
                // postAtFrontOfQueue makes this task run before messages that are already queued.
                mHandler.postAtFrontOfQueue(r);
            } else {
                mHandler.postDelayed(r, delay);
            }
        }
    }

    /**
     * 各进程名称及对应的进程类型
     */
    private static final String PATCH_PROCESS_NAME = "com.miravex.autohome:patch";
    private static final String PUSH_PROCESS_NAME = "com.miravex.autohome:pushservice";
    private static final String LITTLEVIDEO_PROCESS_NAME = "com.miravex.autohome:LittleVideoShot";
    private static final String MEMORYSERVICE_PROCESS_NAME = "com.miravex.autohome:MemoryService";
    private static final String CHANNEL_PROCESS_NAME = "com.miravex.autohome:channel";
    private static final String AHCRASH_PROCESS_NAME = "com.miravex.autohome:ahcrash";
    private static final String HOTFIX_PROCESS_NAME = "com.miravex.autohome:hotfix";
    private static final String MICROVIDEO_PROCESS_NAME = "com.miravex.autohome:AHMicroVideo";
    private static final String BAIDU_PROCESS_NAME = "com.miravex.autohome:remote";
    private static final String CONFIG_PROCESS_NAME = "com.miravex.autohome:config";
    /**
     * Codes returned by getProcessType; OTHER_TYPE (0) covers unmatched names and a null name.
     */
    public static final short MAIN_TYPE = 1;
    public static final short BAIDU_TYPE = 2;
    public static final short PATCH_TYPE = 3;
    public static final short HOTFIX_TYPE = 4;
    public static final short AHCRASH_TYPE = 5;
    public static final short PUSH_TYPE = 6;
    public static final short CHANNEL_TYPE = 7;
    public static final short LITTLEVIDEO_TYPE = 8;
    public static final short MEMORYSERVICE_TYPE = 9;
    public static final short MICROVIDEO_TYPE = 10;
    public static final short CONFIG_TYPE = 11;
    public static final short OTHER_TYPE = 0;
    public static final String DEFAULT_HUICHUAN_CHANNEL = "hcdebug";
    public static final String DEFAULT_PV_CHANNEL = "pvdebug";
    public static final String DEFAULT_UMENG_CHANNEL = "umdebug";
    private static final String TAG = ColdStartupUtil.class.getSimpleName();

    public static short getProcessType(final Context context) {
        final String myProcessName = getProcessName(context);
        // The main process name equals the package name. A null name fails every equals check and
        // falls through to OTHER_TYPE, logged as "process name: null".
        if (context.getPackageName().equals(myProcessName)) {
            time("main process");
            return MAIN_TYPE;
        } else if (BAIDU_PROCESS_NAME.equals(myProcessName)) {
            time("baidu process");
            return BAIDU_TYPE;
        } else if (PATCH_PROCESS_NAME.equals(myProcessName)) {
            time("patch process");
            return PATCH_TYPE;
        } else if (HOTFIX_PROCESS_NAME.equals(myProcessName)) {
            time("hotfix process");
            return HOTFIX_TYPE;
        } else if (AHCRASH_PROCESS_NAME.equals(myProcessName)) {
            time("ahcrash process");
            return AHCRASH_TYPE;
        } else if (PUSH_PROCESS_NAME.equals(myProcessName)) {
            return PUSH_TYPE;
        } else if (CHANNEL_PROCESS_NAME.equals(myProcessName)) {
            return CHANNEL_TYPE;
        } else if (LITTLEVIDEO_PROCESS_NAME.equals(myProcessName)) {
            return LITTLEVIDEO_TYPE;
        } else if (MEMORYSERVICE_PROCESS_NAME.equals(myProcessName)) {
            return MEMORYSERVICE_TYPE;
        } else if (MICROVIDEO_PROCESS_NAME.equals(myProcessName)) {
            return MICROVIDEO_TYPE;
        } else if (CONFIG_PROCESS_NAME.equals(myProcessName)) {
            return CONFIG_TYPE;
        }
        time("process name: " + myProcessName);
        return OTHER_TYPE;
    }

    /**
     * 通过上下文获取进程名称
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then no name is returned.
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            // Matching on the calling process's pid picks this process out of the running list.
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * start is a System.currentTimeMillis value; with start 1000 and a current time of 1250 the
     * log ends "time = 250".
     */
    public static void time(String msg, long start) {
        if (flag_debug) {
            Log.w(TAG, Thread.currentThread().getName() + " <-  " + msg + " time = " + String.valueOf((System.currentTimeMillis() - start)));
        }
    }

    public static void time(String msg) {
        if (flag_debug) {
            Log.w(TAG, Thread.currentThread().getName() + " -> " + msg);
        }
    }

    public static void dump() {
        // The Throwable is created only to capture the current call stack for the log and is never
        // thrown.
        if (flag_debug) {//打印当前调用堆栈
            Log.e(TAG, " dump -> " + Log.getStackTraceString(new Throwable("stack dump")));
        }
    }

}
