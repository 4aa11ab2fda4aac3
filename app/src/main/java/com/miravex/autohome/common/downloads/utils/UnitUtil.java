/*
 * Formats a byte count as a short size string with a B, KB, MB or GB unit, using either a fixed
 * one-decimal pattern or a caller-supplied format.
 */
package com.miravex.autohome.common.downloads.utils;

public class UnitUtil {
    public static final long UNIT_KB = 1024L;
    public static final long UNIT_MB = UNIT_KB * 1024L;
    public static final long UNIT_GB = UNIT_MB * 1024L;

    /**
     * 容量转换成几B几M几G
     *
     * @param byteCount 字节数单位(byte)
     * @return 带单位的容量字符串
     */
    public static String convertStorage(long byteCount) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        String unit = "";
        float value = byteCount;
        // Units switch at 1000 of the smaller unit but divide by 1024, so 1,030,000 bytes is at
        // least 1,024,000 and becomes 0.98 MB, printed as "1.0 MB".
        if (byteCount >= mb * 1000) {
            unit = "GB";
            value = (float) byteCount / gb;
        } else if (byteCount >= kb * 1000) {
            unit = "MB";
            value = (float) byteCount / mb;
        } else if (byteCount >= 1000) {
            unit = "KB";
            value = (float) byteCount / kb;
        } else {
            unit = "B";
        }
        String size;
        // Any count of 1 or more takes one of these first two branches and gets one decimal, with
        // the separator from the default locale.
        if (value >= 10) {
            // 小数保留一位
            size = String.format("%.1f %s", value, unit);
        } else if (byteCount >= 1) {
            // 小数保留一位
            size = String.format("%.1f %s", value, unit);
        } else if (byteCount > 0) {
            size = String.format("%.2f %s", value, unit);
        } else {
            // Zero or negative counts end here with no decimals, so 0 gives "0 B" and -5 gives "-5
            // B".
            size = String.format("%.0f %s", value, unit);
        }
        return size;
    }

    /**
     * 容量转换成几B几M几G
     *
     * @param byteCount 字节数单位(byte)
     * @param format 数值和单位的格式
     * @return 带单位的容量字符串
     */
    public static String convertStorage(long byteCount, String format) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        String unit = "";
        float value = byteCount;
        // Unlike the first overload, units switch exactly at 1024 boundaries, so 1,030,000 bytes
        // is below 1,048,576 and stays in KB as about 1005.9.
        if (byteCount >= gb) {
            unit = "GB";
            value = (float) byteCount / gb;
        } else if (byteCount >= mb) {
            unit = "MB";
            value = (float) byteCount / mb;
        } else if (byteCount >= kb) {
            unit = "KB";
            value = (float) byteCount / kb;
        } else {
            unit = "B";
        }
        String size;
        if (value >= 10) {
            // The format gets a float and then the unit string in that order, so a pattern such as
            // "%.2f%s" fits it.
            size = String.format(format, value, unit);
        } else if (byteCount >= 1) {
            size = String.format(format, value, unit);
        } else if (byteCount > 0) {
            size = String.format(format, value, unit);
        } else {
            // Zero or negative counts ignore the caller's format and use the fixed no-decimal
            // pattern.
            size = String.format("%.0f %s", value, unit);
        }
        return size;
    }
}
