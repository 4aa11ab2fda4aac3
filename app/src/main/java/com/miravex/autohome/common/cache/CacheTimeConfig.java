package com.miravex.autohome.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口缓存时间配置类
 */
public class CacheTimeConfig {
    /**
     * Per-request expiry values, read by HttpCacheDb.search and searchTimestamp.
     */
    public final static Map<String, Long> CACHE_REQ_MAP = new HashMap<String, Long>();
    static {
        // One day in milliseconds, as the stored time is: 1 * 24 * 3600 * 1000 = 86400000.
        CACHE_REQ_MAP.put("MyInfoRequest", 1 * 24 * 3600 * 1000l);
    }
}
