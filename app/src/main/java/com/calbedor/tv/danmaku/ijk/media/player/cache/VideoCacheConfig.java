/*
 * Holds the video cache settings, built once through the nested Builder and passed to
 * VideoCacheManager.setCacheConfig. Builder fields left unset stay null or 0, and the manager then
 * falls back: a blank root to the app's external cache path, a size of 0 or less to the
 * LruDiskUsage default, and a null executor to the existing one.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * 视频缓存启动初始化(全局的), 只需要初始化一次
 */
public class VideoCacheConfig {
    private Context mContext;
    private String mCacheRootDir;
    private long mMaxCacheSize;// 最大占用磁盘
    /**
     * Returned as-is by VideoCacheManager.getProxyAddr.
     */
    private String mProxyAddr;

    /**
     * When non-null, setCacheConfig installs it as the static executor shared by every
     * LruDiskUsage.
     */
    ExecutorService workerThread;

    private VideoCacheConfig(Builder builder) {
        mContext = builder.context;
        mProxyAddr = builder.proxyAddr;
        mMaxCacheSize = builder.maxCacheSize;
        mCacheRootDir = builder.cacheRootDirectory;
        workerThread = builder.workerThread;
    }

    public Context getContext() {
        return mContext;
    }

    public String getProxyAddr() {
        return mProxyAddr;
    }

    public String getCacheRootDir() {
        return mCacheRootDir;
    }

    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    public ExecutorService getWorkerThread() {
        return workerThread;
    }

    public static class Builder {
        private Context context;
        private String cacheRootDirectory;
        private String proxyAddr;
        private long maxCacheSize;
        ExecutorService workerThread;

        /**
         * The context is needed only to resolve the default root when no cacheRootDirectory is
         * given.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder cacheRootDirectory(String cacheRootDirectory) {
            this.cacheRootDirectory = cacheRootDirectory;
            return this;
        }

        public Builder proxyAddr(String proxyAddr) {
            this.proxyAddr = proxyAddr;
            return this;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder workerThread(ExecutorService workerThread) {
            this.workerThread = workerThread;
            return this;
        }

        public VideoCacheConfig build() {
            return new VideoCacheConfig(this);
        }
    }

}
