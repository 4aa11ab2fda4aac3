/*
 * A single shared entry point over the video cache: it resolves the cache root, owns one
 * LruDiskUsage and tracks the video now playing so background cleanup keeps it. setCacheConfig
 * must run first; until then the delegating methods find mDiskUsage null and return 0 or false, or
 * do nothing. Path helpers build video and info paths from the root with CacheUtils and create the
 * directory on demand. Size, deletion and cleanup calls go to LruDiskUsage, some on the caller's
 * thread and some on its worker executor.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.tv.danmaku.ijk.media.player.pragma.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoCacheManager {
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once even when several threads call at the same time.
     */
    private static class VideoCacheManagerHolder { // 内部类实现单例
        public static VideoCacheManager instance = new VideoCacheManager();
    }

    private LruDiskUsage mDiskUsage;
    private Context mContext;
    private String mCacheRootDir;
    /**
     * Read by deleteCacheWhenSwitchBackground so that the background cleanup spares this file.
     */
    private String mCurrentPlayVideoKey; // 当前正在播放的视频的key
    private VideoCacheConfig mVideoCacheConfig;

    private VideoCacheManager() {
    }
    
    public static VideoCacheManager getInstance() {
        return VideoCacheManagerHolder.instance;
    }

    // 实现初始化
    public void setCacheConfig(VideoCacheConfig config) {
        // Calling this again builds a new LruDiskUsage; the executor it installs is static and so
        // is shared by all instances.
        mVideoCacheConfig = config;
        mContext = mVideoCacheConfig.getContext();
        mCacheRootDir = !TextUtils.isEmpty(config.getCacheRootDir()) ? config.getCacheRootDir() : getDefaultCacheRootDir(mContext);
        mDiskUsage = new LruDiskUsage(mCacheRootDir);
        if (mVideoCacheConfig != null && mVideoCacheConfig.getWorkerThread() != null) {
            LruDiskUsage.setWorkerThread(mVideoCacheConfig.getWorkerThread());
        }

        // A value of 0 or less keeps the LruDiskUsage default of 1 GB.
        if (config.getMaxCacheSize() > 0) {
            mDiskUsage.setMaxSize(config.getMaxCacheSize());
        }
    }

    public boolean isInitedCacheConfig() {
        return mVideoCacheConfig != null;
    }

    public String getProxyAddr() {
        if (mVideoCacheConfig != null) {
            return mVideoCacheConfig.getProxyAddr();
        }

        return null;
    }

    public String getCurrentPlayVideoKey() {
        return mCurrentPlayVideoKey;
    }

    public void setCurrentPlayVideoKey(String mCurrentPlayVideoKey) {
        this.mCurrentPlayVideoKey = mCurrentPlayVideoKey;
    }

    /**
     * 检查cache存储策略, 目前策略：超出阈值自动删除cache；
     * 
     * @param cacheKey
     * @param currentCacheSize 目前已缓存的视频大小
     * @throws IOException
     */
    public void checkCacheStrategy(final String cacheKey, final long currentCacheSize) throws IOException {

        // Returns before touch and trim run, because LruDiskUsage queues them on its executor.
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        if (mDiskUsage != null) {
            mDiskUsage.checkCacheStrategy(cacheKey, currentCacheSize);
        }
    }

    /**
     * 开启预缓存
     * @param rootPath 预缓存文件在本地的绝对路径(包括文件名)
     * @param cacheKey
     * @param size 视频文件大小
     * @param cachedSize 已缓存的大小
     */
    public void savePreLoadCache(String rootPath, String cacheKey, long size, long cachedSize) {
        if (TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(rootPath)) {
            return;
        }

        if (mDiskUsage != null) {
            mDiskUsage.addPreLoadCache(rootPath, cacheKey, size, cachedSize);
        }
    }

    /**
     * 获取缓存目录
     * 
     * @return String
     */
    public String getCacheDirectory() {
        return mCacheRootDir;
    }

    /**
     * 获取某缓存文件的绝对路径
     * 
     * @param cacheKey 缓存文件的唯一标识
     * @return String
     */
    public String getCacheAbsolutePath(String cacheKey) {
        // Creates the video directory if it is missing. Returns null when either path is blank or
        // mkdirs fails, so a non-null result means the directory exists.
        String videoAbsolutePath = CacheUtils.genCacheVideoAbsolutePath(getCacheDirectory(), cacheKey);
        if (TextUtils.isEmpty(videoAbsolutePath)) {
            return null;
        }

        String cacheVideoDirectory = CacheUtils.genCacheVideoDir(getCacheDirectory());
        if (TextUtils.isEmpty(cacheVideoDirectory)) {
            return null;
        }

        File cacheVideoDirectoryFile = new File(cacheVideoDirectory);
        if (!cacheVideoDirectoryFile.exists()) {
            if (!cacheVideoDirectoryFile.mkdirs()) {
                return null;
            }
        }

        return videoAbsolutePath;
    }

    /**
     * 获取指定的缓存信息目录
     * 
     * @return String
     */
    public String getCacheInfoDirectory() {
        return CacheUtils.genCacheInfoDir(getCacheDirectory());
    }

    /**
     * 获取某缓存文件的缓存信息的绝对路径
     * 
     * @param cacheKey 缓存文件的唯一标识
     * @return String
     */
    public String getCacheInfoAbsolutePath(String cacheKey) {
        String cacheInfoPathWithName = CacheUtils.genCacheInfoAbsolutePath(getCacheDirectory(), cacheKey);
        if (TextUtils.isEmpty(cacheInfoPathWithName)) {
            return null;
        }

        // Creates the info directory the same way, returning null if it cannot be made.
        String cacheInfoDirectory = CacheUtils.genCacheInfoDir(getCacheDirectory());
        File cacheVideoDirectoryFile = new File(cacheInfoDirectory);
        if (!cacheVideoDirectoryFile.exists()) {
            if (!cacheVideoDirectoryFile.mkdirs()) {
                return null;
            }
        }

        return cacheInfoPathWithName;
    }

    /**
     * 获取可利用的缓存空间
     * 
     * @return long
     */
    public long getAvailableCacheCapacity() {
        // A full external storage wins over any remaining quota; otherwise this is the quota minus
        // what the root already holds.
        if (CacheUtils.isExternalStorageSpaceExhausted()) {
            return 0;
        }
        return mDiskUsage == null ? 0 : mDiskUsage.getCacheAvailableSize();
    }

    /**
     * 获取已经缓存的大小
     * 
     * @return long
     */
    public long getVideoCachedSize() {
        return mDiskUsage == null ? 0 : mDiskUsage.getCachedSize();
    }

    /**
     * 判断本地是否已存在targetUrl对应的本地缓存文件。不关心缓存是否下载完毕。
     * 可以利用该接口判断targetUrl是否已经缓存
     * 
     * @param cacheKey
     * @return 缓存文件是否存在
     */
    public boolean isCacheFileExist(String cacheKey) {
        // Checks only that the file exists; a partly cached video also counts.
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }

        try {
            String cacheAbusolutePath = CacheUtils
                    .genCacheVideoAbsolutePath(mCacheRootDir, cacheKey);
            if (TextUtils.isEmpty(cacheAbusolutePath)) {
                return false;
            }

            File cacheVideoParentFile = new File(cacheAbusolutePath);
            return cacheVideoParentFile.exists();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据cachekey删除本地视频缓存
     * 
     * @param cachekey
     * @return 是否删除成功
     */
    public boolean deleteByCachekey(String cachekey) {
        if (TextUtils.isEmpty(cachekey)) {
            DebugLog.w(CacheConst.LOG_TAG, "deleting by invalid cachekey.");
            return false;
        }

        // Without a root, cache paths cannot be built, so the delete is refused before reaching
        // LruDiskUsage.
        if(TextUtils.isEmpty(getCacheDirectory())) {
            DebugLog.w(CacheConst.LOG_TAG, "cache root directory must bu set.");
            return false;
        }

        boolean delete = false;
        if (mDiskUsage != null) {
            delete = mDiskUsage.deleteCacheFile(cachekey);
        }
        return delete;
    }

    /**
     * 根据cachekey批量删除本地视频缓存
     * 
     * @param cachekeys
     */
    public void deleteByCachekeys(List<String> cachekeys) {
        if (mDiskUsage != null) {
            mDiskUsage.deleteByCachekeys(cachekeys);
        }
    }

    /**
     * Synchronous: the caller's thread blocks while both directories are cleared.
     */
    public void clearCache() {
        if (mDiskUsage != null) {
            mDiskUsage.clearCache();
        }
    }

    /**
     * The current key is read now and handed to a queued task, so the cleanup finishes later on
     * the worker executor.
     */
    public void deleteCacheWhenSwitchBackground() {
        if (mDiskUsage != null) {
            mDiskUsage.clearCacheOnAppToBackgroundInThread(mCurrentPlayVideoKey);
        }
    }

    /**
     * 判断targetUrl是否为支持缓存的资源
     *
     * @param targetUrl
     * @return 是否支持缓存
     */
    public boolean isSupportCacheRequest(String targetUrl) {
        return CacheUtils.isSupportCacheResouce(targetUrl);
    }

    /**
     * 磁盘空间是否已经耗尽
     * 
     * @return true 表示耗尽，其他则返回false
     */
    public boolean isCacheSpaceExhausted() {
        boolean isExhausted = false;
        if (mDiskUsage != null) {
            // The result is true when less than 30 MB of quota remains, and an error is logged in
            // that case.
            isExhausted = mDiskUsage.isCacheSpaceExhausted();
        }
        if (isExhausted) {
            DebugLog.e(CacheConst.LOG_TAG, "storage space is exhaust, can not cache");
        }
        return isExhausted;
    }

    /**
     * 检查SD卡剩余空间
     * 
     * @return true 表示耗尽，其他则返回false
     */
    public boolean isExternalStorageSpaceExhausted() {
        return CacheUtils.isExternalStorageSpaceExhausted();
    }

    /**
     * 为targetUrl增加cache协议头返回返回
     * 
     * @param targetUrl
     * @return String cacheUrl
     */
    public String genCacheProtocolUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        return CacheUtils.getCacheProtocolUrl(targetUrl);
    }

    /**
     * 获取默认缓存目录str
     * 
     * @param context
     * @return 默认缓存目录
     */
    private String getDefaultCacheRootDir(Context context) {
        // Returns null when there is no context or external cache directory, and setCacheConfig
        // then passes that null root to LruDiskUsage.
        if (context == null) {
            return null;
        }
        if (context.getExternalCacheDir() == null) {
            return null;
        }
        return context.getExternalCacheDir().getAbsolutePath() + CacheConst.CACHE_DIR_LAST_PART;
    }

}
