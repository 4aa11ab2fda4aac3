/*
 * Subclasses ProviderProxy, passing the superclass the MessageProvider class name from the
 * main.me.provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class MessageProvider extends ProviderProxy {

    public MessageProvider() {
        super("com.calbedor.main.me.provider.MessageProvider");
    }
}
