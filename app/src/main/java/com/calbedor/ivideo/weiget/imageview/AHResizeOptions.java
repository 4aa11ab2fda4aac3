/*
 * Carries the decode preferences for one image request: a target width and height, a no-resize
 * flag, an optional Bitmap.Config, a maximum bitmap size and a color space. Every constructor sets
 * each of these fields, using 0x0 for no target size and 2048 as the maximum unless one is given.
 * On API 26 and above, each constructor starts the color space as sRGB; below that it stays null.
 * supportDisplayP3 can then switch the color space to Display P3 when isWideColorGamut confirms
 * that both the window and the screen support wide color.
 */
package com.calbedor.ivideo.weiget.imageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Build;
import android.view.Window;

import java.util.Locale;

public class AHResizeOptions {
    public int width;
    public int height;
    public boolean isNoResize;
    public Bitmap.Config bitmapConfig;
    public float maxBitmapSize;
    /**
     * Package-private, and null below API 26 because the constructors only assign it from that
     * level up.
     */
    ColorSpace colorSpace;

    /**
     * Width and height stay 0, so AHPictureHelper keeps its default target size for options built
     * this way.
     */
    public AHResizeOptions(boolean isNoResize) {
        width = 0;
        height = 0;
        this.isNoResize = isNoResize;
        bitmapConfig = null;
        maxBitmapSize = 2048;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
        isNoResize = false;
        bitmapConfig = null;
        maxBitmapSize = 2048;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, float maxBitmapSize) {
        this.width = width;
        this.height = height;
        isNoResize = false;
        bitmapConfig = null;
        this.maxBitmapSize = maxBitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, Bitmap.Config bitmapConfig) {
        this.width = width;
        this.height = height;
        isNoResize = false;
        this.bitmapConfig = bitmapConfig;
        maxBitmapSize = 2048;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, Bitmap.Config bitmapConfig, float maxBitmapSize) {
        this.width = width;
        this.height = height;
        isNoResize = false;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = maxBitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(boolean isNoResize, Bitmap.Config bitmapConfig) {
        width = 0;
        height = 0;
        this.isNoResize = isNoResize;
        this.bitmapConfig = bitmapConfig;
        maxBitmapSize = 2048;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    /**
     * Only the size cap is set here; the dimensions stay 0x0 and no Bitmap.Config is chosen.
     */
    public AHResizeOptions(float maxBitmapSize) {
        width = 0;
        height = 0;
        isNoResize = false;
        bitmapConfig = null;
        this.maxBitmapSize = maxBitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    /**
     * Returns null instead of an options object when either dimension is zero or negative. For
     * example, forDimensions(0, 600) gives null, which AHPictureHelper treats the same as passing
     * no options.
     */
    public static AHResizeOptions forDimensions(int width, int height) {
        if (width > 0 && height > 0) {
            return new AHResizeOptions(width, height);
        }
        return null;
    }

    /**
     * NewApi is suppressed because isWideColorGamut returns false below API 26, so ColorSpace is
     * only touched on supported levels. The method returns this for chaining, and otherwise leaves
     * the color space as the constructor set it.
     */
    @SuppressLint("NewApi")
    public AHResizeOptions supportDisplayP3(Activity activity) {
        if (isWideColorGamut(activity)) {
            colorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
        }
        return this;
    }

    public static boolean isWideColorGamut(Activity activity) {
        boolean isSupportColorGamut = false;
        // A null activity or an API level below 26 yields false.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean supportHighColorMode = false;
            Window window = activity.getWindow();
            // Both checks must pass: the window must be in wide color gamut mode, and the screen
            // configuration must report a wide-gamut display. The configuration is read only when
            // the first check holds.
            boolean deviceSupport = window.getColorMode() == ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT;
            if (deviceSupport) {
                Context ctx = window.getContext();
                Configuration cfg = ctx.getResources().getConfiguration();
                supportHighColorMode = cfg.isScreenWideColorGamut();
            }
            isSupportColorGamut = deviceSupport && supportHighColorMode;
        }
        return isSupportColorGamut;
    }

    @Override
    public String toString() {
        // A null Locale means no localization is applied, so the output stays in plain digits, for
        // example 300x200.
        return String.format((Locale) null, "%dx%d", this.width, this.height);
    }
}
