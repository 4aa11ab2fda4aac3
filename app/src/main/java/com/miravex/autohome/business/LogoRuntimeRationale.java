/*
 * Asks the user to approve runtime permissions before they are requested. It turns each requested
 * permission into a readable name and lists the names in an OK/cancel dialog. The pressed button
 * then either resumes the pending request through the executor or cancels it.
 */
package com.miravex.autohome.business;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.view.alert.AHCustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */

public class LogoRuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
        List<String> permissionNames = new ArrayList<String>();
        if(data != null) {
            // Only the storage-write and phone-state permissions get a name; any other permission
            // is skipped. So a null list or a list with neither of them still shows the dialog,
            // with nothing after the colon.
            for (final String permission : data) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    permissionNames.add("存储权限");
                }
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    permissionNames.add("手机号码、IMEI、IMSI权限");
                }
            }
        }
        AHCustomDialog.showOKAndCancelDialog(context, "权限申请", "为了保证您更好的体验，请授权开启:" + TextUtils.join(", ", permissionNames), "授权", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Granting resumes the request held by the executor; the cancel handler below
                // abandons it instead, so exactly one of the two runs per dialog.
                executor.execute();
            }
        }, "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                executor.cancel();
            }
        });

    }
}
