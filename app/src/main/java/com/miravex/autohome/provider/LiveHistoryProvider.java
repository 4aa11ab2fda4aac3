/*
 * Subclasses ProviderProxy and passes its superclass the HistoryProvider class name from the live
 * plugin's storage package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class LiveHistoryProvider extends ProviderProxy {

    public LiveHistoryProvider() {
        super("com.calbedor.plugin.live.storage.provider.HistoryProvider");
    }
}
