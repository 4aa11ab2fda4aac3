package com.calbedor.mainlib.common.net;

/**
 * 接口异常：请求失败（-20000）、解析失败（-20002）等，带错误码
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public ApiException(int code, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }

    /**
     * detail 为日志用的说明，异常信息取 message
     */
    public ApiException(int code, String message, String detail, Throwable throwable) {
        this(code, message, throwable);
    }

    public int getCode() {
        return code;
    }
}
