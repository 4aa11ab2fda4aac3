/*
 * Keeps a lookup table that gives a cache duration for each request key; it is filled once when
 * the class loads.
 */
package com.calbedor.mainlib.common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用的缓存时间配置表
 */
@Deprecated
public class CacheTimeConfig {
    /**
     * The value is 24 * 60 * 60 = 86400.
     */
    private static final long MYINFO_REQ = 24 * 60 * 60;

    /**
     * This map is public and mutable, so any caller can add or replace entries.
     */
    public static final Map<String, Long> CACHE_REQ_MAP = new HashMap<String, Long>();
    static {
        // 缓存映射(缓存的key->缓存时间)
        CACHE_REQ_MAP.put("MyInfoRequest", MYINFO_REQ);
    }

}
