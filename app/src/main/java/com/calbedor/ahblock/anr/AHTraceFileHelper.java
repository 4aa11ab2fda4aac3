/*
 * Captures details of an ANR in the current process from two sources: the ActivityManager
 * error-state list, polled on a background thread, and the system trace file, read when a file
 * observer reports a finished write. startAnrCatch arms both sources, and each one sets its own
 * volatile flag when it succeeds. getAnrStateInfo blocks until both flags are set or its poll
 * limit runs out. The trace text builds up in a shared StringBuilder read through getTraceFileStr.
 * The watched path is chosen once, in the singleton's constructor, from the platform version.
 */
package com.calbedor.ahblock.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.internal.AHBlockConst;
import com.calbedor.ahblock.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.List;
import java.util.regex.Matcher;

public class AHTraceFileHelper implements AHBlockConst {
    /**
     * The holder class is initialised on the first getInstance call, so the singleton is built
     * lazily and only once.
     */
    private static class AnrCatchHolder {
        public static AHTraceFileHelper INSTANCE = new AHTraceFileHelper();
    }

    public static AHTraceFileHelper getInstance() {
        return AnrCatchHolder.INSTANCE;
    }

    /**
     * Written by the background polling thread and read by callers of getAnrStateInfo, hence
     * volatile.
     */
    private volatile ActivityManager.ProcessErrorStateInfo mAnrInfo;

    private AHTraceFileObserver mFileObserver = null;
    private String mPackageName;

    private AHTraceFileHelper() {
        try {
            fetchObserverPath();
        } catch (Throwable tr) {
            AHBaseBlockContext.get().reportAHSystemLog(tr);
            tr.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so fetchObserverPath replaces this
     * default unless that call throws first.
     */
    private String mObserverPath = "/data/anr/traces.txt";

    /**
     * Counts reaperAnrInfo attempts since the last clear, retries included; the guard in
     * reaperAnrInfo stops after two.
     */
    private int mCurrentIndex = 0;

    /**
     * Holds the trace text from reaperAnrInfo; while it is non-empty, startFileObserver does
     * nothing.
     */
    private StringBuilder mSb = new StringBuilder();

    private volatile boolean flag_file_result = false;
    private volatile boolean flag_log_result = false;

    public void clear() {
        flag_file_result = false;
        flag_log_result = false;
        mCurrentIndex = 0;
        mAnrInfo = null;
    }

    /**
     * Sleeps ANR_SLEEP_TIME per pass until both sources succeed or i reaches ANR_SLEEP_COUNT; with
     * 500 and 20 that is up to 21 sleeps, about 10.5 s. It may return null if the poll has not
     * finished or found nothing.
     */
    public ActivityManager.ProcessErrorStateInfo getAnrStateInfo() {
        for (int i = 0; ; i++) {
            if (flag_log_result && flag_file_result) {
                LogUtil.d(" log info and file success");
                break;
            }
            sleep(ANR_SLEEP_TIME);
            LogUtil.d(" get info index = " + i);
            if (i >= ANR_SLEEP_COUNT)
                break;
        }
        return mAnrInfo;
    }

    public String getTraceFileStr() {
        return mSb.toString();
    }

    private void startFileObserver() {
        // Once a trace is held, later calls leave the flags, attempt count and observer untouched.
        if (mSb.length() == 0) {
            clear();
            if (mFileObserver == null) {
                mFileObserver = new AHTraceFileObserver(mObserverPath, FileObserver.CLOSE_WRITE);
            }
            // The handler is set on every arm because stopFileObserver detaches it and drops the
            // observer.
            mFileObserver.setHandler(this);
            try {
                mFileObserver.startWatching();
            } catch (Throwable tr) {
                AHBaseBlockContext.get().reportAHSystemLog(tr);
                tr.printStackTrace();
            }
        }
    }

    public void stopFileObserver() {
        try {
            if (mFileObserver != null) {
                mFileObserver.stopWatching();
                mFileObserver.clear();
            }
        } catch (Throwable tr) {
            AHBaseBlockContext.get().reportAHSystemLog(tr);
            tr.printStackTrace();
        } finally {
            // Nulling here makes the next startFileObserver build a fresh observer, even if
            // stopping threw.
            mFileObserver = null;
        }

    }

    public void startAnrCatch(final Context context) {
        // The package name must be set before any trace read, since findCmdPackage matches the Cmd
        // line against it.
        mPackageName = context.getPackageName();
        startFileObserver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A result kept from a capture with no clear in between skips the poll.
                    if (mAnrInfo == null) {
                        mAnrInfo = getAnrStateInfo(context);
                    }
                } catch (Throwable e) {
                    AHBaseBlockContext.get().reportAHSystemLog(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Polls up to 21 times, 500 ms apart, for a NOT_RESPONDING entry whose pid is this process;
     * flag_log_result is set only on a match.
     */
    private ActivityManager.ProcessErrorStateInfo getAnrStateInfo(Context context) {
        LogUtil.d(" log getAnrStateInfo");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (int i = 0; true; i++) {
            List<ActivityManager.ProcessErrorStateInfo> result = activityManager.getProcessesInErrorState();
            if (result != null && !result.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo info : result) {
                    if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING &&
                            info.pid == android.os.Process.myPid()) {
                        LogUtil.d(" log info success");
                        flag_log_result = true;
                        return info;
                    }
                }
            }
            LogUtil.d(" log info index = " + i);
            sleep(ANR_SLEEP_TIME);
            if (i >= ANR_SLEEP_COUNT) {
                LogUtil.d(" log info failure");
                break;
            }
        }
        return null;
    }

    /**
     * Synchronized so overlapping observer events run one at a time. The guard ends the work once
     * a trace is captured or two attempts are used.
     */
    public synchronized void reaperAnrInfo(String pathName) {
        if (flag_file_result || mCurrentIndex >= 2)
            return;

        mCurrentIndex++;
        // A null or binderinfo path becomes traces.txt, so that name is what gets read.
        pathName = fixPathForDiffPlatform(pathName);

        sleep(500);

        if (!isTraceFileExists(pathName)) {
            LogUtil.d("trace is not exist!");
            // Each retry counts: if the file is missing twice, the index goes 1 then 2, and the
            // third call returns at the guard.
            reaperAnrInfo(pathName);
            return;
        }
        LogUtil.d("reaperAnrInfo into");
        boolean findCmdline = false;
        BufferedReader br = null;
        String tmp;
        try {
            br = new BufferedReader(new FileReader(TRACE_PATH + pathName));
            while ((tmp = br.readLine()) != null) {
                // Once a Cmd line naming this package is seen, findCmdline stays true, so every
                // later line is treated as part of this process's section until END_LINE.
                findCmdline = findCmdPackage(tmp, findCmdline);
                if (findCmdline) {
                    // Thread header lines are appended here; collectTraceInfo then filters the
                    // frame lines.
                    if (THREAD_LINE.matcher(tmp).find()) {
                        mSb.append(tmp).append("\n");
                    }
                    if (END_LINE.matcher(tmp).find()) {
                        break;
                    }
                    collectTraceInfo(tmp, mSb);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            AHBaseBlockContext.get().reportAHSystemLog(tr);
        } finally {
            // If the file had no section for this package, any held text is discarded so the empty
            // check below retries.
            if (!findCmdline) {
                mSb.delete(0, mSb.length());
            }
            LogUtil.d("trace length = " + mSb.length());
            // An empty result triggers another attempt, bounded by mCurrentIndex; non-empty text
            // marks the file source done.
            if (mSb.length() == 0) {
                reaperAnrInfo(pathName);
            } else {
                if (AHBaseBlockContext.get().isDebug()) {
                    LogUtil.d("trace file str = " + mSb.toString());
                }
                flag_file_result = true;
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                    AHBaseBlockContext.get().reportAHSystemLog(e);
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Drops lines matching VERTIC_LINE or WAITING_LINE. It keeps .so lines unless they start with
     * "Libraries", and it keeps "at" and "native" frame lines; all other lines are ignored.
     */
    private void collectTraceInfo(String tmp, StringBuilder sb) {
        Matcher verticMatcher = VERTIC_LINE.matcher(tmp);
        if (verticMatcher.find() || WAITING_LINE.matcher(tmp).find()) {

        } else {
            Matcher soMatcher = SO_LINE.matcher(tmp);
            if (!tmp.startsWith("Libraries") && soMatcher.find()) { // so 行过滤掉开头
                sb.append(tmp).append("\n");
            } else if (AT_LINE.matcher(tmp).find() || NATIVE_LINE.matcher(tmp).find()) {
                sb.append(tmp).append("\n");
            }
        }
    }

    private boolean isTraceFileExists(String pathName) {
        File file = new File(TRACE_PATH + pathName);
        // The file must be both present and readable before it is opened.
        return file.exists() && file.canRead();
    }

    /**
     * Returns true unchanged once set, so only the first matching Cmd line switches collection on.
     */
    private boolean findCmdPackage(String tmp, boolean findCmdline) {
        Matcher matcher = CMD_LINE.matcher(tmp);
        if (!findCmdline && matcher.find() && tmp.contains(mPackageName)) {
            findCmdline = true;
        }
        return findCmdline;
    }

    private void sleep(long threshold) {
        try {
            Thread.sleep(threshold);
        } catch (InterruptedException e) {
        }
    }

    /**
     * SDK 23 and up watches traces.txt itself. SDK 21–22 watches the /data/anr/ directory if /proc
     * has an entry starting with mtk_, otherwise traces.txt. Older versions watch the directory,
     * whose events carry the file name joined to TRACE_PATH when read.
     */
    private void fetchObserverPath() {
        if (Build.VERSION.SDK_INT >= 23) {
            mObserverPath = TRACE_PATH_FILE;
        } else if (Build.VERSION.SDK_INT >= 21) {
            File po = new File("/proc/");
            File[] ffs = po.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().startsWith("mtk_");
                }
            });
            if (ffs != null && ffs.length > 0) {
                mObserverPath = TRACE_PATH;
            } else {
                mObserverPath = TRACE_PATH_FILE;
            }
        } else {
            mObserverPath = TRACE_PATH;
        }
        LogUtil.d(" path base " + mObserverPath);
    }

    private String fixPathForDiffPlatform(String pathName) {
        LogUtil.d(" path name " + pathName);
        // FileObserver passes a null path when it watches a single file, as the SDK 23+ branch
        // does.
        if (pathName == null || "binderinfo".equals(pathName.toLowerCase())) {
            pathName = "traces.txt";
        }
        return pathName;
    }
}
