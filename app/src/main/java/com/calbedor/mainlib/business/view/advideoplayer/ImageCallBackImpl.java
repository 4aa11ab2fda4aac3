package com.calbedor.mainlib.business.view.advideoplayer;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calbedor.videoplayer.widget.adview.ImageCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告播放器的图片加载：交给通用图片库
 */
public class ImageCallBackImpl implements ImageCallBack {

    @Override
    public void setImageUrl(String url, ImageView imageView) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    @Override
    public Bitmap getBitmapByUrl(String url) {
        return TextUtils.isEmpty(url) ? null : ImageLoader.getInstance().loadImageSync(url);
    }
}
