/*
 * Subclasses ProviderProxy; its no-argument constructor passes the superclass the fully qualified
 * ClubJingXuanTabProvider name from club storage.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 俱乐部精选话题
 */
public class ClubJingXuanTabProvider extends ProviderProxy {

    public ClubJingXuanTabProvider() {
        super("com.calbedor.main.club.storage.provider.ClubJingXuanTabProvider");
    }
}
