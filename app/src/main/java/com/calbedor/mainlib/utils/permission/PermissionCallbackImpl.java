/*
 * Implements the permission library's callback: before the first location request it shows an
 * explanation dialog once, and it forwards error reports to the log system. The "first_location"
 * flag in the "permission" preferences records that the dialog was shown; once it is set,
 * onLocation calls onPermission at once.
 */
package com.calbedor.mainlib.utils.permission;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.listener.IPermissionCallback;
import com.calbedor.business.permission.runtime.MRequest;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.mainlib.R;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

public class PermissionCallbackImpl implements IPermissionCallback {
    @Override
    public void onLocation(Activity activity, final MRequest.LocationPermissionListener permissionListener) {
        SharedPreferences mSharedPreference = AHPreferenceUtil.getSharedPreference(activity, "permission");
        // The default of false means a fresh install, or cleared preferences, shows the dialog.
        boolean isFirstLocation = mSharedPreference.getBoolean("first_location", false);

        if (!isFirstLocation) {
            AHCustomDialog ahCustomDialog = new AHCustomDialog(activity);
            ahCustomDialog.setTitle("“" + AHPermission.sAppName + "”" + "需要获取你的定位权限");
            View messageContentView = LayoutInflater.from(activity).inflate(R.layout.ahlib_first_location_layout, null);
            ahCustomDialog.setMessageContentView(messageContentView);
            // OK continues with onPermission and Cancel calls onDenied.
            ahCustomDialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionListener.onPermission();
                }
            });
            ahCustomDialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionListener.onDenied();
                }
            });
            ahCustomDialog.show();
            // The flag is written as soon as the dialog is shown, not when a button is pressed, so
            // the dialog appears at most once even if neither button is tapped; apply saves it
            // asynchronously.
            SharedPreferences.Editor edit = mSharedPreference.edit();
            edit.putBoolean("first_location", true);
            edit.apply();
        } else {
            permissionListener.onPermission();
        }
    }

    @Override
    public void onLogReport(int errorCode, int subErrorCode, String content) {
        try {
            // Only the error code, sub code and content are passed; the other arguments are null,
            // 0 or empty. Any exception from reporting is logged and not thrown on.
            AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, errorCode, subErrorCode, content, "");
        } catch (Exception e) {
            LogUtil.e("AHLogSystemUtil", "reportAHSystemLog", e);
        }
    }
}
