/*
 * Static helpers for a block and ANR monitor. They collect other threads' stack traces up to a
 * limit set by AHBaseBlockContext and pull a short ANR reason out of process error info. They also
 * read device facts (CPU cores, RAM, external storage) as formatted strings, parse numbers
 * leniently and hash text to MD5 hex. Process name, core count and total memory are cached in
 * static fields after the first successful computation. The deprecated methods sleep, loop or read
 * files on the calling thread, stalling it.
 */
package com.calbedor.ahblock.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.internal.AHBlockConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class Util implements AHBlockConst {
    /**
     * Filled from the first non-null context's package name; after that, any context passed in is
     * ignored.
     */
    private static volatile String sProcessName;
    /**
     * Zero means not yet computed; an empty cpu listing leaves it at zero, so the directory is
     * listed again on the next call.
     */
    private static int sCoreNum = 0;
    /**
     * Zero means not yet read; a failed read stores -1, which is non-zero and so is cached and
     * never retried.
     */
    private static long sTotalMemo = 0;

    /**
     * Skips the current thread, threads with no frames, the thread named "main" and any thread
     * whose name contains "ahblock". With a limit of N, the first N remaining threads each add an
     * id/name header followed by one line per frame. Each later thread adds only a one-line
     * over-limit note. For example, with a limit of 2 and five eligible threads, the list holds
     * two full dumps and three notes, in the map's iteration order.
     */
    public static ArrayList<String> getThreadStackEntries() {
        ArrayList<String> result = new ArrayList<>();
        // A limit of zero turns collection off and yields an empty list.
        if (AHBaseBlockContext.get().provideThreadStackCount() == 0) {
            return result;
        }
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        int threadCount = 0;
        for (Map.Entry<Thread, StackTraceElement[]> tmp : map.entrySet()) {
            Thread thread = tmp.getKey();
            StackTraceElement[] stackTraceElements = tmp.getValue();
            if (thread.equals(Thread.currentThread())) {
                continue;
            }
            if (stackTraceElements.length == 0) {
                continue;
            }
            if ("main".equals(thread.getName()) || thread.getName().contains("ahblock")) {
                continue;
            }
            //超过缓存的线程信息的个数
            if (threadCount >= AHBaseBlockContext.get().provideThreadStackCount()) {
                result.add("Stack over limit size:" + AHBaseBlockContext.get().provideThreadStackCount() + ",id = " + thread.getId() + " name = " + thread.getName());
                continue;
            }
            result.add(" id = " + thread.getId() + " name =  " + thread.getName());
            // Only threads dumped in full count toward the limit; over-limit notes do not.
            threadCount++;
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                result.add(stackTraceElement.toString());
            }
        }
        return result;
    }

    /**
     * Returns defaultSubtype when errorInfo is null or nothing usable is found. Otherwise it takes
     * the text after "Reason: " in longMsg up to the next newline, falls back to shortMsg, then
     * cuts at the first "(". For example, "Reason: Input dispatching timed out (Waiting)\n" yields
     * "Input dispatching timed out".
     */
    public static String getReason(ActivityManager.ProcessErrorStateInfo errorInfo, String defaultSubtype) {
        String result = null;
        if (errorInfo != null) {
            result = "";
            //collect anr info

            if (AHBaseBlockContext.get().isDebug()) {
                LogUtil.d("anr logcat str = " + errorInfo.longMsg);
            }
            try {
                String temp = errorInfo.longMsg;
                String findStr = "Reason: ";
                String endStr = "\n";
                if (temp != null) {
                    int new_index = temp.indexOf(findStr);
                    if (new_index != -1) {
                        // If no newline follows the marker, the match is discarded and shortMsg is
                        // used instead.
                        int new_end_index = temp.indexOf(endStr, new_index + 1);
                        if (new_end_index != -1) {
                            result = temp.substring(new_index + findStr.length(), new_end_index);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (TextUtils.isEmpty(result)) {
                result = errorInfo.shortMsg;
            }

            // Drops any parenthesised detail and surrounding spaces so only the reason's headline
            // remains.
            int new_index = result.indexOf("(");
            if (new_index != -1) {
                result = result.substring(0, new_index).trim();
            }
            // A reason that is empty after trimming leaves the caller's default in place.
            if (!TextUtils.isEmpty(result)) {
                defaultSubtype = result;
            }
        }
        return defaultSubtype;
    }

    @Deprecated
    public static void testAnr() {
        while (true) {
            SystemClock.sleep(5000);
        }
    }

    @Deprecated
    public static void testBlockType(long time) {
        LogUtil.v("testBlockType " + time);
        SystemClock.sleep(time);
    }

    @Deprecated
    private static double compute() {
        double d = 0;
        for (int i = 0; i < 1000000; i++) {
            d += Math.acos(Math.cos(i));
            d -= Math.asin(Math.sin(i));
        }
        return d;
    }

    @Deprecated
    public static void readFile(int c) {
        for (int i = 0; i < c; i++) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream("/proc/stat");
                while (true) {
                    int hasread = fileInputStream.read();
                    if (hasread == -1) break;
                }
            } catch (IOException e) {
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Deprecated
    public static void testBlockTypeMin(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                do {
                    activity.runOnUiThread(new BlockRunnable(++count));
                    testBlockType(100);
                } while (count < 5);

            }
        }).start();

    }

    @Deprecated
    static class BlockRunnable implements Runnable {
        public BlockRunnable(int count) {
            this.count = count;
        }

        int count = 0;

        @Override
        public void run() {
            LogUtil.v("testBlockType run " + count);
            if (count >= 3) {
                testBlockType(600);
            } else {
                testBlockType(300);
            }
        }
    }

    /**
     * Returns null only when nothing is cached yet and the context is null.
     */
    public static String getProcessName(Context context) {
        if (sProcessName == null && context != null) {
            sProcessName = context.getPackageName();
        }

        return sProcessName;
    }


    /**
     * Counts entries in the cpu sysfs directory whose whole name is "cpu" followed by one digit.
     * If listing throws, for instance because the directory can't be read, the count falls back to
     * 1.
     */
    public static int getNumCores() {
        if (sCoreNum == 0) {
            try {
                File dir = new File("/sys/devices/system/cpu/");
                class CpuFilter implements FileFilter {
                    @Override
                    public boolean accept(File pathname) {
                        if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                            return true;
                        }

                        return false;
                    }
                }
                File[] files = dir.listFiles(new CpuFilter());
                sCoreNum = files.length;
            } catch (Throwable e) {
                LogUtil.e("getNumCores exception", e);
                sCoreNum = 1;
            }
        }
        return sCoreNum;

    }

    /**
     * Reports the system's available memory as a readable size; on any failure it formats zero.
     */
    public static String getFreeMemory(Context context) {
        long mem = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            mem = mi.availMem;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        return Formatter.formatFileSize(context, mem);
    }


    /**
     * Reads only the first line of /proc/meminfo, expected as "MemTotal: 3809012 kB". Splitting on
     * whitespace gives the number as the second token, and 3809012 × 1024 = 3900428288 bytes,
     * shown as roughly 3.9 GB.
     */
    public static String getTotalMemory(Context context) {
        if (sTotalMemo == 0) {
            long mTotal = -1;
            String path = "/proc/meminfo";
            String firstLine = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(path);
                BufferedReader bufferedReader = new BufferedReader(
                        fileReader, 8192);
                firstLine = bufferedReader.readLine();
                if (firstLine != null) {
                    // Multiplying by 1024L makes the product a long, so sizes above 2 GB do not
                    // overflow int arithmetic.
                    mTotal = Integer.valueOf(firstLine.split("\\s+")[1]) * 1024L;
                }
                // The reader is closed again in finally, which also covers the path where parsing
                // throws before this line.
                bufferedReader.close();
            } catch (Throwable e) {
                LogUtil.e("getTotalMemory exception = ", e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        LogUtil.e("close localFileReader exception = ", e);
                    }
                }
            }

            sTotalMemo = mTotal;
        }
        return Formatter.formatFileSize(context, sTotalMemo);
    }


    /**
     * True only for the exact MEDIA_MOUNTED state; other states such as read-only mounts return
     * false.
     */
    public static boolean isExistSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Free space is available blocks times block size on the external storage directory. Returns
     * "0" when storage is not mounted or StatFs fails.
     */
    public static String getInternalFreeSDpace(Context context) {
        String Memory = "0";
        if (isExistSdcard()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long result = 0;

                // The long-returning StatFs getters exist from API 18, so older releases use the
                // int versions, whose results are widened by the long locals.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    long blockSize = stat.getAvailableBlocksLong();
                    long totalBlockSize = stat.getBlockSizeLong();
                    result = blockSize * totalBlockSize;
                } else {
                    long blockSize = stat.getAvailableBlocks();
                    long totalBlockSize = stat.getBlockSize();
                    result = blockSize * totalBlockSize;
                }
                Memory = Formatter.formatFileSize(context, result);
                return Memory;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return Memory;
    }

    /**
     * Same as the free-space query but uses the total block count; it also returns "0" when
     * storage is not mounted or on failure.
     */
    public static String getInternalTotalSDpace(Context context) {
        String Memory = "0";
        if (isExistSdcard()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long result = 0;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    long blockSize = stat.getBlockCountLong();
                    long totalBlockSize = stat.getBlockSizeLong();
                    result = blockSize * totalBlockSize;
                } else {
                    long blockSize = stat.getBlockCount();
                    long totalBlockSize = stat.getBlockSize();
                    result = blockSize * totalBlockSize;
                }
                Memory = Formatter.formatFileSize(context, result);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return Memory;

    }

    /**
     * This and the other parse helpers return zero for null, empty or malformed input instead of
     * throwing.
     */
    public static int parseInt(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static long parseLong(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static double parseDouble(String value) {
        double result = 0;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static float parseFloat(String value) {
        float result = 0;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns "" for null or empty input and when hashing fails. Otherwise it hashes the string's
     * default-charset bytes and returns 32 lowercase hex characters.
     */
    public static String md5(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String md5Str = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(value.getBytes());
            byte[] encryption = md5.digest();

            StringBuilder strBuf = new StringBuilder();
            for (byte anEncryption : encryption) {
                // Bytes below 0x10 give a single hex digit, so a leading zero is added; for
                // example, 0x0a becomes "0a" instead of "a".
                if (Integer.toHexString(0xff & anEncryption).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & anEncryption));
                } else {
                    strBuf.append(Integer.toHexString(0xff & anEncryption));
                }
            }

            md5Str = strBuf.toString();
        } catch (Exception e) {
            LogUtil.e(null, e);
        }

        return md5Str;
    }

}
