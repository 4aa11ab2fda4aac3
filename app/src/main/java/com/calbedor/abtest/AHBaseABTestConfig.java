/*
 * Host-supplied configuration held as a static singleton. The app calls init once with a Context
 * and a concrete subclass. Library code then reaches that subclass through get() for connectivity,
 * debug mode, API access, error reporting and the app key.
 */
package com.calbedor.abtest;

import android.content.Context;

public abstract class AHBaseABTestConfig {

    private static Context sApplicationContext;
    private static AHBaseABTestConfig sInstance = null;

    public static void init(Context context, AHBaseABTestConfig mContextProvider) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not retained.
        sApplicationContext = context.getApplicationContext();
        sInstance = mContextProvider;
    }

    public static AHBaseABTestConfig get() {
        if (sInstance == null) {
            // Calling get before init throws. init must therefore run before LogUtil.init or any
            // reportAHSystemLog call.
            throw new RuntimeException("AHBaseABTestConfig null");
        }
        return sInstance;
    }

    public Context provideContext() {
        return sApplicationContext;
    }

    public abstract boolean isConnected();

    public abstract boolean isDebug();

    public abstract void getApi(ApiListener listener);

    public abstract void reportAHSystemLog(int errorId);

    public abstract void reportAHSystemLog(int errorId, Throwable throwable);

    public abstract void reportAHSystemLog(int errorId, String ex);

    public abstract String getAppKey();
}
