/*
 * Supplies AdvertImageView instances for GIF ads and fills them with a GifDrawable read from a
 * local file, with the loop count taken from the AdvertGifParams stored in the view's tag.
 */
package com.calbedor.advertsdk.common.gif;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.view.AdvertImageView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 默认直接使用ImageView播放GIF
 */
public class DefaultGifManager implements IGifManager {


    public DefaultGifManager() {
    }

    @Override
    public ImageView getGifView(Context context) {
        if (context == null) {
            return null;
        }
        return new AdvertImageView(context);
    }

    @Override
    public void setLocalGif(ImageView imageView, String path) throws IOException {
        if (imageView == null || TextUtils.isEmpty(path)) {
            return;
        }
        GifDrawable gifDrawable = new GifDrawable(path);
        // Without a tag under advert_gif_param, the loop count defaults to 1. An unreadable file
        // makes the GifDrawable constructor throw IOException and leaves the view unchanged.
        AdvertGifParams params = (AdvertGifParams) imageView.getTag(R.id.advert_gif_param);
        int count = params == null? 1 : params.loopCount;
        gifDrawable.setLoopCount(count);
        imageView.setImageDrawable(gifDrawable);
    }
}
