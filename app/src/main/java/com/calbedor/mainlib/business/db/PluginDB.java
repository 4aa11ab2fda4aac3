/*
 * Holds one PluginDbOpenHelper for the process, created on first request with the application
 * context; subclasses such as AppConfigDb and RemindDB open their databases through it.
 */
package com.calbedor.mainlib.business.db;

import com.calbedor.mainlib.common.stroage.PluginDbOpenHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

@Deprecated
public class PluginDB {
    private static PluginDbOpenHelper sSingleton;

    public static synchronized PluginDbOpenHelper
    getPluginDBOpenHelperInstance() {
        if (sSingleton == null) {
            sSingleton = new PluginDbOpenHelper(AHBaseApplication
                    .getContext());
        }
        return sSingleton;
    }
}
