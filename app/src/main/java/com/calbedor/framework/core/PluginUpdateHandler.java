/*
 * Keeps a persistent record of plugin updates, stored as JSON in a file in the application's files
 * directory and loaded once by the constructor. Downloads match stored entries by md5 or patch
 * md5. rollBackPlugins flags entries whose package and version appear in a crash list, and
 * isSafePlugin then rejects downloads that match a flagged entry. Each changing call rewrites the
 * whole file and returns whether the write succeeded. clearCache drops the record unless isSameApk
 * accepts the current versionCode and apk name.
 */
package com.calbedor.framework.core;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.data.PluginUpdateData;
import com.calbedor.framework.data.PluginUpdateEntity;
import com.calbedor.framework.tools.CollectionUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.JsonHelper;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PluginUpdateHandler {
    private static final String TAG = "safeguard.PluginUpdateHandler ";

    /**
     * Name of the cache file; readCache, writeCache and clearCache all reach it through
     * getPudataFile.
     */
    private static final String PLUGIN_UPDATEDATAS_FILE = "pudata.file";

    private void removePlugin(PluginUpdateEntity entity) {
    }

    /**
     * In-memory copy of the cache; methods read and change this object, and only writeCache
     * persists it.
     */
    PluginUpdateData mPluginUpdateData;

    public PluginUpdateHandler(String apkName) {
        mPluginUpdateData = readCache(apkName);
    }

    public PluginUpdateData getPluginUpdateData(){
        return mPluginUpdateData;
    }

    /**
     * True when any non-null entry matches the download by md5 or patch md5, whatever its crash
     * flag.
     */
    public boolean isUpdatedPlugin(PluginDownloadEntity entity) {
        if (CollectionUtils.isEmpty(mPluginUpdateData.getPluginUpdateLists()))
            return false;
        for (PluginUpdateEntity pEntity : mPluginUpdateData.getPluginUpdateLists()) {
            if (pEntity == null)
                continue;
            boolean isSame = isSamePlugin(pEntity, entity);
            if (isSame) {
                L.i(TAG + " [warnning] isUpdatedPlugin-->" + entity);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an entry from the download and default version, then rewrites the file; a false
     * result means the write failed, but the entry stays in memory.
     */
    public boolean addUpdatedPlugin(PluginDownloadEntity downloadEntity, int defaultVersion) {
        L.d(TAG + " addUpdatedPlugin-->" + downloadEntity.getPackageName() + "; defaultVersion-->" + defaultVersion);
        PluginUpdateEntity entity = PluginUpdateEntity.create(downloadEntity, defaultVersion);
        mPluginUpdateData.add(entity);
        return writeCache(mPluginUpdateData);
    }

    /**
     * Returns the default version of the first entry with this package name, or -1 when the list
     * is empty or has none; pkgName must not be null.
     */
    public int getPluginDefaultVersion(String pkgName) {
        if (CollectionUtils.isEmpty(mPluginUpdateData.getPluginUpdateLists()))
            return -1;
        for (PluginUpdateEntity pEntity : mPluginUpdateData.getPluginUpdateLists()) {
            if (pkgName.equals(pEntity.getPackageName()))
                return pEntity.getDefaultVersion();
        }
        return -1;
    }

    /**
     * Flags each stored entry whose package name and version both equal some item in list; the
     * file is rewritten even when nothing matched.
     */
    public boolean rollBackPlugins(List<PluginUpdateEntity> list) {
        if (!CollectionUtils.isEmpty(mPluginUpdateData.getPluginUpdateLists())) {
            for (PluginUpdateEntity entity : mPluginUpdateData.getPluginUpdateLists()) {
                if (needRollbackPlugin(list, entity)) {
                    removePlugin(entity);
                    entity.setFastCrashed(true);
                    L.w(TAG + "updated rollbackPlugins status-->" + entity + " setFastCrashed!");
                }
            }
        }
        return writeCache(mPluginUpdateData);
    }

    /**
     * Example: stored entry (package a, version 3) matches list item (a, 3) but not (a, 4).
     */
    private boolean needRollbackPlugin(List<PluginUpdateEntity> list, PluginUpdateEntity entity) {
        for (PluginUpdateEntity lEntity : list) {
            if (!entity.getPackageName().equals(lEntity.getPackageName()))
                continue;
            if (entity.getVersion() == lEntity.getVersion())
                return true;
        }
        return false;
    }

    private boolean isLoaded(PluginUpdateEntity entity) {
        return ClassLoaderPool.exists(getPluginName(entity));
    }

    /**
     * Maps the package to its apk name with .so replaced by .apk, for example x.so to x.apk, or to
     * none when PluginsInfo has no record.
     */
    private String getPluginName(PluginUpdateEntity entity) {
        ApkEntity mEntity = PluginsInfo.getInstance().getPluginInfo(entity.getPackageName());
        return mEntity == null ? "none" : mEntity.getApkName().replace(".so", ".apk");
    }

    /**
     * A null download is rejected, and an empty record or no match counts as safe. Otherwise the
     * first matching entry decides by its fast-crashed flag.
     */
    public boolean isSafePlugin(PluginDownloadEntity entity) {
        if (entity == null)
            return false;
        if (CollectionUtils.isEmpty(mPluginUpdateData.getPluginUpdateLists()))
            return true;
        for (PluginUpdateEntity pEntity : mPluginUpdateData.getPluginUpdateLists()) {
            if (pEntity == null)
                continue;
            boolean isSame = isSamePlugin(pEntity, entity);
            if (isSame) {
                L.d(TAG + "isSafePlugin->" + pEntity.toString());
                return !pEntity.isFastCrashed();
            }
        }
        return true;
    }

    /**
     * An entry with an empty md5 can still match on patch md5: stored md5 empty with patch md5 p1
     * matches a download whose patch md5 is p1.
     */
    private boolean isSamePlugin(PluginUpdateEntity pEntity, PluginDownloadEntity entity) {
        return isSameString(pEntity.getMd5(), entity.getMd5()) || isSameString(pEntity.getPatchMd5(), entity.getPatchMd5());
    }

    /**
     * An empty or null first string never matches, so two missing hashes do not count as equal.
     */
    private boolean isSameString(String string, String string2) {
        if (TextUtils.isEmpty(string))
            return false;
        else
            return string.equals(string2);
    }

    /**
     * When the file content parses to null, a fresh record is made for the current versionCode and
     * apkName.
     */
    private PluginUpdateData readCache(String apkName) {
        String content = FileUtil.readFile2String(getPudataFile());
        PluginUpdateData cacheData = JsonHelper.parsePluginUpdateData(content);
        if (cacheData == null)
            return new PluginUpdateData(getVersion(), apkName);
        else
            return cacheData;
    }

    /**
     * An IOException is printed and reported as false; mPluginUpdateData keeps its changes either
     * way.
     */
    private boolean writeCache(PluginUpdateData data) {
        try {
            FileUtil.writeStringToFile(getPudataFile(), JsonHelper.genPluginUpdateDataJson(data));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private File getPudataFile() {
        return new File(Globals.getApplication().getFilesDir(), PLUGIN_UPDATEDATAS_FILE);
    }


    /**
     * 版本或apk名变化时，清除缓存文件数据
     */
    public boolean clearCache(String apkName) {
        // A matching version and apk name keep the record and return true without touching the
        // file.
        if(mPluginUpdateData.isSameApk(getVersion(), apkName))
            return true;
        L.w(TAG + "clearCacheFile-->" + getPudataFile());
        mPluginUpdateData.clear();
        // The result is the outcome of the file deletion; the in-memory record is already cleared.
        return FileUtil.deleteFile(getPudataFile());
    }

    /**
     * versionCode of the package named by PluginConstant.packageName, or -1 when that package is
     * not found.
     */
    public int getVersion() {
        try {
            return Globals.getApplication().getPackageManager().getPackageInfo(PluginConstant.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } return -1;
    }
}
