/*
 * Lazily created singleton over AppConfigDb that stores cached responses with a timestamp, keyed
 * by key and type. Both methods lock on the singleton instance, so writes and timestamp reads do
 * not interleave.
 */
package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.business.db.AppConfigDb;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Map;

@Deprecated
public class AppConfigManager
{
    private static AppConfigManager mInstance;
    private static AppConfigDb mAppCacheDb;

    public static synchronized AppConfigManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new AppConfigManager();
        }
        return mInstance;
    }

    private AppConfigManager()
    {
        mAppCacheDb = AppConfigDb.getInstance();
    }

    /**
     * 添加缓存，地址、内容、缓存time、类型
     */
    public void addCache(String key, String result, long cacheTime, int type)
    {
        // mInstance is non-null here because these are instance methods reached through
        // getInstance.
        synchronized (mInstance)
        {
            LogUtil.i("navinit", "addCache" + " key:" + key + " type:" + type + " timestamp:" + cacheTime);
            // Deleting before adding keeps at most one row per key and type.
            mAppCacheDb.deleteByKey(key, type);
            mAppCacheDb.add(key, result, cacheTime, type);
        }
    }

    /**
     * 获取接口缓存时间
     */
    public long getCacheConfigTimestamp(String url, int type)
    {
        // Returns 0 when the type has no timestamps or the url is absent.
        long cacheTime = 0;
        synchronized (mInstance)
        {
            Map<String, Long> timeStamp = mAppCacheDb.getTimestamp(type);
            if (timeStamp != null && timeStamp.size() > 0)
            {
                Long cache = timeStamp.get(url);
                if (cache != null)
                {
                    return cache;
                }
            }

            return cacheTime;
        }
    }

}
