package com.calbedor.commonlib.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

/**
 * Light or dark: the colour checks behind the status bar's icon mode.
 */
public class ColorUtils {

    public static final int IS_LIGHT = 0;
    public static final int IS_DARK = 1;
    public static final int LIGHTNESS_UNKNOWN = 2;

    private static final float DARK_LIGHTNESS = 0.5f;

    /**
     * IS_DARK or IS_LIGHT by the most populous colour of the palette, LIGHTNESS_UNKNOWN when it
     * has none.
     */
    public static int isDark(Palette palette) {
        Palette.Swatch swatch = getMostPopulousSwatch(palette);
        if (swatch == null) {
            return LIGHTNESS_UNKNOWN;
        }
        return swatch.getHsl()[2] < DARK_LIGHTNESS ? IS_DARK : IS_LIGHT;
    }

    public static boolean isDark(Bitmap bitmap, int x, int y) {
        return isDark(bitmap.getPixel(Math.min(x, bitmap.getWidth() - 1), Math.min(y, bitmap.getHeight() - 1)));
    }

    public static boolean isDark(int color) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        return hsl[2] < DARK_LIGHTNESS;
    }

    public static Palette.Swatch getMostPopulousSwatch(Palette palette) {
        Palette.Swatch most = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (most == null || swatch.getPopulation() > most.getPopulation()) {
                    most = swatch;
                }
            }
        }
        return most;
    }

    /**
     * Darkens a dark colour or lightens a light one by the lightness fraction given.
     */
    public static int scrimify(int color, boolean isDark, float lightnessMultiplier) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        if (!isDark) {
            lightnessMultiplier += 1f;
        } else {
            lightnessMultiplier = 1f - lightnessMultiplier;
        }
        hsl[2] = Math.max(0f, Math.min(1f, hsl[2] * lightnessMultiplier));
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }
}
