/*
 * Picks which permission dialog type the splash screen shows, based on the permissions being
 * requested and on whether each one is permanently denied. getTypeByPermissions returns 0 for no
 * dialog; isShowAlwayDenied treats 4, 5 and 6 as the always-denied types and checks the last value
 * returned. An A/B switch read by isOn gates several of these cases. Two flags carry an
 * always-denied phone or storage state from one call to the next, a counter suppresses any dialog
 * once it reaches three, and clear resets all of it.
 */
package com.miravex.autohome.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.runtime.setting.RuntimeSettingPage;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.miravex.autohome.view.LogoPermissionDialog;

import java.util.List;

/**
 * @文件名 LogoPermissionModule
 * @功能描述 闪页获取权限逻辑实现类
 */
public class LogoPermissionModule {
    /**
     * A/B variable read by isOn; only the value "on", in any letter case, enables the
     * always-denied dialogs.
     */
    private static final String ABTEST_TAG = "LOGO_ALWAY_DENIED_STORAGE";
    // 是否有永久拒绝存储权限
    private boolean sHasAlwayDeniedStorage = false;
    // 是否有永久拒绝手机状态权限
    private boolean sHasAlwaysDeniedPhone = false;

    /**
     * Last type returned by getTypeByPermissions, read by isShowAlwayDenied.
     */
    private int mAHPermissionType;
    /**
     * Counts non-zero types; once it reaches three, every result is forced to 0.
     */
    private int mShowDialogIndex;

    private Activity mActivity;

    public LogoPermissionModule(Activity activity) {
        if (LogUtil.isDebug) {
            LogUtil.v(LogoPermissionDialog.TAG, "LogoPermissionModule : " + activity.hashCode() + " mShowDialogIndex " + mShowDialogIndex);
        }
        mActivity = activity;
    }

    public boolean hasAlwayDenied() {
        return sHasAlwayDeniedStorage || sHasAlwaysDeniedPhone;
    }

    public boolean isShowAlwayDenied() {
        return mAHPermissionType == 4 || mAHPermissionType == 5 || mAHPermissionType == 6;
    }

    /**
     * The flag branches come first: a phone flag from an earlier call, with phone still always
     * denied, yields 5 or 6 and clears the flag, and the storage flag likewise yields 4 or 6.
     * Otherwise the requested set decides. Example: both permissions requested, only storage
     * always denied, switch on gives type 2 and sets the storage flag; the next call with the same
     * state gives 4. With alwayDenied false, only 0, 1, 2 or 3 can result.
     */
    public synchronized int getTypeByPermissions(List<String> permissions, boolean alwayDenied) {

        int type = 0;
        if (null != permissions) {
            LogUtil.v(LogoPermissionDialog.TAG, ("getTypeByPermissions " + TextUtils.join("、", permissions)));

            boolean containPhone = permissions.contains(Manifest.permission.READ_PHONE_STATE);
            boolean containStorage = permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            boolean hasAlwayDeniedPhone = false;
            boolean hasAlwayDeniedStorage = false;
            if (alwayDenied) {
                hasAlwayDeniedPhone = AHPermission.hasAlwaysDeniedPermission(mActivity,
                        Manifest.permission.READ_PHONE_STATE);
                hasAlwayDeniedStorage = AHPermission.hasAlwaysDeniedPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            LogUtil.v(LogoPermissionDialog.TAG, "test isExternalStorageWritable = " + SysUtil.isExternalStorageWritable());
            if (sHasAlwaysDeniedPhone && hasAlwayDeniedPhone) {
                sHasAlwaysDeniedPhone = false;
                if (!hasAlwayDeniedStorage) {
                    // 应该 存储通用提示s ,
                    type = 5;
                } else {
                    type = 6;
                }
            } else if (sHasAlwayDeniedStorage && hasAlwayDeniedStorage) {
                sHasAlwayDeniedStorage = false;
                if (hasAlwayDeniedPhone) {
                    //默认获取默认的权限弹窗
                    type = 6;
                } else {
                    // 应该 手机,摄像头等通用提示 ,
                    type = 4;
                }
            } else if (containPhone && containStorage) {
                if (hasAlwayDeniedPhone && hasAlwayDeniedStorage) {
                    if (isOn()) {
                        // 获取默认的权限弹窗
                        type = 6;
                    }
                } else if (hasAlwayDeniedStorage) {
                    // 跳转至系统设置手动打开存储权限,永不提醒;应该 存储的提示 ,
                    if (isOn()) {
                        sHasAlwayDeniedStorage = true;
                    }
                    type = 2;
                } else if (hasAlwayDeniedPhone) {
                    // 直接申请存储权限,永不提醒,应该 手机等权限提示;提示确认手机状态授权
                    if (isOn()) {
                        sHasAlwaysDeniedPhone = true;
                    }
                    // 关闭蒙层,
                    type = 3;
                } else {
                    type = 1;
                }
            } else if (!containPhone) {
                if (containStorage) {
                    if (hasAlwayDeniedStorage) {
                        if (isOn()) {
                            // 第二次 存储通知申请本身, 应该： 存储权限单独申请提示框
                            type = 4;
                        }
                    } else {
                        // 第一次 存储通知申请本身, 应该： 存储权限单独申请提示框
                        type = 3;
                    }
                }
            } else {
                if (hasAlwayDeniedPhone) {
                    if (isOn()) {
                        // 应该 手机通知申请本身,应该： 手机权限单独申请提示框;提示确认手机状态授权
                        type = 5;
                    }
                } else {
                    // 应该 手机通知申请本身,应该： 手机权限单独申请提示框
                    type = 2;
                }
            }
        }
        // The check follows the increment, so the first two non-zero results pass, the third is
        // returned as 0, and later calls stay 0 until clear. Flags may already have changed on the
        // call that is suppressed.
        if (type != 0) {
            mShowDialogIndex++;
        }
        if (mShowDialogIndex >= 3) {
            type = 0;
            LogUtil.e(LogoPermissionDialog.TAG, "type = 0 in mShowDialogIndex > 3");
        }
        LogUtil.v(LogoPermissionDialog.TAG, "type " + type + " sHasAlwayDeniedStorage " + sHasAlwayDeniedStorage + " sHasAlwaysDeniedPhone " + sHasAlwaysDeniedPhone + " mShowDialogIndex " + mShowDialogIndex);
        mAHPermissionType = type;
        return type;
    }

    /**
     * Devices whose RuntimeSettingPage.MARK matches the vendor string checked here and run below
     * Android M always get false; on other devices the synchronous SDK A/B lookup decides. The
     * finally block logs the value even if the lookup throws.
     */
    private boolean isOn() {
        boolean isOn = false;
        try {
            if (RuntimeSettingPage.MARK != null && RuntimeSettingPage.MARK.contains("meizu") && Build
                    .VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogUtil.e(LogoPermissionDialog.TAG, "魅族手机6.0以下系统的手机，不显示永久拒绝弹窗");
            } else {
                isOn = "on".equalsIgnoreCase(SdkUtil.getSdkABVersionSync(ABTEST_TAG));
            }
        } finally {
            LogUtil.v(LogoPermissionDialog.TAG, "显示 永久拒绝弹窗 " + isOn);
        }
        return isOn;
    }


    /**
     * Resets the counter, both flags and the last type, so a new sequence of dialogs starts from
     * zero.
     */
    public void clear() {
        mAHPermissionType = 0;
        sHasAlwayDeniedStorage = false;
        sHasAlwaysDeniedPhone = false;
        mShowDialogIndex = 0;
    }
}
