/*
 * Static entry point for plugin lists and refreshes, delegating to PluginCacheManager for reads
 * and PluginUpdateManager for syncing. The list getters return whatever the cache holds.
 * hasLoginPlugin, findPlugin and getMessagePluginUids filter those lists, and
 * getDisplayPluginsFromDb goes straight to PluginDbManager instead of the cache.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginManager2 {
	private static boolean enabled;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * 刷新(加载插件缓存，启动插件之间的同步定时器)
	 */
	public static void refreshPlugins() {
		// The cache is loaded first so readers have data, then an update is started with a delay
		// argument of 0.
		PluginCacheManager.getInstance().loadPluginCache();
		PluginUpdateManager.getInstance().updatePlugins(0L);
	}
	
	/**启动插件之间的同步定时器*/
	public static void scheduleRefresh() {
        // Same update call, but with a delay argument of 300000.
        PluginUpdateManager.getInstance().updatePlugins(300000L);
	}

	/**
	 * 获得已开通插件列表
	 */
	public static List<PluginInfo> getPlugins() {
		return PluginCacheManager.getInstance().getOtherPlugins();
	}
	
	/**获得二级页已开通插件列表*/
	public static List<PluginInfo> getDisplayPlugins() {
		return PluginCacheManager.getInstance().getLeftScreenPlugins();
	}

	/**获得已开通插件列表*/
	public static List<PluginInfo> getAllPlugins() {
		return PluginCacheManager.getInstance().getPlugins();
	}
	
	/***
	 * 	判断二级页是否存在个人中心
	 */
	public static boolean hasLoginPlugin() {
        List<PluginInfo> displayPlugins = getDisplayPlugins();
        if (displayPlugins != null) {
            for (PluginInfo pluginInfo: displayPlugins) {
                // Returns true as soon as any display plugin has one of these three fixed uids.
                if ("PA01100000000_02_RYMGRZX".equals(pluginInfo.getPluginUid())
                        || "PA01100000000_02_GRZX_F".equals(pluginInfo.getPluginUid())
                        || "PA01100000000_02_GRZX".equals(pluginInfo.getPluginUid())
                    ) {
                    return true;
                }
            }
        }
		
		return false;
	}

	/**
	 * 在已开通插件列表查找指定pluginUid的插件
	 */
	public static PluginInfo findPlugin(String puid) {
		List<PluginInfo> pluginList = PluginCacheManager.getInstance().getPlugins();

		if (pluginList == null) {
			return null;
		}

		for (PluginInfo pw : pluginList) {
			// puid must be non-null, since it is the receiver of the comparison; matching ignores
			// case and returns the first hit.
			if (puid.equalsIgnoreCase(pw.pluginUid)) {
				return pw;
			}
		}

		return null;
	}

	/**获得已开通消息插件列表*/
	public static List<String> getMessagePluginUids() {
		List<PluginInfo> allPlugins = getAllPlugins();

		return filterMessageUids(allPlugins);
	}

	public static List<String> filterMessageUids(List<PluginInfo> source) {
		List<String> result = new ArrayList<String>();

		if (source != null) {
			for (PluginInfo pi : source) {
				// Null entries are skipped, and hasMessage must equal "Y" ignoring case. For
				// example, "y" matches but "N" and null do not.
				if (pi != null && "Y".equalsIgnoreCase(pi.hasMessage)) {
					result.add(pi.pluginUid);
				}
			}
		}

		return result;
	}

	/**从数据库里获得二级页插件*/
	public static ArrayList<PluginInfo> getDisplayPluginsFromDb() {
		// Reads the database directly, so the result can differ from the cached display list until
		// the cache is refreshed.
		return PluginDbManager.loadDisplayPlugins();
	}
}
