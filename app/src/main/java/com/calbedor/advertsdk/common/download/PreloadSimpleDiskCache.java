/*
 * Maps an advert URI, with or without an advert id, to file names in the shared storage cache
 * directory. Each key has two names: a temporary "cache" name (preload_ad_cache_…) and a "final"
 * name (preload_ad_file_…). containsKey only checks whether the final file exists. Instances hold
 * only the directory, so each openCache call is cheap and independent. For example, "a".hashCode()
 * is 97, so the final path is <dir>/preload_ad_file_97, or <dir>/preload_ad_file_7_97 with aid
 * "7".
 */
package com.calbedor.advertsdk.common.download;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;
import java.io.FilenameFilter;

/**
 * des:简单的文件磁盘缓存
 */

class PreloadSimpleDiskCache {

    /**
     * The "preload_ad" prefix covers both of this class's name forms and also
     * PreloadZipDiskCache's preload_ad_h5file_ names, so clearing here removes those too.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith("preload_ad");
        }

    };
    private File mCacheDir;

    private PreloadSimpleDiskCache(File parentFile) {
        mCacheDir = parentFile;
    }

    public static PreloadSimpleDiskCache openCache() {
        // Uses Universal Image Loader's StorageUtils to pick the cache directory for the SDK
        // context.
        File cacheDir = StorageUtils.getCacheDirectory(AdvertSDKConfig.getContext());
        return new PreloadSimpleDiskCache(cacheDir);
    }

    /**
     * 是否缓存对应的uri
     *
     * @param uri
     * @return 存在返回完整地址，不存在，返回null
     */
    public String containsKey(String uri) {
        String pathName = createFinalFilePath(uri);
        File file = new File(pathName);
        // Only the final-named file counts, so a download still under its cache name reports as
        // absent (null).
        if (!file.exists()) {
            pathName = null;
        }
        return pathName;
    }

    /**
     * 是否缓存对应的uri 使用广告id
     *
     * @param uri
     * @param aid
     * @return 存在返回完整地址，不存在，返回null
     */
    public String containsKey(String uri, String aid) {
        String pathName = createFinalFilePath(uri, aid);
        File file = new File(pathName);
        if (!file.exists()) {
            pathName = null;
        }
        return pathName;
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
        // Names use only String.hashCode, so two URIs with equal hashes share a file, and a
        // negative hash gives a name such as preload_ad_cache_-5.
        return "preload_ad_cache_" + String.valueOf(uri.hashCode());
    }

    public String createCacheFileName(String uri, String aid) {
        return "preload_ad_cache_" + aid + "_" + String.valueOf(uri.hashCode());
    }

    public String createFinalFilePath(String uri) {
        return mCacheDir.getAbsolutePath() + File.separator
                + createFinalFileName(uri);
    }

    public String createFinalFilePath(String uri, String aid) {
        return mCacheDir.getAbsolutePath() + File.separator
                + createFinalFileName(uri, aid);
    }

    public String createFinalFileName(String uri) {
        return "preload_ad_file_" + String.valueOf(uri.hashCode());
    }

    public String createFinalFileName(String uri, String aid) {
        return "preload_ad_file_" + aid + "_" + String.valueOf(uri.hashCode());
    }

    /**
     * 清理预加载缓存文件
     */
    public void clearCache() {
        clearCache(mCacheDir);
    }

    private static void clearCache(File parent) {
        // listFiles returns null if the directory is missing or cannot be read, and the null check
        // turns that into a no-op.
        File[] files = parent.listFiles(cacheFileFilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // File.delete removes only files and empty directories, and its result is ignored
                // here.
                files[i].delete();
            }
        }
    }
}
