/*
 * Adapts the image-loading interface to Glide requests. Each load method picks a Context or
 * Fragment owner, sets options such as a placeholder, a thumbnail fraction or corner rounding, and
 * returns Glide's target so a caller can later cancel it through clear. No fields are kept, so the
 * methods can be called in any order, and canUse only checks that Glide's options class can be
 * built.
 */
package com.pingan.mini.glidev49;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pingan.mini.sdk.common.glide.interfaces.IPAMiniPic;
import com.pingan.mini.sdk.common.glide.interfaces.IPicCallBack;

import java.io.File;

/**
 * 图片加载
 */
public class GlideV49 implements IPAMiniPic {

    /**
     * The result stays false if constructing the options throws any Exception or Error, for
     * example a NoClassDefFoundError when the class is missing at run time. Otherwise it becomes
     * true.
     */
    public static boolean canUse(){
        boolean isCanUse = false;
        try{
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            isCanUse = true;
        }catch (Exception | Error ex) {
        }
        return isCanUse;
    }

    @Override
    public Object loadPic(Context context, String path, ImageView view) {
        // into returns the view target for this request, which is the object clear expects.
        return Glide.with(context).load(path).into(view);
    }

    @Override
    public Object loadPic(Context context, String path, int loading, ImageView view){
        // The drawable with id loading fills the view while path is still being fetched.
        return Glide.with(context).load(path).apply(new RequestOptions().placeholder(loading)).into(view);
    }

    @Override
    public Object loadPic(Fragment fragment, String path, int loading, ImageView view){
        return Glide.with(fragment).load(path).apply(new RequestOptions().placeholder(loading)).into(view);
    }

    @Override
    public Object loadIntoBitmap(Context context, String iconUrl, IPicCallBack<Bitmap> iPicCallBack) {
        // Decodes the URL to a Bitmap without a view, and preload starts the request and hands
        // back its target. Returning false from each listener method leaves Glide's default
        // handling in place. A null callback is skipped, so the load still runs silently.
        return Glide.with(context).asBitmap()
                .load(iconUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (iPicCallBack != null) {
                            iPicCallBack.onPicLoadFail();
                        }
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (iPicCallBack != null) {
                            iPicCallBack.onPicLoadSuccess(resource);
                        }
                        return false;
                    }
                }).preload();
    }

    @Override
    public Object loadPic(Fragment fragment, File file, float thumbnailSizeMultiplier, ImageView view) {
        // thumbnail loads a scaled-down copy of the file first; a multiplier of 0.5 shows a
        // half-size image until the full-size one replaces it.
        return Glide.with(fragment)
                .load(file)
                .thumbnail(thumbnailSizeMultiplier)
                .into(view);
    }

    @Override
    public void clear(Fragment fragment, Object obj){
        // A Target is cleared as is and a View has its request cancelled; null or any other type
        // matches neither check and nothing happens.
        if (obj instanceof Target) {
            Glide.with(fragment).clear(((Target) obj));
        } else if(obj instanceof View) {
            Glide.with(fragment).clear(((View) obj));
        }
    }

    @Override
    public void clear(Context context, Object obj){
        // Glide.with(context) must resolve the same kind of owner that started the load for the
        // clear to reach it.
        if (obj instanceof Target) {
            Glide.with(context).clear(((Target) obj));
        } else if(obj instanceof View) {
            Glide.with(context).clear(((View) obj));
        }
    }

    @Override
    public Object loadRoundPic(Context context, String imageUrl, int radius, ImageView imageView) {
        // The product of density and radius is rounded to whole pixels. With density 2.75 and
        // radius 10, this gives 28 px.
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * radius);
        // The pixel radius above uses system-wide display metrics, not the context argument, and
        // RoundedCorners is built from that value.
        RequestOptions myOptions = new RequestOptions().centerCrop()
                .transform(new RoundedCorners(radius));
        return Glide.with(context)
                .load(imageUrl)
                .apply((BaseRequestOptions) myOptions)
                .into(imageView);
    }
}
