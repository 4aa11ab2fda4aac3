/*
 * Subclasses ProviderProxy; the constructor passes the car storage CommonFavoritesHistoryProvider
 * class name, which lacks this class's Car prefix.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class CarCommonFavoritesHistoryProvider extends ProviderProxy {

    public CarCommonFavoritesHistoryProvider() {
        super("com.calbedor.main.car.storage.provider.CommonFavoritesHistoryProvider");
    }
}
