/*
 * Reports device facts: a CPU name parsed from /proc/cpuinfo with a Build.HARDWARE fallback, a
 * phone/pad/foldable classification, and CPU count, maximum frequency and memory delegated to
 * DeviceUtils. Foldable status comes only from a fixed list of brand and model pairs and takes
 * precedence: a foldable device is neither pad nor phone. A pad additionally needs a large or
 * xlarge screen size class.
 */
package com.calbedor.platform.player.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.commontools.android.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfoUtils {
    /**
     * 上报CPU型号(java层实现)
     */
    public static String getCPUName() {
        FileReader fr = null;
        BufferedReader br = null;
        String cpuInfo = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);

            // Stops at the first line starting with "Hardware"; blank lines are skipped.
            while (true) {
                String line = br.readLine();
                if (line == null) break;
                if (!TextUtils.isEmpty(line)) {
                    if (line.startsWith("Hardware")) {
                        cpuInfo = line;
                        break;
                    }
                }
            }
            if (cpuInfo.contains("Hardware")) { // CPU型号
                // Splits once on a colon followed by whitespace: "Hardware\t: ABC 123" gives
                // ["Hardware\t", "ABC 123"], and the limit of 2 keeps any later colons inside the
                // value.
                String[] cpuInfos = cpuInfo.split(":\\s+", 2);
                // A line with nothing after the colon yields a single part and falls through to
                // Build.HARDWARE.
                if (cpuInfos.length >= 2) {
                    return cpuInfos[1];
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped FileReader, so only one of
                // them needs closing.
                if (br != null) {
                    br.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the file cannot be read, has no Hardware line, or its value fails to split.
        return Build.HARDWARE;
    }

    /**
     * 手机（非平板、非折叠屏）
     */
    public static boolean isPhone(Context context) {
        // A null context counts as a phone unless the model is on the foldable list, because isPad
        // returns false for null.
        return !isPad(context) && !isFoldable(context);
    }


    /**
     * 平板（屏幕尺寸为 large 及以上）
     */
    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        if (isFoldable(context)) {
            return false;
        }
        int screenLayout = getScreenLayout(context);
        // Large and xlarge count; the -1 returned
        // for a null context never passes.
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * 折叠屏
     */
    public static boolean isFoldable(Context context) {
        // The context is ignored; the result depends only on Build.BRAND and Build.MODEL.
        return isFoldDevice();
    }

    private static boolean isFoldDevice() {
        // The brand is lowercased before comparison, but models must match exactly, case included.
        String brand = Build.BRAND.toLowerCase();
        if (brand.equals("huawei")) { // huawei折叠手机型号
            if (Build.MODEL.equals("RLI-AN00") || Build.MODEL.equals("RLI-N29")
                    || Build.MODEL.equals("TAH-N29") || Build.MODEL.equals("TAH-AN00")) {
                return true;
            }
        } else if (brand.equals("samsung")) { // 三星折叠手机型号
            if (Build.MODEL.equals("SM-F9000")) {
                return true;
            }
        }
        return false;
    }


    public static int getScreenLayout(Context context) {
        if (context == null) {
            return -1;
        }
        // Masks screenLayout down to its size bits, so the result is one of the SCREENLAYOUT_SIZE_
        // constants.
        return context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * 获得CPU数目
     */
    public static int getNumberOfCPUCores() {
        return DeviceUtils.getNumberOfCPUCores();
    }

    /**
     * 读取CPU最大频率，单位KHZ
     */
    public static int getCPUMaxFreqKHz() {
        return (int) DeviceUtils.getCPUMaxFreqKHz();
    }

    /**
     * 获取内存总量 —— 运行内存
     */
    public static long getTotalMemory(Context context) {
        return DeviceUtils.getTotalMemory(context);
    }


}
