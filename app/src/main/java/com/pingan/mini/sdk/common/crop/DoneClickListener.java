package com.pingan.mini.sdk.common.crop;

import android.view.View;

/**
 * Sends the chosen part of the picture.
 */
class DoneClickListener implements View.OnClickListener {

    final ImageCropActivity activity;

    DoneClickListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitCrop(activity.getCropParams());
    }
}
