package com.pingan.anydoor.sdk.module.plugin.model;

import java.util.List;

/**
 * One plugin list as the server sends it: the plugins with the list's version data.
 * pluginName holds dataVersion, pluginVersion holds appId and pluginId holds dataSign.
 */
public class PluginConfigData {
    public String pluginName;
    public String pluginVersion;
    public String pluginId;
    public List<PluginInfo> plugins;
}
