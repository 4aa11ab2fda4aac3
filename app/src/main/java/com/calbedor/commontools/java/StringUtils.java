package com.calbedor.commontools.java;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyOrBlankSpace(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int getInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long getLong(String s, long defValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String Long2Str(long value) {
        return String.valueOf(value);
    }

    /**
     * Like String.substring, with the indexes clamped to the string; "" for null.
     */
    public static String subString(String s, int begin, int end) {
        if (s == null) {
            return "";
        }
        begin = Math.max(0, begin);
        end = Math.min(s.length(), end);
        return begin >= end ? "" : s.substring(begin, end);
    }
}
