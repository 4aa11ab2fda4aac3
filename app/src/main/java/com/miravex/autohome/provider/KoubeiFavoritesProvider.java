/*
 * Subclasses ProviderProxy; its constructor passes the koubei storage package's FavoritesProvider
 * class name, which lacks this class's Koubei prefix.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class KoubeiFavoritesProvider extends ProviderProxy {

    public KoubeiFavoritesProvider() {
        super("com.calbedor.plugin.koubei.storage.provider.FavoritesProvider");
    }
}
