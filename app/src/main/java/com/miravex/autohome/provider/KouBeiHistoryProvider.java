/*
 * Subclasses ProviderProxy; its constructor passes the superclass the fully qualified
 * KouBeiHistoryProvider name from the koubei plugin's storage package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class KouBeiHistoryProvider extends ProviderProxy {

    public KouBeiHistoryProvider() {
        super("com.calbedor.plugin.koubei.storage.provider.KouBeiHistoryProvider");
    }
}
