/*
 * Formats the current time or a given time with a SimpleDateFormat pattern. It also turns the gap
 * between two dates into a short relative label for just now or seconds, minutes, hours or days
 * ago. Once the gap grows too long, it falls back to a formatted date of the earlier one.
 */
package com.calbedor.commonlib.view.refreshableview;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    public static String getCurrentTime(String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        return sDateFormat.format(new Date());
    }

    public static String getCurrentTime(long time, String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        return sDateFormat.format(new Date(time));
    }

    /**
     * date1 is the earlier time and date2 the later. A negative gap is under 1000 ms and yields
     * the just-now label. Integer division truncates: 150000 ms gives 2 minutes and 5400000 ms
     * gives 1 hour.
     */
    public static String twoDateDistance(Date date1, Date date2) {

        if (date1 == null || date2 == null) {
            return null;
        }

        long timeDistance = date2.getTime() - date1.getTime();

        if (timeDistance < 60000) {//一分钟内
            if (timeDistance < 1000) {
                return "刚刚";
            }
            return timeDistance / 1000 + "秒前";//显示**秒前
        }

        if (timeDistance >= 60000 && timeDistance < 3600000)//一小时内
        {
            return timeDistance / 1000 / 60 + "分钟前";//显示**分钟前
        }

        if (timeDistance >= 3600000 && timeDistance < 86400000)//一天内
        {
            return timeDistance / 1000 / 60 / 60 + "小时前";//显示**小时前
        }

        // The four-week limit is a long literal; from 28 days on, the result is month-day
        // hour:minute of date1.
        if (timeDistance >= 86400000 && timeDistance < 28L * 86400000)//四周内
        {
            return timeDistance / 1000 / 60 / 60 / 24 + "天前";//显示**天前
        }

        return (new SimpleDateFormat("MM-dd HH:mm").format(date1));//显示月-日 时:分
    }

    /**
     * Same ladder with a 10 s just-now window and a one-week day limit, followed by a full
     * year-month-day of date1.
     */
    public static String twoDateDistanceForBulletin(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return null;
        }

        long timeDistance = date2.getTime() - date1.getTime();
        if (timeDistance < 60000) {//一分钟内
            if (timeDistance < 10000) {
                return "刚刚";
            }
            return timeDistance / 1000 + "秒前";//显示**秒前
        }

        if (timeDistance >= 60000 && timeDistance < 3600000)//一小时内
        {
            return timeDistance / 1000 / 60 + "分钟前";//显示**分钟前
        }

        if (timeDistance >= 3600000 && timeDistance < 86400000)//一天内
        {
            return timeDistance / 1000 / 60 / 60 + "小时前";//显示**小时前
        }

        if (timeDistance >= 86400000 && timeDistance < 7 * 86400000)//一个周内
        {
            return timeDistance / 1000 / 60 / 60 / 24 + "天前";//显示**天前
        }

        return (new SimpleDateFormat("yyyy-MM-dd").format(date1));//显示年-月-日
    }
}
