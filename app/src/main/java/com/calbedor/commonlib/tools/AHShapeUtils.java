package com.calbedor.commonlib.tools;

import android.graphics.drawable.GradientDrawable;

/**
 * A lazily created singleton that builds GradientDrawable backgrounds with all corners equally
 * rounded.
 */
public class AHShapeUtils {
    private static volatile AHShapeUtils instance;

    public static AHShapeUtils getInstance() {
        // Double-checked locking. The volatile field ensures other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (AHShapeUtils.class) {
                if (instance == null) {
                    instance = new AHShapeUtils();
                }
            }
        }
        return instance;
    }

    public GradientDrawable setRoundRectDrawable(float radius) {
        // Holds eight values because setCornerRadii takes an x and a y radius for each of the four
        // corners.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable rectDrawable = new GradientDrawable();
        rectDrawable.setCornerRadii(radii);
        return rectDrawable;
    }
}
