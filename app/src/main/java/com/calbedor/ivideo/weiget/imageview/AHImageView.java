package com.calbedor.ivideo.weiget.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.videoimageloader.core.VideoImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * An ImageView that loads a URL with the video image loader.
 */
@SuppressLint("AppCompatCustomView")
public class AHImageView extends ImageView {

    public AHImageView(Context context) {
        super(context);
    }

    public AHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        VideoImageLoader.getInstance().displayImage(url, this);
    }

    public void setImageUrl(String url, DisplayImageOptions options) {
        VideoImageLoader.getInstance().displayImage(url, this, options);
    }
}
