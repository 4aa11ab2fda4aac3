/*
 * Maps each URL to two names in the image loader's cache directory: an ad_cache_ name built from
 * the URL's hashCode for a file being downloaded, and an ad_file_ name for the finished file.
 * containsKey reports the finished path only when it exists, and each miss first sweeps overdue
 * ad_cache_ entries. Each openCache call builds a new instance over the same directory.
 */
package com.calbedor.advertsdk.common.download;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件缓存管理类
 */
public class SimpleDiskCache {
    /** 广告文件在SD上的缓存文件名前缀 */
    private final static String CACHE_FILENAME_PREFIX = "ad_cache_";

    /** 广告文件在完全下载完成之后所保存的文件名前缀  */
    private final static String FINAL_FILENAME_PREFIX = "ad_file_";

    /**
     * Matches only in-progress ad_cache_ names, so neither flushCache nor clearCache removes
     * finished ad_file_ files.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(CACHE_FILENAME_PREFIX);
        }
    };

    private File mCacheDir;

    private SimpleDiskCache(File cacheDir){
        mCacheDir = cacheDir;
    }

    public static SimpleDiskCache openCache(){
        File cacheDir;
        {
            cacheDir = StorageUtils.getCacheDirectory(AdvertSDKConfig.getContext());
        }
        return new SimpleDiskCache(cacheDir);
    }

    /**
     * 通过URL初始化查找缓存文件
     * @param imgUrl
     * @return
     */
    public String containsKey(String imgUrl){
        // Returns null rather than "" on a miss; callers that use TextUtils.isEmpty treat both
        // alike.
        String existingFile = createFinalFilePath(imgUrl);

        File file = new File(existingFile);
        if(!file.exists()){
            flushCache();
            existingFile = null;
        }
        return existingFile;
    }

    /**
     * 通过URL初始化为Cache文件创建路径
     * @param imgUrl
     * @return
     */
    public String createCacheFilePath(String imgUrl){
        return mCacheDir.getAbsolutePath() + File.separator + createCacheFileName(imgUrl);
    }

    /**
     * 通过URL初始化为Cache文件创建名称
     * @param imgUrl
     * @return
     */
    public String createCacheFileName(String imgUrl){
        // hashCode may be negative, giving names such as ad_cache_-1234, and two URLs with the
        // same hash share one file.
        return CACHE_FILENAME_PREFIX + imgUrl.hashCode();
    }

    /**
     * 创建用于保存最终文件的路径
     * @param imgUrl
     * @return
     */
    public String createFinalFilePath(String imgUrl){
        return mCacheDir.getAbsolutePath() + File.separator + createFinalFileName(imgUrl);
    }

    /**
     * 创建用于保存最终文件的名称
     * @param imgUrl
     * @return
     */
    public String createFinalFileName(String imgUrl){
        return FINAL_FILENAME_PREFIX + imgUrl.hashCode();
    }

    /**
     * 清除过期的缓存
     */
    private void flushCache() {
        // A null listing, as when the directory is missing or unreadable, skips the sweep. Only
        // files that AdvertPreloadFileUtil judges overdue are removed.
        File[] caches = mCacheDir.listFiles(cacheFileFilter);
        if (null != caches) {
            int length = caches.length;
            for (int i = 0; i < length; i++) {
                File cacheFile = caches[i];
                if (AdvertPreloadFileUtil.isOverdueFile(cacheFile)) {
                    AdvertPreloadFileUtil.deleteDir(cacheFile);
                }
            }
        }
    }

    /**
     * 清空所有的文件缓存
     */
    public void clearCache(){
        clearCache(mCacheDir);
    }

    /**
     * 清除Cache目录下的文件缓存
     * @param cacheDir 要清理缓存的目录
     */
    private static void clearCache(File cacheDir){
        File[] files = cacheDir.listFiles(cacheFileFilter);
        if (null != files) {
            int total = files.length;
            for (int i = 0; i < total; i++) {
                // The result of File.delete is ignored, so entries it cannot remove stay in place.
                files[i].delete();
            }
        }
    }
}
