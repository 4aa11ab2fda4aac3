package com.miravex.autohome.hotfix.processmanage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间计算：时间为 HH:mm:ss，日期时间为 yyyy-MM-dd HH:mm:ss，间隔单位为毫秒
 */
public class TimeUtils {

    private static final String TIME_FORMAT = "HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = DATE_FORMAT + " " + TIME_FORMAT;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 当前时间 HH:mm:ss
     */
    public static String getTime() {
        return format(TIME_FORMAT).format(new Date());
    }

    /**
     * 当前日期时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTime() {
        return format(DATE_TIME_FORMAT).format(new Date());
    }

    /**
     * days 天之后那天的 time 时刻，yyyy-MM-dd HH:mm:ss
     */
    public static String getIntervalDayDateTime(int days, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE_FORMAT).format(calendar.getTime()) + " " + time;
    }

    public static String formatDateTime(long millis) {
        return format(DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis() + millis));
    }

    /**
     * time1 是否早于 time2（同一天内）
     */
    public static boolean isBefore(String time1, String time2) throws ParseException {
        return calculateIntervalTime(time1, time2) > 0;
    }

    /**
     * 同一天内从 start 到 end 的毫秒数，end 早于 start 时为负
     */
    public static long calculateIntervalTime(String start, String end) throws ParseException {
        SimpleDateFormat format = format(TIME_FORMAT);
        return format.parse(end).getTime() - format.parse(start).getTime();
    }

    /**
     * 从 start 到 end 的毫秒数（yyyy-MM-dd HH:mm:ss）
     */
    public static long calculateIntervalDateTime(String start, String end) throws ParseException {
        SimpleDateFormat format = format(DATE_TIME_FORMAT);
        return format.parse(end).getTime() - format.parse(start).getTime();
    }

    /**
     * 当前时间在 [start, end) 内时为正（距 end 的毫秒数），否则为 0 或负
     */
    public static long isInTime(String start, String end) throws ParseException {
        String now = getTime();
        if (calculateIntervalTime(start, now) < 0) {
            return -1;
        }
        return calculateIntervalTime(now, end);
    }
}
