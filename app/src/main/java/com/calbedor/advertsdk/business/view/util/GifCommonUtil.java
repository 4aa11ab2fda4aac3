/*
 * Helpers for GIF ads. perLoadGifFile starts a download with no listener. The URL overload of
 * displayGifImage maps download states to IImageLoadingListener calls on the UI thread, and its
 * completion call passes the local file path. The file-path overload can turn that path into a
 * one-loop GifDrawable on the view. startPlayGif and stopPlayGif act only when the view's current
 * drawable is a GifDrawable.
 */
package com.calbedor.advertsdk.business.view.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.calbedor.advertsdk.common.download.DownloadListener;
import com.calbedor.advertsdk.common.download.SimpleFileDownLoadManager;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.AdvertGifImageView;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * @Description: gif相关操作公共类
 */
public class GifCommonUtil {
    /**
     * 预加载gif资源
     *
     * @param gifUrl gif url
     */
    public static void perLoadGifFile(String gifUrl) {
        if (TextUtils.isEmpty(gifUrl)) {
            return;
        }
        //只负责下载
        SimpleFileDownLoadManager.getInstance().getFile(gifUrl, null);
    }

    /**
     * 从调用displayImage替换为调用displayGifImage
     *
     * @param gifUrl               url
     * @param imageLoadingListener
     * @param imageView            AdvertGifImageView
     */
    public static void displayGifImage(String gifUrl, final IImageLoadingListener imageLoadingListener, final AdvertGifImageView imageView) {

        // The view's context must be an Activity, or this cast throws a ClassCastException.
        final Activity activity = (Activity) imageView.getContext();
        SimpleFileDownLoadManager.getInstance().getFile(gifUrl, new DownloadListener() {
            @Override
            public void onDownloadProgress(String gifUrl, final String desFilePath, final int state) {
                if (activity != null && imageLoadingListener != null && imageView != null) {
                    // Listener calls are posted to the UI thread so the listener can touch the
                    // view.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // State 146 is reported as complete, 147 as failed and 145 as started;
                            // any other state is dropped without a call.
                            if (state == 146) {
                                imageLoadingListener.onLoadingComplete(desFilePath, imageView, null);
                            }
                            if (state == 147) {
                                imageLoadingListener.onLoadingFailed(desFilePath, imageView);
                            }
                            if (state == 145) {
                                imageLoadingListener.onLoadingStarted(desFilePath, imageView);

                            }
                        }
                    });
                }
            }
        });
    }

    public static void displayGifImage(String filePath, AdvertGifImageView imageView) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        // If the file is missing, the method returns without changing the view.
        if (file.exists()) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file);
                // A loop count of 1 makes the GIF play through once and then stop.
                gifDrawable.setLoopCount(1);
                imageView.setImageDrawable(gifDrawable);
            } catch (Exception e) {
                // A decoding error is logged and the view keeps its previous drawable.
                L.e(e);
            }
        }

    }

    public static void startPlayGif(AdvertGifImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                // The isPlaying check keeps a running GIF from being started again.
                if (!gifDrawable.isPlaying()) {
                    gifDrawable.start();
                }
            }
        }
    }

    public static void stopPlayGif(AdvertGifImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                // Only a running GIF is stopped, so calling this on a stopped one does nothing.
                if (gifDrawable.isPlaying()) {
                    gifDrawable.stop();
                }
            }
        }
    }
}
