/*
 * Subclasses ProviderProxy; the constructor passes the superclass the fully qualified
 * ClubFrequentProvider class name from club storage.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 *  俱乐部-逛版历史
 */
public class ClubFrequentProvider extends ProviderProxy {

    public ClubFrequentProvider() {
        super("com.calbedor.main.club.storage.provider.ClubFrequentProvider");
    }
}
