/*
 * Adapts AHPictureHelper to the PictureWatcher.Loader interface. load asks the helper for the
 * bitmap at url, scaled with resizeOptions, and relays the start, success and failure
 * notifications to the watcher's callback, each tagged with the page position.
 */
package com.calbedor.picutrewatcher.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.picutrewatcher.view.PictureWatcher;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;

public class AHImageLoader implements PictureWatcher.Loader {

    private AHResizeOptions resizeOptions;

    private DisplayImageOptions displayImageOptions;

    /**
     * Sets only displayImageOptions, so resizeOptions stays null and load passes null to the
     * helper.
     */
    @Deprecated
    public AHImageLoader(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public AHImageLoader(AHResizeOptions options) {
        this.resizeOptions = options;
    }

    @Override
    public void load(Context context, final int position, ImageView big, String url, final PictureWatcher.LoadCallback callback) {
        // Without a callback there is nowhere to deliver the result, so no load is started.
        if (callback == null) {
            return;
        }
        AHPictureHelper.getInstance().loadBitmap(url, resizeOptions, new BitmapLoadListener() {
            @Override
            public void onStart(String url) {
                callback.onLoadStarted(position);
            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                callback.onResourceReady(position, url, bitmap);
            }

            @Override
            public void onFailure(String url, Throwable e) {
                // The failure reaches the callback as text: e.toString() gives the exception's
                // class name, followed by its message when one exists.
                callback.onLoadFailed(position, e.toString());
            }
        });
    }
}
