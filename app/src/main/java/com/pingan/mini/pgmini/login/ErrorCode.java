/*
 * Holds server response codes, compared as strings, that ErrorCodeHandler treats as needing a new
 * login; each constant is one entry in its re-login list.
 */
package com.pingan.mini.pgmini.login;

public class ErrorCode {
    /**
     * 未登录
     */
    public static final String LOGIN_INVALID = "1097601008";

    /**
     * 用户未登录
     */
    public static final String USER_INVALID = "1097601006";

    /**
     * token无效
     */
    public static final String TOKEN_INVALID = "1097601011";

    /**
     * 签名错误
     */
    public static final String JT_SAFE_KEY_ERROR = "1097601009";

    /**
     * 签名无效
     */
    public static final String JT_SAFE_KEY_INVALID = "1097601010";
    /**
     * 小程序概要信息错误
     */
    public static final String SUMMARY_INVALID = "1097601016";
}
