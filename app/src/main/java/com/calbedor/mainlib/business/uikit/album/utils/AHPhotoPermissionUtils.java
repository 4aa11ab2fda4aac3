/*
 * Requests runtime permissions for the album through AHPermission, using a lazily created
 * singleton as the entry point. Both flows report through a SelectDirectoryFragment, whose
 * comeBack flag marks a request restarted after the user returns from the system settings screen.
 * A denial in that state clears the flag and stops instead of prompting again, which ends the
 * loop. requestStorageCameraPermissions asks for storage and camera, runs an optional callback on
 * grant, and offers the settings screen only on permanent denial. requestPermissions asks for
 * storage and scans images on grant; on denial it re-requests or opens settings, and closes the
 * fragment on cancel.
 */
package com.calbedor.mainlib.business.uikit.album.utils;

import android.app.Activity;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.album.SelectDirectoryFragment;
import com.calbedor.uikit.qr.view.AHCustomDialog;

import java.util.List;

public class AHPhotoPermissionUtils {

    private static volatile AHPhotoPermissionUtils instance;

    /**
     * Double-checked locking; the volatile field makes the instance visible to other threads only
     * once it is fully built.
     */
    public static AHPhotoPermissionUtils getInstance() {
        if (instance == null) {
            synchronized (AHPhotoPermissionUtils.class) {
                if (instance == null) {
                    instance = new AHPhotoPermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Same flow with no grant callback, so a grant only logs.
     */
    public void requestStorageCameraPermissions(final Activity activity, final SelectDirectoryFragment fragment) {
        requestStorageCameraPermissions(activity, fragment,null);
    }

    public void requestStorageCameraPermissions(final Activity activity, final SelectDirectoryFragment fragment, final com.calbedor.business.permission.Action<List<String>> grantedAction) {
        AHPermission.with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //申请成功
                        LogUtil.d("album-permsission", "********************允许");
                        if (grantedAction != null) {
                            grantedAction.onAction(permissions);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The flag is set by the settings comeback below, so a denial after
                        // returning from settings ends the flow here with no dialog and leaves the
                        // fragment open.
                        if (fragment.isComeBack()) {
                            LogUtil.d("album-permsission", "********************设置返回 拒绝");
                            fragment.setComeBack(false);
                            return;
                        }

                        // Only a permanent denial gets a prompt; a plain denial is logged and
                        // nothing else happens.
                        boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(activity, permissions);
                        if (hasAlwaysDeniedPermission) {
                            //永久拒绝
                            LogUtil.d("album-permsission", "***************永久拒绝");

                            AHCustomDialog.showOKAndCancelDialog(activity, "提示",
                                    PermissionTextUtils.join(activity, permissions),
                                    "同意", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the system settings screen; on return the flag
                                            // is raised before re-requesting, so a result that is
                                            // still denied stops at the check above.
                                            AHPermission.with(activity)
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            fragment.setComeBack(true);

                                                            // Passing grantedAction through keeps the caller's
                                                            // callback for a grant made in settings.
                                                            requestStorageCameraPermissions(activity,fragment,grantedAction);
                                                            LogUtil.d("album-permsission", "***************从权限设置页面返回了");
                                                        }
                                                    }).start();

                                        }
                                    }, "取消", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });

                        } else {
                            //非永久拒绝
                            LogUtil.d("album-permsission", "***************非永久拒绝");
                        }



                    }
                })
                .start();
    }

    public void requestPermissions(final Activity activity, final SelectDirectoryFragment mSelectDirectoryFragment) {
        AHPermission.with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //申请成功 扫描本地相册数据
                        mSelectDirectoryFragment.scanImages();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // After a return from settings that is still denied, the fragment is
                        // closed and no prompt is shown.
                        if (mSelectDirectoryFragment.isComeBack()) {
                            mSelectDirectoryFragment.setComeBack(false);

                            mSelectDirectoryFragment.finishAndClear();
                            return;
                        }
                        // Computed before the dialog appears, so the choice between re-requesting
                        // and opening settings follows the state at the moment of denial.
                        final boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(activity, permissions);
                        AHCustomDialog.showOKAndCancelDialog(activity, "提示",
                                PermissionTextUtils.join(activity, permissions),
                                "同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A permanent denial goes to the settings screen, with the
                                        // comeback flag raised on return. A plain denial
                                        // re-requests directly, and each new plain denial brings
                                        // this dialog back until the user grants or cancels.
                                        if (hasAlwaysDeniedPermission) {
                                            //永久拒绝 跳转到设置界面
                                            AHPermission.with(activity)
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            mSelectDirectoryFragment.setComeBack(true);
                                                            requestPermissions(activity, mSelectDirectoryFragment);
                                                        }
                                                    }).start();
                                        } else {
                                            //非永久拒绝 再次请求权限
                                            requestPermissions(activity, mSelectDirectoryFragment);
                                        }

                                    }
                                }, "取消", new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling closes the fragment, since scanning only
                                        // starts after storage access is granted.
                                        mSelectDirectoryFragment.finishAndClear();

                                    }
                                });

                    }
                })
                .start();
    }


}
