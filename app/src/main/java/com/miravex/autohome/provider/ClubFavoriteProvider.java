/*
 * Subclasses ProviderProxy and passes its superclass the fully qualified ClubFavoriteProvider
 * class name from club storage.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class ClubFavoriteProvider extends ProviderProxy {

    public ClubFavoriteProvider() {
        super("com.calbedor.main.club.storage.provider.ClubFavoriteProvider");
    }
}
