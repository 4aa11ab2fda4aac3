/*
 * One-method callback that loads the image at a URL into a given ImageView.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.widget.ImageView;

/**
 * 加载图片的回调方法
 */

public interface IImageCallBack {
    void setImageUrl(String url, ImageView imageView);
}
