package com.calbedor.mainlib.common.net;

/**
 * 网络异常：无网络、无效的响应或请求失败，带错误码
 */
public class NetException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public NetException(int code, String message) {
        this(code, message, null);
    }

    public NetException(int code, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
