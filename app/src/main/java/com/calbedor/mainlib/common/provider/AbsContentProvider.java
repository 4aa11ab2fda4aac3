package com.calbedor.mainlib.common.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;

/**
 * Provider whose authority, taken from the manifest when the framework attaches it, is known to
 * static code through getAuthority().
 */
@Deprecated
public abstract class AbsContentProvider extends ContentProviderCompat {

    private static String sAuthority;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info != null) {
            sAuthority = info.authority;
        }
        super.attachInfo(context, info);
    }

    /**
     * The authority of the provider; null until the framework has attached it.
     */
    protected static String getAuthority() {
        return sAuthority;
    }
}
