package com.calbedor.advertsdk.common.universalimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The image loader the ad views use unless the app sets its own (AdvertSDKConfig.setImageLoader):
 * an image loader instance of its own, caching in memory and on disk.
 */
public class DefaultImageLoader implements IImageLoader {

    private final ImageLoader mLoader = new ImageLoader() {
    };
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public DefaultImageLoader(Context context) {
        if (context != null) {
            mLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(mOptions).build());
        }
    }

    @Override
    public void displayImage(String url, ImageView view, final IImageLoadingListener listener) {
        if (!mLoader.isInited()) {
            if (listener != null) {
                listener.onLoadingFailed(url, view);
            }
            return;
        }
        mLoader.displayImage(url, view, mOptions, listener == null ? null : new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        });
    }

    @Override
    public void cancelDisplayTask(ImageView view) {
        if (mLoader.isInited()) {
            mLoader.cancelDisplayTask(view);
        }
    }
}
