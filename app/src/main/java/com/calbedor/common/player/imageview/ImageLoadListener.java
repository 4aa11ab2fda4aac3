package com.calbedor.common.player.imageview;

import android.widget.ImageView;

/**
 * 视频封面加载回调</br>
 * 注：此加载异步，由开发者重写实现，以便使用各产品自有图片加载器（图片加载显示）</br>
 * 默认配置：[VideoImageLoader]
 * 
 *
 */
public abstract class ImageLoadListener {

    /**
     * @param degImg
     *            url图片地址
     * @param imageView
     *            加载图片控件
     */

    public abstract void onLoadBitmap(String degImg, ImageView imageView);

}
