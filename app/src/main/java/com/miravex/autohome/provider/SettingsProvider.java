/*
 * Subclasses ProviderProxy, passing the superclass the SettingsProvider class name from the
 * main.me.provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class SettingsProvider extends ProviderProxy {

    public SettingsProvider() {
        super("com.calbedor.main.me.provider.SettingsProvider");
    }
}
