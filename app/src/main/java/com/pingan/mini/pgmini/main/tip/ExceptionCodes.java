package com.pingan.mini.pgmini.main.tip;

/**
 * The error codes that ExceptionTipActivity reports for a mini-program that can't be opened.
 */
public class ExceptionCodes {
    public static final int defaultErrorCode = 1000;
    public static final int TIP_PARAMS_INVALID = 1001;
    public static final int TIP_LOAD_FAILED = 1002;
    public static final int TIP_BIZ_ERROR = 1003;
    public static final int TIP_BIZ_ERROR_1018 = 1018;
    public static final int TIP_BIZ_ERROR_1034 = 1034;
}
