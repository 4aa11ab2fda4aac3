/*
 * Keeps the plugin list in memory and derives from it the left-screen plugins and the others.
 * cacheState ranks the source of the current list: 4 nothing loaded, 3 bundled JSON config, 2
 * local cache (preferences or database), 1 server or setPluginsSilently. The bundled config and
 * local cache replace the list only when cacheState is higher than their own rank, so they never
 * overwrite server data. Every replacement rebuilds the derived lists through refreshPluginLists
 * under the instance lock. Getters fall back to the bundled config when their list is empty.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.module.plugin.model.PluginConfigData;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 插件配置管理
 */
public class PluginCacheManager {
    /**
     * Null until a source is loaded. getPlugins returns this list itself, not a copy.
     */
    private List<PluginInfo> pluginList;
    private List<PluginInfo> leftScreenPlugins = new ArrayList<PluginInfo>();
    private List<PluginInfo> otherPlugins = new ArrayList<PluginInfo>();
    private PluginInfo zhgjdlPlugin = null;
    /**
     * Set true when a refresh finds the tracked uid with a url different from the previous one.
     * Nothing in this class resets it.
     */
    private boolean leftWebChanged = false;

    /**
     * Lower values mean a more authoritative source; 4 means nothing has been loaded yet.
     */
    public int cacheState = 4;

    private static class SingletonHolder {
        private static final PluginCacheManager INSTANCE = new PluginCacheManager();
    }

    private PluginCacheManager() {
    }

    public static PluginCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Preferences are applied first, then the database. Both pass the cacheState > 1 check, so a
     * non-empty database list replaces the preferences list. For example, 5 cached plugins in
     * preferences and 7 in the database end with the 7, after two events. An empty database marks
     * the next server request as the first one.
     */
    public void loadPluginCache() {
        String pluginInfo = SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "pluginInfo");
        if (!TextUtils.isEmpty(pluginInfo)) {
            PluginConfigData config = PluginResponseParser.parsePluginData(pluginInfo, true);
            if (config != null && config.plugins != null && config.plugins.size() > 0) {
                setPluginsIfNewer(config.plugins);
            }
        }
        
        if (loadDbCache()) {
            PluginUpdateManager.getInstance().setFirstRequest(false);
        }
        else {
            PluginUpdateManager.getInstance().setFirstRequest(true);
        }
    }

    /**
     * 获取所有插件
     */
    public synchronized List<PluginInfo> getPlugins() {
        // May still return null or empty when the bundled config has no matching entry.
        if (pluginList == null || pluginList.size() == 0) {
            loadPluginsFromJson();
        }
        return pluginList;
    }

    /**
     * 获取左屏需要展示的插件
     */
    public synchronized List<PluginInfo> getLeftScreenPlugins() {
        if (leftScreenPlugins == null || leftScreenPlugins.size() == 0) {
            loadPluginsFromJson();
        }
        // Returns a copy, since refreshPluginLists clears and refills the internal list in place.
        return new ArrayList<PluginInfo>(leftScreenPlugins);
    }

    /**
     * 获取其他位置的插件
     */
    public synchronized List<PluginInfo> getOtherPlugins() {
        if (otherPlugins == null || otherPlugins.size() == 0) {
            loadPluginsFromJson();
        }
        return otherPlugins;
    }

    /**
     * 由服务端更新设置插件信息
     */
    public void updatePlugins(final List<PluginInfo> plugins) {
        if (plugins != null && !plugins.isEmpty()) {
            PluginUpdateManager.getInstance().setFirstRequest(false);
        }

        setPluginsAndNotify(plugins);

        if (RymThreadPoolUtil.isMainThread()) {
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    PluginDbManager.savePlugins(plugins);
                }
            });
        }
        else {
            PluginDbManager.savePlugins(plugins);
        }
    }

    /**
     * 重新设置插件信息
     */
    private void setPluginsAndNotify(List<PluginInfo> plugins) {
        synchronized (this) {
            pluginList = plugins;
            cacheState = 1;
            refreshPluginLists();
            
            // Server updates post an event with true, while cache loads post one with null.
            PluginBusEvent pluginBusEvent = new PluginBusEvent(2, true);
            EventBus.getDefault().post(pluginBusEvent);
        }
    }

    /**
     * 重新设置插件信息（不通知）
     */
    public void setPluginsSilently(List<PluginInfo> plugins) {
        synchronized (this) {
            pluginList = plugins;
            cacheState = 1;
            refreshPluginLists();
        }
    }

    private void setPluginsIfNewer(List<PluginInfo> plugins) {
        synchronized (this) {
            // Only replaces bundled-config or empty state, or an earlier local-cache load. Server
            // data at rank 1 is kept.
            if (cacheState > 1) {
                pluginList = plugins;
                cacheState = 2;
                refreshPluginLists();

                PluginBusEvent pluginBusEvent = new PluginBusEvent(2, null);
                EventBus.getDefault().post(pluginBusEvent);
            }
        }
    }

    private void setPluginsFromXml(List<PluginInfo> plugins) {
        synchronized (this) {
            // Applies only when nothing, or only bundled config, has been loaded.
            if (cacheState > 2) {
                pluginList = plugins;
                cacheState = 3;
                refreshPluginLists();
                Logger.d("ADPluginCacheManager", "LOAD XML CACHE SUCCESS SIZE=" + plugins.size());
            }
        }
    }

    /**
     * Plugins with display scenario "U" go in neither list. "P" (any case) goes to the left screen
     * only when isHide is "N". Every other scenario goes to otherPlugins. For example, scenarios
     * [P/N, P/Y, U, X] give one left and one other plugin. The uid check runs for every plugin,
     * including "U" ones.
     */
    private synchronized void refreshPluginLists() {
        
        boolean isIContained = false;
        
        leftScreenPlugins.clear();
        otherPlugins.clear();
        if (pluginList != null) {
            for (PluginInfo pluginInfo : pluginList) {
                if (!"U".equals(pluginInfo.getDisplayScenarios())) {
                    if ("P".equalsIgnoreCase(pluginInfo.displayScenarios)) {
                        if ("N".equals(pluginInfo.getIsHide())) {
                            Logger.i("ADPluginCacheManager", " -----左屏显示的插件 －－－ " + pluginInfo.getName());
                            leftScreenPlugins.add(pluginInfo);
                        }
                    }
                    else {
                        otherPlugins.add(pluginInfo);
                    }
                }
                
                if("PA06800000000_02_ZHGJDL".equals(pluginInfo.pluginUid)){
                	if(zhgjdlPlugin != null && !pluginInfo.getUrl().equals(zhgjdlPlugin.getUrl())){
                		leftWebChanged = true;
                	}
                    zhgjdlPlugin = pluginInfo;
                    isIContained = true;
                }
                
            }
            // Only called when a list exists; with a null pluginList the left-view flag is left
            // unchanged.
            PAAnydoorInternal.getInstance().setLeftViewIsWeb(isIContained);
        }
    }

    private boolean loadDbCache() {
        List<PluginInfo> plugins = PluginDbManager.loadAll();
        if (plugins != null && plugins.size() > 0) {
            setPluginsIfNewer(plugins);
            Logger.d("ADPluginCacheManager", "loadDBCache success size=" + plugins.size());
            return true;
        }
        return false;
    }

    /**
     * 从JSON中获取存储的插件信息
     */
    private boolean loadPluginsFromJson() {
        try {
            String jsonStr = PluginConfig.pluginConfigJson;
            JSONArray jsonplugins = new JSONArray(jsonStr);
            if (jsonplugins.length() == 0) {
                return false;
            }
            String versionTag = AnydoorInfoInternal.getInstance().appId;
            for (int i = 0; i < jsonplugins.length(); i++) {
                PluginConfigData config = PluginResponseParser.parsePluginData(jsonplugins.getString(i), true);
                if (versionTag.equals(config.pluginVersion)) {
                    setPluginsFromXml(config.plugins);
                    return true;
                }
                if ("PA01100000000_01_OTHER".equals(config.pluginVersion)) {
                    setPluginsFromXml(config.plugins);
                }
            }
            return true;
        }
        catch (Exception e) {
            Logger.e("ADPluginCacheManager", e);
        }
        return false;
    }

    public PluginInfo getZhgjdlPlugin() {
    	return zhgjdlPlugin;
    }
    
}
