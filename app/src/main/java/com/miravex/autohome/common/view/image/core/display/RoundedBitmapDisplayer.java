package com.miravex.autohome.common.view.image.core.display;

import android.graphics.Bitmap;

import com.miravex.autohome.common.view.image.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * The image library's rounded-corner displayer under this package's name.
 */
public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
        implements BitmapDisplayer {

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        display(bitmap, imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom.valueOf(loadedFrom.name()));
    }
}
