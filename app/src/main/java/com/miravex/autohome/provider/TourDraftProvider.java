/*
 * Declares a proxy that only hands ProviderProxy the fully qualified tour draft provider class
 * name.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class TourDraftProvider extends ProviderProxy {
    public TourDraftProvider() {
        super("com.calbedor.plugin.tour.db.DraftProvider");
    }

}
