/*
 * Small date helpers: formatting the current time, checking whether two dates fall on the same
 * calendar day in the default time zone, and counting whole days between two millisecond
 * timestamps.
 */
package com.pingan.anydoor.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static String TAG = "TimeUtil";

    public static String formatCurrentTime(String pattern) {
        Date date = new Date(System.currentTimeMillis());//当前时间
        // A new formatter is created on every call, so no SimpleDateFormat is shared between
        // threads. An invalid pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String format = simpleDateFormat.format(date);
        return format;
    }

    /**
     * 判断两个日期是否是同一天
     * 注意SimpleDateFormat为线程不安全的
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        // Both dates are rendered as yyyyMMdd in the default time zone, so 23:59 and 00:01 on
        // consecutive days compare as different days.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String day1 = sf.format(date1);
        String day2 = sf.format(date2);
        return day1.equals(day2) ? true : false;
    }


    /**
     * 获取天数差
     */
    public static int daysBetween(long curLoginTime, long curTime) {
        // One day is 86,400,000 ms, which fits in an int. Integer division truncates toward zero,
        // so 1.5 days gives 1 and minus 0.5 days gives 0.
        return (int) ((curTime - curLoginTime) / (1000 * 3600 * 24));
    }
}
