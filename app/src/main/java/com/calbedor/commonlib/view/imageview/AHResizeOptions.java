/*
 * Holds the settings for decoding one image: a target width and height, a no-resize flag, an
 * optional bitmap config, a maximum bitmap size and a color space. Every constructor starts the
 * color space at sRGB on API 26 and above, and leaves it null on older devices. Callers can then
 * chain supportDisplayP3 to switch the color space to Display P3 on wide-gamut screens. equals and
 * toString look only at width and height.
 */
package com.calbedor.commonlib.view.imageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Build;
import android.view.Window;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.Locale;

public class AHResizeOptions {

    /**
     * width and height stay 0 when the object is built through the boolean or float constructors.
     */
    public int width = 0;
    public int height = 0;
    public boolean isNoResize = false;
    public Bitmap.Config bitmapConfig = null;

    /**
     * This defaults to 2048, and any constructor that does not take a size sets it back to 2048
     * explicitly.
     */
    public float maxBitmapSize = 2048;

    /**
     * This is package-private, and it stays null below API 26 because the constructors assign it
     * only from O onward.
     */
    ColorSpace colorSpace = null;

    /**
     * A zero or negative dimension gives null rather than an object. For example, (0, 300) returns
     * null, so callers must check the result.
     */
    public static AHResizeOptions forDimensions(int width, int height) {
        return (width > 0 && height > 0) ? new AHResizeOptions(width, height) : null;
    }

    @SuppressLint("NewApi")
    public AHResizeOptions supportDisplayP3(Activity act){
        if (isWideColorGamut(act)){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
        }
        return this;
    }

    public static boolean isWideColorGamut(Activity activity) {
        if(null == activity || Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return false;
        }
        Window window = activity.getWindow();
        // Both conditions must hold: the window must have requested wide-gamut color mode, and the
        // screen configuration must report a wide-gamut display.
        if(window.getColorMode() != ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT)
            return false;
        else{
            Context context = window.getContext();
            Configuration configuration = context.getResources().getConfiguration();
            return configuration.isScreenWideColorGamut();
        }
    }

    public AHResizeOptions(boolean isNoResize) {
        this.isNoResize = isNoResize;
        this.bitmapConfig = null;
        this.maxBitmapSize = 2048;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    /**
     * isNoResize and bitmapConfig keep their field defaults here (false and null).
     */
    public AHResizeOptions(float maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(boolean isNoResize, Bitmap.Config bitmapConfig) {
        this.isNoResize = isNoResize;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = 2048;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = null;
        this.maxBitmapSize = 2048;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, float maxBitmapSize) {
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = null;
        this.maxBitmapSize = maxBitmapSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, Bitmap.Config bitmapConfig, float maxBitmapSize) {
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = maxBitmapSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, Bitmap.Config bitmapConfig) {
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = 2048;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AHResizeOptions)) {
            return false;
        }
        AHResizeOptions that = (AHResizeOptions) o;
        // Two options that differ only in bitmap config, maximum size, no-resize flag or color
        // space compare as equal.
        return width == that.width && height == that.height;
    }

    @Override
    public String toString() {
        // A null locale applies no localization, so 300 by 200 prints as "300x200".
        return String.format((Locale) null, "%dx%d", width, height);
    }
}
