/*
 * Declares a proxy that only hands ProviderProxy the fully qualified user info provider class
 * name.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class UserInfoProvider extends ProviderProxy {
    public UserInfoProvider() {
        super("com.calbedor.main.me.provider.UserInfoProvider");
    }

}
