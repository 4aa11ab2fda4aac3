/*
 * Lazily created singleton that holds one Context. On first access, if no context was set, it
 * falls back to the Globals application context.
 */
package com.calbedor.framework.core;

import android.content.Context;

/**
 * Application的Context
 */
@Deprecated
public class PluginContext {
    /**
     * This field is public, so callers can also write it directly and bypass setContext.
     */
    public Context context = null;
    private static PluginContext instance = null;

    private PluginContext() {
    }

    /**
     * Creation runs under the class lock, so concurrent first calls still create exactly one
     * instance.
     */
    public static PluginContext getInstance() {
        synchronized (PluginContext.class) {
            if (instance == null) {
                instance = new PluginContext();
            }
            return instance;
        }
    }

    @Deprecated
    public Context getContext() {
        // Once set, a non-null context is never replaced by this fallback; only setContext changes
        // it.
        if (context == null) {
            context = Globals.getApplication().getApplicationContext();
        }
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
