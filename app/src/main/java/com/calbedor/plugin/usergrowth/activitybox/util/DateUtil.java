/*
 * Time helpers that parse date strings to epoch milliseconds, turn a duration into whole days
 * rounded up, and compare two instants by calendar day.
 */
package com.calbedor.plugin.usergrowth.activitybox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    /**
     * yyyy-MM-dd HH:mm格式串
     */
    public static final String DATE_FULL_STR = "yyyy-MM-dd HH:mm";

    private DateUtil() {}

    /**
     * date转化为long
     * 
     * @param date
     *            date
     * @return long
     */
    public static long dateToUnixTimestamp(String date) {
        // Uses the "yyyy-MM-dd HH:mm" pattern, for example "2020-01-02 08:30".
        return dateToUnixTimestamp(date, DATE_FULL_STR);

    }

    /**
     * 毫秒转化为天数,不满1天按1天计算
     * 
     * @param totalMilliSeconds
     *            totalMilliSeconds
     * @return int
     */
    public static int millisecondsToDays(long totalMilliSeconds) {
        // 8.64E07 is the number of milliseconds in a day. For example, 90,000,000 ms gives 1.04,
        // which rounds up to 2 days, and 0 gives 0.
        return (int) Math.ceil(totalMilliSeconds / 8.64E07);
    }

    /**
     * @param date
     *            date
     * @param formatStr
     *            formatStr
     * @return long
     */
    public static long dateToUnixTimestamp(String date, String formatStr) {
        long unixTime = 0;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(formatStr, Locale.CHINA);
            // Parses in fixed UTC+8 whatever the device zone is. Only ParseException is caught,
            // and it yields 0.
            sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            unixTime = sd.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return unixTime;
    }
    
    /** 
     * 判断是不是同一天 
     */  
    public static boolean isSameDay(long local, long current) {  
        // Uses the device's default time zone, unlike dateToUnixTimestamp, and counts two instants
        // as the same day only when year, month and day of month all match.
        Calendar ca = Calendar.getInstance();//得到日历  
        ca.setTimeInMillis(local);
        Calendar cb = Calendar.getInstance();  
        cb.setTimeInMillis(current);
        boolean sameDay = ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH)  
                        && ca.get(Calendar.DAY_OF_MONTH) == cb.get(Calendar.DAY_OF_MONTH);  
        return sameDay;  
    } 
}
