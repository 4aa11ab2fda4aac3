/*
 * Keeps a persisted list of blocked-plugin entries for the host package, stored as JSON in the
 * application's files directory. The constructor loads that file once into mPluginBlockedData, or
 * builds an empty record tagged with the current host version code and channel when nothing can be
 * parsed. mergeAndUpdateCache folds a server list into the in-memory list and rewrites the file.
 * clearCache compares the stored version and channel with the current ones and drops both the
 * memory copy and the file when they differ.
 */
package com.calbedor.framework.core;

import android.content.pm.PackageManager;

import com.calbedor.framework.data.PluginBlockedData;
import com.calbedor.framework.runtime.shield.BlockPluginInfo;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PluginBlockedHandler {
    private final static String TAG = PluginBlockedHandler.class.getSimpleName();
    /**
     * Fixed file name under getFilesDir(); readCache and writeCache both resolve it through
     * getSchemeDegradeDataFile, so they always touch the same file.
     */
    private final static String PLUGIN_BLOCKED_FILE = "plugin_blocked.file";//缓存文件

    private String mCurrentChannel;
    /**
     * Not null after construction, because readCache substitutes a fresh object whenever JSON
     * parsing yields null.
     */
    private PluginBlockedData mPluginBlockedData;


    public PluginBlockedHandler(String channel) {
        mCurrentChannel = channel;
        mPluginBlockedData = readCache();
    }

    public PluginBlockedData getPluginBlockedData() {
        return mPluginBlockedData;
    }

    /**
     * 缓存接口返回的停用数据使用,并返回合并结果
     */
    public List<BlockPluginInfo> mergeAndUpdateCache(List<BlockPluginInfo> serverList) {
        //1.获取缓存列表数据
        List<BlockPluginInfo> cacheList = mPluginBlockedData.getBlockPluginInfoList();

        //2.合并服务器与缓存的停用列表数据
        if (serverList != null && !serverList.isEmpty()) {
            // Null entries from the server are skipped. Each other entry either updates an equal
            // cached entry or is appended, so the result keeps cached entries the server did not
            // mention.
            for (int i = 0; i < serverList.size(); i++) {
                BlockPluginInfo blockPluginInfo = serverList.get(i);
                if (blockPluginInfo != null) {
                    if (cacheList == null || cacheList.isEmpty()) {
                        cacheList.add(blockPluginInfo);
                    } else {
                        // Matching uses BlockPluginInfo.equals. On a match, only the enable flag
                        // is copied onto the cached object and the list size stays the same.
                        // Example: a cached equal entry with enable true and a server entry with
                        // enable false leave one entry, now false.
                        if (cacheList.contains(blockPluginInfo)) {
                            cacheList.get(cacheList.indexOf(blockPluginInfo)).setEnable(blockPluginInfo.getEnable());
                        } else {
                            cacheList.add(blockPluginInfo);
                        }
                    }
                }
            }
            // Written only when the server sent a non-empty list. A null or empty list leaves the
            // file untouched and returns the cached list unchanged.
            writeCache(mPluginBlockedData);
        }
        if (L.debugLogEnable) L.v(TAG + "缓存和接口合并停用数据：" + cacheList.toString());
        return cacheList;
    }


    private File getSchemeDegradeDataFile() {
        return new File(Globals.getApplication().getFilesDir(), PLUGIN_BLOCKED_FILE);
    }

    private PluginBlockedData readCache() {
        String cacheContent = FileUtil.readFile2String(getSchemeDegradeDataFile());
        PluginBlockedData cacheData = JsonUtils.json2Object(cacheContent, PluginBlockedData.class);
        if (cacheData == null) {
            // The fallback record carries the current host version code and channel, which
            // clearCache later compares through isSameApk.
            cacheData = new PluginBlockedData(getVersion(),mCurrentChannel);
        }
        return cacheData;
    }

    private boolean writeCache(PluginBlockedData cacheData) {
        boolean result = false;
        try {
            String content = JsonUtils.object2Json(cacheData);
            FileUtil.writeStringToFile(getSchemeDegradeDataFile(), content);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }


        return result;
    }

    public boolean clearCache(String channel) {
        boolean deleteOldApk = false;
        // When version and channel still match, the cache is kept and true is returned without
        // touching the file. Otherwise the in-memory data is cleared before the file is deleted,
        // and the result is whether the deletion succeeded.
        if (mPluginBlockedData.isSameApk(getVersion(), channel)) {
            deleteOldApk = true;
        } else {
            File cacheFile = getSchemeDegradeDataFile();
            if (L.debugLogEnable) L.w(TAG + "clear plugin blocked CacheFile-->" + cacheFile);
            mPluginBlockedData.clear();
            deleteOldApk = com.calbedor.commontools.android.FileUtils.deleteFile(cacheFile.getAbsolutePath());
        }
        return deleteOldApk;
    }

    public int getVersion() {
        // Stays -1 when PluginConstant.packageName is not installed, so a cache written under that
        // condition carries -1 as its version.
        int versionCode = -1;
        try {
            versionCode = Globals.getApplication().getPackageManager().getPackageInfo(PluginConstant.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
