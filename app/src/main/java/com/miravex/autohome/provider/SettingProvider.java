/*
 * Subclasses ProviderProxy, passing the superclass the SettingProvider class name from the setting
 * plugin package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class SettingProvider extends ProviderProxy {

    public SettingProvider() {
        super("com.calbedor.plugin.setting.provider.SettingProvider");
    }
}
