/*
 * Periodically reads the first line of /proc/stat and of the process's own /proc/<pid>/stat, and
 * turns the difference from the previous reading into CPU usage percentages. doSample performs the
 * reads and passes the lines to parse, which keeps the last raw counters in fields and stores a
 * formatted line in a timestamp-keyed LinkedHashMap capped at five entries. start clears the
 * counters, so the first sample after it only sets a baseline. getCpuRateInfo and the deprecated
 * isCpuBusy read that map under its lock.
 */
package com.calbedor.ahblock.sampler;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.internal.AHBlockConst;
import com.calbedor.ahblock.internal.AHBlockInfo;
import com.calbedor.ahblock.utils.LogUtil;
import com.calbedor.ahblock.utils.Util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Samples overall and app CPU usage from /proc/stat and /proc/[pid]/stat,
 * keeping the most recent entries.
 */
public class CpuSampler extends AbstractSampler {

    private static final int BUFFER_SIZE = 1000;
    private static final int MAX_ENTRY_COUNT = 5;

    /**
     * Kept in insertion order with epoch-millisecond keys; the first entry is always the oldest,
     * which the eviction in parse relies on.
     */
    private final LinkedHashMap<Long, String> mCpuInfoEntries = new LinkedHashMap<>();
    private int mPid = 0;

    private long mUserLast = 0;
    private long mSystemLast = 0;
    private long mIdleLast = 0;
    private long mIoWaitLast = 0;
    private long mTotalLast = 0;
    private long mAppCpuTimeLast = 0;

    /**
     * Computed once in the field initializer as 1.2 times mSampleInterval, truncated to int; an
     * interval of 300 gives 360.
     */
    private int BUSY_TIME = (int) (mSampleInterval * 1.2f);

    public CpuSampler(long sampleInterval) {
        super(sampleInterval);
    }

    @Override
    public void start() {
        super.start();
        reset();
    }

    /**
     * Produces one "formatted-time rate-text" line per stored sample, oldest first, separated by
     * CRLF; it returns an empty string before the first usable sample.
     */
    public String getCpuRateInfo() {
        StringBuilder sb = new StringBuilder();
        synchronized (mCpuInfoEntries) {
            for (Map.Entry<Long, String> entry : mCpuInfoEntries.entrySet()) {
                long time = entry.getKey();
                sb.append(AHBlockInfo.TIME_FORMATTER.format(time)).append(' ').append(entry.getValue()).append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * 暂时不用
     */
    @Deprecated
    public boolean isCpuBusy(long start, long end) {
        LogUtil.d("isCpuBusy start = " + AHBlockConst.TIME_FORMATTER.format(start));
        LogUtil.d("isCpuBusy end = " + AHBlockConst.TIME_FORMATTER.format(end));
        // Stalls no longer than one sample interval are never treated as busy.
        if (end - start <= mSampleInterval) {
            return false;
        }
        // Looks only at samples within one interval either side of the stall start. If two
        // consecutive samples in that window are more than BUSY_TIME apart, the sampler thread was
        // late, and the method reports busy.
        long s = start - mSampleInterval;
        long e = start + mSampleInterval;
        LogUtil.d("isCpuBusy s = " + AHBlockConst.TIME_FORMATTER.format(s));
        LogUtil.d("isCpuBusy e = " + AHBlockConst.TIME_FORMATTER.format(e));
        long pre = 0;
        synchronized (mCpuInfoEntries) {
            for (Map.Entry<Long, String> entry : mCpuInfoEntries.entrySet()) {
                long time = entry.getKey();
                LogUtil.d("isCpuBusy item time = " + AHBlockConst.TIME_FORMATTER.format(time));
                if (s < time && time < e) {
                    LogUtil.d("isCpuBusy item time interval = " + String.valueOf(time - pre));
                    if (pre != 0 && time - pre > BUSY_TIME) {
                        LogUtil.d("isCpuBusy item time interval = true ");
                        return true;
                    }
                    pre = time;
                }
            }
        }

        return false;
    }

    @Override
    public void doSample() {
        BufferedReader cpuReader = null;
        BufferedReader pidReader = null;

        try {
            cpuReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), BUFFER_SIZE);
            String cpuRate = cpuReader.readLine();
            if (cpuRate == null) {
                cpuRate = "";
            }
            LogUtil.i("CpuSampler cpuRate = " + cpuRate);

            // The pid is looked up once and cached for the /proc/<pid>/stat path.
            if (mPid == 0) {
                mPid = android.os.Process.myPid();
            }
            pidReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + mPid + "/stat")), BUFFER_SIZE);
            String pidCpuRate = pidReader.readLine();
            if (pidCpuRate == null) {
                pidCpuRate = "";
            }
            LogUtil.i("CpuSampler pidCpuRate = " + pidCpuRate);

            parse(cpuRate, pidCpuRate);

        } catch (Throwable throwable) {
            LogUtil.e("CpuSampler doSample: ", throwable);
            AHBaseBlockContext.get().reportAHSystemLog(throwable);
        } finally {
            try {
                if (cpuReader != null) {
                    cpuReader.close();
                }
                if (pidReader != null) {
                    pidReader.close();
                }
            } catch (IOException e) {
                AHBaseBlockContext.get().reportAHSystemLog(e);
                LogUtil.e("CpuSampler doSample: ", e);
            }
        }

        LogUtil.i("CpuSampler " + mCpuInfoEntries.size());
    }

    private void reset() {
        mUserLast = 0;
        mSystemLast = 0;
        mIdleLast = 0;
        mIoWaitLast = 0;
        mTotalLast = 0;
        mAppCpuTimeLast = 0;
    }

    private void parse(String cpuRate, String pidCpuRate) {
        // The aggregate "cpu" line has two spaces after its label, so splitting on single spaces
        // yields an empty token at index 1; user, nice, system, idle, iowait, irq and softirq then
        // sit at indexes 2 to 8, and their sum is the total.
        String[] cpuInfoArray = cpuRate.split(" ");
        if (cpuInfoArray.length < 9) {
            LogUtil.i("cpu cpuInfoArray.length < 9");
            return;
        }
        long user = Util.parseLong(cpuInfoArray[2]);
        long nice = Util.parseLong(cpuInfoArray[3]);
        long system = Util.parseLong(cpuInfoArray[4]);
        long idle = Util.parseLong(cpuInfoArray[5]);
        long ioWait = Util.parseLong(cpuInfoArray[6]);
        long total = user + nice + system + idle + ioWait + Util.parseLong(cpuInfoArray[7]) + Util.parseLong(cpuInfoArray[8]);

        String[] pidCpuInfoList = pidCpuRate.split(" ");
        if (pidCpuInfoList.length < 17) {
            LogUtil.i("cpu pidCpuInfoList.length < 17");
            return;
        }
        // Indexes 13 to 16 are the process's utime, stime, cutime and cstime; this assumes the
        // command name field contains no spaces.
        long appCpuTime = Util.parseLong(pidCpuInfoList[13]) + Util.parseLong(pidCpuInfoList[14])
                + Util.parseLong(pidCpuInfoList[15]) + Util.parseLong(pidCpuInfoList[16]);

        LogUtil.i("cpu preTotal = " + mTotalLast + " total = " + total);
        // A zero previous total means no baseline yet, so only the counters below are stored.
        if (mTotalLast != 0) {
            StringBuilder sb = new StringBuilder();
            long idleTime = idle - mIdleLast;
            long totalTime = total - mTotalLast;
            if (totalTime != 0) {
                // Percentages are integer shares of the elapsed total ticks; for example 200 total
                // and 50 idle ticks give cpu 75%, and 30 app ticks give app 15%.
                sb.append("cpu:").append(100 * (totalTime - idleTime) / totalTime).append("% ")
                        .append("app:").append(100 * (appCpuTime - mAppCpuTimeLast) / totalTime).append("% ")
                        .append("[")
                        .append("user:").append(100 * (user - mUserLast) / totalTime).append("% ")
                        .append("system:").append(100 * (system - mSystemLast) / totalTime).append("% ")
                        .append("ioWait:").append(100 * (ioWait - mIoWaitLast) / totalTime).append("% ]");

                if (AHBaseBlockContext.get().isDebug()) {
                    LogUtil.v("cpu parse : "+sb.toString());
                }
                synchronized (mCpuInfoEntries) {
                    // Two samples in the same millisecond share a key, so the second overwrites
                    // the first's text and keeps its position.
                    mCpuInfoEntries.put(System.currentTimeMillis(), sb.toString());
                    if (mCpuInfoEntries.size() > MAX_ENTRY_COUNT) {
                        // drop the oldest entry
                        for (Iterator<Map.Entry<Long, String>> it = mCpuInfoEntries.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<Long, String> item = it.next();
                            Long BlockTime = item.getKey();
                            mCpuInfoEntries.remove(BlockTime);
                            LogUtil.i("cpu remove");
                            break;
                        }
                    }
                }
            }
        }

        // The current counters become the baseline for the next sample, including on the first
        // call after reset.
        mUserLast = user;
        mSystemLast = system;
        mIdleLast = idle;
        mIoWaitLast = ioWait;
        mTotalLast = total;
        mAppCpuTimeLast = appCpuTime;
    }
}
