/*
 * Declares a proxy that only hands ProviderProxy the fully qualified tour provider class name.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class TourProvider extends ProviderProxy {
    public TourProvider() {
        super("com.calbedor.plugin.tour.TProvider");
    }

}
