package com.calbedor.uikit.picture.view.imageview;

import android.view.View;

/**
 * A view whose size drives the decode size. Width and height may be 0 before layout, so 0 must be
 * handled as unknown.
 */
interface ImageAware {

    /**
     * Returns width for image aware view. May return <b>0</b> if width is
     * undefined.
     */
    int getWidth();

    /**
     * Returns height for image aware view. May return <b>0</b> if height is
     * undefined.
     */
    int getHeight();

    boolean isCollected();

    int getId();

    View getWrappedView();

    boolean needResetWidth();

    boolean needResetHeight();

    /**
     * Returns the resize size for the requested width and height
     */
    int[] getResizeOption(int requestWidth, int requestHeight);
}
