/*
 * Reports memory, CPU, process and storage figures for the running app, each through its own
 * static method that needs no setup and shares no state. The memory figures come from the JVM heap
 * limits in Runtime, in MB, not from device RAM. The CPU rate samples kernel tick counters from
 * /proc twice and compares the app's share of the change. Most methods swallow failures and return
 * 0, -1, null or an error message rather than throw.
 */
package com.calbedor.ahcrashanalysis.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * @return 内存使用百分比
     */
    public static float getMemUsageRate(Context context) {
        if (context == null) {
            return -1;
        } else {
            try {
                float totMem = getTotMemSize();
                float availMem = getAvaMemSize(context);
                if (totMem == 0) {
                    return 0;
                } else {
                    // Locale.US keeps '.' as the decimal separator so Float.parseFloat can read
                    // the formatted text back.
                    return Float.parseFloat(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format((totMem-availMem)/totMem*100));
                }
            } catch (Throwable e) {
            }
            return 0;
        }
    }

    /**
     * @return 单位为MB
     */
    public static long getTotMemSize() {
        // The cast truncates the fractional MB.
        return (long) getMaxMemoryInMB();
    }

    /**
     * @param context
     * @return 单位为MB
     */
    public static long getAvaMemSize(Context context) {
        // The context is not used; the result is the heap limit minus the used heap, truncated to
        // whole MB.
        return (long) (getMaxMemoryInMB() - getUsedMemoryInMB());
    }

    public static String getAvaMemSizeInMB(Context context) {
        // Unlike getAvaMemSize this keeps the fraction and is not rounded.
        float size = getMaxMemoryInMB() - getUsedMemoryInMB();
        return size+" MB";
    }

    private static float getMaxMemoryInMB(){
        return (float)(1.0*Runtime.getRuntime().maxMemory()/(1024*1024));
    }

    private static float getUsedMemoryInMB() {
        // Used heap is the heap currently reserved minus the free part of it.
        return (float)(1.0*Runtime.getRuntime().totalMemory()/(1024*1024))-(float)(1.0*Runtime.getRuntime().freeMemory()/(1024*1024));
    }

    /**
     * @return app的cpu使用百分比
     */
    public static float getCpuUsageRate() {
        float cpuUsageRate = 0;
        try {
            // 获得第一次的cpu总的时间
            float cpuInfo1 = getTotCpuUsageTime();
            // 获得第一次的app的cpu时间
            float appCpuInfo1 = getAppCpuUsageTime();
            SystemClock.sleep(360);

            // 获得第二次的cpu总的时间
            float cpuInfo2 = getTotCpuUsageTime();
            // 获得第二次的app的cpu时间
            float appCpuInfo2 = getAppCpuUsageTime();

            if ((cpuInfo2 - cpuInfo1) == 0) {
                return 0;
            } else {
                cpuUsageRate = Float.parseFloat(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format((appCpuInfo2 - appCpuInfo1) / (cpuInfo2 - cpuInfo1)*100));
            }

        } catch (Throwable e) {
        }
        return cpuUsageRate;
    }


    /**
     * Buffer size for the single-line /proc reads below.
     */
    private static final int BUF_SIZE = 1024;

    /**
     * @return 某一时刻cpu总的时间
     */
    private static long getTotCpuUsageTime() {
        BufferedReader cpuInfoReader = null;
        String[] cpuInfoArray = null;
        try {
            cpuInfoReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), BUF_SIZE);
            String line = cpuInfoReader.readLine();
            cpuInfoReader.close();
            // The aggregate line has two spaces after "cpu", so index 1 is an empty token and
            // indices 2 to 8 are the first seven time counters.
            cpuInfoArray = line.split(" ");
        } catch (Exception e) {
        }
        if (cpuInfoArray == null || cpuInfoArray.length == 0) {
            return 0;
        }
        return Long.parseLong(cpuInfoArray[2]) + Long.parseLong(cpuInfoArray[3])
                + Long.parseLong(cpuInfoArray[4])
                + Long.parseLong(cpuInfoArray[6])
                + Long.parseLong(cpuInfoArray[5])
                + Long.parseLong(cpuInfoArray[7])
                + Long.parseLong(cpuInfoArray[8]);
    }

    /**
     * @return 某一时刻的app的总的cpu时间
     */
    private static long getAppCpuUsageTime() {
        BufferedReader cpuInfoReader = null;
        String[] cpuInfoArray = null;
        try {
            cpuInfoReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), BUF_SIZE);
            String line = cpuInfoReader.readLine();
            cpuInfoReader.close();
            cpuInfoArray = line.split(" ");
        } catch (Exception e) {
        }
        if (cpuInfoArray == null || cpuInfoArray.length == 0) {
            return 0;
        }
        // Indices 13 to 16 are fields 14 to 17 of the per-process stat line: user and system time
        // of the process and of its waited-for children.
        return Long.parseLong(cpuInfoArray[13]) + Long.parseLong(cpuInfoArray[14])
                + Long.parseLong(cpuInfoArray[15])
                + Long.parseLong(cpuInfoArray[16]);
    }



    public static String getProcessName() {
        BufferedReader reader = null;
        try {
            final String strPid = Integer.toString(android.os.Process.myPid());
            reader = new BufferedReader(new FileReader("/proc/" + strPid + "/cmdline"));
            // cmdline holds NUL-separated arguments; trim() strips the trailing NULs because they
            // are below U+0020.
            String processNameString = reader.readLine();
            if (!TextUtils.isEmpty(processNameString)) {
                processNameString = processNameString.trim();
            }
            return processNameString;
        } catch(Throwable e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
            }
        }
        return null;
    }



    /**
     * Free space on external storage in KB, or 0 when it is not mounted.
     */
    public static long getSDCardAvailableSpace() {
        long sdcardAvailableSpace = 0l;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File sdcardDir = android.os.Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // 单位为KB
            sdcardAvailableSpace = availCount * blockSize / 1024;
        }
        return sdcardAvailableSpace;
    }

    /**
     * Free space on the data partition as a localized, human-readable size; on failure the
     * exception's message is returned instead.
     */
    public static String getRomAvailableSize(Context context) {
        String size;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            // The long-returning StatFs getters only exist from API 18.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            size = Formatter.formatFileSize(context, blockSize * availableBlocks);
        } catch (Throwable e) {
            size = e.getLocalizedMessage();
        }
        return size;
    }


}
