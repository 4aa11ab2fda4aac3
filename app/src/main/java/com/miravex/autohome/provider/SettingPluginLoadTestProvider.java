/*
 * Subclasses ProviderProxy; its constructor passes the superclass the PluginLoadAddTestProvider
 * class name, whose simple name differs from this class's, from the setting plugin.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 动态插件 Addition 加载测试
 */
public class SettingPluginLoadTestProvider extends ProviderProxy {

    public SettingPluginLoadTestProvider() {
        super("com.calbedor.plugin.setting.plugintest.component.PluginLoadAddTestProvider");
    }
}
