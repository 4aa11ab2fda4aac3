/*
 * Integer codes for error categories and their subtypes, with -1 for unknown. Each subtype value
 * extends a category prefix by one digit: 110001 to 110005 start with 11000, and 140001 to 140004
 * differ from 140000 only in the last digit.
 */
package com.miravex.autohome.logsystem.common;

public class ErrorType {
    /*错误类型*/
    //未知错误
    public static final int ERROR_UNKNOW = -1;
    //页面劫持
    public final static int ERRORTYPE_HIJACK = 11000;
    //崩溃
    public final static int ERRORTYPE_CRASH = 12000;
    //其它
    public final static int ERRORTYPE_OTHERS = 13000;
    //command
    public final static int ERRORTYPE_COMMAND = 140000;
    /**
     * Command subtypes, numbered upward from the command code 140000.
     */
    public final static int SUBERRORTYPE_PING = 140001;
    public final static int SUBERRORTYPE_TRACE = 140002;
    public final static int SUBERRORTYPE_REQUEST = 140003;
    public final static int SUBERRORTYPE_RANDOMNUM = 140004;

    /*子类型*/
    //文件保存读取解析失败
    public final static int SUBERRORTYPE_PARSE_FAILT = 110001;
    //MD5校验失败
    public final static int SUBERRORTYPE_MD5_VERIFY_FAILT = 110002;
    public final static int SUBERRORTYPE_CACHE_OVERDUE = 110003;
    public final static int SUBERRORTYPE_CONNECTION_TIMEOUT = 110004;
    public final static int SUBERRORTYPE_RESPONSE_ERROR = 110005;
}
