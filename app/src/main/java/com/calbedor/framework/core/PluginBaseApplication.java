/*
 * Application subclass that enables debug logging and initializes plugins for a test environment
 * when its base context is attached, then stores the application context statically.
 */
package com.calbedor.framework.core;

import android.content.Context;

import com.calbedor.framework.tools.L;

/**
 * 提供PluginBaseApplication
 */

@SuppressWarnings({"deprecation", "NewApi"})
public class PluginBaseApplication extends BaseApplication {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    // Its null result is passed straight to plugin setup unless a subclass overrides it.
    protected String getHostPackageName() {
        return null;
    }

    // Returns null until onCreate has run.
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        L.debugLogEnable = true;
        PluginManager.initPluginsForTestEnv(getHostPackageName(), base);
    }
}
