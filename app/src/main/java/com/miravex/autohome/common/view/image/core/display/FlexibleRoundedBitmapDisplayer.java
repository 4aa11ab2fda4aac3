package com.miravex.autohome.common.view.image.core.display;

import android.graphics.Bitmap;

import com.miravex.autohome.common.view.image.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Rounds only the chosen corners (CORNER_* flags). The drawing is the image library's
 * FlexibleRoundedBitmapDisplayer2, the one such displayer that is written.
 */
public class FlexibleRoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FlexibleRoundedBitmapDisplayer2
        implements BitmapDisplayer {

    public FlexibleRoundedBitmapDisplayer(int roundPixels, int corners) {
        super(roundPixels, corners);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        display(bitmap, imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom.valueOf(loadedFrom.name()));
    }
}
