package com.calbedor.commonlib.view.imageview;

/**
 * Notified each time an AHPictureView has a controller set on it.
 */
public interface AHPictureLoadingProcessListener {

    /**
     * Called when a controller is set on the given view.
     */
    void onDraweeViewSetController(AHPictureView draweeOnFirstLoadView);

}
