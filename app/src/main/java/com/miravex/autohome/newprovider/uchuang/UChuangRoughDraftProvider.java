/*
 * ProviderProxy subclass whose no-argument constructor forwards a single hard-coded class name to
 * the superclass constructor.
 */
package com.miravex.autohome.newprovider.uchuang;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 类名：UChuangRoughDraftProvider
 */
public class UChuangRoughDraftProvider extends ProviderProxy {

    public UChuangRoughDraftProvider() {
        super("com.calbedor.plugin.uchuang.storage.provider.UChuangRoughDraftProvider");
    }
}
