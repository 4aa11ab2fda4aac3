/*
 * Subclasses ProviderProxy and passes its superclass the PublishAskProvider class name from the
 * ask plugin's provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class PublishAskProvider extends ProviderProxy {

    public PublishAskProvider() {
        super("com.calbedor.plugin.ask.provider.PublishAskProvider");
    }
}
