/*
 * Manages preloaded ad files in the image loader's cache directory, named with a preload_ad prefix
 * and ending in an underscore-separated key. getFileKey extracts that key, and clearNotMatchedFile
 * compares it with the decimal hashCode of each creative path to delete files no longer listed.
 * Keys held by AdvertFixedFileRecorder are spared there and left out of the size total that
 * isExceedMaxCache checks against 50 MB. clearKeepPreloadCache deletes kept files older than a
 * week and saves back the surviving keys, and every deletion goes through the recursive deleteDir.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertPreloadBean;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

class AdvertPreloadFileUtil {

    // 最大50M缓存
    private static final long CACHE_MAX_SIZE = 50 * 1024 * 1024;
    /**
     * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in int.
     */
    private static final int MAX_LIFE_PERIOD_ONE_WEEK = (1000 * 60 * 60 * 24 * 7);

    public static final String PRELOAD_CACHE_FILENAME_PREFIX = "preload_ad_cache_";
    public static final String PRELOAD_H5CACHE_FILENAME_PREFIX = "preload_ad_h5file_";
    public static final String PRELOAD_FINAL_FILENAME_PREFIX = "preload_ad_file_";
    public static final String PRELOAD_AD_TAG = "preload_ad";

    /**
     * Resolved once when the class loads, so the SDK context must already be set by the first use
     * of any method here.
     */
    private static File mCacheDir = StorageUtils.getCacheDirectory(AdvertSDKConfig.getContext());

    /**
     * Matches only the temporary cache prefix and is used by clearCache.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(PRELOAD_CACHE_FILENAME_PREFIX);
        }
    };

    /**
     * PRELOAD_AD_TAG begins all three name prefixes above, so this matches cache, h5 and final
     * preload files alike.
     */
    private static final FilenameFilter fileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(PRELOAD_AD_TAG);
        }
    };

    /**
     * 清空缓存
     */
    public static void clearCache() {
        // File.listFiles returns null when the directory cannot be listed, hence the null check.
        final File[] cacheFiles = mCacheDir.listFiles(cacheFileFilter);
        if (cacheFiles != null) {
            for (int i = 0; i < cacheFiles.length; i++) {
                deleteDir(cacheFiles[i]);
            }
        }
    }

    /**
     * 清除已存储的、与预加载清单不匹配的文件
     *
     * @param advertPreloadBean
     */
    public static void clearNotMatchedFile(AdvertPreloadBean advertPreloadBean) {
        final File[] files = mCacheDir.listFiles(fileFilter);
        final List<AdvertPreloadBean.ResultBean.CreativeBean> items = advertPreloadBean.getResult().getCreative();
        // With no creatives in the list nothing is deleted, so an empty preload list leaves the
        // stored files alone.
        if (files != null && items != null && items.size() > 0) {
            for (int i = 0; i < files.length; i++) {
                String fileKey = getFileKey(files[i]);
                if (TextUtils.isEmpty(fileKey)) continue;
                boolean contained = false;
                for (int j = 0; j < items.size(); j++) {
                    // A file matches a creative when its key equals the decimal hashCode of the
                    // creative's path, e.g. a path hashing to -42 matches a name ending in _-42.
                    String itemFileKey = String.valueOf(items.get(j).getPath().hashCode());
                    if (fileKey.equals(itemFileKey)) {
                        contained = true;
                        break;
                    }
                }

                // Files whose key AdvertFixedFileRecorder holds are kept even when they match no
                // creative.
                boolean isFixedFile = AdvertFixedFileRecorder.contain(fileKey);

                if (AdvertSDKConfig.sDebug) {
                    L.d("ad_pv", "[预加载清单匹配] " + files[i].getName() + (contained ? "匹配" : "不匹配") + (isFixedFile ? "，这是非预加载文件，不能删除" : ""));
                }


                if (!contained && !isFixedFile) {
                    deleteDir(files[i]);
                }

            }
        }
    }


    /**
     * 获取广告文件唯一标识
     *
     * @param file
     * @return
     */
    public static String getFileKey(File file) {
        String fileKey = null;
        if (file != null && file.exists()) {
            String name = file.getName();
            // The key is the text after the last underscore, e.g. preload_ad_file_12345 gives
            // 12345; a name with no underscore is returned whole.
            String[] split = name.split("_");
            if (split != null && split.length > 0) {
                fileKey = split[split.length - 1];
            }
        }
        return fileKey;
    }

    /**
     * 获取所有预加载文件的总大小
     *
     * @return
     */
    public static long getPreloadFileTotalSize() {
        long totalSize = 0;
        final File[] fileArray = mCacheDir.listFiles(fileFilter);
        if (fileArray != null) {
            for (int i = 0; i < fileArray.length; i++) {
                // Files without a key, or whose key is recorded as fixed, do not count toward the
                // limit.
                String fileKey = getFileKey(fileArray[i]);
                if (!TextUtils.isEmpty(fileKey)) {
                    if (!AdvertFixedFileRecorder.contain(fileKey)) {
                        totalSize += fileArray[i].length();
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * 判断当前缓存文件是否超过了50M
     *
     * @return true：超过
     */
    public static boolean isExceedMaxCache() {
        boolean isExceed = false;
        long totalSize = getPreloadFileTotalSize();

        // A total equal to the limit already counts as exceeded.
        if (totalSize >= CACHE_MAX_SIZE) {
            L.v(L.TAG, "==PreloadAD===当前缓存文件已大于50M===");
            isExceed = true;
        }
        return isExceed;
    }

    public static boolean deleteDir(final File dir) {
        boolean success = true;
        // Children are deleted depth-first; the first failure stops the loop and leaves this entry
        // in place, returning false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean deleted = deleteDir(new File(dir, children[i]));
                    if (!deleted) {
                        success = false;
                        break;
                    }
                }
            }
        }
        // The directory is now empty so delete it
        if (success) {
            L.d("ad_pv", "!!!! delete file:" + dir.getAbsolutePath());
            // Plain files skip the loop and are deleted directly; the return value is that of
            // File.delete.
            return dir.delete();
        }
        return false;
    }

    /**
     * Synchronized on the class, so two runs cannot prune and save the key list at the same time.
     */
    public static synchronized void clearKeepPreloadCache() {
        String[] keepFileKeys = AdvertFixedFileRecorder.getKeepLoadFileKeys();
        // A null or empty key array is passed unchanged to saveFileKeys.
        if (keepFileKeys == null || keepFileKeys.length == 0) {
            // nothing to do.
        } else {
            for (int i = 0; i < keepFileKeys.length; i++) {
                if (keepFileKeys[i] == null || "".equals(keepFileKeys[i])) {
                    continue;
                }
                boolean isValid = false;

                // Scans every file in the cache directory, not only preload-prefixed ones, for
                // names ending in the key.
                File[] files = mCacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().endsWith(keepFileKeys[i])) {
                            // An overdue match is deleted and a fresh one marks the key valid; the
                            // flag is overwritten per match, so the last match scanned decides.
                            if (isOverdueFile(file)) {
                                L.d("ad_pv", "文件过期，删除：" + file.getAbsolutePath());
                                deleteDir(file);
                                isValid = false;
                            } else {
                                L.d("ad_pv", "文件没有过期" + file.getAbsolutePath());
                                isValid = true;
                            }
                        }
                    }
                }

                if (!isValid) {
                    // Keys with no surviving file are nulled in place, so the saved array keeps
                    // its length with null gaps.
                    keepFileKeys[i] = null;
                }
            }
        }

        AdvertFixedFileRecorder.saveFileKeys(keepFileKeys);
    }

    public static boolean isOverdueFile(File file) {
        // Overdue means modified more than one week ago, e.g. a file modified 604,800,001 ms ago
        // is overdue.
        return file != null && System.currentTimeMillis() - file.lastModified() > MAX_LIFE_PERIOD_ONE_WEEK;
    }


}
