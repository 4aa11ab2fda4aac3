/*
 * Converts date strings in a given pattern to epoch milliseconds, rounds durations up to whole
 * days, and compares two timestamps by calendar date.
 */
package com.calbedor.push.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

    private DateUtil() {

    }

    /**
     * 默认日期格式
     */
    public static final String DATE_FULL_STR = "yyyy-MM-dd HH:mm";

    /**
     * 将yyyy-MM-dd HH:mm格式转化为unix时间戳
     * 
     * @param time
     * @return
     */
    public static long dateToUnixTimestamp(String time) {
        return dateToUnixTimestamp(time, DATE_FULL_STR);
    }

    /**
     * 毫秒数转成天数（向上取整）
     * 
     * @param milliSecond
     * @return
     */
    public static int millisecondsToDays(long milliSecond) {
        // Rounds up, so 90,000,000 ms (about 1.04 days) gives 2, exactly 86,400,000 gives 1, and 0
        // gives 0.
        return (int) Math.ceil((milliSecond / (24 * 60 * 60 * 1000d)));
    }

    /**
     * 将指定格式的时间字符转化为unix时间戳
     * 
     * @param time
     *            时间字符串
     * @param dateFormatStr
     *            时间字符串的格式，此字符串必须与后面传入的时间字符串保持一致，
     *            否则会导致转化失败、获取到错误的unix时间戳
     * 
     * @return
     */
    public static long dateToUnixTimestamp(String time, String dateFormatStr) {
        // The result is milliseconds, not seconds, and stays 0 when the string does not match the
        // pattern.
        long unixtime = 0;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(dateFormatStr,
                    Locale.CHINA);
            // Strings are read as GMT+8 time regardless of the device's zone, so "1970-01-01
            // 08:00" parses to 0.
            sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            unixtime = sd.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return unixtime;
    }

    public static boolean isSameDay(long timeStamp1, long timeStamp2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeStamp1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timeStamp2);
        // Compares year, month and day in the device's default time zone, which can differ from
        // the GMT+8 used for parsing.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }
}
