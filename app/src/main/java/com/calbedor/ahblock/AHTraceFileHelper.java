/*
 * Finds this process's ANR record by two routes and hands the results to one listener.
 * startAnrCatch starts a file or directory watcher whose events call reaperAnrInfo, which copies
 * this package's section of a trace file into mSb. In parallel, a worker thread polls
 * ActivityManager for a NOT_RESPONDING entry with this pid and reports it through TraceObserver.
 * Both routes set volatile success flags that getAnrStateInfo() waits on, and clear() resets those
 * flags and the read counter before each watch.
 */
package com.calbedor.ahblock;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 负责ANR时分析获取系统trace文件
 */
class AHTraceFileHelper implements AHBlockConst {

    /**
     * Listener set by startObserver; onAnrStateInfoArrived is invoked from the background worker
     * thread, and gets null when no ANR entry was found.
     */
    interface TraceObserver {
        void onAnrStateInfoArrived(ActivityManager.ProcessErrorStateInfo stateInfo);

        void onTraceFileArrived(String traceStr);
    }

    private TraceObserver mTraceObserver;

    private AHTraceFileObserver mFileObserver = null;
    /**
     * Watched location, either a directory or the single traces file; fetchObserverPath replaces
     * this default during construction, and the default stays if that call throws.
     */
    private String mObserverPath = "/data/anr/traces.txt";
    /**
     * Counts reaperAnrInfo attempts since the last clear(); the cap of 2 is what ends the
     * recursive retries.
     */
    private int mCurrentIndex = 0;
    /**
     * Accumulated trace text; clear() leaves it untouched, and while it is non-empty
     * startFileObserver refuses to start.
     */
    private StringBuilder mSb = new StringBuilder();
    private String mPackageName;
    /**
     * Success flags written by the file route and the ActivityManager route; they are volatile
     * because a different thread polls them.
     */
    private volatile boolean flag_file_result = false;
    private volatile boolean flag_log_result = false;
    private volatile boolean mStopAnrCatch = false;
    private volatile boolean isAnrCatching = false;
    private volatile ActivityManager.ProcessErrorStateInfo mAnrInfo;

    /**
     * Resets per-capture state only; mSb and the listener are kept.
     */
    public void clear() {
        flag_file_result = false;
        flag_log_result = false;
        mCurrentIndex = 0;
        mAnrInfo = null;
    }


    public static AHTraceFileHelper getInstance() {
        return AnrCatchHolder.INSTANCE;
    }

    private AHTraceFileHelper() {

        try {
            fetchObserverPath();
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }

    /**
     * Blocks the caller and checks both flags every 500 ms; index runs 0..20, so without success
     * it sleeps 21 times (about 10.5 s) and then returns mAnrInfo, which may still be null.
     */
    public ActivityManager.ProcessErrorStateInfo getAnrStateInfo() {
        int index = 0;
        while (true) {
            if (flag_log_result || flag_file_result) {
                LogUtil.d(String.format(" log info(%b) or file(%b) success", flag_log_result, flag_file_result));
                break;
            }
            sleep(500);
            LogUtil.d(" get info index = " + index
                    + "; flag_log_result:" + flag_log_result + "; flag_file_result:" + flag_file_result);
            if (index++ >= 20) {
                break;
            }
        }

        return mAnrInfo;
    }

    /**
     * Synchronized with reaperAnrInfo so a reader never sees the buffer halfway through an append.
     */
    public synchronized String getTraceFileStr() {
        return mSb.toString();
    }

    /**
     * 开启监控traces的fileobserver
     */
    public void startFileObserver() {
        if (mFileObserver != null) {
            LogUtil.e("don't startAnrCatch! has running?");
            return;
        }

        LogUtil.i("startFileObserver:" + mObserverPath);
        // A trace that was already collected blocks a new watch, because only reaperAnrInfo ever
        // empties mSb.
        if (mSb.length() != 0) return;

        clear();
        if (mFileObserver == null) {
            // With ALL_EVENTS, every change under the path reaches onEvent and so reaperAnrInfo;
            // the compat subclass also takes a directory snapshot for later check() calls.
            mFileObserver = new CompatTraceFileObserver(mObserverPath, FileObserver.ALL_EVENTS);
        }
        // The helper is linked before watching starts, so no early event meets a null helper and
        // gets dropped.
        mFileObserver.setHandler(this);
        try {
            mFileObserver.startWatching();
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }

    }

    public void stopFileObserver() {
        LogUtil.e("stopFileObserver!");
        try {
            if (mFileObserver != null) {
                mFileObserver.stopWatching();
                mFileObserver.clear();
            }
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        } finally {
            // Nulled in finally so a later startFileObserver builds a fresh observer even when
            // stopWatching threw.
            mFileObserver = null;
        }
    }

    public void timeCheckTrace() {
        // Copied to a local because stopFileObserver can null the field from another thread
        // between the test and the call.
        AHTraceFileObserver fileObserver = mFileObserver;
        if (fileObserver != null) {
            fileObserver.check();
        }
    }


    public void startAnrCatch(final Context context) {
        // isAnrCatching stops a second worker from starting until the running worker reaches its
        // finally block.
        if (isAnrCatching) return;

        isAnrCatching = true;
        LogUtil.i("startAnrCatch.");
        mStopAnrCatch = false;
        // findCmdPackage needs this name to locate this process's section in a trace file.
        mPackageName = context.getPackageName();
        // The file watcher starts first, so its clear() runs before the worker looks anything up.
        startFileObserver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int index = 1;
                    // Worst case: index runs 1..11, and each lookup sleeps 21 times for 500*index
                    // ms, giving 21*500*(1+...+11) = 693,000 ms; mStopAnrCatch is checked only
                    // between lookups.
                    while (!mStopAnrCatch && mAnrInfo == null) {
                        mAnrInfo = getAnrStateInfo(context, index);
                        if (mAnrInfo != null) {
                            onAnrStateInfoArrived(mAnrInfo);
                            break;
                        }
                        if (index++ > 10) {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    AHBaseBlockContext.get().reportAHSystemLog(e);
                    e.printStackTrace();
                } finally {
                    // When nothing was found, null is reported so the listener hears that the
                    // search ended; a non-null result was already reported inside the loop.
                    isAnrCatching = false;
                    if (mAnrInfo == null) {
                        onAnrStateInfoArrived(null);
                    }
                }
            }
        }).start();
    }

    public void stopAnrCatch() {
        if (!mStopAnrCatch) {
            LogUtil.w("stopAnrCatch.");
            mStopAnrCatch = true;
        }
    }

    private void onAnrStateInfoArrived(ActivityManager.ProcessErrorStateInfo stateInfo) {
        TraceObserver traceObserver = mTraceObserver;
        if (traceObserver != null) {
            traceObserver.onAnrStateInfoArrived(stateInfo);
        }
    }

    private void tryReadTraceFile() {
        String str = Util.execByRuntime("cat /data/anr/traces_com.miravex.autohome_25_12月_23_40_17.861.txt");
        LogUtil.w("tryReadTraceFile, size:" + str.length() + "; context:" + str);
    }

    /**
     * Each pass scans the error-state list for a NOT_RESPONDING entry with this pid; tryIndex
     * 0..20 gives 21 passes of 500*index ms each, so index 2 waits up to 21 s. A hit sets
     * flag_log_result, which releases getAnrStateInfo().
     */
    private ActivityManager.ProcessErrorStateInfo getAnrStateInfo(Context context, int index) {
        LogUtil.d(" log getAnrStateInfo" + ":" + index);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int tryIndex = 0;
        do {
            List<ActivityManager.ProcessErrorStateInfo> infos = manager.getProcessesInErrorState();
            if (infos != null && !infos.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo info : infos) {
                    if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                            && info.pid == android.os.Process.myPid()) {
                        LogUtil.w(" ANR getAnrStateInfo：log info success");
                        flag_log_result = true;
                        return info;
                    }
                }
            }

            LogUtil.d(" log info index = " + tryIndex);
            sleep(500 * index);
        } while (tryIndex++ < 20);

        LogUtil.d(" log info failure");
        return null;
    }

    /**
     * 读取文件并生成字符串内容
     *
     * @param path trace文件名
     */
    public synchronized void reaperAnrInfo(String path) {
        // Runs at most twice per clear(), because every attempt, recursive retries included,
        // increments mCurrentIndex; a successful read sets flag_file_result, so later events
        // return at once.
        if (flag_file_result) return;
        if (mCurrentIndex >= 2) return;
        mCurrentIndex++;
        String path_final = fixPathForDiffPlatform(path);
        sleep(500);

        // Each attempt first waits 500 ms; a missing or unreadable file still uses up that attempt
        // before the retry.
        if (!isTraceFileExists(path_final)) {
            LogUtil.d("trace is not exist!");
            reaperAnrInfo(path_final);
            return;
        }

        LogUtil.d("reaperAnrInfo into");
        BufferedReader br = null;
        boolean isMatched = false;
        try {
            // The event path is treated as a name inside /data/anr.
            br = new BufferedReader(new FileReader("/data/anr/" + path_final));
            String temp;
            while ((temp = br.readLine()) != null) {
                // Once a command-line header for this package is seen, every following line is
                // examined; THREAD_LINE and the other patterns come from the implemented
                // AHBlockConst.
                isMatched = findCmdPackage(temp, isMatched);
                if (isMatched) {
                    if (THREAD_LINE.matcher(temp).find()) {
                        mSb.append(temp);
                        mSb.append("\n");
                    }
                    // A line that matches both THREAD_LINE and END_LINE is appended before the
                    // loop stops.
                    if (END_LINE.matcher(temp).find()) {
                        break;
                    }
                    collectTraceInfo(temp, mSb);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AHBaseBlockContext.get().reportAHSystemLog(e);
        } finally {
            // If this package's section was never found, the whole buffer is emptied, including
            // text from earlier attempts, and the empty buffer then triggers the next retry.
            if (!isMatched) {
                mSb.delete(0, mSb.length());
            }
            LogUtil.d("trace length = " + mSb.length());
            if (mSb.length() == 0) {
                reaperAnrInfo(path_final);
            } else {
                if (AHBaseBlockContext.get().isDebug()) LogUtil.d("trace file str = " + mSb.toString());
                flag_file_result = true;
            }

            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable e) {
                AHBaseBlockContext.get().reportAHSystemLog(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 收集possible的ANR信息
     */
    private void collectTraceInfo(String str, StringBuilder sb) {
        // Drops VERTIC_LINE and WAITING_LINE lines; keeps SO_LINE lines unless they start with
        // Libraries, and keeps AT_LINE or NATIVE_LINE lines, each followed by a newline.
        if (VERTIC_LINE.matcher(str).find()) {
        } else if (WAITING_LINE.matcher(str).find()) {
        } else {
            Matcher matcher = SO_LINE.matcher(str);
            if (!str.startsWith("Libraries") && matcher.find()) {
                sb.append(str);
                sb.append("\n");
            } else if (AT_LINE.matcher(str).find() || NATIVE_LINE.matcher(str).find()) {
                sb.append(str);
                sb.append("\n");
            }
        }
    }

    private boolean isTraceFileExists(String tracePath) {
        File file = new File("/data/anr/" + tracePath);
        return file.exists() && file.canRead();
    }

    /**
     * 寻找关键字COMMAND_LINE
     */
    private boolean findCmdPackage(String str, boolean isFind) {
        // The result is sticky, so once true it stays true; it only becomes true on a CMD_LINE
        // match that also contains mPackageName, which must already be set.
        Matcher matcher = CMD_LINE.matcher(str);
        if (!isFind) {
            if (matcher.find()) {
                if (str.contains(mPackageName)) {
                    return true;
                }
            }
        }
        return isFind;
    }

    /**
     * An interruption just ends the wait early; the thread's interrupt status is not restored.
     */
    private void sleep(long timeMillis) {
        try {
            Thread.sleep(timeMillis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * From API 23 and below API 21 the whole /data/anr directory is watched; on API 21-22 the
     * directory is watched only if /proc has an entry starting with mtk_, so an API 22 device
     * without one watches /data/anr/traces.txt alone.
     */
    private void fetchObserverPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mObserverPath = "/data/anr/";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            File[] files = new File("/proc/").listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.toLowerCase().startsWith("mtk_");
                }
            });
            if(files!=null&&files.length > 0){
                mObserverPath = "/data/anr/";
            }else{
                mObserverPath = "/data/anr/traces.txt";
            }
        } else {
            mObserverPath = "/data/anr/";
        }

        LogUtil.d(" trace_path base " + mObserverPath);

    }

    private String fixPathForDiffPlatform(String measurePath) {
        LogUtil.d(" path name " + measurePath);
        // A null event path, or binderinfo in any letter case, is read as traces.txt.
        if (measurePath == null || "binderinfo".equals(measurePath.toLowerCase())) {
            measurePath = "traces.txt";
        }
        return measurePath;
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    private static class AnrCatchHolder {
        public static AHTraceFileHelper INSTANCE = new AHTraceFileHelper();
    }

    /**
     * Sets the listener and starts only the file watch; the ActivityManager worker starts only
     * through startAnrCatch.
     */
    public void startObserver(TraceObserver observer) {
        mTraceObserver = observer;
        startFileObserver();
    }

}
