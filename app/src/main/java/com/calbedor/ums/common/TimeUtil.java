package com.calbedor.ums.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms and 24 * 60 * 60 = 86400 s.
     */
    public static final long MILLIS_IN_DAY = 86400000L;
    public static final int SECONDS_IN_DAY = 86400;

    /**
     * Session 时间
     * @return 当前时间
     */
    public static String getSessionFormatTime() {
        // Produces a 14-digit string in the default time zone. Locale.CHINA keeps the digits ASCII
        // whatever the device locale is.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);//设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间
    }

    /**
     * Post时间
     * @return
     */
    public static String getPostFormatTime() {

        String postTime = "";
        // The same value as getStandardTime: epoch milliseconds as a decimal string.
        postTime = getStandardTime();
        return postTime;
    }


    /**
     * UnixTime时间
     *
     * @return 时间
     */
    public static String getStandardTime() {
        long time = System.currentTimeMillis();//当前时间毫秒数
        return String.valueOf(time);
    }


    /**
     * 是否为同一天
     *
     * @param day1 long
     * @param day2 long
     * @return 是否为同一天
     */
    public static boolean isSameDayOfMillis(final long day1, final long day2) {
        final long interval = day1 - day2;
        // The cheap range check rejects pairs more than a day apart before the local day numbers
        // are compared.
        return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY && toDay(day1) == toDay(day2);
    }

    /**
     * 计算当前是哪一天
     * @param day1 long
     * @return 第几天
     */
    private static long toDay(long day1) {
        // The zone offset is added before dividing, so days break at local midnight. For example,
        // with offset +8h (28800000), 57600000 + 28800000 = 86400000, which is day 1.
        return (day1 + TimeZone.getDefault().getOffset(day1)) / MILLIS_IN_DAY;
    }

    /**
     * 时间戳 转换日期
     *
     * @param timestamp 如 1502762213421
     * @param format    yyyy-MM-dd
     * @return 日期
     */
    public static String timeStamp2Date(String timestamp, String format) {
        // The literal text "null" is treated like a missing timestamp.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // A non-numeric timestamp throws NumberFormatException, which is not caught here.
        return sdf.format(new Date(Long.valueOf(timestamp)));
    }

    /**
     * 日期转换为时间戳
     *
     * @param date   date
     * @param format 格式
     * @return 时间戳
     */
    public static String date2TimeStamp(String date, String format) {
        try {
            // A null or invalid format, or an unparseable date, lands in the catch and yields "".
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return String.valueOf(sdf.parse(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
