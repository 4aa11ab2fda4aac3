/*
 * Keeps one entry per URL in the image loader's cache directory, named h5file plus the URL's
 * hashCode, for example h5file-1234. containsKey returns that path only when something exists
 * there, and a miss first removes overdue h5file entries. Unlike SimpleDiskCache, it has no
 * separate name for an unfinished download. Clearing goes through deleteDir, so entries that are
 * folders are removed too.
 */
package com.calbedor.advertsdk.common.download;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;
import java.io.FilenameFilter;

public class ZipDiskCache {
    /** h5缓存文件在SD上的缓存文件名前缀 */
    private final static String H5CACHE_FILENAME_PREFIX = "h5file";

    /**
     * Matches every name that begins with h5file, so any other entry in the shared directory with
     * that prefix is swept or cleared as well.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(H5CACHE_FILENAME_PREFIX);
        }
    };

    private File mCacheDir;

    private ZipDiskCache(File cacheDir){
        mCacheDir = cacheDir;
    }

    public static ZipDiskCache openCache(){
        File cacheDir;
        {
            cacheDir = StorageUtils.getCacheDirectory(AdvertSDKConfig.getContext());
        }
        return new ZipDiskCache(cacheDir);
    }

    /**
     * 通过URL初始化查找缓存文件
     * @param url
     * @return
     */
    public String containsKey(String url){
        // The existence check accepts either a file or a folder; a miss returns null.
        String existingFile = createCacheFilePath(url);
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
        return H5CACHE_FILENAME_PREFIX + imgUrl.hashCode();
    }

    /**
     * 清除过期的缓存
     */
    private void flushCache() {
        // A null listing skips the sweep, and only entries that AdvertPreloadFileUtil judges
        // overdue are deleted.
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

    public void clearCache(){
        clearCache(mCacheDir);
        // File.delete removes only files and empty folders. Each prefixed entry is therefore
        // passed to deleteDir.
    }

    private static void clearCache(File cacheDir){
        File[] files = cacheDir.listFiles(cacheFileFilter);
        if (null != files) {
            int total = files.length;
            for (int i = 0; i < total; i++) {
                AdvertPreloadFileUtil.deleteDir(files[i]);
            }
        }
    }
}
