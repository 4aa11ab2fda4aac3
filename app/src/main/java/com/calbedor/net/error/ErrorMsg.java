package com.calbedor.net.error;

/**
 * 异常常量类，用于提供各种异常对象的message信息
 *
 */
public interface ErrorMsg {

    /**
     * 网络错误信息
     */
    String NETWORK_ERROR = "Network Error!";

    /**
     * 未知错误信息
     */
    String UNKNOWN_ERROR = "Unknown Error!";
    
    /**
     * 数据中没有 message 字段
     */
    String NO_MESSAGE = "data has no 'message' param!";
    
    /**
     * 数据中没有 result 字段
     */
    String NO_RESULT = "data has no 'result' param!";
    
    /**
     * 数据中没有 returncode 字段
     */
    String NO_RETURNCODE = "data has no 'returncode' param!";
    
    /**
     * 网络无连接
     */
    String NO_CONNECTION = "No Connection Error!";

    /**
     * 读取缓存未命中
     */
    String READ_CACHE_MISS = "read cache miss!";

    /**
     * 请求超时
     */
    String REQUEST_TIME_OUT = "request time out!";
}
