package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware facts read from the build and from /proc.
 */
final class SystemInfo {

    /** [hardware name, abi]. */
    static String[] getCpuInfo(Context context) {
        String hardware = readProcLine("/proc/cpuinfo", "Hardware");
        return new String[]{hardware != null ? hardware : Build.HARDWARE, DeviceUtil2.getCpuAbi()};
    }

    /** [available kB, free kB, total kB]; 0 where /proc/meminfo can't be read. */
    static long[] getMemoryInfo() {
        return new long[]{readKb("MemAvailable"), readKb("MemFree"), readKb("MemTotal")};
    }

    static String getPrimaryInfo() {
        return Build.MODEL;
    }

    static String getSecondaryInfo() {
        return Build.MANUFACTURER;
    }

    static String getContextInfo(Context context) {
        return context.getPackageName();
    }

    static String getExtraInfo() {
        return Build.BRAND;
    }

    static String getAdditionalInfo() {
        return Build.DEVICE;
    }

    private static long readKb(String key) {
        String value = readProcLine("/proc/meminfo", key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readProcLine(String file, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable t) {
            // not readable here
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
                // ignore
            }
        }
        return null;
    }
}
