/*
 * Subclasses ProviderProxy and passes its superclass the car storage package's FavoritesProvider
 * class name, not a Car-prefixed one.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 车 Tab 收藏
 */
public class CarFavoritesProvider extends ProviderProxy {

    public CarFavoritesProvider() {
        super("com.calbedor.main.car.storage.provider.FavoritesProvider");
    }
}
