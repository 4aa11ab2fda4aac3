/*
 * Builds an AHResource from the given assets, metrics and configuration, keeps no reference to it,
 * and returns null to the caller.
 */
package com.calbedor.framework.res;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ResourcesManager {

    public Resources createResources(final AssetManager assets,
                                     final DisplayMetrics metrics, final Configuration config) {
        new AHResource(assets, metrics, config);
        return null;
    }

}
