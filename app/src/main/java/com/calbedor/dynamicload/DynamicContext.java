/*
 * Holds the application Context and one implementation of this class, both set once by init, that
 * supplies dex installation, a debug flag and a verification check. DynamicManager.install calls
 * init, then verify, and only if that passes does it pass dex files to installDexes.
 */
package com.calbedor.dynamicload;

import android.app.Application;
import android.content.Context;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.List;

/**
 * @ClassName DynamicContext
 */
public abstract class DynamicContext {
    private static Context sApplicationContext;
    private static DynamicContext sInstance;

    public static void init(Context context, DynamicContext dynamicContext) {
        // Keeps the application context rather than the passed one, so an Activity given to init
        // is not retained.
        sApplicationContext = context.getApplicationContext();
        sInstance = dynamicContext;
    }

    /**
     * Calling get before init throws, so init must run first on every process start.
     */
    public static DynamicContext get() {
        if (sInstance == null) {
            throw new NullPointerException("DynamicContext get = null");
        }
        return sInstance;
    }

    public Context provideContext() {
        return sApplicationContext;
    }

    /**
     * 安装 dex
     */
    public abstract void installDexes(final Application application, PathClassLoader loader, File dexOptDir, List<File> files)
            throws Throwable;

    /**
     * 是否debug 模式
     */
    public abstract boolean isDebug();

    /**
     * 校验，通过后才加载 dex
     */
    public abstract boolean verify();
}
