/*
 * Maps a business-defined targetType code to a position string through one fixed switch. Each of
 * the eight four-digit codes gets its own position, the eight listed single-digit codes all share
 * "5", and any other value gives an empty string.
 */
package com.calbedor.gcbcommon.util;

/**
 * 类TargetTypeToPositionUtil.java的实现描述：根据业务定义的targetType转换为position字段
 */
public class TargetTypeToPositionUtil {
    /**
     * 根据业务定义的targetType转换为position字段
     *
     * @param targetType 业务定义的targetType
     * @return position字段
     */
    public static String convert(String targetType) {
        // A switch on a String throws NullPointerException for null, so callers must pass a
        // non-null targetType.
        switch (targetType) {
            case "1001":
                return "1";
            case "1002":
                return "3";
            case "1003":
                return "2";
            case "2001":
                return "6";
            case "2002":
                return "7";
            case "3001":
                return "8";
            case "3002":
                return "9";
            case "3003":
                return "10";
            case "1":
            case "2":
            case "3":
            case "4":
            case "6":
            case "7":
            case "8":
            case "9":
                // 这些都走系统定义的type = 5
                return "5";
            // Unknown codes, including "5" and the empty string, fall through to an empty result
            // rather than an error.
            default:
                return "";
        }
    }
}
