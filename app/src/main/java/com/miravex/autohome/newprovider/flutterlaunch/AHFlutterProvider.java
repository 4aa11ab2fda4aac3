/*
 * ProviderProxy subclass that only hands its superclass a fixed fully qualified class name string.
 */
package com.miravex.autohome.newprovider.flutterlaunch;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 类名：AHFlutterProvider
 */
public class AHFlutterProvider extends ProviderProxy {

    public AHFlutterProvider() {
        super("com.calbedor.flutterlaunch.boost.AHFlutterProvider");
    }
}
