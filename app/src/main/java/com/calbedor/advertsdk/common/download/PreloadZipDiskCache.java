/*
 * Maps an H5 zip resource URI, with or without an advert id, to a single cache path in the same
 * shared storage directory that PreloadSimpleDiskCache uses. Unlike that class, there is no
 * separate final name: containsKey checks the preload_ad_h5file_ path itself. For example, with
 * "a".hashCode() of 97 the path is <dir>/preload_ad_h5file_97, or <dir>/preload_ad_h5file_7_97
 * with aid "7". clearCache walks the directory and hands each matching entry to
 * AdvertPreloadFileUtil.deleteDir.
 */
package com.calbedor.advertsdk.common.download;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;
import java.io.FilenameFilter;

/**
 * des:zip压缩文件缓存类
 */

class PreloadZipDiskCache {
    /**
     * This prefix is broader than this class's own preload_ad_h5file_ names, so it also matches
     * PreloadSimpleDiskCache's cache and final files.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith("preload_ad");
        }

    };

    private File mCacheDir;

    private PreloadZipDiskCache(File parentFile) {
        mCacheDir = parentFile;
    }

    /**
     * 获得文件缓存实例
     *
     * @return 实例
     */
    public static PreloadZipDiskCache openCache() {
        File cacheDir = StorageUtils.getCacheDirectory(AdvertSDKConfig.getContext());
        return new PreloadZipDiskCache(cacheDir);
    }

    /**
     * 是否缓存对应的uri
     *
     * @param uri
     * @return 存在返回完整地址，不存在，返回null
     */
    public String containsKey(String uri) {

        String cacheFile = createCacheFilePath(uri);
        File cache = new File(cacheFile);
        // The file's existence is the only check, so a partly written file at this path still
        // counts as cached.
        if (!cache.exists()) {
            cacheFile = null;
        }
        return cacheFile;
    }

    public String containsKey(String uri, String aid) {
        String cacheFile = createCacheFilePath(uri, aid);
        File cache = new File(cacheFile);
        if (!cache.exists()) {
            cacheFile = null;
        }
        return cacheFile;
    }

    public String createCacheFilePath(String uri) {
        return mCacheDir.getAbsolutePath() + File.separator
                + createCacheFileName(uri);
    }

    public String createCacheFilePath(String uri, String aid) {
        return mCacheDir.getAbsolutePath() + File.separator
                + createCacheFileName(uri, aid);
    }

    public String createCacheFileName(String uri) {
        return "preload_ad_h5file_" + String.valueOf(uri.hashCode());
    }

    public String createCacheFileName(String uri, String aid) {
        return "preload_ad_h5file_" + aid + "_" + String.valueOf(uri.hashCode());
    }

    /**
     * 清理预加载缓存文件
     */
    public void clearCache() {
        // Only prefixed entries are deleted; the cache directory is the same one
        // PreloadSimpleDiskCache and other components use.
        clearCache(mCacheDir);
    }

    private static void clearCache(File parent) {
        // A null result, when the directory is missing or unreadable, leaves nothing to delete.
        File[] files = parent.listFiles(cacheFileFilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Each entry goes to deleteDir rather than File.delete, because an H5 entry may be
                // a directory.
                AdvertPreloadFileUtil.deleteDir(files[i]);
            }
        }
    }

}
