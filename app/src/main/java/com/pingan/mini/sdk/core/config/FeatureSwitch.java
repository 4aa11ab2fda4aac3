package com.pingan.mini.sdk.core.config;

import com.pingan.mini.pgmini.login.GlobalConfig;

/**
 * The SDK's features that the server's settings switch on and off.
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    /** Favorites that need the host's login go with the promotion channel setting. */
    public boolean isFavoriteEnabled() {
        return GlobalConfig.getInstance().is108Enable();
    }
}
