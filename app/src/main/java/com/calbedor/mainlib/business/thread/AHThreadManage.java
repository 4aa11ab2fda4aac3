/*
 * Installs process-wide hooks that watch thread pools and custom threads and send diagnostic
 * reports through TemplateReport. init points EventBus and the AB task executor at the platform IO
 * and CPU executors, then registers three callbacks. Pool overflow and overtime callbacks report
 * the queued runnables' stack traces at once. The custom-thread creation callback scans every live
 * thread, reporting long-running blocked or waiting threads and names with five or more live
 * copies. Throttling state (sReportCount, lastReportTime) is shared under the class lock, and
 * every report first passes the festival switch and the isReporterThreadLog gate.
 */
package com.calbedor.mainlib.business.thread;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.ABAsyncTaskExecutor;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.aheventbus.EventBus;
import com.calbedor.asm.concurrent.AHCustomHandlerThread;
import com.calbedor.asm.concurrent.AHCustomThread;
import com.calbedor.asm.concurrent.CustomThreadInfo;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.concurrent.AHBaseExecutorService;
import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.commontools.android.concurrent.CustomRunnable;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.ActivityStack;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤日志：AHThreadException
 *
 * 反馈策略：线程池：立即反馈,线程（线程超时 或 数量超出）：间隔至少 10 秒，累计最多 20 条
 */


public class AHThreadManage {


    /**
     * Counts 188101 and 188102 reports, not 188203 ones; reset by init and read and updated under
     * the AHThreadManage class lock, which the synchronized static methods also use.
     */
    private static int sReportCount = 0;
    private static final int MAX_REPORT_COUNT = 20;
    private static final String TAG = "AHThreadException";

    /**
     * Resets sReportCount but not lastReportTime, so a second call lets scans resume at once
     * unless the last one was under 10 seconds ago.
     */
    public synchronized static void init() {
        sReportCount = 0;
        EventBus.setExternalExecutorService(AHPlatformIOExecutor.getInstance());
        ABAsyncTaskExecutor.getInstance().setSingleService(AHPlatformCPUExecutor.getInstance());
        AHThreadPoolExecutor.setStaticExeccutorExecute(new AHBaseExecutorService.ExeccutorExecute() {
            @Override
            public void onExeccutorOverflow(List<CustomRunnable> list) {
                try {
                    // The festival switch is checked before the AB gate and silences this report
                    // entirely when on.
                    if (Switch4Festival818.isSwitchOn4Platform()) {
                        return;
                    }
                    if (!isReporterThreadLog()) {
                        return;
                    }
                    // Null entries are skipped and each stack trace gets a "###" suffix, so
                    // runnables with traces A and B give "A###B###"; an empty list reports an
                    // empty string.
                    Iterator<CustomRunnable> it = list.iterator();
                    JSONObject jObj = new JSONObject();
                    StringBuilder stringBuilder = new StringBuilder();
                    while (it.hasNext()) {
                        CustomRunnable next = it.next();
                        if (next != null) {
                            stringBuilder.append(next.mCustomThreadInfo.mCustomThreadStackTrace + "###");
                        }
                    }
                    jObj.put("pm_stackTrace", stringBuilder);
                    TemplateReport.generalTempReportLog(
                            188000,
                            188201, "", jObj.toString());

                    Log.d(TAG, "线程池溢出：" + jObj.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures while building or sending the report are themselves reported under
                    // code 188204 via reportError.
                    reportError(e);
                }
            }

            @Override
            public void onExeccutorOvertime(List<CustomRunnable> list) {
                try {
                    if (Switch4Festival818.isSwitchOn4Platform()) {
                        return;
                    }
                    if (!isReporterThreadLog()) {
                        return;
                    }

                    Iterator<CustomRunnable> it = list.iterator();
                    JSONObject jObj = new JSONObject();
                    StringBuilder stringBuilder = new StringBuilder();
                    while (it.hasNext()) {
                        CustomRunnable next = it.next();
                        if (next != null) {
                            stringBuilder.append(next.mCustomThreadInfo.mCustomThreadStackTrace + "###");
                        }
                    }
                    jObj.put("pm_stackTrace", stringBuilder);
                    TemplateReport.generalTempReportLog(
                            188000,
                            188202, "", jObj.toString());

                    Log.d(TAG, "线程池溢出：" + jObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    reportError(e);
                }
            }
        });
        AHCustomHandlerThread.setStaticCreateCustomHandlerThread(new AHCustomHandlerThread.CreateCustomHandlerThread() {
            @Override
            public void onCreateCustomHandlerThread(Thread thread) {
                // Debug builds only: a thread named X becomes H-X, which tells handler threads
                // apart from the T- custom threads.
                if (AHClientConfig.getInstance().isDebug()) {
                    thread.setName("H-" + thread.getName());
                }
            }
        });
        AHCustomThread.setStaticCreateCustomThread(new AHCustomThread.CreateCustomThread() {


            @Override
            public void onCreateCustomThread(Thread thread) {
                try {

                    // Renaming comes before the switch and AB gates, so debug names are prefixed
                    // even when reporting is off.
                    if (AHClientConfig.getInstance().isDebug()) {
                        thread.setName("T-" + thread.getName());
                    }

                    if (Switch4Festival818.isSwitchOn4Platform()) {
                        return;
                    }
                    if (!isReporterThreadLog()) {
                        return;
                    }

                    // The lock makes concurrent thread creations scan one at a time and keeps the
                    // count and timestamp checks consistent; sReportCount is checked only once per
                    // scan, so one scan can push it past 20, and later scans stop once it reaches
                    // 21.
                    synchronized (AHThreadManage.class) {
                    if (sReportCount > MAX_REPORT_COUNT) {
                        return;
                    }
                    // Example: if the last scan started at 100000 ms, a creation at 105000 ms is
                    // skipped and one at 110001 ms scans.
                    if (System.currentTimeMillis() - lastReportTime < 1000 * 10) {
                        return;
                    }
                    // Stamped before scanning, so the 10-second gap runs from the start of any
                    // scan, whether or not it reported anything.
                    lastReportTime = System.currentTimeMillis();
                    HashMap<String, ThreadReportInfo> hashMap = new HashMap<>();
                    // Only the keys of this snapshot of live threads are used; threads created
                    // after it are not seen.
                    Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
                    for (Thread currentThread : threadSet) {
                        //最大超时时间
                        long timeOutMax = (long) (60 * 1000 * 5);
                        CustomThreadInfo mCustomThreadInfo = null;
                        if (currentThread instanceof AHCustomThread) {
                            mCustomThreadInfo = ((AHCustomThread) (currentThread)).getCustomThreadInfo();
                        }
                        if (currentThread instanceof AHCustomHandlerThread) {
                            mCustomThreadInfo = ((AHCustomHandlerThread) (currentThread)).getCustomThreadInfo();
                        }

                        // Threads that are neither AHCustomThread nor AHCustomHandlerThread, or
                        // have no info, are ignored.
                        if (mCustomThreadInfo == null) {
                            continue;
                        }
                        // Pool-created threads are left to the executor overflow and overtime
                        // callbacks above.
                        if (mCustomThreadInfo.isThreadPoolCreate) {
                            continue;
                        }

                        // Groups threads by recorded name; the first thread seen keeps its info
                        // and the count rises for each later one.
                        if (hashMap.containsKey(mCustomThreadInfo.mCustomThreadName)) {
                            hashMap.get(mCustomThreadInfo.mCustomThreadName).count = hashMap.get(mCustomThreadInfo.mCustomThreadName).count + 1;
                        } else {
                            hashMap.put(mCustomThreadInfo.mCustomThreadName, new ThreadReportInfo(mCustomThreadInfo, currentThread, 1));
                        }

                        //不属于线程池的线程，统计线程执行时间
                        if (mCustomThreadInfo.mStartRunTime > 0 &&
                                System.currentTimeMillis() - mCustomThreadInfo.mStartRunTime > timeOutMax) {
                            // Only BLOCKED or WAITING threads running over five minutes qualify;
                            // RUNNABLE and TIMED_WAITING threads are not reported here.
                            if ((currentThread.getState() == Thread.State.BLOCKED || currentThread.getState() == Thread.State.WAITING)) {
                                // Threads whose recorded trace mentions the log report system's
                                // DataControlCenter are skipped.
                                if (!mCustomThreadInfo.mCustomThreadStackTrace.contains("com.miravex.autohome.ahlogreportsystem.core.DataControlCenter")) {
                                    sReportCount = sReportCount + 1;
                                    JSONObject jObj = new JSONObject();
                                    try {
                                        jObj.put("pm_name", mCustomThreadInfo.mCustomThreadName);
                                        jObj.put("pm_stackTrace", mCustomThreadInfo.mCustomThreadStackTrace);
                                        jObj.put("pm_runTime", System.currentTimeMillis() - mCustomThreadInfo.mStartRunTime);
                                        // Thread.State ordinals: NEW 0, RUNNABLE 1, BLOCKED 2,
                                        // WAITING 3, TIMED_WAITING 4, TERMINATED 5; pm_threadType
                                        // is 0 for AHCustomThread and 1 otherwise.
                                        jObj.put("pm_threadState", currentThread.getState().ordinal());
                                        jObj.put("pm_threadType", currentThread instanceof AHCustomThread ? 0 : 1);
                                        TemplateReport.generalTempReportLog(
                                                188000,
                                                188101, "", jObj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The dialog appears only in debug builds and only for BLOCKED
                                    // threads, shown over the top activity from ActivityStack.
                                    if (AHClientConfig.getInstance().isDebug() && currentThread.getState() == Thread.State.BLOCKED) {
                                        LogUtils.d(TAG, "线程执行超时：" + jObj.toString());

                                        AHCustomDialog.showOKDialog(ActivityStack.getStackTop(),
                                                "线程异常", "检测到异常线程!! 线程长时间运行并且是 阻塞状态 ，请立即修改!!! 详细日志请过滤:" + TAG + " \r\n" +
                                                        " 线程位置：" + mCustomThreadInfo.mCustomThreadName,
                                                "确认", null);

                                    }
                                }
                            }
                        }

                        // This check ignores thread state and sReportCount, so every handler
                        // thread running over five minutes is reported under 188203 on each scan;
                        // a blocked or waiting one also gets the 188101 report above.
                        if (mCustomThreadInfo.mStartRunTime > 0 &&
                                System.currentTimeMillis() - mCustomThreadInfo.mStartRunTime > timeOutMax &&
                                currentThread instanceof AHCustomHandlerThread) {
                            JSONObject jObj = new JSONObject();
                            try {
                                jObj.put("pm_name", mCustomThreadInfo.mCustomThreadName);
                                jObj.put("pm_stackTrace", mCustomThreadInfo.mCustomThreadStackTrace);
                                jObj.put("pm_runTime", System.currentTimeMillis() - mCustomThreadInfo.mStartRunTime);
                                jObj.put("pm_threadState", currentThread.getState().ordinal());
                                jObj.put("pm_threadType", currentThread instanceof AHCustomThread ? 0 : 1);
                                TemplateReport.generalTempReportLog(
                                        188000,
                                        188203, "", jObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    // Read once per scan; -1 when the count cannot be read.
                    int allThreadCount = getFileContent();
                    Set<Map.Entry<String, ThreadReportInfo>> entrySet = hashMap.entrySet();
                    for (Map.Entry<String, ThreadReportInfo> next : entrySet) {
                        // Example: six live threads sharing one name give a single 188102 report
                        // with pm_threadCount 6; four give none.
                        if (next.getValue().count >= 5) {
                            CustomThreadInfo mCustomThreadInfo = next.getValue().customThreadInfo;
                            // Names containing the React Native bridge queue prefix are skipped
                            // even above the threshold.
                            if (mCustomThreadInfo.mCustomThreadName.contains("com.facebook.react.bridge.queue")) {
                                continue;
                            }
                            sReportCount = sReportCount + 1;
                            JSONObject jObj = new JSONObject();
                            try {
                                jObj.put("pm_name", mCustomThreadInfo.mCustomThreadName);
                                jObj.put("pm_stackTrace", mCustomThreadInfo.mCustomThreadStackTrace);
                                // Uses the first-seen thread's start time; if that is 0, the value
                                // is simply the current epoch milliseconds.
                                jObj.put("pm_runTime", System.currentTimeMillis() - mCustomThreadInfo.mStartRunTime);
                                // Always reported as BLOCKED (ordinal 2) regardless of the
                                // threads' real state.
                                jObj.put("pm_threadState", Thread.State.BLOCKED.ordinal());
                                jObj.put("pm_threadType", next.getValue().thread instanceof AHCustomThread ? 0 : 1);
                                jObj.put("pm_threadCount", next.getValue().count);
                                jObj.put("pm_allThreadCount", allThreadCount);
                                // Taken from a fresh snapshot, so it can differ from the thread
                                // set scanned above.
                                jObj.put("pm_javaThreadCount", Thread.getAllStackTraces().size());
                                TemplateReport.generalTempReportLog(
                                        188000,
                                        188102, "", jObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "线程数溢出：" + jObj.toString());
                        }
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportError(e);
                }
            }

        });
    }

    /**
     * Prints the full stack trace into a string and sends it as the "name" field under code
     * 188204; a failure here is only printed, never reported again.
     */
    private static void reportError(Exception e) {
        try {
            StringWriter e1Writer = new StringWriter();
            PrintWriter e1Printer = new PrintWriter(e1Writer);
            // The stack trace printed here shows where the exception was first thrown.
            e.printStackTrace(e1Printer);
            JSONObject jObj = new JSONObject();
            jObj.put("name", e1Writer.toString());
            TemplateReport.generalTempReportLog(
                    188000,
                    188204, "错误", jObj.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scans /proc/<pid>/status for the first non-empty line containing "Threads:", strips that
     * label and parses the rest, so "Threads:\t42" yields 42; a missing file, no such line or an
     * unparsable number yields -1.
     */
    private static synchronized int getFileContent() {
        int threadCount = -1; //默认值
        String firstLine = null;
        RandomAccessFile rfile = null;
        File file = new File("/proc/" + android.os.Process.myPid() + "/status");

        try {
            rfile = new RandomAccessFile(file, "r");
            String str = "";

            // Stops at the first matching line, so later lines are never read.
            while ((str = rfile.readLine()) != null) {
                if (!TextUtils.isEmpty(str)) {
                    if (str.contains("Threads:")) {
                        firstLine = str;
                        break;
                    }
                }
            }
        } catch (Throwable e) {

        } finally {
            try {
                if (rfile != null) {
                    rfile.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(firstLine)) {
            String strThreadCount = firstLine.replace("Threads:", "");
            try {
                threadCount = Integer.parseInt(strThreadCount.trim());
            } catch (NumberFormatException e) {

            }

        }
        return threadCount;
    }

    /**
     * Starting at 0 lets the first scan pass the 10-second check, since the current time is far
     * above 10000 ms; written only under the class lock.
     */
    static long lastReportTime = 0;

    /**
     * Reporting stays on unless the AB variable android_thread_report is exactly "B"; null or any
     * other value enables it, and it is queried synchronously on each callback.
     */
    static boolean isReporterThreadLog() {
        String testVersion = AHABTesting.get().getTestVersionWithVariableSync("android_thread_report");
        return !"B".equals(testVersion);
    }

    /**
     * Per-name aggregate for one scan: holds the first-seen thread and its info, with count
     * incremented for each further live thread of that name.
     */
    static class ThreadReportInfo {
        CustomThreadInfo customThreadInfo;
        Thread thread;
        int count;

        public ThreadReportInfo(CustomThreadInfo customThreadInfo, Thread thread, int count) {
            this.customThreadInfo = customThreadInfo;
            this.thread = thread;
            this.count = count;
        }
    }
}
