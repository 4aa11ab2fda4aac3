package com.pingan.mini.sdk.common.crop;

import android.view.View;

/**
 * Leaves the crop: the page hears that the user left, and the screen closes.
 */
class ExitClickListener implements View.OnClickListener {

    final ImageCropActivity activity;

    ExitClickListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CropResultNotifier.getInstance().notifyFailure("用户点击退出");
        activity.finish();
    }
}
