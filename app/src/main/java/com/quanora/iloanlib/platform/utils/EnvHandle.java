package com.quanora.iloanlib.platform.utils;

import com.quanora.framework.pahybrid.PAConfig;

/**
 * The SDK's server addresses for the environment that the config selects.
 */
public class EnvHandle {
    private static final EnvHandle sInstance = new EnvHandle();

    public static EnvHandle getInstance() {
        return sInstance;
    }

    /**
     * The data-collection server.
     */
    public String getIpDcUrl() {
        return PAConfig.getConfig("url_ip_dc");
    }

    /**
     * The HTTPS business server.
     */
    public String getIpHttpsUrl() {
        return PAConfig.getConfig("url_ip_https");
    }
}
