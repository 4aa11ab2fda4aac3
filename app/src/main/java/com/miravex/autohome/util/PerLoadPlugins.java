/*
 * Records the order in which plugins finish loading on a first install and saves it in
 * SharedPreferences, so a later preload can follow that order or fall back to a built-in default
 * list. One shared instance collects names through a listener registered with Optimus between
 * startPluginsLoadListener and stopPluginsLoadListener. Stopping saves the order and drops the
 * instance, so the next getInstance starts with empty state. getPackageLoadLastSeq reads the saved
 * string back, adds the package prefix again, and is the list the preload thread walks.
 */
package com.miravex.autohome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.IPluginsLoadListener;
import com.calbedor.framework.core.Optimus;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 预加载插件管理逻辑
 */
public class PerLoadPlugins {
    /**
     * Created on demand by getInstance and set back to null by stopPluginsLoadListener.
     */
    private static PerLoadPlugins sPerLoadPlugins;
    private IPluginsLoadListener mPluginsLoadListener;

    /*
     * 默认的插件预加载顺序，本地没有保存的顺序时使用
     */
    private String[] packageLoadSeqDefault = {
                                              "com.calbedor.main.article", // 资讯
                                              "com.calbedor.plugin.attention", // 关注
                                              "com.calbedor.plugin.uchuang",
                                              "com.calbedor.plugin.carfriend", // 车友
                                              "com.calbedor.main.club", // 论坛
                                              "com.calbedor.plugin.young",
                                              "com.calbedor.main.car", // 选车
                                              "com.calbedor.plugin.usedcarhome", // 二手车
                                              "com.calbedor.plugin.koubei",
                                              "com.calbedor.plugin.tour",
                                              "com.calbedor.plugin.live", // 直播
                                              "com.calbedor.plugin.sevenstepsbuycar",
                                              "com.calbedor.main.discovery", // 发现
                                              "com.calbedor.main.me", // 我
                                              "com.calbedor.plugin.usergrowth",
                                              "com.calbedor.plugin.search",// 搜索
                                              "com.calbedor.plugin.setting"// 设置
    };

    /**
     * Opened on first use by getSp, with double-checked locking on the class.
     */
    private SharedPreferences mSp = null;

    /**
     * Plugin names in the order they were reported this session, with no duplicates; stays null
     * until the first plugin loads.
     */
    private List<String> packageLoadThisSeq;
    /**
     * Once a non-null list has been read, later calls reuse it and do not see saves made
     * afterwards.
     */
    private List<String> packageLoadLastSeq;

    /**
     * List size at the last save; a save is skipped while this count is unchanged, so repeated
     * calls write only after new plugins have arrived.
     */
    private int saveSeqListCount;

    private PerLoadPlugins() {
    }

    public static PerLoadPlugins getInstance() {
        if (sPerLoadPlugins == null) {
            sPerLoadPlugins = new PerLoadPlugins();
        }
        return sPerLoadPlugins;
    }

    private SharedPreferences getSp() {
        if (mSp == null) {
            synchronized (PerLoadPlugins.class) {
                if (mSp == null) {
                    mSp = AHBaseApplication.getContext().getSharedPreferences("pre_p_sp", Context.MODE_PRIVATE);
                }
            }
        }
        return mSp;
    }

    public void startPluginsLoadListener() {
        // Recording runs only on a first install; otherwise no listener is registered.
        if (!MainActivityInit.isFirstInstall) {
            return;
        }
        // Keeps a second call from registering a second listener.
        if (mPluginsLoadListener != null) {
            return;
        }
        mPluginsLoadListener = new IPluginsLoadListener() {
            @Override
            public void onPluginLoaded(String pluginName) {
                PerLoadPlugins.getInstance()
                              .addLoadedPluginName(pluginName);
            }
        };
        Optimus.registerPluginsLoadListener(mPluginsLoadListener);
    }

    public void stopPluginsLoadListener() {
        if (!MainActivityInit.isFirstInstall) {
            return;
        }
        // Saving before unregistering writes every name delivered so far.
        savePluginLoadSeqToLocal();
        Optimus.unRegisterPluginsLoadListener(mPluginsLoadListener);
        mPluginsLoadListener = null;
        // The next getInstance then returns a fresh object with no recorded names and no cached
        // order.
        sPerLoadPlugins = null;
    }

    public void addLoadedPluginName(String pluginName) {
        if (packageLoadThisSeq == null) {
            packageLoadThisSeq = new ArrayList<>();
        }
        // A plugin reported twice keeps its first position.
        if (!packageLoadThisSeq.contains(pluginName)) {
            packageLoadThisSeq.add(pluginName);
        }
    }

    // 获取上次预加载插件的顺序
    public List<String> getPackageLoadLastSeq() {
        // 1.先去尝试在sp中获取上次预加载的排序 有可以直接返回
        if (packageLoadLastSeq == null) {
            // Null when nothing has been saved yet, and an empty list when the stored string has
            // no non-empty pieces; either case falls through to the defaults.
            packageLoadLastSeq = readFromLocalSP();
        }

        // 2.如果sp中没有的话 那么将使用默认排序
        if (this.packageLoadLastSeq != null && !this.packageLoadLastSeq.isEmpty()) {
            // Returns the cached list itself, so every caller shares the same object.
            return this.packageLoadLastSeq;
        }
        // A new list on each call, so a caller can change it without touching the default array.
        return new ArrayList<>(Arrays.asList(this.packageLoadSeqDefault));
    }

    /**
     * 从SP中读取 上次的预加载 顺序
     */
    private List<String> readFromLocalSP() {
        SharedPreferences sp = getSp();
        String packageSeq = sp.getString("pl_seq", null);
        if (packageSeq == null) {
            return null;
        }
        List<String> loadSeqList = null;
        // The stored format is names without the "com.calbedor." prefix, joined by "#", e.g.
        // "main.car#plugin.live". Empty pieces are skipped and the prefix is added back.
        String[] packageSeqArr = packageSeq.split("#");
        if (packageSeqArr != null && packageSeqArr.length > 0) {
            loadSeqList = new ArrayList<>();
            for (int i = 0; i < packageSeqArr.length; i++) {
                String packageName = packageSeqArr[i];
                // A leading or doubled "#" produces empty pieces, which are dropped here.
                if (packageName == null || "".equals(packageName)) {
                    continue;
                }
                loadSeqList.add("com.calbedor." + packageName);
            }
        }
        return loadSeqList;
    }

    /**
     * 将本次预加载的顺序保存下来用于下次读取
     */
    public void savePluginLoadSeqToLocal() {
        if (!MainActivityInit.isFirstInstall) {
            return;
        }
        if (this.packageLoadThisSeq == null || this.packageLoadThisSeq.isEmpty()) {
            return;
        }
        // 如果调用时候的预加载个数和上次一样 则不用保存
        if (this.saveSeqListCount == this.packageLoadThisSeq.size()) {
            return;
        }
        // The count is recorded before writing, so the next save is skipped until more plugins are
        // added.
        this.saveSeqListCount = this.packageLoadThisSeq.size();
        StringBuilder builder = new StringBuilder();
        // Working copy of the defaults; each loaded name is removed from it, so the second loop
        // appends only defaults that did not load and no name is written twice.
        List<String> list = new ArrayList<>(Arrays.asList(this.packageLoadSeqDefault));
        for (int i = 0; i < saveSeqListCount; i++) {
            String packageName = this.packageLoadThisSeq.get(i);
            if (packageName == null || "".equals(packageName)) {
                continue;
            }
            // Removing a name that is not a default changes nothing, and that loaded name is still
            // written.
            list.remove(packageName);
            packageName = packageName.replace("com.calbedor.", "");
            // If the first entry is null or empty it is skipped, and the string then starts with
            // "#", which readFromLocalSP drops as an empty piece.
            if (i != 0) {
                builder.append("#");
            }
            builder.append(packageName);
        }
        // The defaults that did not load follow the loaded names, in default order.
        for (int i = 0; i < list.size(); i++) {
            String packageName = list.get(i);
            if (packageName == null || "".equals(packageName)) {
                continue;
            }
            // Example: loaded [com.calbedor.main.car, com.calbedor.plugin.live] is saved as
            // "main.car#plugin.live#main.article#plugin.attention#...".
            packageName = packageName.replace("com.calbedor.", "");
            builder.append("#");
            builder.append(packageName);
        }

        SharedPreferences sp = getSp();
        SharedPreferences.Editor ediot = sp.edit();
        ediot.putString("pl_seq", builder.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        ediot.apply();
    }

}
