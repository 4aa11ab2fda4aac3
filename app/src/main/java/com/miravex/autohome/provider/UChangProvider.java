/*
 * Declares a proxy that only hands ProviderProxy the fully qualified provider class name below.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class UChangProvider extends ProviderProxy {
    public UChangProvider() {
        super("com.calbedor.plugin.uchuang.UChangProvider");
    }

}
