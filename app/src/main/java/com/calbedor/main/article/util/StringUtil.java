/*
 * Static helpers that turn server strings into numbers, counts and display text for article cards.
 * The parse helpers fall back to a caller-given default on failure. The count formatters
 * abbreviate values of 10000 and above as tenths of 万. checkoutPublishTime shortens a publish date
 * depending on how far it lies from today, and numIndex reports non-digit positions within such
 * formatted counts. No method keeps state between calls.
 */
package com.calbedor.main.article.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {

	private static final String TAG = "StringUtil";

	public StringUtil(){
		
	}

    /**
     * string to int
     *
     * @param var     int value of string
     * @param defalut if string is empty,then return default
     * @return
     */
    public static int getInt(String var, int defalut) {
        // Null or empty input returns the default before parsing; text such as "12a" or a value
        // beyond int range like "3000000000" fails parseInt and also yields the default after the
        // stack trace is printed.
        if (TextUtils.isEmpty(var)) {
            return defalut;
        }
        int temp = 0;
        try {
            temp = Integer.parseInt(var);
        } catch (Exception e) {
            temp = defalut;
            e.printStackTrace();
        }
        return temp;
    }

    public static float getFloat(String var, float defalut) {
        try {
            // No empty check here: null or "" make parseFloat throw, which the catch turns into
            // the default; "1e3" parses to 1000.0.
            return Float.parseFloat(var);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defalut;
    }

    public static double getDouble(String num, double defaultValue) {
        try {
            // Same fallback as getFloat: null, "" or malformed text returns defaultValue after
            // printing the stack trace.
            return Double.parseDouble(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(String num, long defaultValue) {
        try {
            // parseLong accepts only an optional sign and decimal digits, so "12.0" or "1e3"
            // return defaultValue.
            return Long.parseLong(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * <p>计算输入字符的长度（中文算一个字符，英文算半个字符）
     * <p>四舍五入，取整数部分
     *
     * @param var
     * @return
     */
    public static long calculateLength(CharSequence var) {
        // Counts per UTF-16 char, so a character stored as a surrogate pair adds 1 for each half;
        // example "a中b" gives 0.5 + 1 + 0.5 = 2.
        double len = 0;
        for (int i = 0; i < var.length(); i++) {
            int tmp = (int) var.charAt(i);
            // Codes 1 to 126 count as half; 0, 127 and everything above count as one.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Math.round rounds halves up, so "abc" (1.5) gives 2 and "a" (0.5) gives 1; a null var
        // throws NullPointerException in the loop.
        len = Math.round(len);
        return (long) len;
    }

    public static String StringFilter(String str) throws PatternSyntaxException {
        // Only trims: leading and trailing chars with code up to U+0020 are removed; null throws
        // NullPointerException.
        return str.trim();
    }


    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, mapped to an ASCII space; continue skips the
            // range check below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 are shifted down by 65248 to ASCII 33 to 126, e.g.
            // 65297 becomes 49, the digit 1; all other chars are kept.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * format  10,000 to 1.0w
     *
     * @param num
     * @return
     */
    public static String formatToTenThousand(String num) {
        try {
            double d = Double.parseDouble(num);

            // Values under 10000, including negatives, come back as the original string, so
            // "9999.50" keeps its formatting.
            if (d < 10000) {
                return num;
            }
            d = d / 10000;
            // Pattern "#.0" keeps one decimal with DecimalFormat's default half-even rounding:
            // "12345" gives 1.2345 and so "1.2万", while "10000" gives "1.0万".
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(d) + "万";
        } catch (Exception e) {
            // Null or non-numeric input is returned as given, so null stays null.
            return num;
        }
    }

    /**
     * format  10,000 to 1.0w
     *
     * @param num
     * @return
     */
    public static String formatToTenThousand(int num) {
        // Below 10000 the plain decimal string is returned, e.g. 9999 gives "9999".
        if (num < 10000) {
            try {
                return num + "";
            } catch (Exception e) {
                return num + "";
            }
        }

        // Divides in double to keep the fraction: 123456 becomes 12.3456, formatted as "12.3万";
        // 25000 gives "2.5万".
        double d = ((double) num / 10000.0);
        try {
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(d) + "万";
        } catch (Exception e) {
            return num + "";
        }
    }

    public static boolean isNumer(String num) {
        // Null is false, but the empty string passes the loop with nothing to check and returns
        // true.
        if (num == null) {
            return false;
        }

        for (int i = 0; i < num.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, so full-width digits count too,
            // unlike the ASCII-only isNumeric.
            if (!Character.isDigit(num.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 匹配是否为数字
     *
     * @param str 可能为中文，也可能是符号
     * @return 是否为数字
     */
    public static boolean isNumeric(String str) {
        // [0-9]* admits only ASCII digits and matches the empty string, so "" is true; null makes
        // matcher throw NullPointerException. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isNumericStr(String str) {
        //[0-9万.]+
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Checks the character set only, not the order: "1.2万" matches and so does "万1.."; null
        // and "" are rejected above.
        Pattern pattern = Pattern.compile("[0-9万.]+");
        return pattern.matcher(str).matches();
    }

    /**
     * 处理发表时间：距离今天超过1年，或恰好是1年前的今天，显示年份；否则只显示月-日，
     * format: 2-1 or 2016-2-1
     *
     * @return
     */
    public static String checkoutPublishTime(String time) {
        //                "publishtime":"2016-02-03 00:56:00",
        //"publishtime":"2015-02-05",
        //"publishtime":"02-05",
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String times = time;
        // A colon marks a time part; splitting on the space keeps only the date, e.g. "2016-02-03
        // 00:56:00" becomes "2016-02-03".
        if (times.contains(":")) {
            String[] t = times.split(" ");
            if (t.length > 1) {
                times = t[0];
            }
        }
        // Strings without a dash are returned as they stand after the step above.
        if (times.contains("-")) {
            String[] time1 = times.split("-");
            if (time1.length == 2) {//mm-dd
                // parseInt drops leading zeros, so "02-05" becomes "2-5"; a non-numeric part
                // throws NumberFormatException out of this method.
                int m = Integer.parseInt(time1[0]);
                int d = Integer.parseInt(time1[1]);
                times = m + "-" + d;
            } else if (time1.length == 3) {//yyyy-mm-dd
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                int y = Integer.parseInt(time1[0]);
                int m = Integer.parseInt(time1[1]);
                int d = Integer.parseInt(time1[2]);
                // Years equal to or after the current one show month and day only.
                if (y < curYear) {//和当前年份不同
                    Calendar calendar = Calendar.getInstance();
                    long curTime = calendar.getTimeInMillis();
                    int year = calendar.get(Calendar.YEAR);
                    int month_k = calendar.get(Calendar.MONTH) + 1;
                    int day_k = calendar.get(Calendar.DAY_OF_MONTH);

                    // Exactly one year ago today gets the full date here, because over a non-leap
                    // span the day count below would come to 365 and fall into the month-day
                    // branch.
                    if (year - y == 1 && month_k == m && day_k == d) { //属于1年前且是今天
                        times = y + "-" + m + "-" + d;
                    } else { //属于其它时间
                        // clear() zeroes the time fields so dateTime is local midnight of that
                        // date, while curTime keeps the current time of day; the integer division
                        // then drops the partial day.
                        calendar.clear();
                        calendar.set(y, m - 1, d);
                        long dateTime = calendar.getTimeInMillis();
                        long days = Math.abs((curTime - dateTime) / (1000 * 3600 * 24));
                        // A date 337 days back gives month-day only, one 383 days back keeps the
                        // year.
                        if (days > 365) {
                            times = y + "-" + m + "-" + d;
                        } else {
                            times = m + "-" + d;
                        }
                    }
                } else {
                    times = m + "-" + d;
                }
            } else {
                // Any other dash count, such as "2016-02-03-1", returns an empty string.
                return "";
            }
        }
        return times;
    }

    /*
     * 获取字符串中非数字的字符的位置 例如：12.3万，如果是TextView则，整个字符串都有TextSize，如果把万变成8sp,小数点后的数字变成10sp
     */
    public static ArrayList<Integer> numIndex(String str) {
        if (TextUtils.isEmpty(str)) {
            // Returns null, not an empty list, for null or empty input, so callers must check
            // before iterating.
            return null;
        }
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        for (int i = 0; i < str.length(); i++) {
            // Collects every non-digit index: "12.3万" gives [2, 4].
            if (!Character.isDigit(str.charAt(i))) {
                arrayList.add(i);
            }
        }
        return arrayList;
    }


    public static int getInt(long viewCount) {
        int viewCounts;
        try {
            // intValue keeps the low 32 bits and does not throw, so out-of-range counts wrap, e.g.
            // 2147483648L becomes -2147483648.
            viewCounts = Long.valueOf(viewCount).intValue();
        } catch (Exception e) {
            viewCounts = -1;
        }
        return viewCounts;
    }

}
