package com.pingan.mini.sdk.common.crop;

import android.view.View;

/**
 * Turns the picture a quarter to the right.
 */
class RotateClickListener implements View.OnClickListener {

    final ImageCropActivity activity;

    RotateClickListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoView.rotate(90.0F);
    }
}
