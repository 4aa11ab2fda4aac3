/*
 * Lazily builds one shared manager that takes the AppConfigDb instance when constructed. It
 * replaces a cached config entry by first deleting by key and type, then inserting the new JSON
 * with its time.
 */
package com.miravex.autohome.common.cache;

import com.miravex.autohome.common.helper.storage.AppConfigDb;

import java.util.HashMap;
import java.util.Map;

public class AppConfigManager {
    private static AppConfigManager mInstance = null;
    private static AppConfigDb mAppCacheDb;
    private Map<String, Long> paramsMap = new HashMap<String, Long>();

    public synchronized static AppConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfigManager();
        }
        return mInstance;
    }

    private AppConfigManager() {
        mAppCacheDb = AppConfigDb.getInstance();
    }

    public void addCache(String cacheKey, String jsonData, long currentTime, int cacheType) {
        // The delete runs before the add so an entry written earlier for this key and type is not
        // left beside the new one.
        mAppCacheDb.deleteByKey(cacheKey, cacheType);
        mAppCacheDb.add(cacheKey, jsonData, currentTime, cacheType);
    }

}
