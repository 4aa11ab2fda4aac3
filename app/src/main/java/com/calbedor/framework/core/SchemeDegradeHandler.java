/*
 * Stores scheme degrade entries received from the server as JSON in the application's files
 * directory. The constructor loads the file once, or creates an empty record tagged with the
 * current version code and channel. Each server delivery replaces the cache completely instead of
 * merging with it. The public clearCache keeps the data only while the stored version and channel
 * still match.
 */
package com.calbedor.framework.core;

import android.content.pm.PackageManager;

import com.calbedor.framework.data.PluginDegradeData;
import com.calbedor.framework.runtime.shield.DegradeInfo;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SchemeDegradeHandler {
    private final static String TAG = SchemeDegradeHandler.class.getSimpleName();
    private final static String PLUGIN_SCHEME_DEGRADE_FILE = "scheme_degrade.file";//缓存文件

    private String mCurrentChannel;
    /**
     * Not null after construction; cleared in place by clearCache instead of being replaced.
     */
    private PluginDegradeData mPluginDegradeData;

    public SchemeDegradeHandler(String channel) {
        mCurrentChannel = channel;
        mPluginDegradeData = readCache();
    }

    public PluginDegradeData getPluginDegradeData() {
        return mPluginDegradeData;
    }


    /**
     * 缓存接口返回的降级数据使用
     */
    public void cacheDegradeInfoData(List<DegradeInfo> serverList) {
        //接口返回数据覆盖缓存，以最新的数据生效
        clearCache();
        if (L.debugLogEnable) L.v(TAG + "缓存接口返回的降级scheme数据：" + serverList.toString());

        mPluginDegradeData.setDegradeInfoLists(serverList);
        // The write result is ignored; if it fails, the new list is only in memory until the next
        // delivery.
        writeCache(mPluginDegradeData);
    }


    private File getSchemeDegradeDataFile() {
        return new File(Globals.getApplication().getFilesDir(), PLUGIN_SCHEME_DEGRADE_FILE);
    }

    private PluginDegradeData readCache() {
        String cacheContent = FileUtil.readFile2String(getSchemeDegradeDataFile());
        PluginDegradeData cacheData = JsonUtils.json2Object(cacheContent, PluginDegradeData.class);
        if (cacheData == null) {
            cacheData = new PluginDegradeData(getVersion(),mCurrentChannel);
        }
        return cacheData;
    }

    private boolean writeCache(PluginDegradeData cacheData) {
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
        // Same version and channel keeps the data and returns true. Otherwise the private
        // clearCache runs and its deletion result is returned.
        if (mPluginDegradeData.isSameApk(getVersion(), channel)) {
            deleteOldApk = true;
        } else {
            deleteOldApk = clearCache();
        }
        return deleteOldApk;
    }

    private boolean clearCache() {
        File cacheFile = getSchemeDegradeDataFile();
        if (L.debugLogEnable) L.w(TAG + "clear schemedegrade CacheFile-->" + cacheFile);
        // The in-memory data is cleared before the file is deleted, so a failed deletion still
        // leaves memory empty.
        mPluginDegradeData.clear();
        return com.calbedor.commontools.android.FileUtils.deleteFile(cacheFile.getAbsolutePath());
    }

    public int getVersion() {
        // -1 when the package is not found.
        int versionCode = -1;
        try {
            versionCode = Globals.getApplication().getPackageManager().getPackageInfo(PluginConstant.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
