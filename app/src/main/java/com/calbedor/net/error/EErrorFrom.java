/*
 * Marks whether an error arose in the network stage or the cache stage.
 */
package com.calbedor.net.error;

public enum EErrorFrom {
    
    /**
     * 网络拦截器错误
     */
    NET_ERROR,
    
    /**
     * 缓存拦截器错误
     */
    CACHE_ERROR
}
