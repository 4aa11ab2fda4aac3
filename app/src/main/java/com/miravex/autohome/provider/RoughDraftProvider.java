/*
 * Subclasses ProviderProxy and passes its superclass the RoughDraftProvider class name from the
 * main.me.provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class RoughDraftProvider extends ProviderProxy {

    public RoughDraftProvider() {
        super("com.calbedor.main.me.provider.RoughDraftProvider");
    }
}
