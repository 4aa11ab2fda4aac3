/*
 * Resources subclass that only passes its asset manager, display metrics and configuration to the
 * platform constructor.
 */
package com.calbedor.framework.core;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class SkinResource extends Resources{

    public SkinResource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
