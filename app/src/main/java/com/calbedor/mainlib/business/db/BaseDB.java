/*
 * Holds one MyDbOpenHelper for the process, created on first request with the application context;
 * the synchronized getter keeps concurrent first calls from creating two.
 */
package com.calbedor.mainlib.business.db;

import com.calbedor.mainlib.common.stroage.MyDbOpenHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

@Deprecated
public class BaseDB {
    private static MyDbOpenHelper sSingleton;

    public static synchronized MyDbOpenHelper getMyDbOpenHelperInstance() {
        if (sSingleton == null) {
            sSingleton = new MyDbOpenHelper(AHBaseApplication.getContext());
        }
        return sSingleton;
    }
}
