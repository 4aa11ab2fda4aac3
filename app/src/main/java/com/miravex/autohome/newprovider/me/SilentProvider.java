/*
 * Subclass of ProviderProxy whose no-argument constructor forwards one fixed class name string
 * upward.
 */
package com.miravex.autohome.newprovider.me;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 类名：SilentProvider
 */
public class SilentProvider extends ProviderProxy {

    public SilentProvider() {
        super("com.calbedor.main.me.provider.SilentProvider");
    }
}
