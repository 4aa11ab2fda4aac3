/*
 * Subclasses ProviderProxy; its constructor passes the koubei storage package's RoughDraftProvider
 * class name, which lacks this class's Koubei prefix.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class KoubeiRoughDraftProvider extends ProviderProxy {

    public KoubeiRoughDraftProvider() {
        super("com.calbedor.plugin.koubei.storage.provider.RoughDraftProvider");
    }
}
