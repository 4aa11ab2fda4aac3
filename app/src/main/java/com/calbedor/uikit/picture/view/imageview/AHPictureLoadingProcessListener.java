/*
 * Callback taking an AHPictureView, fanned out to listeners by AHPictureLoadingProcessObservable.
 */
package com.calbedor.uikit.picture.view.imageview;

public interface AHPictureLoadingProcessListener {

    void onDraweeViewSetController(AHPictureView draweeView);
}
