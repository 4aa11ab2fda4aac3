package com.calbedor.gcbcommon.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 聊天格式化生成特定格式的时间
     */
    public static String getRongYunDateFormart(Context context, long sentTime) {
        // On the same day it returns a clock time; in 12-hour mode 09:05 becomes 上午09:05, 14:05
        // becomes 下午2:05 and 12:30 stays 下午12:30. On other days it returns the yesterday label or
        // MM-dd, so a message from an earlier year shows no year. The full yyyy-MM-dd string is
        // the fallback.
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String formartTime = dateFormat.format(new Date(sentTime));
        String formartCurrentTime = dateFormat.format(currentDate);
        String currentYear = "";
        String currentMonth = "";
        String currentDay = "";
        // Today's date is split into year, month and day strings so the message date can be
        // compared with it field by field as text.
        String[] split1 = formartCurrentTime.split("-");
        if (split1.length == 3) {
            currentYear = split1[0];
            currentMonth = split1[1];
            currentDay = split1[2];
        }
        split1 = formartTime.split("-");
        if (split1.length == 3) {
            if (split1[0].equals(currentYear) && split1[1].equals(currentMonth) && split1[2].equals(currentDay)) {
                SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
                String formartHourTime = time.format(new Date(sentTime));
                String[] split = formartHourTime.split(":");
                if (split.length == 2) {
                    try {
                        if (DateFormat.is24HourFormat(context)) {
                            return formartHourTime;
                        } else {
                            // split[0] is the 24-hour value, so hours 13 to 23 are shifted down by
                            // 12, while morning hours keep the zero-padded HH:mm text.
                            int hour = Integer.valueOf(split[0]);
                            if (hour < 12) {
                                return "上午" + formartHourTime;
                            }
                            return "下午".concat(String.valueOf(hour > 12 ? hour - 12 : hour)).concat(":").concat(split[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return formartHourTime;
                }
                return formartTime;
            } else if (split1[0].equals(currentYear) && split1[1].equals(currentMonth)) {
                try {
                    if (IsYesterday(sentTime)) {
                        return "昨天";
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
                        return format.format(new Date(sentTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (IsYesterday(sentTime)) {
                        return "昨天";
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
                        return format.format(new Date(sentTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return formartTime;
    }

    /**
     * Formats now as yyyy-MM-dd and parses it back to get today's local midnight. time2 must lie
     * strictly inside the 86400000 ms before that midnight, so a time exactly one day earlier, or
     * midnight itself, gives false. A parse failure is caught and also gives false.
     */
    public static boolean IsYesterday(long time2) throws ParseException {
        boolean yesterday = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String todaystr = sdf.format(new Date());
            Date today = sdf.parse(todaystr);
            if ((time2 < today.getTime()) && (time2 > today.getTime() - 86400000L)) {
                yesterday = true;
            } else {
                yesterday = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return yesterday;
    }

    /**
     * @param date date string in the given format
     * @return milliseconds
     */
    public static long date2TimeMillions(String date, String format) {
        // Returns 0 for empty input or a string that does not match format, so 0 also stands for
        // failure.
        try {
            if (TextUtils.isEmpty(date)) {
                return 0;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);

            Date d = sdf.parse(date);
            return d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String date2TimeStamp(String date_str, String format) {
        try {
            // Returns the parsed epoch milliseconds as text, or an empty string when parsing fails
            // or date_str is null.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return String.valueOf(sdf.parse(date_str).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy年MM月dd日 HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies the second count by 1000 as text, so "90" becomes 90000 ms. A
        // non-numeric string throws NumberFormatException. Unlike the other formatters, this one
        // uses the default locale.
        return sdf.format(new Date(Long.valueOf(seconds + "000").longValue()));
    }

    public static String timeStamp2DateStr(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public static String getToday(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date());
    }

    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return sdf.format(new Date());
    }

    public static String getTodayTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * 秒转化成说时分秒
     */
    public static String secToTime(long second) {
        // Splits the count into hours, minutes and seconds, each padded to two digits: 3725 gives
        // 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
        StringBuilder tempStr = new StringBuilder();
        Long hour = second / 3600;
        Long minute = (second / 60) % 60;
        Long sec = second % 60;

        if (hour < 10) {
            tempStr.append("0");
        }
        tempStr.append(hour);
        tempStr.append(":");
        if (minute < 10) {
            tempStr.append("0");
        }
        tempStr.append(minute);
        tempStr.append(":");
        if (sec < 10) {
            tempStr.append("0");
        }
        tempStr.append(sec);
        return tempStr.toString();
    }

    /**
     * 秒转化成说时分秒,无小时时不显示
     */
    public static String secToTimeNoHour(long second) {
        // Drops the hour field only when it is exactly 00: 125 gives 02:05, while 3725 keeps
        // 01:02:05.
        String tempStr = secToTime(second);
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(tempStr)) {
            String[] split = tempStr.split(":");
            if (split.length > 2) {
                String hour = split[0];
                String min = split[1];
                String sec = split[2];
                if (!isTimeEmpty(hour)) {
                    sb.append(hour).append(":");
                }
                sb.append(min).append(":").append(sec);
            }
        }
        return sb.toString();
    }

    private static boolean isTimeEmpty(String time) {
        if ("00".equals(time)) {
            return true;
        }
        return false;
    }
}
