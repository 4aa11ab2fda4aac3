/*
 * Holds process-wide settings for the location code in one lazily created instance: the Context, a
 * location callback and a debug flag, each a plain field with a getter and setter. The Context
 * must be set before AHLocationCache is first used, since that class reads it only once, when it
 * loads.
 */
package com.calbedor.location.util;

import android.content.Context;

import com.calbedor.location.main.IAHLocationCallback;

/**
 * 类似上下文的Context容器类
 */

public class AHLocationClientHelper {

    private Context context;

    private IAHLocationCallback iahLocationIntercept;

    //  是否打印调试数据
    private boolean isDebug;

    private static AHLocationClientHelper mInstance;

    /**
     * The null check is repeated inside the class lock so that two threads racing on first use do
     * not both construct an instance.
     */
    public static AHLocationClientHelper getInstance() {
        if (mInstance == null) {
            synchronized (AHLocationClientHelper.class) {
                if (mInstance == null) {
                    mInstance = new AHLocationClientHelper();
                }
            }
        }
        return mInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public IAHLocationCallback getLocationIntercept() {
        return iahLocationIntercept;
    }

    public void setLocationIntercept(IAHLocationCallback iahLocationIntercept) {
        this.iahLocationIntercept = iahLocationIntercept;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }
}
