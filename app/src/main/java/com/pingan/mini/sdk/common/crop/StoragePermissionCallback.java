package com.pingan.mini.sdk.common.crop;

import com.pingan.mini.core.permission.PermissionHelper;

import java.util.List;

/**
 * The answer to the storage request before the camera: the camera opens either way (a picture
 * may still be kept in the app's own storage).
 */
class StoragePermissionCallback implements PermissionHelper.PermissionCallback {

    final ImageCropActivity activity;

    StoragePermissionCallback(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.startCamera();
    }

    @Override
    public void onDenied(List<String> denied) {
        activity.startCamera();
    }
}
