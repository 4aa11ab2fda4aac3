package com.pingan.mini.sdk.common.crop;

import com.pingan.mini.core.permission.PermissionDenialHandler;

import java.util.List;

/**
 * Without the camera permission the crop fails and the screen closes.
 */
class CameraPermissionDeniedListener implements PermissionDenialHandler.DenialListener {

    final ImageCropActivity activity;

    CameraPermissionDeniedListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(List<String> denied) {
        CropResultNotifier.getInstance().notifyFailure("Camera_unavailable");
        activity.finish();
    }
}
