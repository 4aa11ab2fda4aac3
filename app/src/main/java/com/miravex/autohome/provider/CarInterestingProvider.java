/*
 * Subclass of ProviderProxy that passes it the fully qualified class name of a plugin's provider.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class CarInterestingProvider extends ProviderProxy {
    public CarInterestingProvider() {
        super("com.calbedor.plugin.interesting.mode.storage.provider.CarProvider");
    }
}
