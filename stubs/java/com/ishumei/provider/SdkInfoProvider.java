/*
 * Stand-in for the device-fingerprint SDK's info provider: the system version, and no token,
 * since no fingerprint service stands behind it.
 */
package com.ishumei.provider;

import android.os.Build;

public class SdkInfoProvider {
    private static final SdkInfoProvider INSTANCE = new SdkInfoProvider();

    public static SdkInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getTokenId() {
        return null;
    }
}
