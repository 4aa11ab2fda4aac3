package com.pingan.mini.sdk.common.crop;

import com.pingan.mini.core.permission.PermissionHelper;

import java.util.List;

/**
 * The answer to the camera request: granted checks the camera and opens it; a refusal is handled
 * by CameraPermissionDeniedListener.
 */
class CameraPermissionCallback implements PermissionHelper.PermissionCallback {

    final ImageCropActivity activity;

    CameraPermissionCallback(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.checkCamera();
    }

    @Override
    public void onDenied(List<String> denied) {
    }
}
