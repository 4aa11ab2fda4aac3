/*
 * Asks the user, in an OK/cancel dialog shown on the main thread, to allow installing apps; "同意"
 * calls executor.execute and "取消" calls executor.cancel.
 */
package com.calbedor.mainlib.common.permission.rationales;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;

import java.io.File;

public class InstallRationale implements Rationale<File> {

    @Override public void showRationale(final Context fContext, File file, final RequestExecutor executor) {
        // The dialog is always posted to the main looper, even from the main thread, so it appears
        // on a later pass of the message loop rather than during this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                AHCustomDialog.showOKAndCancelDialog(fContext, "提示", PermissionTextUtils.join("安装应用程序"), "同意", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        executor.execute();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        executor.cancel();
                    }
                });
            }
        });
    }
}
