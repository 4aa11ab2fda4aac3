package com.calbedor.ahai.floatingball.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calbedor.ahai.floatingball.listener.PermissionsListener;
import com.calbedor.floatingball.utils.L;

/**
 * The permission to draw the float ball over other apps: checking it, and asking the user for it.
 */
public class FloatPermissionManager {

    private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

    protected FloatPermissionManager() {
    }

    public static FloatPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the user grants the permission to this app.
     */
    public void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            L.e("FloatPermissionManager applyPermission: " + e);
        }
    }

    /**
     * True if the permission is there. Else the user is asked whether to grant it: agreeing opens
     * the system page (the listener hears onGranted), refusing tells the listener onDenied.
     */
    public boolean applyFloatWindow(final Context context, final PermissionsListener listener) {
        if (checkPermission(context)) {
            return true;
        }
        CustomPermissionDialog.createDialog(context, "开启悬浮窗权限", "需要开启悬浮窗权限才能显示悬浮球，是否去开启？",
                new String[]{"取消", "去开启"}, new CustomPermissionDialog.OnButtonMenuClickListener() {
                    @Override
                    public void onClickMenuItem(int menuType, String menu) {
                        if (menuType == 1) {
                            applyPermission(context);
                            if (listener != null) {
                                listener.onGranted();
                            }
                        } else if (listener != null) {
                            listener.onDenied();
                        }
                    }
                }).show();
        return false;
    }
}
