/*
 * Shows an image URL in an ImageView through VideoImageLoader, with a placeholder background for
 * the gaps. An empty URL sets the placeholder at once and skips loading. Otherwise the listener
 * clears the bitmap and shows the placeholder when loading starts or fails, and does nothing on
 * success, leaving the view to the loader.
 */
package com.calbedor.common.player.callback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.common.player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calbedor.videoimageloader.core.VideoImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageCallBack {

    public void setImageUrl(String degImg, final ImageView imageView) {

        // A null view makes the whole call a no-op.
        if (imageView != null) {
            if (TextUtils.isEmpty(degImg)) {
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.ahlib_live_logo_640_480);
                return;
            }
            // A new options object with memory and disk caching is built on each call and applies
            // only to this load.
            VideoImageLoader.getInstance().displayImage(degImg, imageView,
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageView.setImageBitmap(null);
                            imageView.setBackgroundResource(R.drawable.ahlib_live_logo_640_480);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageView.setImageBitmap(null);
                            imageView.setBackgroundResource(R.drawable.ahlib_live_logo_640_480);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Unlike start and failure, a cancelled load keeps whatever bitmap is
                            // already set and only resets the background.
                            imageView.setBackgroundResource(R.drawable.ahlib_live_logo_640_480);
                        }
                    });
        }
    }

    private int getDefaultBackground() {
        return R.drawable.live_logo_video_card_default_big;
    }

}
