/*
 * Shows a configurable OK/cancel dialog on the main thread that explains the requested runtime
 * permissions, running the executor on OK and cancelling it on cancel. The title and button labels
 * come from the four-argument constructor or the Chinese defaults.
 */
package com.calbedor.mainlib.common.permission.rationales;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;

import java.util.List;

public class RuntimeRationale implements Rationale<List<String>> {

    String title = "提示";
    /**
     * Has no default value; when it is empty, showRationale builds the text from the permission
     * list.
     */
    String msg;
    String okName = "同意";
    String cancelName = "取消";

    /**
     * Keeps the default title and labels and leaves msg unset, so the message is generated from
     * the permissions.
     */
    public RuntimeRationale() {

    }

    public RuntimeRationale(String title, String msg, String okName, String cancelName) {
        this.title = title;
        this.msg = msg;
        this.okName = okName;
        this.cancelName = cancelName;
    }

    @Override
    public void showRationale(final Context fContext, List<String> permissions, final RequestExecutor executor) {
        // The generated text is stored in msg. A later call on the same instance therefore reuses
        // the first message, even for a different permission list.
        if (TextUtils.isEmpty(msg)) {
            //没有设置msg，就采用join
            msg = PermissionTextUtils.join(fContext, permissions);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                AHCustomDialog dialog = AHCustomDialog.showOKAndCancelDialog(fContext, title, msg, okName, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        executor.execute();
                    }
                }, cancelName, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        executor.cancel();
                    }
                });
                // setCancelable(false) blocks both the back key and an outside tap, so only the
                // two buttons close the dialog.
                if (dialog != null) {
                    //点击空白 不取消弹窗
                    dialog.setCancelable(false);
                }
            }
        });
    }
}
