/*
 * Holds the parameters for decoding one bitmap: a target width and height, a flag to keep the
 * original size, an optional Bitmap.Config, a maximum decode size and a color space. Every
 * constructor sets each field itself, using 2048 as the maximum size unless one is passed, and
 * picks sRGB on Android O and later. supportDisplayP3 can then be chained after construction to
 * switch to Display P3 when isWideColorGamut reports a wide-gamut window and screen. forDimensions
 * is the factory that refuses non-positive sizes.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Build;
import android.view.Window;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.Locale;

public class AHResizeOptions {
    public int width = 0;
    public int height = 0;
    public boolean isNoResize = false; //若为true，则按照原图大小
    public Bitmap.Config bitmapConfig = null;  //若指定，则以指定的Bitmap.Config解析图片， 默认为空
    public float maxBitmapSize = 2048.0f; //允许解码的最大尺寸
    /**
     * Left null below Android O, because each constructor assigns it only from API 26 on.
     */
    ColorSpace colorSpace;

    /**
     * Returns null instead of an object when either side is zero or negative, so forDimensions(0,
     * 300) yields null and the caller has to check the result.
     */
    public static AHResizeOptions forDimensions(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new AHResizeOptions(width, height);
    }

    /**
     * 在支持广色域的手机上使用DISPLAY_P3色域
     * @param activity ：activity不会影响解码，只是为了判断手机支持某种色域而已。
     */
    @SuppressLint("NewApi")
    public AHResizeOptions supportDisplayP3(Activity activity){
        // Keeps the sRGB space set by the constructor unless both wide-gamut checks pass; returns
        // this so it can be chained.
        if (isWideColorGamut(activity)) {
            colorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
        }
        return this;
    }

    /**
     * 判断手机是否支持广色域
     */
    public static boolean isWideColorGamut(Activity activity) {
        // A null activity counts as a device without wide color gamut.
        if (activity == null ) {
            return false;
        }
        // Window color modes exist only from Android O; below it this returns false before any
        // ColorSpace call, which is what lets supportDisplayP3 suppress the NewApi warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window win = activity.getWindow();
            // The window must have requested the wide-gamut color mode and the screen
            // configuration must report a wide-gamut display; either one alone gives false.
            if (win.getColorMode() == ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
                    && win.getContext().getResources().getConfiguration().isScreenWideColorGamut()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;

        }
    }

    public AHResizeOptions(boolean isNoResize) {
        super();
        this.width = 0;
        this.height = 0;
        this.isNoResize = isNoResize;
        this.bitmapConfig = null;
        this.maxBitmapSize = 2048;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    /**
     * Only the decode size limit is chosen here; width and height stay 0 and resizing is not
     * switched off.
     */
    public AHResizeOptions(float maxBitmapSize) {
        super();
        this.width = 0;
        this.height = 0;
        this.isNoResize = false;
        this.bitmapConfig = null;
        this.maxBitmapSize = maxBitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(boolean isNoResize, Bitmap.Config bitmapConfig) {
        super();
        this.width = 0;
        this.height = 0;
        this.isNoResize = isNoResize;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = 2048;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height) {
        super();
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = null;
        this.maxBitmapSize = 2048;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, float maxBitmapSize) {
        super();
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = null;
        this.maxBitmapSize = maxBitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, Bitmap.Config bitmapConfig, float maxBitmapSize) {
        super();
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = maxBitmapSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    public AHResizeOptions(int width, int height, Bitmap.Config bitmapConfig) {
        super();
        this.width = width;
        this.height = height;
        this.isNoResize = false;
        this.bitmapConfig = bitmapConfig;
        this.maxBitmapSize = 2048;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this){
            return true;
        }
        if(!(obj instanceof AHResizeOptions)){
            return false;
        }
        AHResizeOptions ro = (AHResizeOptions)obj;
        // Equality looks only at width and height, so two options that differ in bitmapConfig,
        // maxBitmapSize, isNoResize or colorSpace still compare equal.
        return this.width == ro.width
                && this.height == ro.height;
    }

    @Override
    public String toString() {
        // A null Locale makes String.format apply no localization, so a 1080 by 720 option always
        // prints as "1080x720".
        return String.format((Locale) null, "%dx%d", width, height);
    }
}
