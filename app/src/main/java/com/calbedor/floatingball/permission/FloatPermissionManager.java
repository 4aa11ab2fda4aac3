package com.calbedor.floatingball.permission;

import android.content.Context;

import com.calbedor.floatingball.listener.PermissionsListener;

/**
 * The permission to draw the float ball over other apps: ahai's FloatPermissionManager holds it;
 * this name takes floatingball's PermissionsListener.
 */
public class FloatPermissionManager extends com.calbedor.ahai.floatingball.permission.FloatPermissionManager {

    private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

    private FloatPermissionManager() {
    }

    public static FloatPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean applyFloatWindow(Context context, final PermissionsListener listener) {
        return applyFloatWindow(context, listener == null ? null : new com.calbedor.ahai.floatingball.listener.PermissionsListener() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied() {
                listener.onDenied();
            }
        });
    }
}
