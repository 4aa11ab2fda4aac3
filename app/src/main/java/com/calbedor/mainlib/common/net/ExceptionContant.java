/*
 * Holds the shared error codes and user-facing messages for network requests, grouped by negative
 * number ranges.
 */
package com.calbedor.mainlib.common.net;

/**
 * 网络中的错误码表
 */
@Deprecated
public class ExceptionContant {
    /**
     * Codes from -10000 to -10004 cover network and parsing failures, and -80001 covers a failed
     * file read during upload.
     */
    public static final int NET_UNKNOWN_ERROR = -10000;        //返回网络异常
    public static final int NET_INVALID_RESPONSE = -10001;    //返回运行时异常
    public static final int NET_NETWORK_ERROR = -10002;        //返回网络异常
    public static final int NET_URL_ERROR = -10003;            //返回URL异常
    public static final int NET_PARSER_XML_ERROR = -10004;    //返回解析异常
    public static final int NET_UPLOAD_READFILE_FAILED = -80001;    //图片读取失败

    /**
     * Codes from -20000 to -20002 cover data and logic failures.
     */
    public static final int LOGIC_ERRO_FAILED_CODE = -20000;        //请求超时或失败
    public static final int LOGIC_PARAMS_PARSE_ERROR_CODE = -20001;        //参数错误
    public static final int LOGIC_PARSER_XML_ERROR_CODE = -20002;        //解析Json或Xml异常

    /**
     * The single UI failure code is -30000.
     */
    public static final int UI_ERRO_FAILED = -30000;      //ui出现异常

    //服务器状态错误
    public static final String NET_UNKNOWN_MSG = "网络请求失败, 请重试";

    //数据逻辑异常
    public static final String LOGIC_ERRO_FAILED = "网络请求失败, 请重试";
    /**
     * NET_UNKNOWN_MSG and LOGIC_ERRO_FAILED carry the same text, so network and logic failures can
     * show the same message.
     */
    public static final String LOGIC_PARAMS_PARSE_ERROR = "参数解析错误";
    public static final String LOGIC_PARSER_XML_ERROR = "解析Json异常";
}
