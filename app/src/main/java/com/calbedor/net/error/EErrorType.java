/*
 * Sorts errors by cause. NET_ constants come from the network stage and CACHE_ constants from the
 * cache stage, while QUEUE_TIMEOUT_ERROR covers a queue timeout when caching is off.
 */
package com.calbedor.net.error;

public enum EErrorType {
    
    /**
     * 网络拦截器中：服务器错误
     */
    NET_SERVER_ERROR, 

    /**
     * 网络拦截器中：本地时间超时，即连接、读写时超时
     */
    NET_NATIVE_TIMEOUT_ERROR,
    
    /**
     * 网络拦截器中：本地网络错误，error网络错误无法连接服务器
     */
    NET_NATIVE_NETWORK_ERROR,
    
    /**
     * 网络拦截器中：本地未知错误，error未知错误
     */
    NET_UNKNOWN_ERROR,
    
    /**
     * 网络拦截器中：解析数据错误
     */
    NET_PARSE_ERROR,
    
    /**
     * 网络拦截器中：无效的数据
     */
    NET_INVALID_DATA_ERROR,
    
    /**
     * 网络拦截器中：写入数据库错误
     */
    NET_WRITE_CACHE_ERROR,
    
    /**
     * 缓存拦截器中：读取缓存错误
     */
    CACHE_READ_CACHE_ERROR,
    
    /**
     * 缓存拦截器中：数据解析错误
     */
    CACHE_PARSE_ERROR, 
    
    /**
     * 缓存拦截器未开启的情况下排队时间超时
     */
    QUEUE_TIMEOUT_ERROR
}
