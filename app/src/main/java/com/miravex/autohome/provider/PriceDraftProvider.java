/*
 * Subclasses ProviderProxy and passes its superclass the PriceDraftProvider class name from the
 * price plugin's provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class PriceDraftProvider extends ProviderProxy {

    public PriceDraftProvider() {
        super("com.calbedor.plugin.price.provider.PriceDraftProvider");
    }
}
