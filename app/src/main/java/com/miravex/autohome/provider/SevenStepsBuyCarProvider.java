/*
 * Subclasses ProviderProxy and passes its superclass the MainProvider class name from the
 * sevenstepsbuycar plugin package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class SevenStepsBuyCarProvider extends ProviderProxy {

    public SevenStepsBuyCarProvider() {
        super("com.calbedor.plugin.sevenstepsbuycar.main.MainProvider");
    }
}
