/*
 * Callbacks mirroring Application's lifecycle, implemented by PluginApplicationDelegate to forward
 * each one to a plugin's Application.
 */
package com.calbedor.framework.handler;

import android.content.res.Configuration;

/**
 * application 生命周期接口
 */
public interface ApplicationLifeCycle {

    void onCreate();

    void onLowMemory();

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onTrimMemory(int level);
}
