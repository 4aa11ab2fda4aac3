/*
 * Date and time helpers built on SimpleDateFormat and Calendar in the default time zone: they
 * parse and format "yyyy-MM-dd HH:mm:ss" text, test whether a moment lies strictly inside a
 * window, and describe intervals. The isInTime methods turn "HH:mm:ss" times of day into full
 * date-times on today's date. They order the bounds with isBefore, which pins both times to
 * 1970-01-01 and subtracts them. Windows crossing midnight are also tried against yesterday and
 * tomorrow, and the 1/0 results are merged with Math.max. Most methods build their own formatter;
 * the overloads taking a SimpleDateFormat use the caller's instance.
 */
package com.calbedor.commontools.java;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeUtils {
    private static final String YEAR = "yyyy";
    private static final String MONTH = "MM";
    private static final String DAY = "dd";
    private static final String HOUR = "HH";
    private static final String MINUTE = "mm";
    private static final String SEC = "ss";
    /**
     * Day prefix that isInTime and getIntervalDayDateTime join to a time of day with a single
     * space.
     */
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATECHINESE = "yyyy年MM月dd日";
    private static final String SIMPLEDATECHINESE = "MM月dd日";
    private static final String TIME = "HH:mm:dd";
    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATETIMECHINESE = "yyyy年MM月dd日 HH时mm分ss秒";


    /**
     * Throwing here makes even reflective instantiation fail.
     */
    private DateTimeUtils() {
        throw new AssertionError();
    }

    /**
     * Returns 1 only when now is strictly later than dateTime; an equal instant gives 0. Text not
     * matching the pattern throws ParseException.
     */
    public static int isOutOfDate(String dateTime) throws ParseException {
        long nowTimeLong = new Date().getTime();
        long ckTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        return nowTimeLong - ckTimeLong > 0 ? 1 : 0;
    }

    /**
     * Both ends are excluded, so now equal to start or over gives 0, and a start at or after over
     * always gives 0.
     */
    public static int isOutOfDate(String start_time, String over_time) throws ParseException {
        long nowTimeLong = new Date().getTime();
        long ckStartTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start_time).getTime();
        long ckOverTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(over_time).getTime();
        return nowTimeLong > ckStartTimeLong && nowTimeLong < ckOverTimeLong ? 1 : 0;
    }

    /**
     * Same strict test as the two-argument form, but for the given time instead of the clock.
     */
    public static int isOutOfDate(String time, String start_time, String over_time) throws ParseException {
        long timeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        long ckStartTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start_time).getTime();
        long ckOverTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(over_time).getTime();
        return timeLong > ckStartTimeLong && timeLong < ckOverTimeLong ? 1 : 0;
    }

    /**
     * Arguments are "HH:mm:ss" times of day. If start is not before over, the window wraps
     * midnight and is checked from today's start to tomorrow's over and from yesterday's start
     * to today's over. For example, "22:00:00" to "02:00:00" becomes today 22:00 to tomorrow
     * 02:00 or yesterday 22:00 to today 02:00. Equal times give a full 24-hour window.
     */
    public static int isInTime(String time_limit_start, String time_limit_over) throws ParseException {
        // The limits must be "HH:mm:ss" so that date, space and time match the pattern isOutOfDate
        // parses.
        String nowDate = new SimpleDateFormat(DATE).format(new Date());
        // Math.max yields 1 if either of the two shifted windows contains now.
        return isBefore(time_limit_start, time_limit_over) ? isOutOfDate(nowDate + " " + time_limit_start, nowDate + " " + time_limit_over) : Math.max(isOutOfDate(nowDate + " " + time_limit_start, getIntervalDayDateTime(1, time_limit_over)), isOutOfDate(getIntervalDayDateTime(-1, time_limit_start), nowDate + " " + time_limit_over));
    }

    /**
     * The time is placed on today's date; a window that wraps midnight is checked as in
     * isInTime(start, over).
     */
    public static int isInTime(String time, String time_limit_start, String time_limit_over) throws ParseException {
        String nowDate = new SimpleDateFormat(DATE).format(new Date());
        return isBefore(time_limit_start, time_limit_over) ? isOutOfDate(nowDate + " " + time, nowDate + " " + time_limit_start, nowDate + " " + time_limit_over) : Math.max(isOutOfDate(nowDate + " " + time, nowDate + " " + time_limit_start, getIntervalDayDateTime(1, time_limit_over)), isOutOfDate(nowDate + " " + time, getIntervalDayDateTime(-1, time_limit_start), nowDate + " " + time_limit_over));
    }

    /**
     * Rebuilds the current moment from the field strings at whole-second precision, then adds
     * dayNum days. Calendar.add carries across month and year ends, so -1 on the first of a month
     * gives the previous month's last day.
     */
    public static String createTimeFromNowDayByDay(int dayNum) {
        Calendar calendar = new GregorianCalendar(Integer.parseInt(getYear()), Integer.parseInt(getMonth()) - 1, Integer.parseInt(getDay()), Integer.parseInt(getHour()), Integer.parseInt(getMinute()), Integer.parseInt(getSec()));
        calendar.add(Calendar.DAY_OF_MONTH, dayNum);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * Only the date part is shifted by dayNum days; time is appended unchanged and not validated.
     */
    public static String getIntervalDayDateTime(int dayNum, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayNum);
        return new SimpleDateFormat(DATE).format(calendar.getTime()) + " " + time;
    }

    /**
     * True only when time2 is strictly later than time1 on the same day; equal times give false.
     */
    public static boolean isBefore(String time1, String time2) throws ParseException {
        if (calculateIntervalTime(time1, time2) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only hours and minutes are read; seconds are ignored. Null is returned when endDay is before
     * startDay. Example: day 1 "22:30" to day 2 "01:15" gives day 1, but eh is not greater than
     * sh, so day 0, h = 1-22+24 = 3, m = -15; the borrow then gives 2 hours 45 minutes, and the
     * zero day count is omitted.
     */
    public static String calculateIntervalTime(int startDay, String startTime, int endDay, String endTime) {
        int day = endDay - startDay;
        if (day < 0) {
            return null;
        }
        int sh = Integer.valueOf(startTime.split(":")[0]);
        int eh = Integer.valueOf(endTime.split(":")[0]);
        int sm = Integer.valueOf(startTime.split(":")[1]);
        int em = Integer.valueOf(endTime.split(":")[1]);
        int h;
        int m;
        if (eh > sh) {
            h = eh - sh;
            m = em - sm;
            if (m < 0) {
                h--;
                m += 60;
            }
        } else {
            day--;
            h = eh - sh + 24;
            m = em - sm;
            if (m < 0) {
                h--;
                m += 60;
            }
        }
        // Equal hours take the else branch: day 1 "08:10" to day 1 "08:40" gives day -1 and h 24,
        // and this step turns that into day 0, 0 hours 30 minutes.
        if (h == 24) {
            day++;
            h = 0;
        }
        return day != 0 ? day + "天" + h + "小时" + m + "分" : h + "小时" + m + "分";
    }

    /**
     * Milliseconds from start to end; negative when end is earlier.
     */
    public static long calculateIntervalDateTime(String startTime, String endTime) throws ParseException {
        return parseDateTime(endTime).getTime() - parseDateTime(startTime).getTime();
    }

    /**
     * Pinning both times to the same dummy date leaves only the time-of-day difference, for
     * example "08:00:00" to "09:30:00" gives 5400000.
     */
    public static long calculateIntervalTime(String startTime, String endTime) throws ParseException {
        return calculateIntervalDateTime(createDateByTime(startTime), createDateByTime(endTime));
    }

    private static String createDateByTime(String time) {
        return "1970-01-01 " + time;
    }

    public static String getYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    /**
     * Two-digit, 1-based month, which is why createTimeFromNowDayByDay subtracts 1 for
     * GregorianCalendar.
     */
    public static String getMonth() {
        return new SimpleDateFormat("MM").format(new Date());
    }

    public static String getDay() {
        return new SimpleDateFormat("dd").format(new Date());
    }

    public static String getHour() {
        return new SimpleDateFormat("HH").format(new Date());
    }

    public static String getMinute() {
        return new SimpleDateFormat("mm").format(new Date());
    }

    public static String getSec() {
        return new SimpleDateFormat("ss").format(new Date());
    }

    /**
     * Same clock time one day earlier.
     */
    public static String getYestday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        Date d = cal.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    public static String getMonday() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        // The week starts on Monday, and the time was already cleared to
        // 00:00:00 above.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as first day, this resolves to the Monday of the Monday-to-Sunday week
        // holding today, so on a Sunday it moves back six days.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * Each unit is taken from the remainder of the next larger one, and leftover milliseconds are
     * dropped. For example, 90061000 gives 1 day, 1 hour, 1 minute, 1 second.
     */
    public static String formatDateTime(long milliSeconds) {
        long days = milliSeconds / 86400000L;
        long hours = (milliSeconds % 86400000L) / 3600000L;
        long minutes = (milliSeconds % 3600000L) / 60000L;
        long seconds = (milliSeconds % 60000L) / 1000L;
        return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
    }

    public static String formatTime(long timeInMillis, SimpleDateFormat dateFormat) {
        // Without a format, the raw millisecond count is returned as decimal text.
        return dateFormat == null ? String.valueOf(timeInMillis) : dateFormat.format(new Date(timeInMillis));
    }

    public static String formatTime(long timeInMillis) {
        return formatTime(timeInMillis, new SimpleDateFormat(DATETIME));
    }

    public static Date parseDateTime(String datetime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME);
        return sdf.parse(datetime);
    }

    public static Date parseDateTime(String datetime, SimpleDateFormat dateFormat) throws ParseException {
        // Returns null instead of parsing when StringUtils.isEmpty reports the text empty or no
        // format is given.
        return !StringUtils.isEmpty(datetime) && dateFormat != null ? dateFormat.parse(datetime) : null;
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * Current moment as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimeInString() {
        return formatTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return formatTime(getCurrentTimeInLong(), dateFormat);
    }
}
