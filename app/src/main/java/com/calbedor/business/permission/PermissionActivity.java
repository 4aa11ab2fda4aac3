package com.calbedor.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * A see-through activity that asks the system for permissions, or opens the overlay or the app's
 * settings page, and tells the request's listener when the user is back.
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    private static final int TYPE_PERMISSION = 1;
    private static final int TYPE_OVERLAY = 2;
    private static final int TYPE_SETTING = 3;
    private static final int TYPE_INSTALL = 4;
    private static final int REQUEST_CODE = 1;

    private static RequestListener sRequestListener;

    public interface RequestListener {
        void onRequestCallback();
    }

    public static void requestPermission(Context context, String[] permissions, RequestListener listener) {
        sRequestListener = listener;
        start(context, TYPE_PERMISSION, permissions);
    }

    public static void requestOverlay(Context context, RequestListener listener) {
        sRequestListener = listener;
        start(context, TYPE_OVERLAY, null);
    }

    public static void requestInstall(Context context, RequestListener listener) {
        sRequestListener = listener;
        start(context, TYPE_INSTALL, null);
    }

    public static void permissionSetting(Context context, RequestListener listener) {
        sRequestListener = listener;
        start(context, TYPE_SETTING, null);
    }

    private static void start(Context context, int type, String[] permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int type = getIntent().getIntExtra(KEY_TYPE, 0);
        if (type == TYPE_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            requestPermissions(permissions == null ? new String[0] : permissions, REQUEST_CODE);
        } else if (type == TYPE_OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else if (type == TYPE_INSTALL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else if (type == TYPE_SETTING) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            callback();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback();
    }

    private void callback() {
        RequestListener listener = sRequestListener;
        sRequestListener = null;
        if (listener != null) {
            listener.onRequestCallback();
        }
        finish();
    }
}
