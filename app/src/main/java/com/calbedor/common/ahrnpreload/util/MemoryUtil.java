/*
 * Reports device memory in bytes or kilobytes: available memory comes from
 * ActivityManager.MemoryInfo and total memory from the first line of /proc/meminfo. Both byte
 * readers catch any exception and return 0, so the KB variants, which only divide by 1024, also
 * return 0 on failure.
 */
package com.calbedor.common.ahrnpreload.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * MemoryUtil
 * <p>
 * desc  : 内存工具类
 */
public class MemoryUtil {

    public static long getTotalMemoryInKB(Context context) {
        return getTotalMemory(context) / 1024;
    }

    public static long getAvailMemoryInKB(Context context) {
        return getAvailMemory(context) / 1024;
    }

    /**
     * 获取可用内存大小
     *
     * @return Byte
     */
    public static long getAvailMemory(Context context) {// 获取android当前可用内存大小
        // Returned as 0 when looking up the system service or reading its memory info throws.
        long avilMemory = 0;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            avilMemory = mi.availMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avilMemory;
    }

    /**
     * 获取总内存大小
     *
     * @return Byte
     */
    public static long getTotalMemory(Context context) {
        // Stays 0 if the file cannot be opened, read or parsed, because the catch below leaves it
        // untouched.
        long totalMemory = 0;
        String path = "/proc/meminfo";
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // On Linux the first line is normally the MemTotal entry, e.g. "MemTotal: 3875896 kB",
            // which splits on whitespace into three tokens. split[1] is the kilobyte count, so
            // this example yields 3875896 * 1024 = 3968917504 bytes.
            String firstLine = bufferedReader.readLine();
            String[] split = firstLine.split("\\s+");
            for (String s : split) {
                Log.i(firstLine, s + "\t");
            }
            //KB转换为Byte
            totalMemory = Long.valueOf(split[1]).intValue() * 1024L;
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }


}
