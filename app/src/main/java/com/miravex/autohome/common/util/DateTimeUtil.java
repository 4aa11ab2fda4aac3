package com.miravex.autohome.common.util;

/**
 * 时间格式化与间隔：与 com.calbedor.mainlib.common.util.DateTimeUtil 是同一个类，这里沿用本包的名字
 */
public class DateTimeUtil extends com.calbedor.mainlib.common.util.DateTimeUtil {
}
