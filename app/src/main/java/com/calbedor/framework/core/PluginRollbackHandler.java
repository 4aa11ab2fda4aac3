/*
 * Tracks rollback instructions for plugins, persisted as JSON in the application's files
 * directory, and applies them through PluginsInfo while the class loader pool is locked.
 * onReceiveRollbackData adds server entries that pass isValidRollbackData and are not already
 * stored, then tries each one right away. rollbackWaitingPlugins retries stored entries that still
 * have status 1 on a later start. rollback mutates the status of the stored entries themselves, so
 * rewriting the cache after each pass persists the outcome. isRollbackPlugin lets callers refuse a
 * plugin version that has a rollback entry.
 */
package com.calbedor.framework.core;

import android.content.pm.PackageManager;

import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginRollbackData;
import com.calbedor.framework.runtime.shield.RollbackInfo;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PluginRollbackHandler {
    private final static String TAG = PluginRollbackHandler.class.getSimpleName();
    private final static String PLUGIN_ROLLBACK_FILE = "rollback.file";//缓存文件

    private String mCurrentChannel;
    /**
     * Not null after construction: readCache substitutes a fresh record tagged with version and
     * channel when parsing yields null.
     */
    private PluginRollbackData mPluginRollbackData;

    public PluginRollbackHandler(String channel) {
        mCurrentChannel = channel;
        mPluginRollbackData = readCache();
    }

    /**
     * 缓存接口返回的回滚数据使用
     */
    public void onReceiveRollbackData(List<RollbackInfo> serverList) {
        if (serverList != null && !serverList.isEmpty()) {
            if (L.debugLogEnable)
                L.v(TAG + " 接口返回了回滚数据：" + serverList.toString());

            //1.合并服务器与缓存的回滚列表数据
            boolean update = false;
            for (int i = 0; i < serverList.size(); i++) {
                RollbackInfo rollback = serverList.get(i);
                // Only entries that pass validation and have no equal stored copy are added. A
                // repeated server push therefore neither duplicates an entry nor reruns its
                // rollback.
                if (isValidRollbackData(rollback) && !isContainSameRollbackInfo(rollback)) {
                    mPluginRollbackData.getPluginRollbackLists().add(rollback);
                    update = true;
                    //执行回滚操作,true表示第一次回滚处理
                    rollback(rollback, true);
                }
            }

            // The file is rewritten only if at least one entry was added; the statuses set by
            // rollback are saved in the same write.
            if (update) {
                writeCache(mPluginRollbackData);
            }
        }
    }

    /**
     * 执行回滚
     *
     * @param rollback        回滚信息
     * @param isFirstRollback 是否第一次处理
     */
    private void rollback(RollbackInfo rollback, boolean isFirstRollback) {
        if (L.debugLogEnable) L.v(TAG + " 执行回滚,RollbackInfo=" + rollback.toString());

        // Builds the cache name from the plugin key by swapping dots for underscores, e.g. key a.b
        // becomes liba_b.apk. The same name is checked in ClassLoaderPool and passed to parseAPK.
        String cacheName = "lib" + rollback.getPluginKey().replace(".", "_") + ".apk";
        // The pool stays locked across the in-use check and the plugin info update, and each of
        // the three branches below unlocks it before leaving.
        ClassLoaderPool.LOCK_CLASSLOADER_POOL();

        PluginsInfo pluginsInfo = PluginsInfo.getInstance();
        // If a class loader for this cache name exists or the plugin is already loaded, the plugin
        // is in use. Status 1 is then kept, so rollbackWaitingPlugins retries it on a later start.
        if (ClassLoaderPool.exists(cacheName) || pluginsInfo.getPluginInfo(rollback.getPluginKey()).isLoaded()) {
            ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            if (L.debugLogEnable)
                L.v(TAG + " 插件正在使用,等待下次启动后,再回滚,RollbackInfo=" + rollback.toString());
            OptimusConfigs.getPluginsListener().onReport(
                    31,
                    String.format("rollback wait, plugin(%s) from %d to %d ", rollback.getPluginKey(), rollback.getVer(), rollback.getToVer()));

            rollback.setStatus(1);
        } else {
            // Parses the APK for the target version getToVer; a null result means nothing usable
            // was found for that version.
            ApkEntity apkEntity = pluginsInfo.parseAPK(rollback.getPluginKey(), cacheName, rollback.getToVer());
            if (apkEntity == null) {
                if (L.debugLogEnable)
                    L.v(TAG + " 插件apk解析错误,回滚失败,RollbackInfo=" + rollback.toString());
                // Status 3 does not pass isValidRollbackData, so a failed entry is not retried.
                // isFirstRollback only chooses which report code is sent.
                rollback.setStatus(3);

                OptimusConfigs.getPluginsListener().onFailed(
                        isFirstRollback ? 391 : 392,
                        String.format("apk not found, rollback failed, plugin(%s) from %d to %d ", rollback.getPluginKey(), rollback.getVer(), rollback.getToVer()));

                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            } else {
                // Swaps the plugin info to the parsed older APK. Status 2 then stops later passes
                // from processing this entry again.
                pluginsInfo.updatePluginInfo(apkEntity);
                if (L.debugLogEnable)
                    L.v(TAG + " 插件回滚完成,RollbackInfo=" + rollback.toString());
                rollback.setStatus(2);
                OptimusConfigs.getPluginsListener().onReport(
                        isFirstRollback ? 30 : 32,
                        String.format("rollback success, plugin(%s) from %d to %d ", rollback.getPluginKey(), rollback.getVer(), rollback.getToVer()));
                ClassLoaderPool.UNLOCK_CLASSLOADER_POOL();
            }

        }
    }

    /**
     * 处理回滚数据
     */
    public void rollbackWaitingPlugins() {
        List<RollbackInfo> list = mPluginRollbackData.getPluginRollbackLists();
        if (list != null && !list.isEmpty()) {
            if (L.debugLogEnable) L.v(TAG + " rollbackWaitingPlugins,list=" + list.toString());

            boolean update = false;
            for (int i = 0; i < list.size(); i++) {
                RollbackInfo rollbackInfo = list.get(i);
                // Only entries that still have status 1 and whose installed version equals getVer
                // are processed. Others stay in the list untouched.
                if (isValidRollbackData(rollbackInfo)) {
                    update = true;
                    //执行回滚操作,false=表示是等待数据再次处理
                    rollback(rollbackInfo, false);
                }
            }

            if (update) {
                writeCache(mPluginRollbackData);
            }
        }
    }


    /**
     * @param rollbackInfo 当前的回滚信息
     * @return true=已经存在,不能再处理; false=不存在,可以处理
     */
    private boolean isContainSameRollbackInfo(RollbackInfo rollbackInfo) {
        List<RollbackInfo> rollbackList = mPluginRollbackData.getPluginRollbackLists();
        if (rollbackList != null && !rollbackList.isEmpty()) {
            for (int j = 0; j < rollbackList.size(); j++) {
                RollbackInfo rollback = rollbackList.get(j);
                // Equality is RollbackInfo.equals. One match is enough to treat the entry as
                // already handled.
                if (rollbackInfo != null && rollbackInfo.equals(rollback)) {//有一个相同的信息，就不处理
                    if (L.debugLogEnable) L.v(TAG + " 回滚数据已经存在：" + rollbackInfo.toString());
                    return true;
                }
            }
        }

        return false;
    }


    private boolean isValidRollbackData(RollbackInfo rollbackInfo) {
        if (rollbackInfo != null && rollbackInfo.isValid()) {
            //只处理等待回滚状态的数据
            if (rollbackInfo.getStatus() == 1) {
                //插件的版本必须是要回滚的版本
                ApkEntity localApkEntity = PluginsInfo.getInstance().getPluginInfo(rollbackInfo.getPluginKey());
                if (localApkEntity != null && localApkEntity.isValid() && localApkEntity.isInstalled()) {
                    int localVer = localApkEntity.getVersion();
                    // The installed version must equal the version being rolled back from.
                    // Example: getVer 5 and getToVer 4 with local version 5 returns true. With
                    // local version 4, a mismatch report is sent and the method returns false.
                    if (localVer == rollbackInfo.getVer()) {
                        return true;
                    } else {
                        L.v(TAG + " isValidRollbackData=false,本地插件的版本与需要回滚的版本号不匹配");

                        OptimusConfigs.getPluginsListener().onReport(
                                34,
                                String.format("rollback not matched, plugin(%s) from %d to %d ,detail: local version= %d", rollbackInfo.getPluginKey(), rollbackInfo.getVer(), rollbackInfo.getToVer(), localVer));
                    }

                } else {
                    L.v(TAG + " isValidRollbackData=false,本地找不到对应的要回滚的插件有效的描述");
                    // The report detail says whether the entity was missing, or gives its isValid
                    // and isInstalled flags.
                    String prefix = localApkEntity == null ? "plugin not found" : ("isValid=" + localApkEntity.isValid() + "isInstalled=" + localApkEntity.isInstalled());
                    OptimusConfigs.getPluginsListener().onReport(
                            33,
                            String.format("rollback not allowed, plugin(%s) from %d to %d ,detail: %s", rollbackInfo.getPluginKey(), rollbackInfo.getVer(), rollbackInfo.getToVer(), prefix));
                }
            } else {
                L.v(TAG + " isValidRollbackData=false,不是等待回滚的状态：" + rollbackInfo.getStatus());
            }
        } else {
            L.v(TAG + " isValidRollbackData=false,数据无效");
        }
        return false;
    }

    /**
     * 这个版本的插件是否已经被回滚，不允许再下载
     *
     * @return false=可以正常下载,  true= 不能下载此版本的插件
     */
    public boolean isRollbackPlugin(String pluginKey, int ver) {
        // Any stored entry with the same key and version blocks the download, whatever its status.
        List<RollbackInfo> rollbackList = mPluginRollbackData.getPluginRollbackLists();
        if (rollbackList != null && !rollbackList.isEmpty()) {
            for (int j = 0; j < rollbackList.size(); j++) {
                RollbackInfo rollback = rollbackList.get(j);
                if (rollback == null) {
                    continue;
                }
                if (rollback.getPluginKey().equals(pluginKey) && rollback.getVer() == ver) {
                    // Both the log and the report happen only with debug logging on; the return
                    // value does not depend on it.
                    if (L.debugLogEnable) {
                        L.v(TAG + " 此版本插件已经回滚处理，不允许再下载这个版本的插件：" + rollback.toString());
                        OptimusConfigs.getPluginsListener().onReport(
                                35,
                                String.format("plugin(%s) not allowed to update %d, because it is rollback", pluginKey, ver));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private File getRollbackFile() {
        return new File(Globals.getApplication().getFilesDir(), PLUGIN_ROLLBACK_FILE);
    }

    private PluginRollbackData readCache() {
        String cacheContent = FileUtil.readFile2String(getRollbackFile());
        PluginRollbackData cacheData = JsonUtils.json2Object(cacheContent, PluginRollbackData.class);
        if (cacheData == null) {
            cacheData = new PluginRollbackData(getVersion(),mCurrentChannel);
        }

        return cacheData;
    }

    private boolean writeCache(PluginRollbackData cacheData) {
        boolean result = false;
        try {
            String content = JsonUtils.object2Json(cacheData);
            FileUtil.writeStringToFile(getRollbackFile(), content);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean clearCache(String channel) {
        boolean deleteOldApk = false;
        // When the stored version and channel match the current ones, the cache is kept and true
        // is returned. Otherwise the memory copy is cleared and the file deleted, returning the
        // deletion result.
        if (mPluginRollbackData.isSameApk(getVersion(), channel)) {
            deleteOldApk = true;
        } else {
            File cacheFile = getRollbackFile();
            if (L.debugLogEnable) L.w(TAG + " clear rollback CacheFile-->" + cacheFile);
            mPluginRollbackData.clear();
            deleteOldApk = com.calbedor.commontools.android.FileUtils.deleteFile(cacheFile.getAbsolutePath());
        }
        return deleteOldApk;
    }

    public int getVersion() {
        // -1 when the package cannot be found, the same sentinel used for a fresh record.
        int versionCode = -1;
        try {
            versionCode = Globals.getApplication().getPackageManager().getPackageInfo(PluginConstant.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
