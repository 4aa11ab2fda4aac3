package com.quanora.iloanlib.platform.utils;

import com.quanora.framework.pahybrid.PAConfig;

/**
 * The SDK's switches in the framework's config.
 */
public class PAConfigUtil {

    /**
     * true when pages are loaded from the online H5 site, not from the unpacked modules.
     */
    public static boolean isOnlineForH5() {
        return "true".equalsIgnoreCase(PAConfig.getConfig("IS_ONLINE_FOR_H5"));
    }

    /**
     * The address of the online H5 site.
     */
    public static String getBaseUrl() {
        String url = PAConfig.getConfig("url_h5_base");
        return url == null ? "" : url;
    }

    /**
     * true when modules are updated from the server (else the plugin comes from the assets).
     */
    public static boolean isUpdateResource() {
        return "true".equalsIgnoreCase(PAConfig.getConfig("isUpdateResource"));
    }
}
