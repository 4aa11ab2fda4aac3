/*
 * Grades the device as LOW, MIDDLING, HIGH or UNKNOWN, and computes the grade at most once per
 * process. get calls categorizeByGradeMethod under double-checked locking and caches the result in
 * a volatile field. That method uses the RAM score alone when either memory figure is available.
 * Otherwise it falls back to categorizeByMethod, which scores core count, clock speed and RAM and
 * keeps the lowest known score. The thresholds assume DeviceUtils reports unavailable values as -1
 * or a non-positive number.
 */
package com.calbedor.commontools.android;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Helper class for categorizing Android devices into high, medium, and low tier
 * buckets.
 */
public class DeviceGradeClass {


    /** Specifies the current possible categorizations. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceGradeType {}

    public static final int UNKNOWN = -1;
    public static final int LOW = 0;
    public static final int MIDDLING = 1;
    public static final int HIGH = 2;

    private static final long MB = 1024 * 1024;


    /**
     * Lets thresholds be written in MHz while being compared against the kHz value that
     * getCPUMaxFreqKHz returns.
     */
    private static final int MHZ_IN_KHZ = 1000;

    /**
     * volatile ensures that a thread passing the unlocked null check sees a fully published value.
     */
    private static volatile Integer mDeviceGrade;

    public static int get(Context context) {
        // The first check skips locking once the grade is cached. The second check, inside the
        // lock, stops racing threads from computing it twice. Only the first caller's Context is
        // ever used.
        if (mDeviceGrade == null) {
            synchronized (DeviceGradeClass.class) {
                if (mDeviceGrade == null) {
                    mDeviceGrade = categorizeByGradeMethod(context);
                }
            }
        }
        return mDeviceGrade;
    }

    private static int categorizeByGradeMethod(Context context) {
        long totalMem = DeviceUtils.getTotalMemory(context);
        long maxMem = Runtime.getRuntime().maxMemory();
        int deviceLevel;
        if (maxMem > 0 || totalMem != -1) {
            deviceLevel = getRamYear(context);
        } else {
            deviceLevel = categorizeByMethod(context);
        }
        return deviceLevel;
    }



    private static int categorizeByMethod(Context context) {
        ArrayList<Integer> scores = new ArrayList<Integer>(3);
        int cores = getNumCoresYear();
        conditionallyAdd(scores, cores);
        int clock = getClockSpeedYear();
        conditionallyAdd(scores, clock);
        int ram = getRamYear(context);
        conditionallyAdd(scores, ram);

        int deviceLevel;
        if (scores.isEmpty()) {
            deviceLevel = UNKNOWN;
        } else {
            // Pick the most conservative number.
            Collections.sort(scores);
            // After an ascending sort, index 0 is the lowest grade. For example, HIGH, LOW and
            // MIDDLING give LOW.
            deviceLevel = scores.get(0);
        }
        return deviceLevel;
    }

    private static void conditionallyAdd(ArrayList<Integer> scores, int value) {
        // Unknown scores never drag the minimum down.
        if (value != UNKNOWN) {
            scores.add(value);
        }
    }

    private static int getNumCoresYear() {
        int numCores = DeviceUtils.getNumberOfCPUCores();
        int score;
        // A count below 1 means the count could not be read. For example, 2 cores give MIDDLING
        // and 4 give HIGH.
        if (numCores < 1) {
            score = UNKNOWN;
        } else if (numCores == 1) {
            score = LOW;
        } else if (numCores <= 3) {
            score = MIDDLING;
        } else {
            score = HIGH;
        }
        return score;
    }

    private static int getClockSpeedYear() {
        long maxKHz = DeviceUtils.getCPUMaxFreqKHz();
        int score;
        if (maxKHz == -1) {
            score = UNKNOWN;
        } else if (maxKHz <= 1520 * MHZ_IN_KHZ) {
            score = LOW;
        } else if (maxKHz <= 2020 * MHZ_IN_KHZ) {
            score = MIDDLING;
        } else {
            score = HIGH;
        }
        return score;
    }

    private static int getRamYear(Context context) {
        long totalMem = DeviceUtils.getTotalMemory(context);
        long maxMem = Runtime.getRuntime().maxMemory();
        int score;
        // UNKNOWN is returned only when both figures are non-positive. If totalMem is -1 but the
        // heap limit is positive, -1 falls below 1900 MB and the score is LOW.
        if (totalMem <= 0 && maxMem <= 0) {
            score = UNKNOWN;
        } else if (totalMem < (1900 * MB)) {
            score = LOW;
        } else if (totalMem >= (3500 * MB) && maxMem >= (512 * MB)) {
            score = HIGH;
        } else {
            score = MIDDLING;
        }
        return score;
    }
}
