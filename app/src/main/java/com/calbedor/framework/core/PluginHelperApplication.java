/*
 * Application used in a test environment. During attachBaseContext it turns on debug logging and
 * initialises plugins for the host package name. In onCreate it passes that package name to
 * OptimusConfigs before the base class runs, then keeps the application context in a static field.
 */
package com.calbedor.framework.core;

import android.content.Context;

import com.calbedor.framework.tools.L;

public class PluginHelperApplication extends BaseApplication {

    private static Context sContext;


    @Override
    public void onCreate() {
        String hostPackageName = getHostPackageName();
        // Set before super.onCreate so the base class startup already sees the host package name.
        OptimusConfigs.setPackageName(hostPackageName);
        super.onCreate();

        sContext = getApplicationContext();
    }

    protected String getHostPackageName() {
        // Returns null unless a subclass overrides it. Both onCreate and attachBaseContext pass
        // this value on.
        return null;
    }

    public static Context getContext() {
        return sContext;
    }


    /*
     * 初始化测试环境下的插件,以便在单元Test里加载当前插件的代码
     */
    @Override
    protected void attachBaseContext(Context base) {
        L.debugLogEnable = true;
        super.attachBaseContext(base);

        PluginManager.initPluginsForTestEnv(getHostPackageName(), base);
    }

    /**
     * Despite the parameter name, the value goes to Thread.sleep in milliseconds. Only the log
     * divides by 1000, so 3000 sleeps three seconds and logs "Sleep 3s".
     */
    private static void sleep(long second) {
        try {
            Thread.sleep(second);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        L.w("Note, Sleep " + second / 1000 + "s");
    }
}
