/*
 * Lazily builds one DbOpenHelper on the application context and hands it to every subclass, so all
 * share one database.
 */
package com.calbedor.mainlib.common.view.cardlist.db;

import com.calbedor.mainlib.core.AHBaseApplication;

public class BaseDb {
    private static DbOpenHelper sSingleton;

    protected static synchronized DbOpenHelper getMyDbOpenHelperInstance() {
        if (sSingleton == null) {
            sSingleton = new DbOpenHelper(AHBaseApplication.getContext());
        }
        return sSingleton;
    }
}
