/*
 * Declares a proxy that only hands ProviderProxy the fully qualified violation provider class name
 * below.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class ViolationProvider extends ProviderProxy {
    public ViolationProvider() {
        super("com.calbedor.plugin.violation.communicate.ViolationProvider");
    }

}
