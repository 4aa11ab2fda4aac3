package com.calbedor.mainlib.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;

import java.util.List;

/**
 * 运行时权限：检查、申请（经权限库AHPermission），以及打开应用的设置页
 */
public class AHPermissionsUtil {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, final AHPermissionListener listener, String... permissions) {
        AHPermission.with(activity).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> granted) {
                if (listener != null) {
                    listener.permissionGranted(granted.toArray(new String[0]));
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> denied) {
                if (listener != null) {
                    listener.permissionDenied(denied.toArray(new String[0]));
                }
            }
        }).start();
    }

    /**
     * 打开本应用的系统设置页，由用户手动授权
     */
    public static void gotoSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
