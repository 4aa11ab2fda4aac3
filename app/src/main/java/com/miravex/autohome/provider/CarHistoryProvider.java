/*
 * Subclasses ProviderProxy and passes its superclass the car storage package's HistoryProvider
 * class name, not a Car-prefixed one.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 车 Tab 历史
 */
public class CarHistoryProvider extends ProviderProxy {

    public CarHistoryProvider() {
        super("com.calbedor.main.car.storage.provider.HistoryProvider");
    }
}
