package com.calbedor.common.player.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.common.player.config.VideoPlayerUIKitConfig;

/**
 * An ImageView that loads a URL with the image loader set in VideoPlayerUIKitConfig.
 */
@SuppressLint("AppCompatCustomView")
public class AHVideoImageView extends ImageView {

    public AHVideoImageView(Context context) {
        super(context);
    }

    public AHVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHVideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        ImageLoadListener loader = VideoPlayerUIKitConfig.getInstance().getImageLoadListener();
        if (loader != null) {
            loader.onLoadBitmap(url, this);
        }
    }
}
