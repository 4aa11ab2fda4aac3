/*
 * Subclasses ProviderProxy; its constructor gives the superclass the fully qualified
 * CarsContrastProvider name from the carscontrast plugin package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 让插件内部的 provider 也可以被外部访问
 */
public class CarsContrastProvider extends ProviderProxy {

    public CarsContrastProvider() {
        super("com.calbedor.plugin.carscontrast.provider.CarsContrastProvider");
    }
}
