/*
 * Loads the breakpad native library when the class loads. init hands the library a dump directory
 * and starts a background thread whose work begins once nativeGetDumpFile returns a path. That
 * thread reports the path to the event listener. For the first non-empty dump it also gathers
 * logcat, device stats and the drained visit path into a BaseCrashInfo for the crash callback. The
 * static isFirst counter is shared by all instances, so only the first thread run can reach
 * handleCrash.
 */
package com.calbedor.ahcrashanalysis.breakpad;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahcrashanalysis.BaseCrashInfo;
import com.calbedor.ahcrashanalysis.ICrashCallback;
import com.calbedor.ahcrashanalysis.ICrashEventListener;
import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.ahcrashanalysis.util.LogcatCollector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NativeBreakpad {

    /**
     * Set by the static block; when it is false, init starts no thread and testNativeCrash makes
     * no native call.
     */
    private static boolean soLoadSuccess;
    /**
     * Counts finished background-thread runs across all instances; while it is 0, a run reports
     * isCrashed false and is the only kind allowed into handleCrash.
     */
    private static int isFirst = 0;
    private static String TAG = "ahcrash";

    static {
        try {
            System.loadLibrary("breakpad");
            soLoadSuccess = true;
            Log.d(TAG, "load breakpad");
        } catch (Throwable t) {
            soLoadSuccess = false;
            Log.e(TAG, "fail to load breakpad", t);
        }
    }

    private Application mApplication;
    private String processName;
    private ICrashCallback crashCallback;
    private ICrashEventListener eventListener;
    private long initTime;//记录初始

    public NativeBreakpad(Application app, String processName, ICrashCallback crashCallback, ICrashEventListener listener) {
        this.mApplication = app;
        this.processName = processName;
        this.crashCallback = crashCallback;
        this.eventListener = listener;
    }

    public boolean init(String dumpPath) {
        // An empty or null path returns false before any native call and before the thread starts.
        if (TextUtils.isEmpty(dumpPath)) {
            return false;
        }
        Log.d(TAG, "native sdk init loadBreakpadSuccess->" + soLoadSuccess);
        boolean ret = false;
        if (soLoadSuccess) {

            // nativeInit counts as successful only when it returns 0; the thread below starts
            // whether or not it does.
            ret = nativeInit(dumpPath) == 0;
            initTime = System.currentTimeMillis();

            // Everything in run happens off the calling thread, so init returns ret without
            // waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String crashFile = nativeGetDumpFile();
                    final long crashTime = System.currentTimeMillis();
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", crashTime);
                    map.put("crashfile", crashFile);
                    // Read before the increment below, so the first run reports false.
                    map.put("isCrashed", isFirst == 0 ? false : true);
                    LogUtil.i(TAG, "nativeCrash: " + map);
                    if (null != eventListener) {
                        eventListener.onReceivedCrash(null, map);
                    }
                    try {
                        File crashFileObj = new File(crashFile);
                        // getVisitPathString drains VisitPathQueue, so the path collected here is
                        // no longer queued for later readers.
                        String crashInfo = VisitPathQueue.getInstance().getVisitPathString();
                        // A missing or zero-length dump file skips handleCrash, but isFirst is
                        // still incremented below.
                        if (crashFileObj.exists() && crashFileObj.length() > 0L) {
                            if (isFirst == 0) {
                                handleCrash(crashCallback, crashFile, crashInfo, crashTime);
                            }
                        }
                        isFirst++;
                        if (null != eventListener) {
                            map.put("crash_visitPath", crashInfo);
                            long endTime = System.currentTimeMillis();
                            // Milliseconds from init to the end of handling; for example, init at
                            // 1000 and end at 4500 gives 3500.
                            long useTime = endTime - initTime;
                            map.put("crash_usedTime", String.valueOf(useTime));
                            StringBuffer desc = new StringBuffer();
                            if (crashFileObj.exists()) {
                                desc.append(crashFileObj.getName());
                            }
                            // isFirst has already been incremented, so the first run's text ends
                            // with isFirst:1.
                            desc.append(" " + "ProcessName:" + processName + " isFirst:" + isFirst);
                            map.put("crash_crashInfo", desc.toString());
                            eventListener.onHandleCrash(null, map);
                        }
                    } catch (Exception ere) {
                        // A listener failure while reporting the error is only printed, so no
                        // exception leaves the thread.
                        if (null != eventListener) {
                            try {
                                map.put("crash_crashInfo", Log.getStackTraceString(ere));
                                eventListener.onError(map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ere.printStackTrace();
                    }
                }
            }).start();
        }
        return ret;
    }

    private native static int nativeInit(String dumpPath);

    private native static int nativeTestCrash();

    private native static String nativeGetDumpFile();

    /**
     * Synchronized on this instance, so two calls on the same object never collect logcat and
     * device data at the same time.
     */
    private synchronized void handleCrash(ICrashCallback crashCallback, String crashFile, String visitPath, long crashTime) {
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("ProcessName", processName);
        String logcat = LogcatCollector.getLogcat(false);
        extraInfo.put("ThreadId", LogcatCollector.getCrashThread());
        extraInfo.put("MemAva", DeviceUtil.getAvaMemSizeInMB(mApplication) + "");
        extraInfo.put("RomAva", DeviceUtil.getRomAvailableSize(mApplication) + "");
        if (crashCallback != null) {
            crashCallback.onHandleCrash(
                    new BaseCrashInfo(1,
                            crashFile, "", logcat, crashTime,
                            visitPath, DeviceUtil.getCpuUsageRate(),
                            DeviceUtil.getMemUsageRate(mApplication), extraInfo));
        }

        if (LogUtil.sLogEnable) {
            LogUtil.w("ahcrash", "logcat->" + logcat);
        }
    }

    /**
     * Returns -1 without any native work when the library failed to load; otherwise it returns
     * whatever nativeTestCrash gives.
     */
    public static int testNativeCrash() {
        if (soLoadSuccess) {
            Log.d(TAG, "test native crash .......................");
            return nativeTestCrash();
        } else {
            return -1;
        }
    }
}
