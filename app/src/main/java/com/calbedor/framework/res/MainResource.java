/*
 * Provides one process-wide Resources subclass instance, created lazily from the arguments passed
 * to the first getInstance call.
 */
package com.calbedor.framework.res;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class MainResource extends Resources {

    private static MainResource instance = null;

    /**
     * Synchronizing on the class lock keeps two threads from both building an instance. Once it
     * exists, the assets, metrics and configuration passed by later callers are ignored and the
     * first instance is returned.
     */
    public static MainResource getInstance(final AssetManager assets,
                                           final DisplayMetrics metrics, final Configuration config) {
        synchronized (MainResource.class) {
            if (instance == null) {
                instance = new MainResource(assets, metrics, config);
            }
            return instance;
        }
    }

    private MainResource(AssetManager assets, DisplayMetrics metrics,
                         Configuration config) {
        super(assets, metrics, config);
    }
}
