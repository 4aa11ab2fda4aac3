/*
 * Reduces an ImageView's scale type to two cases: the whole image fits inside the view, or it is
 * cropped to fill the view.
 */
package com.calbedor.advertsdk.common.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * Scale type of {@link ImageView}.
 */
public enum ViewScaleType {
    FIT_INSIDE,

    CROP;

    /** Converts incoming {@link ImageView} to appropriate ViewScaleType value. */
    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            case MATRIX:
            case CENTER:
            case CENTER_CROP:
            // Any scale type not listed also maps to CROP, so this switch always returns a value.
            default:
                return CROP;
        }
    }
}
