/*
 * Manages the on-disk cache of preloaded ad files in the image loader's cache directory. Files are
 * picked out by name prefix. clearOverdueFile deletes preload entries whose name suffix matches
 * the hash of no current creative path, getPreloadFileTotalSize adds up their lengths, and
 * isExceedMaxCache compares that sum with a 50 MB cap. deleteDir removes single files and whole
 * directory trees recursively.
 */
package com.calbedor.advertsdk.common.util;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertPreloadBean;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class AdvertPreloadFileUtil {
    /**
     * All three prefixes begin with SPLASH_AD_TAG, so fileFilter matches cache, final and H5
     * entries alike. cacheFileFilter matches only the first prefix.
     */
    public static final String CACHE_FILENAME_PREFIX = "preload_ad_cache_";
    public static final String FINAL_FILENAME_PREFIX = "preload_ad_file_";
    public static final String H5CACHE_FILENAME_PREFIX = "preload_ad_h5file_";
    public static final String SPLASH_AD_TAG = "preload_ad";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final long CACHE_MAX_SIZE = 50 * 1024 * 1024;//50M

    private static File mCacheDir;

    static {
        // Resolved once, when the class is first loaded, so AdvertSDKConfig must already hold a
        // context by the time any method here is called.
        mCacheDir = StorageUtils.getCacheDirectory(AdvertSDKConfig.getContext());
    }

    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {

        public boolean accept(final File dir, final String filename) {
            return filename.startsWith(CACHE_FILENAME_PREFIX);
        }
    };

    private static final FilenameFilter fileFilter = new FilenameFilter() {

        public boolean accept(final File dir, final String filename) {
            return filename.startsWith(SPLASH_AD_TAG);
        }
    };


    /**
     * Removes only entries with the cache prefix, recursing into directories.
     */
    public static void clearCache() {
        File[] files = mCacheDir.listFiles(cacheFileFilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i]);
            }
        }
    }

    /**
     * 清除预加载过期文件
     */
    public static void clearOverdueFile(AdvertPreloadBean advertPreloadBean) {
        File[] files = mCacheDir.listFiles(fileFilter);
        List<AdvertPreloadBean.ResultBean.CreativeBean> items = advertPreloadBean.getResult().getCreative();
        if (files != null && items != null && items.size() > 0) {
            for (int i = 0; i < files.length; i++) {
                boolean isContain = false;
                // A name such as preload_ad_file_123 splits on underscores into four parts, and
                // the fourth is the stored path hash. A negative hash such as -123 has no
                // underscore, so it still gives four parts.
                String[] finalFileNameDebris = files[i].getName().split("_");
                String finalFileName = "";
                // A name that splits into any other number of parts leaves finalFileName empty, so
                // that entry is kept and never deleted here.
                if (finalFileNameDebris.length == 4) {
                    finalFileName = finalFileNameDebris[3];
                }
                if (!TextUtils.isEmpty(finalFileName)) {
                    for (int j = 0; j < items.size(); j++) {
                        // Matching uses String.hashCode of each creative path, so the file name
                        // must hold that same decimal hash.
                        String itemUrl = String.valueOf(items.get(j).getPath().hashCode());
                        if (finalFileName.equals(itemUrl)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (isContain == false) {
                        deleteDir(files[i]);
                    }
                }
            }
        }
    }

    /**
     * 预加载文件总大小
     */
    public static long getPreloadFileTotalSize() {
        long totalSize = 0;
        // Only top-level entries are measured. File.length of a directory is not the size of its
        // contents, so an unpacked directory counts for little toward the cap.
        File[] files = mCacheDir.listFiles(fileFilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                L.v("====PreloadAD===fileName=" + files[i].getName() + ",size=" + files[i].length());
                totalSize = totalSize + files[i].length();
            }
        }
        return totalSize;
    }

    /**
     * 缓存文件是否超过最大容量50M
     */
    public static boolean isExceedMaxCache() {
        boolean isExceed = false;
        // The check uses >=, so a total of exactly 52,428,800 bytes already counts as full.
        if (getPreloadFileTotalSize() >= CACHE_MAX_SIZE) {
            isExceed = true;
            L.v("==PreloadAD===当前缓存文件已大于50M===");
        }
        return isExceed;
    }

    /**
     * Depth-first: children are deleted before their parent. The first failure stops the walk and
     * returns false, leaving the rest in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
