/*
 * Turns a byte count into a short size label in megabytes or gigabytes, both based on 1024.
 */
package com.miravex.autohome.business.radio.utils;

/**
 * 单位换算类。
 * 
 */
public class UnitUtil {
    /**
     * 将存储空间大小(字节)转换为以M或G为单位的字符串.
     */
    public static String convertStorage(long size) {
        long m = 1024 * 1024; // 1M
        long g = m * 1024; // 1G
        String ds = ""; // 定义Size
        float value = size;
        String file = "M";
        if (size >= g) { // 如果当前Byte的值大于等于G
            value = ((float) size / g); // 设置单位为G
            file = "G";
        } else { // 如果当前Byte的值小于G
            value = (float) size / m; // 设置单位为M
            file = "M";
        }

        // Gigabytes get two decimals and megabytes one, so 1.5 × 1024³ bytes gives "1.50 G" and
        // 524288 bytes gives "0.5 M".
        if (size >= g) {
            ds = String.format("%.2f %s", value, file);
        } else {
            ds = String.format("%.1f %s", value, file);
        }

        // 不超过0.1M 直接显示0M
        if (value <= 0.1F) {
            ds = "0M";
        }
        return ds;
    }

}
