/*
 * Adapts the raw PermissionResultCallback into a PermissionCallback by sending every result
 * through PermissionUtils.handlePermissionsResult, which turns it into onGranted2 or onDenied2.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.support.annotation.NonNull;

public class PermissionResultForwarder implements PermissionUtils.PermissionResultCallback {
    private PermissionUtils.PermissionCallback callback;

    public PermissionResultForwarder(PermissionUtils.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.handlePermissionsResult(requestCode, permissions, grantResults, callback);
    }
}
