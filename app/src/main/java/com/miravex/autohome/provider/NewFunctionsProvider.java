/*
 * Subclasses ProviderProxy and passes its superclass the NewFunctionsProvider class name from the
 * discovery provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class NewFunctionsProvider extends ProviderProxy {

    public NewFunctionsProvider() {
        super("com.calbedor.main.discovery.provider.NewFunctionsProvider");
    }
}
