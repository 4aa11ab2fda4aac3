/*
 * Subclasses ProviderProxy; its no-argument constructor passes the superclass one fully qualified
 * class name.
 */
package com.miravex.autohome.newprovider.sevenstepsbuycar;

import com.calbedor.mainlib.core.ProviderProxy;

public class MainProvider extends ProviderProxy {
    public MainProvider() {
        super("com.calbedor.plugin.sevenstepsbuycar.main.MainProvider");
    }
}
