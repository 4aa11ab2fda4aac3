/*
 * Declares no logic of its own and only hands ProviderProxy a fully qualified class name from the
 * microvideo package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class MicrovideoControllProvider extends ProviderProxy {

    public MicrovideoControllProvider() {
        super("com.calbedor.microvideo.provider.MicrovideoControllProvider");
    }

}
