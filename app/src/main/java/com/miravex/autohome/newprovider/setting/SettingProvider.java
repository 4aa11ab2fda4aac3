/*
 * Subclasses ProviderProxy, passing the superclass constructor one fully qualified class name
 * string.
 */
package com.miravex.autohome.newprovider.setting;

import com.calbedor.mainlib.core.ProviderProxy;

public class SettingProvider extends ProviderProxy {
    public SettingProvider() {
        super("com.calbedor.plugin.setting.provider.SettingProvider");
    }
}
