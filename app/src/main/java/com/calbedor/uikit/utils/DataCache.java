package com.calbedor.uikit.utils;

import android.content.res.Resources;

/**
 * Values of the device read once.
 */
public class DataCache {

    private static float sPhoneDensity;

    public static float getPhoneDensity() {
        if (sPhoneDensity == 0) {
            sPhoneDensity = Resources.getSystem().getDisplayMetrics().density;
        }
        return sPhoneDensity;
    }
}
