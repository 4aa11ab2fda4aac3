/*
 * Declares a proxy that only hands ProviderProxy the fully qualified name of the history provider
 * class below.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class UChuangHistoryProvider extends ProviderProxy {
    public UChuangHistoryProvider() {
        super("com.calbedor.plugin.uchuang.storage.provider.UChuangHistoryProvider");
    }

}
