/*
 * ProviderProxy subclass whose constructor only passes a fixed fully qualified class name to its
 * superclass.
 */
package com.miravex.autohome.newprovider.club;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 类名：ClubVideoDraftProvider
 */
public class ClubVideoDraftProvider extends ProviderProxy {

    public ClubVideoDraftProvider() {
        super("com.calbedor.main.club.storage.provider.ClubVideoDraftProvider");
    }
}
