package com.calbedor.mainlib.utils.permission;

import android.support.annotation.NonNull;

/**
 * Both callbacks receive non-null arrays, as the annotations require.
 */
public interface AHPermissionListener {

    // Called when a permission has been denied.
    void permissionDenied(@NonNull String[] deniedPermissions);

    // Called when a permission has been granted.
    void permissionGranted(@NonNull String[] grantedPermissions);
}
