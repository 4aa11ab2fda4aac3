package com.calbedor.mainlib.business.ui.commonbrowser.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Measures this process's share of CPU time between reset() and getCpuInfo(), from /proc/stat
 * and /proc/[pid]/stat. Where those files cannot be read (Android 8 and later hide /proc/stat
 * from apps), the rate is 0.
 */
public class CpuSampler {

    private final long mSampleInterval;
    private long mTotalLast;
    private long mAppLast;

    /**
     * @param sampleInterval kept for the caller's reference; readings are taken on demand
     */
    public CpuSampler(long sampleInterval) {
        mSampleInterval = sampleInterval;
    }

    public long getSampleInterval() {
        return mSampleInterval;
    }

    /** Takes the baseline that the next getCpuInfo() measures from. */
    public synchronized void reset() {
        long[] now = read();
        mTotalLast = now[0];
        mAppLast = now[1];
    }

    /** Starts sampling: the same baseline as reset(). */
    public void start() {
        reset();
    }

    /** Drops the baseline; getCpuInfo() returns 0 until reset() is called again. */
    public synchronized void stop() {
        mTotalLast = 0;
        mAppLast = 0;
    }

    /**
     * The process's CPU use since the baseline, in percent of all CPU time (0 to 100), rounded to
     * two decimals. The reading becomes the new baseline.
     */
    public synchronized double getCpuInfo() {
        long[] now = read();
        double rate = 0;
        long totalDelta = now[0] - mTotalLast;
        if (mTotalLast > 0 && now[0] > 0 && totalDelta > 0) {
            rate = Math.round(10000.0 * (now[1] - mAppLast) / totalDelta) / 100.0;
        }
        mTotalLast = now[0];
        mAppLast = now[1];
        return rate;
    }

    /** {total CPU ticks, this process's ticks}; zeros when unreadable. */
    private static long[] read() {
        long total = 0;
        long app = 0;
        String cpu = firstLine("/proc/stat");
        String pid = firstLine("/proc/" + android.os.Process.myPid() + "/stat");
        if (cpu != null && pid != null) {
            String[] c = cpu.trim().split("\\s+");
            // c[0] is "cpu"; user nice system idle iowait irq softirq follow.
            for (int i = 1; i < c.length && i <= 7; i++) {
                total += parse(c[i]);
            }
            // The command name in parentheses may hold spaces, so fields are counted after ')'.
            int close = pid.lastIndexOf(')');
            if (close >= 0) {
                String[] p = pid.substring(close + 1).trim().split("\\s+");
                // After ')' field 0 is state; utime, stime, cutime, cstime are fields 11 to 14.
                if (p.length > 14) {
                    app = parse(p[11]) + parse(p[12]) + parse(p[13]) + parse(p[14]);
                }
            }
        }
        if (total == 0) {
            app = 0;
        }
        return new long[] { total, app };
    }

    private static String firstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path), 1000);
            return reader.readLine();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
