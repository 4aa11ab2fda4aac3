/*
 * Wraps the single HttpCacheDb behind a lazily created singleton. readCache returns stored JSON
 * only when search found unexpired content whose stored url equals the requested one. addCache
 * deletes every existing row for the URL, then inserts the new one.
 */
package com.miravex.autohome.common.cache;

/**
 * 网络缓存管理
 */
public class HttpCacheManager {

    /**
     * Instance
     */
    private static HttpCacheManager mInstance = null;

    /**
     * HttpCacheDb
     */
    private static HttpCacheDb mHttpCacheDb;

    /**
     * 获取对象实例
     *
     * @return mInstance
     */
    public synchronized static HttpCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpCacheManager();
        }
        return mInstance;
    }

    /**
     * Constructor
     */
    private HttpCacheManager() {
        mHttpCacheDb = HttpCacheDb.getInstance();
    }

    /**
     * 读取缓存
     *
     * @param url
     *            请求的URL
     * @return 缓存的JSON字符串
     */
    public String readCache(String url) {
        String content = null;

        String[] data = mHttpCacheDb.search(url);
        // data[1] is tested first: search leaves it null both when no row exists and when the row
        // expired, and either case returns null.
        if (data[1] != null && data[0].equals(url)) {
            content = data[1];
        }

        return content;
    }

    /**
     * 增加缓存
     *
     * @param url
     *            请求的URL
     * @param jsonData
     *            服务器返回的JSON字符串
     */
    public void addCache(String url, String jsonData, String timestamp, int falg) {
        mHttpCacheDb.delete(url);
        mHttpCacheDb.add(url, jsonData, timestamp, falg);
    }
}
