/*
 * Installs a process-wide uncaught exception handler that turns a Java crash into a BaseCrashInfo
 * and hands it to subclass callbacks, then passes the crash on to the handler that was installed
 * before. The report holds the stack text, logcat, visit path and device figures. The constructor
 * only builds the handler; init must follow with an Application. init reads the callbacks and
 * listeners from the subclass hooks, swaps in the handler and starts NativeBreakpad unless a
 * marker file exists. In the main process it also schedules a delayed scan of the dump directory.
 * The shared isCrashed flag lets only the first crash in the process be reported in full.
 */
package com.calbedor.ahcrashanalysis;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahcrashanalysis.breakpad.NativeBreakpad;
import com.calbedor.ahcrashanalysis.tracer.DefaultUIObserver;
import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.ahcrashanalysis.util.LogcatCollector;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseCrashAnalysis {

    /**
     * AHPackageManager splits stack text on its own constant of the same value, so the two must
     * stay equal for causes to be separated there.
     */
    public static final String CAUSE_TAG = "CAUSO634#";
    /**
     * While this file exists in the crash dump directory, isOpen turns native capture off; the
     * dump scan skips it.
     */
    private static final String OPEN_NATIVE_FILE = "open_native";
    private static final String CRASH_DIR = "crashDump";
    private static final String AUTO_LOG_DIR = "autolog";
    public static final String TAG = "ahcrash";

    private Application mApplication;
    /**
     * Handler present before init replaced it; every path of the crash handler forwards to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Thread.UncaughtExceptionHandler mCrashHandler;
    /**
     * Set before the first report; any later crash in the process takes the "already caught"
     * branch.
     */
    private boolean isCrashed = false;
    private NativeBreakpad mNativeBreakpad;
    private ICrashCallback javaCrashCallback;
    private ICrashCallback nativeCrashCallback;
    private ICrashEventListener javaCrashEventListener;
    private ICrashEventListener nativeCrashEventListener;

    /**
     * Subclasses return true to have init register DefaultUIObserver with the application.
     */
    protected boolean isUseDefaultUITracer() {
        return false;
    }

    protected BaseCrashAnalysis() {
        LogUtil.e(TAG, "初始化Exception handler");
        initExceptionCatcher();
    }

    /**
     * Callbacks and listeners are read from the hooks once, here, before the handler is installed,
     * so the handler sees them from its first crash on.
     */
    public void init(Application application) {
        if (application == null) {
            throw new RuntimeException("application 不能为空");
        }
        if (isUseDefaultUITracer()) {
            new DefaultUIObserver().init(application);
        }
        mApplication = application;
        javaCrashCallback = getJavaCrashCallback();
        javaCrashEventListener = getJavaEventListener();
        nativeCrashCallback = getNativeCrashCallback();
        nativeCrashEventListener = getNativeEventListener();

        if (mCrashHandler == null) {
            throw new RuntimeException("缺少super构造方法调用");
        }
        // The previous handler is captured before replacing it, so it can still be forwarded to.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);

        // isOpen reads mApplication, so it has to run after the assignment above; it also creates
        // the dump directory.
        final boolean isOpenNative = isOpen();
        String processName = DeviceUtil.getProcessName();
        // A process counts as main when its name equals the package name, ignoring case.
        boolean isMainProcess = mApplication.getPackageName().equalsIgnoreCase(processName);
        if (isOpenNative) { //默认采集
            File dumpDir = new File(mApplication.getFilesDir(), CRASH_DIR);
            if (!dumpDir.exists()) {
                dumpDir.mkdirs();
            }
            // A repeated init reuses the existing NativeBreakpad and only calls init on it again.
            if (null == mNativeBreakpad) {
                mNativeBreakpad = new NativeBreakpad(mApplication, processName, nativeCrashCallback, nativeCrashEventListener);
            }
            mNativeBreakpad.init(dumpDir.getAbsolutePath());
        }
        if (isMainProcess) {
            deleteFile(); //只在主进程开启
        }
        Log.d(TAG, "AHCrashAnalysis init-->processName:" + processName
                + " isInit:" + isOpenNative
                + " isMainProcess:" + isMainProcess);
    }

    /**
     * Returns false without an application or when the marker file is present, true otherwise.
     */
    private boolean isOpen() {
        if (mApplication == null) {
            return false;
        }
        File dumpDir = new File(mApplication.getFilesDir(), CRASH_DIR);
        if (!dumpDir.exists()) {
            dumpDir.mkdirs();
        }
        File openNativeFile = new File(mApplication.getFilesDir() + File.separator + CRASH_DIR,
                OPEN_NATIVE_FILE);
        //open_native 文件存在的话，不开启native 捕获异常
        if (openNativeFile.exists()) {
            return false;
        }
        return true;
    }

    private void initExceptionCatcher() {
        // `this` below is the handler itself. The equals checks keep it from forwarding to itself,
        // which would recurse if init had run twice and captured this handler as the previous one.
        mCrashHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread thread, final Throwable throwable) {
                LogUtil.e(TAG, "#catch crash#", throwable);
                // The same time is the event id in extra and the crashTime in BaseCrashInfo, which
                // links listener events to the report.
                final long crashTime = System.currentTimeMillis();
                Map<String, Object> extra = new HashMap<>();
                extra.put("id", crashTime);
                // Records the flag as it was before this crash changes it.
                extra.put("isCrashed", isCrashed);
                if (javaCrashEventListener != null) {
                    javaCrashEventListener.onReceivedCrash(throwable, extra);
                }
                // A null throwable, or one with an empty message, also reaches onError. A null
                // throwable is then only forwarded to the previous handler; others are reported below.
                if (throwable == null || TextUtils.isEmpty(throwable.getLocalizedMessage())) {
                    extra.put("info", throwable == null ? "nullJavaException" : throwable.getLocalizedMessage());
                    if (javaCrashEventListener != null) {
                        javaCrashEventListener.onError(extra);
                    }
                    if (throwable == null) {
                        if (!mDefaultCrashHandler.equals(this)) {
                            mDefaultCrashHandler.uncaughtException(thread, throwable);
                        }
                        return;
                    }
                }
                if (!isCrashed) {
                    isCrashed = true;
                    try {
                        String crashInfo;
                        {
                            // printStackTrace already prints each cause as "Caused by:", and the
                            // loop then prints every cause again after CAUSE_TAG. For T caused by
                            // C, the text is T's trace, then "CAUSO634#", then C's trace.
                            Writer writer = new StringWriter();
                            PrintWriter pw = new PrintWriter(writer);
                            throwable.printStackTrace(pw);
                            Throwable cause = throwable.getCause();
                            while (cause != null) {
                                pw.print(CAUSE_TAG);
                                cause.printStackTrace(pw);
                                cause = cause.getCause();
                            }
                            crashInfo = writer.toString();
                            pw.close();
                            writer.close();
                        }

                        // Logcat is read on the crashing thread before any callback runs.
                        String logcat = LogcatCollector.getLogcat(true);

                        StringBuilder titleBuilder = new StringBuilder();
                        // No separator is added, so "java.lang.IllegalStateException: bad" with
                        // top frame "com.x.Foo.run(Foo.java:12)" gives
                        // "java.lang.IllegalStateException: badcom.x.Foo.run(Foo.java:12)".
                        titleBuilder.append(throwable.toString())
                                .append(getErrorLine(throwable));
                        String crashTitle = titleBuilder.toString();
                        String visitPathString = VisitPathQueue.getInstance().getVisitPathString();
                        HashMap<String, String> extraMap = new HashMap<>();
                        // The thread count is added only for an out-of-memory error raised by
                        // pthread_create; it is "-1" if /proc could not be read.
                        if (crashInfo.contains("java.lang.OutOfMemoryError: pthread_create")) {
                            String threadCount = getThreadsCount();
                            extraMap.put("threads", threadCount);
                            LogUtil.e(TAG, "#crash# OutOfMemoryError getThreadsCount =" + threadCount);
                        }
                        extraMap.put("MemAva", "" + DeviceUtil.getAvaMemSizeInMB(mApplication));
                        extraMap.put("RomAva", "" + DeviceUtil.getRomAvailableSize(mApplication));
                        if (javaCrashCallback != null) {
                            LogUtil.e(TAG, "#crash# onHandleCrash");
                            javaCrashCallback.onHandleCrash(new BaseCrashInfo(
                                    BaseCrashInfo.CRASH_TYPE_JAVA, crashTitle, crashInfo, logcat,
                                    crashTime, visitPathString, DeviceUtil.getCpuUsageRate(), DeviceUtil.getMemUsageRate(mApplication),
                                    extraMap));
                        }
                        if (javaCrashEventListener != null) {
                            javaCrashEventListener.onHandleCrash(throwable, extra);
                        }
                        // After the callback and listener, the previous handler gets the same
                        // thread and throwable.
                        if (!mDefaultCrashHandler.equals(this)) {
                            LogUtil.e(TAG, "another catch crash mDefaultCrashHandler =" + mDefaultCrashHandler);
                            mDefaultCrashHandler.uncaughtException(thread, throwable);
                        }
                    } catch (Exception e) {
                        // If reporting fails, the stack text of the failure goes to onError, and
                        // the crash is then forwarded to the previous handler.
                        try {
                            extra.put("info", getResult(e));
                            if (javaCrashEventListener != null) {
                                javaCrashEventListener.onError(extra);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        LogUtil.e(TAG, null, e);
                        if (!mDefaultCrashHandler.equals(this)) {
                            mDefaultCrashHandler.uncaughtException(thread, throwable);
                        }
                    }
                } else { //本地已经捕获了
                    if (javaCrashEventListener != null) {
                        extra.put("info", "isCausedCrash");
                        javaCrashEventListener.onError(extra);
                    }
                    if (!mDefaultCrashHandler.equals(this)) {
                        LogUtil.e(TAG, "another catch crash mDefaultCrashHandler =" + mDefaultCrashHandler);
                        mDefaultCrashHandler.uncaughtException(thread, throwable);
                    }
                }
            }
        };
    }

    /**
     * Unlike the crash text, causes here are printed without CAUSE_TAG; any failure while printing
     * gives "resultException".
     */
    private String getResult(Exception e) {
        String result;
        try {
            Writer writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            result = writer.toString();
        } catch (Exception ee) {
            result = "resultException";
        }
        return result;
    }

    /**
     * Reads /proc/<pid>/status up to the first line containing "Threads:", strips the label and
     * parses the rest; "Threads:\t87" gives "87". A missing line or non-number gives "-1".
     */
    private synchronized String getThreadsCount() {
        int pid = android.os.Process.myPid();
        File statFile = new File("/proc/" + pid + "/status");
        String threadLine = null;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(statFile, "r");
            String line;
            while (((line = reader.readLine()) != null)) {
                if (!TextUtils.isEmpty(line) && line.contains("Threads:")) {
                    threadLine = line;
                    break;
                }
            }
        } catch (Throwable e) {
            //ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        int count = -1;
        if (!TextUtils.isEmpty(threadLine)) {
            threadLine = threadLine.replace("Threads:", "");
            try {
                count = Integer.parseInt(threadLine.trim());
            } catch (NumberFormatException e) {
                //ignore
            }
        }
        return String.valueOf(count);
    }

    /**
     * Runs 10 s later on its own HandlerThread. Only when the autolog directory holds no file
     * ending in "nativecrash" does it walk the crash dump files, skipping the marker file. While a
     * native listener exists it builds an extra map per file (path, lastModified as id, info
     * text).
     */
    private void deleteFile() {
        if (mApplication == null) {
            return;
        }
        final HandlerThread handlerThread = new HandlerThread("native_crash");
        handlerThread.start();
        Handler workHandler = new Handler(handlerThread.getLooper());
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean hasAutoLogFile = false;
                    File autoLogDir = new File(mApplication.getFilesDir(), AUTO_LOG_DIR);
                    if (autoLogDir.exists()) {
                        File[] autoLogFiles = autoLogDir.listFiles();
                        if (autoLogFiles != null) {
                            for (File autoLogFile : autoLogFiles) {
                                if (autoLogFile != null && autoLogFile.getName().endsWith("nativecrash")) { //发现有未完成native crash文件了；
                                    hasAutoLogFile = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!hasAutoLogFile) {
                        File crashDumpDir = new File(mApplication.getFilesDir(), CRASH_DIR);
                        if (crashDumpDir.exists()) {
                            File[] dumpFiles = crashDumpDir.listFiles();
                            // The early return still reaches the finally, so the thread quits.
                            if (dumpFiles == null) {
                                return;
                            }
                            for (File dumpFile : dumpFiles) {
                                if (dumpFile == null || OPEN_NATIVE_FILE.equalsIgnoreCase(dumpFile.getName())) {
                                    continue;
                                }
                                if (getNativeEventListener() != null) {
                                    Map<String, Object> extra = new HashMap<>();
                                    extra.put("crashfile", dumpFile.getAbsolutePath());
                                    extra.put("id", dumpFile.lastModified());
                                    extra.put("info", "NativeCrash dmp, but saveFiled!");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Quitting here ends the worker thread whether the scan finished, returned
                    // early or threw.
                    handlerThread.quit();
                }
            }
        }, 10 * 1000);
    }

    /**
     * Sends a native BaseCrashInfo built from the dump file alone. The title is the file path,
     * crashInfo is empty, logcat and visitPath hold a fixed note, and crashTime is the file's
     * modification time. The callback is read fresh from the hook, and any Throwable is only
     * printed.
     */
    private void uploadDumpFileWhenNoCrashFile(File dumpFile) {
        try {
            if (LogUtil.sLogEnable) {
                // The timestamp is formatted only when logging is on, because it only feeds the
                // log line.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dumpFileCrashTime = sdf.format(new Date(dumpFile.lastModified()));
                LogUtil.e(TAG, "[has dump file; but no autolog file] so reUpload Native-dump.file:"
                        + dumpFile.getName() + "; crashTime:" + dumpFile.lastModified() + "; time:" + dumpFileCrashTime);
            }

            HashMap<String, String> extraMap = new HashMap<>();
            extraMap.put("MemAva", "" + DeviceUtil.getAvaMemSizeInMB(mApplication));
            extraMap.put("RomAva", "" + DeviceUtil.getRomAvailableSize(mApplication));
            ICrashCallback crashCallback = getNativeCrashCallback();
            if (crashCallback != null) {
                crashCallback.onHandleCrash(new BaseCrashInfo(
                        BaseCrashInfo.CRASH_TYPE_NATIVE, dumpFile.getAbsolutePath(), "", "NativeCrash dmp, but saveFiled!",
                        dumpFile.lastModified(), "NativeCrash dmp, but saveFiled!",
                        DeviceUtil.getCpuUsageRate(), DeviceUtil.getMemUsageRate(mApplication), extraMap));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the top frame as text, or "" for a null throwable or one with no frames.
     */
    private String getErrorLine(Throwable tr) {
        if (tr == null) return "";
        StackTraceElement[] stackTraceElements = tr.getStackTrace();
        if (stackTraceElements.length <= 0) return "";
        StackTraceElement element = stackTraceElements[0];
        return element.toString();
    }

    /**
     * The hooks are read in init and may return null; each use checks for null.
     */
    protected abstract ICrashCallback getJavaCrashCallback();

    protected abstract ICrashCallback getNativeCrashCallback();

    /**
     * Default null means no Java crash events are sent.
     */
    protected ICrashEventListener getJavaEventListener() {
        return null;
    }

    /**
     * Default null means no native events. The dump scan calls this hook again instead of reading
     * the stored field.
     */
    protected ICrashEventListener getNativeEventListener() {
        return null;
    }
}
