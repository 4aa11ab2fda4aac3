package com.miravex.autohome.common.view.image.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.assist.ImageSize;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

/**
 * The older pages' name for the app's image loader: it hands every call to the image library's
 * loader, the one the application starts, taking this package's options and listeners.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private ImageLoader() {
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Starts the loader unless the application has started it already.
     */
    public void init(ImageLoaderConfiguration configuration) {
        loader().init(configuration.configuration);
    }

    public boolean isInited() {
        return loader().isInited();
    }

    public DiskCache getDiskCache() {
        return loader().getDiskCache();
    }

    public MemoryCache getMemoryCache() {
        return loader().getMemoryCache();
    }

    public void clearMemoryCache() {
        loader().clearMemoryCache();
    }

    public void clearDiskCache() {
        loader().clearDiskCache();
    }

    public void displayImage(String uri, ImageView imageView) {
        loader().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(uri, imageView, unwrap(options));
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        loader().displayImage(uri, imageView, wrap(listener));
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        loader().displayImage(uri, imageView, unwrap(options), wrap(listener));
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
                             final ImageLoadingProgressListener progressListener) {
        loader().displayImage(uri, imageView, unwrap(options), wrap(listener), progressListener == null ? null
                : new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                progressListener.onProgressUpdate(imageUri, view, current, total);
            }
        });
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loader().loadImage(uri, wrap(listener));
    }

    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
        loader().loadImage(uri, targetImageSize, unwrap(options), wrap(listener));
    }

    /**
     * Null options mean the loader's default options, as in the library.
     */
    private static com.nostra13.universalimageloader.core.DisplayImageOptions unwrap(DisplayImageOptions options) {
        return options == null ? null : options.options;
    }

    /**
     * The library's listener that hands each step on to this package's listener.
     */
    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new FailReason(
                        FailReason.FailType.valueOf(failReason.getType().name()), failReason.getCause()));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
