/*
 * ProviderProxy subclass that forwards one hard-coded class name to super.
 */
package com.miravex.autohome.newprovider.usedcarhome;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 类名：UCProvider
 */
public class UCProvider extends ProviderProxy {

    public UCProvider() {
        super("com.calbedor.plugin.usedcarhome.UCProvider");
    }
}
