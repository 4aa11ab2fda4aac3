package com.pingan.mini.sdk.common.crop;

import com.pingan.anydoor.sdk.common.crop.PAAnydoorCropper;

/**
 * Tells the page that asked for the picture how the crop ended, through the cropper's callback.
 */
class CropResultNotifier {

    private static final CropResultNotifier INSTANCE = new CropResultNotifier();

    static CropResultNotifier getInstance() {
        return INSTANCE;
    }

    void notifyFailure(String message) {
        PAAnydoorCropper.getInstance().h5FailedCallback(message);
    }
}
