package com.calbedor.mainlib.common.manager.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calbedor.mainlib.common.manager.window.util.OppoUtils;
import com.calbedor.mainlib.common.manager.window.util.VivoUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 悬浮窗权限：检查是否已允许，未允许时提示用户去设置页打开
 */
public class FloatWindowPermission {

    private static final String TAG = "FloatWindowPermission";

    public static boolean checkPermission() {
        Context context = AHBaseApplication.getContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null && Settings.canDrawOverlays(context));
    }

    public static void showPermissionDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请允许悬浮窗权限，以正常展示悬浮按钮")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyPermission(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void applyPermission(Activity activity) {
        try {
            if (MIUIUtils.isOPPO()) {
                OppoUtils.applyPermission(activity);
            } else if (MIUIUtils.isVivo()) {
                VivoUtils.applyPermission(activity);
            } else {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "applyPermission", e);
        }
    }
}
