package com.pingan.mini.sdk.common.crop;

import android.view.View;

/**
 * Chooses again from the source used last: the album or the camera.
 */
class RechooseClickListener implements View.OnClickListener {

    final ImageCropActivity activity;

    RechooseClickListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromAlbum) {
            activity.openAlbum();
        } else {
            activity.checkCamera();
        }
    }
}
