/*
 * Parses strings into numbers without throwing: each failure is logged and a fixed fallback is
 * returned. Also formats counts compactly with a "w" unit for ten thousands, and checks whether a
 * string is all digits.
 */
package com.calbedor.gcbcommon.util;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class GcbNumberFormatUtil {
    private static final String TAG = GcbNumberFormatUtil.class.getSimpleName();

    public static int parseInt(String str) {
        // Returns -1 for null or bad input, so a real "-1" cannot be told apart from a failure.
        int result = -1;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseInt", e);
        }
        return result;
    }

    public static Long parseLong(String str) {
        // Returns a boxed Long, -1 on failure; the failure is logged under the text "parseInt".
        long result = -1l;
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseInt", e);
        }
        return result;
    }

    public static int parseInt(String str, int defaultValue) {
        // Null or empty input returns defaultValue without logging; other bad input is logged and
        // still returns defaultValue.
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            defaultValue = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseInt", e);
        }
        return defaultValue;
    }

    /**
     * uri 参数未被使用
     */
    public static int parseInt(String str, int defaultValue, Uri uri) {
        // Unlike the two-argument version, empty input reaches Integer.parseInt and is logged
        // before defaultValue is returned.
        try {
            defaultValue = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseInt", e);
        }
        return defaultValue;
    }

    public static double parseDouble(String volPrice) {
        double result = -1;
        try {
            result = Double.parseDouble(volPrice);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseDouble", e);
        }
        return result;
    }

    public static double parseDouble(String volPrice, int defaultValue) {
        // The int default widens to double; Double.parseDouble also accepts forms such as "1e3"
        // and surrounding whitespace.
        double result = defaultValue;
        try {
            result = Double.parseDouble(volPrice);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseDouble", e);
        }
        return result;
    }
    public static float parseFloat(String volPrice, int defaultValue) {
        float result = defaultValue;
        try {
            result = Float.parseFloat(volPrice);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseFloat", e);
        }
        return result;
    }

    /**
     * uri 参数未被使用
     */
    public static double parseDouble(String volPrice, int defaultValue, Uri uri) {
        double result = defaultValue;
        try {
            result = Double.parseDouble(volPrice);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseDouble", e);
        }
        return result;
    }

    /**
     * 格式化数字
     */
    public static String formatNumber(int mShareNum) {
        // Values above 9999 are divided by 10000 and rounded to one decimal: 12345 gives 1.2w and
        // 99999 gives 10.0w. Above 999998 the unit becomes w+, so 1500000 gives 150.0w+. The
        // decimal separator follows the default locale, and smaller values, including negatives,
        // are printed unchanged.
        try {
            if (mShareNum > 9999) {//大于9999 按照"w"为单位，保留一位小数，四舍五入
                double shareNum = mShareNum;
                double num = (shareNum * 1.0 / 10000);
                String result = String.format(Locale.getDefault(), "%.1f", num).concat("w");
                if (mShareNum > 999998) {//大于999998 按照"w+"为单位，处理情况同上
                    result = String.format(Locale.getDefault(), "%.1f", num).concat("w+");
                }
                return result;
            } else {
                return String.valueOf(mShareNum);
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean isNumeric(String str) {
        // Accepts only the digits 0 to 9, so signs, decimal points and spaces fail. The empty
        // string is rejected before the regex, which would otherwise match it.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }
}
