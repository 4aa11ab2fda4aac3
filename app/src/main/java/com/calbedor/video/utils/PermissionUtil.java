package com.calbedor.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runtime permission helpers of the short video pages.
 */
public class PermissionUtil {

    public static boolean hasPermissons(Context context, String... permissions) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for external storage read and write when not granted yet; the result comes to the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static void getExternalStoragePermissions(Activity activity, int requestCode) {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (activity != null && !hasPermissons(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Tells the user a permission is missing and opens the app's settings page.
     */
    public static void tipSetPermission(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, "请在设置中打开存储权限", Toast.LENGTH_SHORT).show();
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
