package com.pingan.mini.sdk.common.crop;

import com.pingan.anydoor.sdk.common.crop.PAAnydoorCropper;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.sdk.common.crop.model.CropParameter;

/**
 * Crops and uploads the picture off the main thread, answers the page, then closes the dialog and
 * the screen.
 */
class SubmitCropTask implements Runnable {

    final ImageCropActivity activity;
    final CropParameter parameter;
    final LoadingDialogFragment dialog;

    SubmitCropTask(ImageCropActivity activity, CropParameter parameter, LoadingDialogFragment dialog) {
        this.activity = activity;
        this.parameter = parameter;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        PAAnydoorCropper.CropResult result = PAAnydoorCropper.getInstance().cropAndUpdate(parameter, activity.cropInfo);
        if (result.success) {
            PAAnydoorCropper.getInstance().h5SuccessCallback(result.message);
        } else {
            CropResultNotifier.getInstance().notifyFailure(result.message);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    try {
                        dialog.dismiss();
                        activity.finish();
                    } catch (Exception e) {
                        Logger.info(ImageCropActivity.TAG, e.toString());
                    }
                }
            }
        });
    }
}
