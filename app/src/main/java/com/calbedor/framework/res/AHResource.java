package com.calbedor.framework.res;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The resources built over an asset manager that holds the plugins' paths too.
 */
public class AHResource extends Resources {

    public AHResource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
