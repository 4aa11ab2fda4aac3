/*
 * Formats the current time, or a given epoch-millisecond time, with a caller-supplied
 * SimpleDateFormat pattern such as the DATE_TYPE constants. It also turns the gap between two
 * dates into a short Chinese relative-time label. Each call builds a fresh formatter with the
 * default locale and time zone.
 */
package com.calbedor.mainlib.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	private static final String TAG = "DateTimeUtil";

	public static final String DATE_TYPE_1 = "MM-dd HH:mm";
	public static final String DATE_TYPE_2 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TYPE_3 = "yyyy-MM-dd";
	public static final String DATE_TYPE_4 = "yyyy-MM-dd HH:mm";


	public static String getCurrentTime(String type) {
		SimpleDateFormat format = new SimpleDateFormat(type);
		return format.format(new Date());
	}

	public static String getCurrentTime(long time,String type) {
		SimpleDateFormat format = new SimpleDateFormat(type);
		return format.format(new Date(time));
	}

	public static String twoDateDistance(Date startDate, Date endDate) {

		if (startDate == null || endDate == null) {
			return null;
		}

		// A negative gap, with end before start, falls into the first branch and gives 刚刚.
		// Example: 5,400,000 ms (90 minutes) skips the minute branch and truncates to 1小时前.
		long timeLong = endDate.getTime() - startDate.getTime();

		if (timeLong < 60000) {
			if(timeLong < 1000){
				return "刚刚";
			}
			return timeLong / 1000 + "秒前";
		} else if (timeLong < 3600000) {
			timeLong = timeLong / 1000 / 60;
			return timeLong + "分钟前";
		} else if (timeLong < 86400000) {
			timeLong = timeLong / 60 / 60 / 1000;
			return timeLong + "小时前";
		} else if (timeLong < 28L * 86400000L) {
			timeLong = timeLong / 1000 / 60 / 60 / 24;
			return timeLong + "天前";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			return sdf.format(startDate);
		}
	}

	/**
	 * Same ladder as twoDateDistance, except gaps under 10 s count as 刚刚 and day labels stop at 7
	 * days, after which the start date is shown as yyyy-MM-dd.
	 */
	public static String twoDateDistanceForBulletin(Date startDate, Date endDate) {

		if (startDate == null || endDate == null) {
			return null;
		}

		long timeLong = endDate.getTime() - startDate.getTime();

		if (timeLong < 60000) {
			if(timeLong < 10000){
				return "刚刚";
			}
			return timeLong / 1000 + "秒前";
		} else if (timeLong < 3600000) {
			timeLong = timeLong / 1000 / 60;
			return timeLong + "分钟前";
		} else if (timeLong < 86400000) {
			timeLong = timeLong / 60 / 60 / 1000;
			return timeLong + "小时前";
		} else if (timeLong < 7 * 86400000) {
			timeLong = timeLong / 1000 / 60 / 60 / 24;
			return timeLong + "天前";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(startDate);
		}
	}

}
