/*
 * Default image loader built on Glide, which loads a URL, a resource id or a GIF file into an
 * ImageView. Only the URL variant reports back: it calls the callback's success method with the
 * decoded Drawable, and it posts the failure method to the main looper. The other two variants
 * only log. Every load runs inside try/catch, which traps exceptions thrown while the request is
 * being started, not errors during the later asynchronous load.
 */
package com.pingan.anydoor.sdk.module.pic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pingan.anydoor.library.hflog.Logger;

import java.io.File;

/**
 * 默认的图片加载
 */
public class DefaultPicLoader implements IPAAnydoorPic {

    /**
     * Logger tag shared by all three load methods.
     */
    String logTag = "RymPicProxy";

    @Override
    public void loadPic(Context context, String url, ImageView imageView, final IPicCallBack callback) {
        try {
            // The raw RequestListener type passes resources as Object; for this request they are
            // Drawables, hence the cast below.
            Glide.with(context).load(url).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResourceReady((Drawable) resource,model,target,dataSource,isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // The failure is posted to the main looper so the callback runs on the UI
                    // thread; returning false afterwards lets Glide still apply its own failure
                    // handling to the ImageView.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onPicLoadFaild();
                            }
                        }
                    });
                    return false;
                }

                public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onPicLoadSuccess(resource);
                    }
                    // Returning false lets Glide go on to set the Drawable into the ImageView
                    // after the callback has seen it.
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
            // Exceptions thrown while starting the load are logged and reported to the callback
            // as a failure on the main thread.
            Logger.d(logTag,"网络图片加载失败："+e.toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPicLoadFaild();
                    }
                }
            });
        }
    }

    @Override
    public void loadPic(Context context, Integer resId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Exception e) {
            Logger.d(logTag,"本地图片加载失败："+e.toString());
        }
    }

    @Override
    public void loadFilePic(Context context, File file, ImageView imageView) {
        try {
            // asGif forces GIF decoding, so a file holding a still image fails to load.
            Glide.with(context).asGif().load(file).into(imageView);
        } catch (Exception e) {
            Logger.d(logTag,"file图片加载失败："+e.toString());
        }
    }
}
