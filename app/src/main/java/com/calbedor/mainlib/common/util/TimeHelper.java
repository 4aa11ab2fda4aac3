/*
 * Formats and compares time strings. It turns a second count into a clock-style length, reduces
 * two "yyyy-MM-dd HH:mm" strings to an "HH:mm-HH:mm" range, and checks "yyyy-MM-dd HH:mm:ss" or
 * "HH:mm" strings against bounds. Each method makes its own `SimpleDateFormat`, and a string that
 * fails to parse gives "", false or -1 instead of an exception.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHelper {

    /**
     * 视频播放时间
     *
     * @param seconds
     * @return
     */

    public static String timeLength(int seconds) {
        // Hours are split off first and minutes from the remainder. For example, 3725 gives h=1,
        // then 125 left gives m=2, s=5, which prints "01:02:05", while 65 prints "01:05" with no
        // hour field.
        int h = 0, m = 0, s = 0;
        int l = seconds;
        if (l >= 3600) {
            h = l / 3600;
            l -= h * 3600;
        }
        if (l >= 60 && l < 3600) {
            m = l / 60;
            l -= m * 60;
        }
        StringBuilder builder = new StringBuilder();
        // The hour field appears only when it is non-zero, but minutes are always printed, even
        // when zero.
        if (h != 0) {
            builder.append(String.format("%02d", h) + ":");
        }
        s = l;
        builder.append(String.format("%02d", m) + ":");
        builder.append(String.format("%02d", s));
        return builder.toString();
    }

    /**
     * 选择时间格式
     *
     * @param startTime
     * @param endTime
     */
    public static String getFMStartEndTime(String startTime, String endTime) {
        String time = "";
        // A result is built only when both strings are non-empty. If only one fails to parse, its
        // side is empty, so the result looks like "-11:00".
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            String start_str = formatTime(startTime);
            String end_str = formatTime(endTime);
            LogUtil.d("JIMMY", "开始时间 : " + start_str + "  结束时间 : " + end_str);

            time = start_str + "-" + end_str;
        } else {
            return "";
        }
        return time;
    }

    /**
     * 时间格式转换
     *
     * @param time
     * @return
     */
    private static String formatTime(String time) {
        String result = "";
        // Input must match "yyyy-MM-dd HH:mm"; only its hour and minute parts are kept in the
        // output, so a start of 09:30 and an end of 11:00 give "09:30-11:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }
        if (date == null) {
            return result;
        } else {
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
            result = simpleDateFormat2.format(date);
        }

        return result;
    }

    public static boolean isInDates(String time, String mStartTime, String mEndTime) {
        Calendar nowCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowDate = sdf1.parse(time);
            Date startDate = sdf1.parse(mStartTime);
            Date endDate = sdf1.parse(mEndTime);
            nowCal.setTime(nowDate);
            startCal.setTime(startDate);
            endCal.setTime(endDate);

            // Both bounds are exclusive, so a time equal to the start or to the end returns false.
            if (startCal.before(nowCal) && endCal.after(nowCal)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isInDatesHHmm(String time, String mStartTime, String mEndTime) {
        Calendar nowCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Every "HH:mm" string is parsed onto the same base day, so only the time of day is
        // compared. A range such as 22:00 to 02:00 returns false for every time, because the end
        // is never after the current time.
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        try {
            Date nowDate = sdf1.parse(time);
            Date startDate = sdf1.parse(mStartTime);
            Date endDate = sdf1.parse(mEndTime);
            nowCal.setTime(nowDate);
            startCal.setTime(startDate);
            endCal.setTime(endDate);

            if (startCal.before(nowCal) && endCal.after(nowCal)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBeforeData(String time, String mStartTime) {
        Calendar nowCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowDate = sdf1.parse(time);
            Date startDate = sdf1.parse(mStartTime);
            nowCal.setTime(nowDate);
            startCal.setTime(startDate);

            // Returns true only when the start lies strictly before `time`; equal times return
            // false.
            if (startCal.before(nowCal)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string read in the default time zone,
     * or -1 when it cannot be parsed.
     */
    public static long dateTomillionSeconds(String endTime) {
        long result = -1;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(endTime);
            long millionSeconds = date.getTime();/* 毫秒 */
            LogUtil.d("JIMMY", "more  :  " + endTime + "  millionSeconds : " + millionSeconds);
            return millionSeconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
