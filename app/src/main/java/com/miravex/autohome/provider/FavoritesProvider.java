/*
 * Subclasses ProviderProxy, passing the superclass the FavoritesProvider class name from the
 * main.me.provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class FavoritesProvider extends ProviderProxy {

    public FavoritesProvider() {
        super("com.calbedor.main.me.provider.FavoritesProvider");
    }
}
