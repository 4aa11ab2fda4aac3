/*
 * Lazily creates one MyDbOpenHelper on the application context and shares it across all
 * subclasses; synchronized so only one is ever built.
 */
package com.miravex.autohome.common.helper.storage;

import com.miravex.autohome.MyApplication;

public class BaseDb
{
    private static MyDbOpenHelper sSingleton = null;

    protected synchronized static MyDbOpenHelper getMyDbOpenHelperInstance()
    {
        if (null == sSingleton)
        {
            sSingleton = new MyDbOpenHelper(MyApplication.getContext());
        }
        return sSingleton;
    }
}
