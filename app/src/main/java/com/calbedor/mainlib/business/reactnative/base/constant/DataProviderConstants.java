/*
 * Error code -1 in int and string form, plus Chinese messages for an invalid scheme, empty data
 * and a failed fetch.
 */
package com.calbedor.mainlib.business.reactnative.base.constant;

public class DataProviderConstants
{
    public static final int ERROR_CODE_KEY = -1;
    public static final String ERROR_STR_CODE_KEY = "-1";
    public static final String ERROR_STR_SCHEME = "非法scheme";
    public static final String ERROR_STR_EMPTYDATA = "未获取到数据";
    public static final String ERROR_STR_FETCHDATA = "获取数据失败";
}
