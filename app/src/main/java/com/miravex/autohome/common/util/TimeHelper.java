/*
 * Converts second counts and date-time strings for display and compares them. The parsing methods
 * each build their own SimpleDateFormat with a fixed or given pattern, and they treat a
 * ParseException as no result: an empty string, false or -1. The range checks use strict before
 * and after, so boundaries are excluded.
 */
package com.miravex.autohome.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 格式化时间
 */
public class TimeHelper {

	/**
	 * 将时间格式化为00:00:00
	 * 
	 * @param len
	 *            单位为秒
	 */
	public static String timeLength(int len) {
		// Splits seconds into hours, minutes and seconds: 3725 gives 1 h with 125 left, then 2 m
		// and 5 s, printed 01:02:05; 125 alone prints 02:05 because a zero hour is omitted.
		int h = 0;
		if (len >= 3600) {
			h = len / 3600;
			len = len - h * 3600;
		}
		int m = 0;
		if (len >= 60) {
			if (len < 3600) {
				m = len / 60;
				len = len - m * 60;
			}
		}

		int s = len;

		StringBuilder sb = new StringBuilder();
		if (h != 0) {
			sb.append(String.format("%02d", h) + ":");
		}
		sb.append(String.format("%02d", m) + ":");
		sb.append(String.format("%02d", s));
		return sb.toString();
	}

	public static String getFMStartEndTime(String startTime, String endTime) {
		String time = "";
		// Both ends must be non-empty; each is cut to HH:mm, so 09:30 and 10:00 give 09:30-10:00,
		// and an unparseable end gives 09:30-.
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			String time1 = formatTime(startTime);
			String time2 = formatTime(endTime);
			LogUtil.d("JIMMY", "开始时间 : " + time1 + "  结束时间 : " + time2);
			time = time1 + "-" + time2;
		}
		return time;
	}

	private static String formatTime(String time) {
		String mTime = "";
		// Expects yyyy-MM-dd HH:mm input; parse ignores trailing text such as seconds, and any
		// other shape returns an empty string.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date mDate;
		try {
			mDate = mFormat.parse(time);
			if (mDate == null) {
				return "";
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
			return "";
		}
		SimpleDateFormat mFormat1 = new SimpleDateFormat("HH:mm");
		mTime = mFormat1.format(mDate);
		return mTime;
	}

	public static boolean isInDates(String strDate, String strDateBegin,
			String strDateEnd) {

		Calendar curCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			curCal.setTime(sdf.parse(strDate));

			startCal.setTime(sdf.parse(strDateBegin));

			endCal.setTime(sdf.parse(strDateEnd));

			// Both bounds are exclusive: a date equal to the begin or the end returns false, as
			// does any unparseable string.
			if (startCal.before(curCal) && endCal.after(curCal)) {
				return true;
			}

		} catch (ParseException e) {

			e.printStackTrace();

		}
		return false;
	}

	public static boolean isInDatesHHmm(String strDate, String strDateBegin,
			String strDateEnd) {

		Calendar curCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		// With only HH:mm, all three times land on the same epoch day, so a range crossing
		// midnight, such as 22:00 to 02:00, never matches.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		try {
			curCal.setTime(sdf.parse(strDate));

			startCal.setTime(sdf.parse(strDateBegin));

			endCal.setTime(sdf.parse(strDateEnd));

			if (startCal.before(curCal) && endCal.after(curCal)) {
				return true;
			}

		} catch (ParseException e) {

			e.printStackTrace();

		}
		return false;
	}

	public static boolean isBeforeData(String strDate, String strDateBegin) {

		Calendar curCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();


		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			curCal.setTime(sdf.parse(strDate));

			startCal.setTime(sdf.parse(strDateBegin));

			// True only when strDateBegin is strictly earlier than strDate.
			if (startCal.before(curCal)) {
				return true;
			}

		} catch (ParseException e) {

			e.printStackTrace();

		}
		return false;
	}

	/**
	 * 日期、字符串转换为毫秒数
	 */
	public static long dateTomillionSeconds(String date, String DateFormats) {
		SimpleDateFormat sdf = null;
		if (TextUtils.isEmpty(DateFormats)) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			sdf = new SimpleDateFormat(DateFormats);
		}

		// -1 marks a parse failure; an empty pattern falls back to yyyy-MM-dd HH:mm:ss, which the
		// one-argument overload always uses.
		long millionSeconds = -1;
		try {
			millionSeconds = sdf.parse(date).getTime();
			LogUtil.d("JIMMY", "date  :  " + date + "  millionSeconds : " + millionSeconds);
		} catch (ParseException e) {
			e.printStackTrace();
		}// 毫秒
		return millionSeconds;
	}

	public static long dateTomillionSeconds(String date) {
		return dateTomillionSeconds(date, null);
	}
}
