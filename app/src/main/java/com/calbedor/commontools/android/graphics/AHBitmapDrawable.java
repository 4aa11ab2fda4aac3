/*
 * A BitmapDrawable that reports bitmaps it decodes from a file path or a stream to one static
 * ILoadBitmapCallback. Constructors that receive a ready Bitmap, or none, report nothing. The
 * callback runs after the superclass has decoded, so it sees the drawable's final bitmap.
 */
package com.calbedor.commontools.android.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class AHBitmapDrawable extends BitmapDrawable {
    @Deprecated
    public AHBitmapDrawable() {
        super();
    }

    @Deprecated
    public AHBitmapDrawable(Resources res) {
        super(res);
    }

    @Deprecated
    public AHBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public AHBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Deprecated
    public AHBitmapDrawable(String filepath) {
        super(filepath);
        // This checks the static callback on each construction. A null callback turns reporting
        // off.
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(getBitmap(), filepath);
        }
    }

    public AHBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(getBitmap(), filepath);
        }
    }

    @Deprecated
    public AHBitmapDrawable(InputStream is) {
        super(is);
        if (loadBitmapCallback != null) {
            // A stream carries no path, so an empty string is passed in its place.
            loadBitmapCallback.onLoadBitmap(getBitmap(), "");
        }
    }

    public AHBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
        if (loadBitmapCallback != null) {
            loadBitmapCallback.onLoadBitmap(getBitmap(), "");
        }
    }

    /**
     * One callback is shared by every instance. Setting a new one replaces the old one for all
     * drawables built afterwards.
     */
    private static ILoadBitmapCallback loadBitmapCallback;

    public static ILoadBitmapCallback getLoadBitmapCallback() {
        return loadBitmapCallback;
    }

    public static void setLoadBitmapCallback(ILoadBitmapCallback loadBitmapCallback) {
        AHBitmapDrawable.loadBitmapCallback = loadBitmapCallback;
    }
}
