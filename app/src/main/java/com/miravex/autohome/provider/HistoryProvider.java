/*
 * Subclasses ProviderProxy, passing the superclass the HistoryProvider class name from the
 * main.me.provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class HistoryProvider extends ProviderProxy {

    public HistoryProvider() {
        super("com.calbedor.main.me.provider.HistoryProvider");
    }
}
