/*
 * Value object carrying one crash report, Java or native, from the crash handler to an
 * ICrashCallback, with public fields set once by the constructor.
 */
package com.calbedor.ahcrashanalysis;

import java.util.HashMap;

public class BaseCrashInfo {

    public final static int CRASH_TYPE_NATIVE = 1;
    public final static int CRASH_TYPE_JAVA = 2;

    public int crashType;//1=native,2=java;
    public String crashTitle;
    public String crashInfo;
    public String logcat;
    public long crashTime;
    public String visitPath;
    public float cpuUsageRate;      //cpu使用率
    public float memUsageRate;

    /**
     * The Java handler fills it with MemAva and RomAva, plus threads for a pthread_create
     * out-of-memory error.
     */
    public HashMap<String, String> extra;

    /**
     * Stores each argument as given, so the extra map is the caller's own instance.
     */
    public BaseCrashInfo(int crashType,
                         String crashTitle,
                         String crashInfo,
                         String logcat,
                         long crashTime,
                         String visitPath,
                         float cpuUsageRate,
                         float memUsageRate,
                         HashMap<String, String> extra) {
        this.crashType = crashType;
        this.crashTitle = crashTitle;
        this.crashInfo = crashInfo;
        this.logcat = logcat;
        this.crashTime = crashTime;
        this.visitPath = visitPath;
        this.cpuUsageRate = cpuUsageRate;
        this.memUsageRate = memUsageRate;
        this.extra = extra;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseCrashInfo{");
        sb.append("crashType=").append(crashType);
        sb.append(", crashTitle='").append(crashTitle).append('\'');
        sb.append(", crashInfo='").append(crashInfo).append('\'');
        sb.append(", logcat='").append(logcat).append('\'');
        sb.append(", crashTime=").append(crashTime);
        sb.append(", visitPath='").append(visitPath).append('\'');
        sb.append(", cpuUsageRate=").append(cpuUsageRate);
        sb.append(", memUsageRate=").append(memUsageRate);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
