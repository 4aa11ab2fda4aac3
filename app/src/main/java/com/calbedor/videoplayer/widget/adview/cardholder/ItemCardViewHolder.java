/*
 * Base for image-bearing card holders; it records the target image size, then builds the views.
 */
package com.calbedor.videoplayer.widget.adview.cardholder;

import android.content.Context;

/**
 * 大卡片-需要显示图片的
 */
public abstract class ItemCardViewHolder extends CardViewHolder {

    public int mImageWidth;
    public int mImageHeight;

    public ItemCardViewHolder(Context context, boolean isChildInit, int imageWidth, int imageHeight) {
        super(context, isChildInit);

        mImageWidth = imageWidth;
        mImageHeight = imageHeight;

        // The size fields are assigned first so that view setup started here can already read
        // them.
        initView(context);

    }

}
