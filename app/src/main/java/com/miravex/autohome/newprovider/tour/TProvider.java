/*
 * Subclasses ProviderProxy, passing the superclass one fully qualified class name string.
 */
package com.miravex.autohome.newprovider.tour;

import com.calbedor.mainlib.core.ProviderProxy;

public class TProvider extends ProviderProxy {
    public TProvider() {
        super("com.calbedor.plugin.tour.TProvider");
    }
}
