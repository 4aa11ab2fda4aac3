/*
 * Frees disk space for React Native bundle installs and wipes downloaded bundles. checkStorageFill
 * compares free space in the app's files directory with the size to install. While that space
 * stays short, it clears the video cache, then the image disk cache, then installed bundles from
 * least to most recently used. Bundles whose module name also appears among packaged assets under
 * "ahrn" are skipped by both deletion paths. The stage that settles the check reports a cleanup
 * code through RNLogReporter; clearAllLocalRNData applies the same asset filter but deletes every
 * other module without sorting, space checks or reporting.
 */
package com.calbedor.mainlib.business.reactnative.base.util;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.util.RNLogReporter;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.mainlib.common.util.FileUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.miravex.autohome.common.view.image.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RNCacheClearUtils {
    public static String TAG = "RNCacheCleanUtils";
    /**
     * <p>
     * 判断是否需要清理对应大小的存储空间
     *
     * @param fileSize 最终待安装文件的size
     */
    public static void checkStorageFill(long fileSize) {
        Application application = (Application) AHBaseApplication.getContext();
        if (application != null) {
            try {
                // Free space is measured on the app's files directory only and re-read after every
                // cleanup step, since each step may or may not release enough.
                long systemFileSize = FileUtils.
                        getFreeSize(application.getFilesDir().getAbsolutePath());
                LogUtil.d(TAG, "确定是否可以安装 systemFileSize：" + systemFileSize + "    fileSize:" +
                        fileSize);
                // When free space already covers fileSize, nothing is cleared and nothing is
                // reported; for example 50 MB free against a 30 MB bundle returns at once.
                if (systemFileSize < fileSize) {
                    //先删播放器缓存
                    LogUtil.d(TAG, "清除播放器缓存");
                    clearVideoCache();
                    // Report codes mark the stage that ended the shortage: 0 after the video
                    // cache, 1 after the image cache, and 1 or 2 from clearBundleCache.
                    if (FileUtils.getFreeSize(application.getFilesDir().getAbsolutePath()) < fileSize) {
                        //再删除图片缓存
                        LogUtil.d(TAG, "清除图片缓存");
                        ImageLoader.getInstance().clearDiskCache();
                        if (FileUtils.getFreeSize(application.getFilesDir().getAbsolutePath()) < fileSize) {
                            //最后删除bundle
                            clearBundleCache(fileSize);
                        } else {//缓存清理，空间满足
                            RNLogReporter.postApplyCleanupPv(1, null);
                        }
                    } else {
                        //缓存清理，空间满足
                        RNLogReporter.postApplyCleanupPv(0, null);
                    }
                }
            } catch (Exception e) {
                // Any exception, including non-IO ones escaping clearBundleCache, is swallowed
                // here, so a caller cannot tell whether space was freed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除bundle缓存
     *
     * @param fileSize 最终待安装文件的size
     */
    private static void clearBundleCache(final long fileSize) {
        //此处需要过滤内置安装的bundle包，对于内置安装的bundle包不进行清理
        List<String> assetsBundleNameList = new ArrayList<>();
        // The context is taken as non-null because checkStorageFill calls this only after its own
        // null check.
        Application application = (Application) AHBaseApplication.getContext();
        try {
            /**Install的包，如果有的话，取出来，对于目前Install安装的版本不进行删除**/

            String[] fileNames = application.getAssets().list("ahrn");
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    if (!TextUtils.isEmpty(fileName)) {
                        // Asset names are split on "&-V" and only the part before it is kept as a
                        // protected module name; "news&-V12.7z" yields "news", while a name with
                        // no marker or with two markers is ignored.
                        String[] pathParams = fileName.split("&-V");
                        if (pathParams.length == 2 && !TextUtils.isEmpty(pathParams[0]) && !TextUtils.isEmpty(pathParams[1])) {
                            if (pathParams[1].contains(".7z")) {
                                pathParams[1] = pathParams[1].replace(".7z", "");
                            }
                            assetsBundleNameList.add(pathParams[0]);
                        }
                    }
                }
            }

            //获取所有已经安装的bundle包
            List<JSBundleEntity> installModuleList = AHRNDirManager.getAllModuleInfo(application);
            //按照时间进行排序
            Collections.sort(installModuleList, new Comparator<JSBundleEntity>() {
                @Override
                public int compare(JSBundleEntity lhs, JSBundleEntity rhs) {
                    // Ascending lastUsedTime puts the longest-unused modules first, so they are
                    // deleted before recently used ones.
                    return lhs.lastUsedTime < rhs.lastUsedTime ? -1
                            : (lhs.lastUsedTime > rhs.lastUsedTime ? 1 : 0);
                }
            });
            List<JSBundleEntity> deleteList = new ArrayList<>();

            for (JSBundleEntity jsBundleEntity : installModuleList) {

                //检测当前proj是否是内置安装的，如果是内置安装则不进行删除
                boolean isSssets = false;
                if (assetsBundleNameList != null) {
                    for (String name : assetsBundleNameList) {
                        // Matching is exact on moduleName alone, so an installed module sharing a
                        // name with any packaged asset is kept whatever its version.
                        if (name.equals(jsBundleEntity.moduleName)) {
                            isSssets = true;
                            break;
                        }
                    }
                }
                if (isSssets) {
                    continue;
                }

                LogUtil.d(TAG, "删除非内置安装的版本");
                //删除对应文件夹
                String moduleDirRootPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                // Modules without a resolvable root path are skipped and never reach deleteList.
                if (TextUtils.isEmpty(moduleDirRootPath)) continue;
                // Only a deletion that reports success is listed and has its config entry removed;
                // after a failed one the free-space check below still runs.
                if (FileUtil.deleteFileOrDir(moduleDirRootPath)) {
                    //获取删除的bundle包名称
                    deleteList.add(jsBundleEntity);
                    //清除config
                    AHRNDirManager.remOrUpdateConfig(jsBundleEntity.moduleName);
                }
                //计算当前磁盘空间
                long systemFileSize = FileUtils.getFreeSize(application.getFilesDir().getAbsolutePath());
                // The stop test is strict: free space exactly equal to fileSize keeps deleting,
                // whereas checkStorageFill accepts equality.
                if (systemFileSize > fileSize) {
                    LogUtil.d(TAG, "内置安装版本，删除够了，停止删除");
                    //空间已经清理出来了
                    break;
                }
            }

            // Code 2 means at least one bundle was deleted, whether or not enough space resulted;
            // code 1 with an empty list means nothing eligible was removed.
            if (deleteList.size() > 0) {
                //缓存清理，空间不满足，删除了部分bundle
                RNLogReporter.postApplyCleanupPv(2, deleteList);
            } else {
                //缓存清理，空间不满足，但是无bundle可以删除
                RNLogReporter.postApplyCleanupPv(1, deleteList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除视频缓存
     */
    private static void clearVideoCache() {
        // Failures are ignored so the image and bundle stages in checkStorageFill still run.
        try {
            VideoCacheManager.getInstance().clearCache();
        } catch (Exception e) {
        }
    }


    //清除所有非内置安装的本地RN数据
    public static void clearAllLocalRNData() {
        //此处需要过滤内置安装的bundle包，对于内置安装的bundle包不进行清理
        List<String> assetsBundleNameList = new ArrayList<>();
        Application application = (Application) AHBaseApplication.getContext();
        try {
            /**Install的包，如果有的话，取出来，对于目前Install安装的版本不进行删除**/

            String[] fileNames = application.getAssets().list("ahrn");
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    if (!TextUtils.isEmpty(fileName)) {
                        String[] pathParams = fileName.split("&-V");
                        if (pathParams.length == 2 && !TextUtils.isEmpty(pathParams[0]) && !TextUtils.isEmpty(pathParams[1])) {
                            if (pathParams[1].contains(".7z")) {
                                pathParams[1] = pathParams[1].replace(".7z", "");
                            }
                            assetsBundleNameList.add(pathParams[0]);
                        }
                    }
                }
            }

            //获取所有已经安装的bundle包
            List<JSBundleEntity> installModuleList = AHRNDirManager.getAllModuleInfo(application);
            // No sorting is needed because every non-asset module is removed, and no space check
            // stops the loop early.
            for (JSBundleEntity jsBundleEntity : installModuleList) {

                //检测当前proj是否是内置安装的，如果是内置安装则不进行删除
                boolean isSssets = false;
                if (assetsBundleNameList != null) {
                    for (String name : assetsBundleNameList) {
                        if (name.equals(jsBundleEntity.moduleName)) {
                            isSssets = true;
                            break;
                        }
                    }
                }
                if (isSssets) {
                    continue;
                }

                LogUtil.d(TAG, "删除非内置安装的版本");
                //删除对应文件夹
                String moduleDirRootPath = AHRNDirManager.getRNDirRootPath(jsBundleEntity.moduleName);
                if (TextUtils.isEmpty(moduleDirRootPath)) continue;
                if (FileUtil.deleteFileOrDir(moduleDirRootPath)) {
                    //清除config
                    AHRNDirManager.remOrUpdateConfig(jsBundleEntity.moduleName);
                }
            }
        } catch (Exception e) {
            // A failure midway leaves modules already processed deleted and the rest intact.
            e.printStackTrace();
        }
    }
}
