/*
 * Subclasses ProviderProxy; the no-argument constructor forwards one fully qualified class name
 * string to the superclass.
 */
package com.miravex.autohome.newprovider.uchuang;

import com.calbedor.mainlib.core.ProviderProxy;

public class UChuangFavoritesProvider extends ProviderProxy {
    public UChuangFavoritesProvider() {
        super("com.calbedor.plugin.uchuang.storage.provider.UChuangFavoritesProvider");
    }
}
