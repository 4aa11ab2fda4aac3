/*
 * Subclasses ProviderProxy; its constructor passes the superclass the fully qualified
 * PrivateLetterStateProvider class name from main.me.provider.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class PrivateLetterStateProvider extends ProviderProxy {

    public PrivateLetterStateProvider() {
        super("com.calbedor.main.me.provider.PrivateLetterStateProvider");
    }
}
