/*
 * Subclasses ProviderProxy and passes its superclass the fully qualified ClubNewFavoriteProvider
 * class name from the club storage package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class ClubNewFavoriteProvider extends ProviderProxy {

    public ClubNewFavoriteProvider() {
        super("com.calbedor.main.club.storage.provider.ClubNewFavoriteProvider");
    }
}
