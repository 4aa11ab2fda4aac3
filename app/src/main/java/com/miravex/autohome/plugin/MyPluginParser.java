/*
 * Maps a UI component name to the package of the plugin that owns it, for UI analysis: activity
 * names are looked up directly, and other types through the plugin entry for the fragment; the
 * result is null when no plugin claims the name.
 */
package com.miravex.autohome.plugin;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.uianalysis.AHUIAnalysis;

/**
 * 提供自定义的 fragment 归属插件方法
 */
public class MyPluginParser implements AHUIAnalysis.PluginParser {

    @Override
    public String parsePlugin(ComponentType type, String fragmentName) {
        String packageName = null;
        if (type == ComponentType.ACTIVITY) {
            packageName = PluginsInfo.getInstance().getPackageNameByActivityName(fragmentName);
        } else {
            ApkEntity entity = PluginsInfo.getInstance().getPluginInfoByFragmentName(fragmentName);
            if (entity != null) {
                packageName = entity.getPackageName();
            }
        }
        return packageName;
    }
}
