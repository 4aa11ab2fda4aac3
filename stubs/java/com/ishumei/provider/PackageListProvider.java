/*
 * Stand-in for the device-fingerprint SDK's package list provider: the SDK is never set up with
 * a context here, so it has no list to give.
 */
package com.ishumei.provider;

import java.util.List;

public class PackageListProvider {
    private static final PackageListProvider INSTANCE = new PackageListProvider();

    public static PackageListProvider getInstance() {
        return INSTANCE;
    }

    public List<String> getPackageList() {
        return null;
    }
}
