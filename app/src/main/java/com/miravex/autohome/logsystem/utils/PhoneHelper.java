package com.miravex.autohome.logsystem.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 日志上报用的设备、应用与网络信息
 */
public class PhoneHelper {

    private static String sImsi;

    private Context mContext;
    private String mImei;

    public PhoneHelper(Context context, String imei) {
        mContext = context;
        mImei = imei;
    }

    public static void setImsi(String imsi) {
        sImsi = imsi;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public String getImei() {
        return mImei;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOSVerion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * 可用内存，单位 MB
     */
    public String getRestMemery() {
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return info == null ? "" : String.valueOf(info.availMem / (1024 * 1024));
    }

    /**
     * 总内存，单位 MB
     */
    public String getToalMemery() {
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return info == null ? "" : String.valueOf(info.totalMem / (1024 * 1024));
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getNetwork() {
        return NetUtil.getNetworkType(mContext);
    }

    /**
     * 运营商：1 移动，2 联通，3 电信，0 未知（由 IMSI 前缀判断）
     */
    public int getNetWorkProviderIndex() {
        if (sImsi == null) {
            return 0;
        }
        if (sImsi.startsWith("46000") || sImsi.startsWith("46002") || sImsi.startsWith("46007")) {
            return 1;
        }
        if (sImsi.startsWith("46001") || sImsi.startsWith("46006")) {
            return 2;
        }
        if (sImsi.startsWith("46003") || sImsi.startsWith("46005") || sImsi.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    public String getNetworkProvider() {
        switch (getNetWorkProviderIndex()) {
            case 1:
                return "\u4e2d\u56fd\u79fb\u52a8";
            case 2:
                return "\u4e2d\u56fd\u8054\u901a";
            case 3:
                return "\u4e2d\u56fd\u7535\u4fe1";
            default:
                return "";
        }
    }

    /**
     * 本进程在 100ms 内占用的 CPU 百分比，读不到 /proc 时为空串
     */
    public String getProcessCpuRate() {
        try {
            long total1 = getTotalCpuTime();
            long process1 = getProcessCpuTime();
            Thread.sleep(100);
            long total2 = getTotalCpuTime();
            long process2 = getProcessCpuTime();
            if (total2 <= total1) {
                return "0";
            }
            return String.valueOf(100f * (process2 - process1) / (total2 - total1));
        } catch (Exception e) {
            return "";
        }
    }

    private static long getTotalCpuTime() throws IOException {
        String[] cpu = readFirstLine("/proc/stat").split("\\s+");
        long total = 0;
        for (int i = 1; i < cpu.length; i++) {
            total += Long.parseLong(cpu[i]);
        }
        return total;
    }

    private static long getProcessCpuTime() throws IOException {
        String stat = readFirstLine("/proc/self/stat");
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
        // utime, stime, cutime, cstime
        return Long.parseLong(fields[11]) + Long.parseLong(fields[12]) + Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
    }

    private static String readFirstLine(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
