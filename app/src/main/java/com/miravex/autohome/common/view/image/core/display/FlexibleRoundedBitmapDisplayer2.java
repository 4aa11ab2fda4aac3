package com.miravex.autohome.common.view.image.core.display;

import android.graphics.Bitmap;

import com.miravex.autohome.common.view.image.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Rounds only the chosen corners: the image library's FlexibleRoundedBitmapDisplayer2 under this
 * package's name.
 */
public class FlexibleRoundedBitmapDisplayer2 extends com.nostra13.universalimageloader.core.display.FlexibleRoundedBitmapDisplayer2
        implements BitmapDisplayer {

    public FlexibleRoundedBitmapDisplayer2(int roundPixels, int corners) {
        super(roundPixels, corners);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        display(bitmap, imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom.valueOf(loadedFrom.name()));
    }
}
