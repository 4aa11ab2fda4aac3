package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * The GIF view of the advert wrappers; its size comes from the layout.
 */
public class EqualRatioGifView extends GifImageView {

    public EqualRatioGifView(Context context) {
        super(context);
    }

    public EqualRatioGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
