/*
 * Receives a DLDTaskDesc as a parcelable extra and acts on its status. Status 100 or 111 asks the
 * user to confirm deleting the task, and 200 invokes install and closes. Any other status, or a
 * missing extra, closes at once.
 */
package com.calbedor.advertsdk.common.web.download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.ui.AdvertBaseActivity;
import com.calbedor.advertsdk.common.view.AdvertCommonDialog;

/**
 * 下载任务对话框界面 ( 仅供广告内部使用 ).
 */
public class AdvertDialogActivity extends AdvertBaseActivity {
    private DLDTaskDesc mDLDTaskDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doDialogFunc();
    }

    private void doDialogFunc() {
        Intent intent = getIntent();
        // getParcelableExtra gives null when the extra is absent, which leads to finish below.
        mDLDTaskDesc = (DLDTaskDesc) intent
                .getParcelableExtra("com.advert.action.notification_click_data");
        if (mDLDTaskDesc == null) {
            finish();
        } else {
            switch (mDLDTaskDesc.status) {
            case 100:
            case 111:
                onConfirm(mDLDTaskDesc);
                break;
            case 200:
                // 下载完成，直接安装
                DLDApkHelper.invokeInstall(mDLDTaskDesc);
                finish();
                break;
            default:
                finish();
                break;
            }
        }
    }

    private void onConfirm(DLDTaskDesc task) {
        // The dialog title prefers title, then downloadFileName, and is otherwise empty.
        String taskName = "";
        if (!TextUtils.isEmpty(task.title)) {
            taskName = task.title;
        } else if (!TextUtils.isEmpty(task.downloadFileName)) {
            taskName = task.downloadFileName;
        }
        // Only the id is captured, so the confirm handler reads the task's current state from
        // DLDManager at click time.
        final int id = task.getId();
        String content = "确定要删除此下载任务吗？";
        AdvertCommonDialog.showOKAndCancelDialog(this, content, taskName, "确定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DLDTaskDesc currDldTaskDesc = DLDManager.getInstance()
                                .getTaskDesc(id);
                        // Code 779 is reported only when the current status is 111. cancelTask and
                        // finish run in every case, even if the manager no longer knows the id.
                        if (currDldTaskDesc != null
                                && currDldTaskDesc.status == 111) {
                            AdvertReporter
                                    .sendReportOnce(currDldTaskDesc
                                            .appendFailedUrlParam(779));
                        }
                        DLDManager.getInstance().cancelTask(id);
                        finish();
                    }
                }, "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling closes the activity and leaves the task untouched.
                        finish();
                    }
                });
    }
}
