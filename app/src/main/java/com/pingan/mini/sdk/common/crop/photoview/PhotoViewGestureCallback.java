package com.pingan.mini.sdk.common.crop.photoview;

import com.pingan.mini.sdk.common.crop.photoview.gesture.ScaleGestureHandler;

/**
 * Moves and zooms the photo under the crop frame; the view keeps the frame covered.
 */
final class PhotoViewGestureCallback implements ScaleGestureHandler.OnGestureListener {

    private final PhotoView view;

    PhotoViewGestureCallback(PhotoView view) {
        this.view = view;
    }

    @Override
    public void onDrag(float dx, float dy) {
        view.displayMatrix.postTranslate(dx, dy);
        view.updateMatrix();
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        view.displayMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        view.updateMatrix();
    }
}
