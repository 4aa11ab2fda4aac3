/*
 * Formats times, either the current time or a given epoch time, with a caller-supplied
 * SimpleDateFormat pattern. It also turns the gap between two dates into a relative description,
 * which falls back to a formatted date once the gap is large. Each call creates its own formatter
 * in the default locale.
 */
package com.calbedor.uikit.refresh.view;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {


    public static String getCurrentTime(String dateFormatString) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        return dateFormat.format(new Date());
    }

    public static String getCurrentTime(long time, String dateFormatString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        return dateFormat.format(new Date(time));
    }


    /**
     * description：描述日期的时间间隔，刚刚、××分前、××小时前、××天前、时间具体时间
     *
     * @param pastDate 过去的时间
     * @param nowDate  当前时间
     * @return 时间间隔描述
     */
    public static String twoDateDistance(Date pastDate, Date nowDate) {

        // Either date being null yields null rather than text.
        if (pastDate == null || nowDate == null) {
            return null;
        }
        // A negative diff, where the past date is after now, falls into the first branch and gets
        // the same fixed string as a gap under one second.
        long diff = nowDate.getTime() - pastDate.getTime();
        if (diff < 1000L * 60) {
            if (diff < 1000L) {
                // $NON-NLS-1$
                return "\u521a\u521a";
            } else {
                // 时间差小于1分钟
                // $NON-NLS-1$
                return diff / 1000 + "\u79d2\u524d";
            }
        } else {
            // Thresholds are in milliseconds, and integer division truncates: 90,000 ms gives 1
            // minute, and 7,200,000 ms gives 2 hours.
            if (diff < 1000L * 60 * 60) {
                // 时间差小于1小时
                return diff / 1000 / 60 + "\u5206\u949f\u524d";
            } else if (diff < 1000L * 60 * 60 * 24) {
                // 时间差小于1天
                // $NON-NLS-1$
                return diff / 60 / 60 / 1000 + "\u5c0f\u65f6\u524d";
            } else if (diff < 1000L * 60 * 60 * 24 * 28) {
                // 时间差小于4周
                // $NON-NLS-1$
                return diff / 1000 / 60 / 60 / 24 + "\u5929\u524d";
            } else {
                // From 28 days on, the past date is shown as month, day and time, without a year.
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                return format.format(pastDate);
            }
        }
    }

    /**
     * description：描述日期的时间间隔 用于论坛的公告，通知
     * 刚刚、××分前、××小时前、××天前 、时间具体时间
     * 1周之前  显示日期
     *
     * @param pastDate 过去的时间
     * @param nowDate  当前时间
     * @return 时间间隔描述
     */
    public static String twoDateDistanceForBulletin(Date pastDate, Date nowDate) {

        if (pastDate == null || nowDate == null) {
            return null;
        }
        long diff = nowDate.getTime() - pastDate.getTime();
        if (diff < 1000L * 60) {
            // Unlike twoDateDistance, any gap under ten seconds gets the fixed string instead of a
            // seconds count.
            if (diff < 1000L * 10) {
                // $NON-NLS-1$
                return "\u521a\u521a";
            } else {
                // 时间差小于1分钟
                // $NON-NLS-1$
                return diff / 1000 + "\u79d2\u524d";
            }
        } else {
            // The minute and hour branches match twoDateDistance; 3,000,000 ms gives 50 minutes.
            if (diff < 1000L * 60 * 60) {
                // 时间差小于1小时
                return diff / 1000 / 60 + "\u5206\u949f\u524d";
            } else if (diff < 1000L * 60 * 60 * 24) {
                // 时间差小于1天
                // $NON-NLS-1$
                return diff / 60 / 60 / 1000 + "\u5c0f\u65f6\u524d";
            } else if (diff < 1000L * 60 * 60 * 24 * 7) {
                // 时间差小于一周
                // $NON-NLS-1$
                return diff / 1000 / 60 / 60 / 24 + "\u5929\u524d";
            } else {
                // The cut-off here is seven days rather than 28, and beyond it the date is shown
                // with its year and without a time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                return format.format(pastDate);
            }
        }
    }
}
