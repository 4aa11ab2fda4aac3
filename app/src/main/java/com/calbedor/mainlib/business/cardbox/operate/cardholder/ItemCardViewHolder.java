/*
 * Card holder that stores image width and height before calling initView, so the subclass's
 * getLayoutID and setCustomView can already read them.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardholder;

import android.content.Context;

public abstract class ItemCardViewHolder extends CardViewHolder {
    public int mImageWidth;
    public int mImageHeight;

    public ItemCardViewHolder(Context context, boolean isCell, int mImageWidth, int mImageHeight) {
        super(context, isCell);
        this.mImageWidth = mImageWidth;
        this.mImageHeight = mImageHeight;
        initView(context);
    }
}
