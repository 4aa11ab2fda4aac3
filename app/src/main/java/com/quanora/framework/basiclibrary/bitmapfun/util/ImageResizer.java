package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;

import java.io.FileDescriptor;

/**
 * An image fetcher with its cache that decodes images scaled down to the size they are shown at.
 */
public abstract class ImageResizer {
    protected Resources mResources;
    protected ImageCache mImageCache;

    protected ImageResizer(Context context) {
        mResources = context.getResources();
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /** Loads the image that the request names; null when it can't be had. */
    protected abstract Bitmap processBitmap(LoadImage data);

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least the
     * requested size.
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight,
            ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }
}
