/*
 * Wraps a runtime-permission library with helpers that request either one permission or the
 * camera-plus-storage pair, and report the outcome through PermissionRequestListener or toasts.
 * Each public entry point checks the listener and then calls a private request method with a
 * granted action and a denied action. The denied action asks whether the permission is always
 * denied. If it is, showSettingDialog lists the permissions and offers to open the system settings
 * screen; otherwise a failure toast appears. The download, contact and location helpers each pass
 * a fixed permission string and a failure text to permissionsRequest. No state is kept between
 * calls.
 */
package com.calbedor.mainlib.business.club.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.List;

public class PermissionCheckUtil {

    private static boolean checkPermission(Context context, String permission) {
        return AHPermission.hasPermissions(context, permission);
    }

    /**
     * True when AHPermission reports the permission as always denied. The denied handlers use this
     * to choose between the settings dialog and a plain toast.
     */
    private static boolean checkAlwaysDeniedPermission(Context context, String permission) {
        return AHPermission.hasAlwaysDeniedPermission(context, permission);
    }

    /**
     * Array variant, called only when every permission in the camera request came back denied.
     */
    private static boolean checkAlwaysDeniedPermissions(Context context, String[] permissions) {
        return AHPermission.hasAlwaysDeniedPermission(context, permissions);
    }

    //申请指定权限
    private static void requestPermission(final Context context, String permission, Action<List<String>> onGranted, Action<List<String>> onDenied) {
        // Builds a runtime request for one permission. The rationale hook does nothing but call
        // executor.execute(), so this class shows no explanation before the request goes on.
        // onGranted and onDenied receive the library's permission lists.
        AHPermission.with(context)
                .runtime()
                .permission(permission)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        executor.execute();
                    }
                }).onGranted(onGranted)
                .onDenied(onDenied)
                .start();
    }

    //申请组合权限
    private static void requestPermissions(final Context context, String[] permissions, Action<List<String>> onGranted, Action<List<String>> onDenied) {
        // Same chain as requestPermission, but it asks for several permissions in one request. The
        // granted and denied lists arrive through the two actions.
        AHPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        executor.execute();
                    }
                }).onGranted(onGranted)
                .onDenied(onDenied)
                .start();
    }

    /**
     * Result of the settings dialog: onPermissionGranted fires when the user comes back from the
     * settings screen, and onPermissionDenied fires when the dialog is cancelled.
     */
    public interface PermissionCheckListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Wraps the single permission in a one-element array so both dialog paths share one
     * implementation.
     */
    private static void showSettingDialog(Context context, final String permission, final PermissionCheckListener listener) {
        showSettingDialog(context, new String[]{permission}, listener);
    }

    public static void showSettingDialog(final Context context, final String[] permissions, final PermissionCheckListener listener) {

        // transformText turns the permission strings into display names, which are joined one per
        // line into the always-failed message; two permissions give two lines.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", permissionNames));
        AHCustomDialog.showOKAndCancelDialog(context, context.getResources().getString(R.string.title_dialog), message, context.getResources().getString(R.string.setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button opens the permission settings screen. onComeback then
                // reports onPermissionGranted() to the listener, skipping a null listener.
                AHPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(new Setting.Action() {
                            @Override
                            public void onAction() {
                                if (listener != null) {
                                    listener.onPermissionGranted();
                                }
                            }
                        })
                        .start();
            }
        }, context.getResources().getString(R.string.cancel), new View.OnClickListener() {
            // Cancel reports onPermissionDenied(), again only for a non-null listener.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPermissionDenied();
                }
            }
        });
    }

    /**
     * Callback for the public request helpers; onSuccessed is called once the requested
     * permissions are granted.
     */
    public interface PermissionRequestListener {
        void onSuccessed();

        void onFailed();
    }

    public static void requestCamerPermission(final Context context, final PermissionRequestListener listener) {
        // A null listener ends the call before anything is requested; debug builds also show a
        // toast about it.
        if (listener == null) {
            if (AHClientConfig.getInstance().isDebug()) {
                AHUIToast.makeNormalText(context, "listener 不能为空", Toast.LENGTH_SHORT);
            }
            return;
        }
        // Camera and storage read are requested together, and both handlers below refer to this
        // array.
        final String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
        requestPermissions(context, permissions, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // A null or empty granted list shows the camera failure toast. Success needs both
                // permissions in the list. Otherwise one toast is shown per missing permission;
                // for example, granted [CAMERA] shows only the file-read failure toast.
                if (permissions == null || permissions.isEmpty()) {
                    AHUIToast.makeNormalText(context, "打开相机失败", Toast.LENGTH_SHORT);
                } else {
                    if (permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        if (listener != null) {
                            listener.onSuccessed();
                            return;
                        }
                    }
                    if (!permissions.contains("android.permission.CAMERA")) {
                        AHUIToast.makeNormalText(context, "打开相机失败", Toast.LENGTH_SHORT);
                    }
                    if (!permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        AHUIToast.makeNormalText(context, "读取文件失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> deniedPermissions) {
                // When every requested permission was denied (the denied list size equals the
                // array length, 2), one always-denied check over the whole array decides between
                // the settings dialog and per-permission toasts.
                if (deniedPermissions.size() == permissions.length) {
                    if (checkAlwaysDeniedPermissions(context, permissions)) {
                        showSettingDialog(context, permissions, new PermissionCheckListener() {
                            @Override
                            public void onPermissionGranted() {

                            }

                            @Override
                            public void onPermissionDenied() {

                            }
                        });
                    } else {
                        if (deniedPermissions.contains("android.permission.CAMERA")) {
                            AHUIToast.makeNormalText(context, "打开相机失败", Toast.LENGTH_SHORT);
                        }
                        if (deniedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                            AHUIToast.makeNormalText(context, "读取文件失败", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    // Partial denial: each denied permission is checked on its own. An
                    // always-denied one opens the settings dialog, which still lists both
                    // permissions; otherwise that permission's toast is shown.
                    if (deniedPermissions.contains("android.permission.CAMERA")) {
                        if (checkAlwaysDeniedPermission(context, "android.permission.CAMERA")) {
                            showSettingDialog(context, permissions, new PermissionCheckListener() {
                                @Override
                                public void onPermissionGranted() {

                                }

                                @Override
                                public void onPermissionDenied() {

                                }
                            });
                        } else {
                            AHUIToast.makeNormalText(context, "打开相机失败", Toast.LENGTH_SHORT);
                        }
                    }
                    if (deniedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        if (checkAlwaysDeniedPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                            showSettingDialog(context, permissions, new PermissionCheckListener() {
                                @Override
                                public void onPermissionGranted() {

                                }

                                @Override
                                public void onPermissionDenied() {
                                    // Cancelling the dialog opened for storage shows the file-read
                                    // failure toast.
                                    AHUIToast.makeNormalText(context, "读取文件失败", Toast.LENGTH_SHORT);
                                }
                            });

                        } else {
                            AHUIToast.makeNormalText(context, "读取文件失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载权限申请
     */
    public static void requestDownLoadPermission(final Context context, final PermissionRequestListener listener) {
        // Write-storage request with a fixed failure tip.
        permissionsRequest(context, "android.permission.WRITE_EXTERNAL_STORAGE", listener, "保存失败");
    }

    /**
     * 导入通讯录权限申请
     */
    public static void requestContactPermission(final Context context, String failedString, final PermissionRequestListener listener) {
        // The caller supplies the failure tip shown when contacts access is refused.
        permissionsRequest(context, "android.permission.READ_CONTACTS", listener, failedString);
    }


    /**
     * 定位权限申请
     */
    public static void requestLocationPermission(final Context context, String priv_string, final PermissionRequestListener listener) {
        // Fine location request; priv_string is used as the failure tip.
        permissionsRequest(context, "android.permission.ACCESS_FINE_LOCATION", listener, priv_string);
    }

    /**
     * 单一权限申请
     */
    public static void permissionsRequest(final Context context, final String permission, final PermissionRequestListener listener, final String permissionsFailedTips) {
        // Same null-listener guard as the camera request: nothing is requested without a listener.
        if (listener == null) {
            if (AHClientConfig.getInstance().isDebug()) {
                AHUIToast.makeNormalText(context, "listener 不能为空", Toast.LENGTH_SHORT);
            }
            return;
        }
        requestPermission(context, permission, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Only one permission was requested, so any non-empty granted list counts as
                // success; a null or empty list shows the tip.
                if (permissions == null || permissions.isEmpty()) {
                    AHUIToast.makeNormalText(context, permissionsFailedTips, Toast.LENGTH_SHORT);
                } else {
                    if (listener != null) {
                        listener.onSuccessed();
                    }
                }
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // If the permission is always denied, the settings dialog is shown, and cancelling
                // it shows the tip. Otherwise the tip is shown only when the denied list has
                // entries.
                if (checkAlwaysDeniedPermission(context, permission)) {
                    showSettingDialog(context, permission, new PermissionCheckListener() {
                        @Override
                        public void onPermissionGranted() {

                        }

                        @Override
                        public void onPermissionDenied() {
                            AHUIToast.makeNormalText(context, permissionsFailedTips, Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    if (permissions != null && !permissions.isEmpty()) {
                        AHUIToast.makeNormalText(context, permissionsFailedTips, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
