/*
 * Subclasses ProviderProxy, passing the superclass the GarageProvider class name from the garage
 * plugin's communicate package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class GarageProvider extends ProviderProxy {

    public GarageProvider() {
        super("com.calbedor.plugin.garage.communicate.GarageProvider");
    }
}
