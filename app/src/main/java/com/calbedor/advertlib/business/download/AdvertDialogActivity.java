/*
 * Opens when an ad download notification is tapped, using the task stored in the intent extra.
 * Statuses 100 and 111 show a dialog to confirm cancelling the task. Status 200 starts
 * installation and closes. Any other status, or a missing task, closes at once.
 */
package com.calbedor.advertlib.business.download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.commonlib.view.alert.AHCustomDialog;

/**
 * 广告下载通知点击后的界面
 *  下载中的任务：弹窗确认取消任务
 *  下载完成的任务：调起安装
 */
public class AdvertDialogActivity extends AdvertBrowserActivity {

    private DLDTaskDesc mDLDTaskDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // creation runs.
        activityAnimationStyle = 0;

        super.onCreate(savedInstanceState);
        doDialogFunc();
    }

    private void doDialogFunc() {
        Intent intent = getIntent();
        // Same extra key that AdvertNotification puts the task under when building the tap intent.
        mDLDTaskDesc = intent.getParcelableExtra("com.advert.action.notification_click_data");

        if (mDLDTaskDesc == null) {
            finish();

            return;
        }

        switch (mDLDTaskDesc.status) {
            case 100:
            case 111:
                onConfirm(mDLDTaskDesc);

                break;
            case 200:
                DLDApkHelper.invokeInstall(this, mDLDTaskDesc);

                finish();

                break;

            default:
                finish();

                break;
        }
    }

    /**
     * 弹窗确认是否删除下载任务
     */
    private void onConfirm(final DLDTaskDesc taskDesc) {
        // The dialog title is the task title, then the file name, and an empty string if both are
        // empty.
        String title = "";
        if(!TextUtils.isEmpty(taskDesc.title)) {
            title = taskDesc.title;
        } else if(!TextUtils.isEmpty(taskDesc.downloadFileName)) {
            title = taskDesc.downloadFileName;
        }

        // Only the id is captured for the click handlers; the confirm handler fetches the task
        // again at click time, when its status may have changed.
        final int taskId = taskDesc.getId();
        AHCustomDialog.showOKAndCancelDialog(this,
                "确定要删除此下载任务吗？",
                title,
                "确定",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        DLDTaskDesc currTask = DLDManager.getInstance().getTaskDesc(taskId);
                        //状态为111时上报失败地址，来源为779
                        if (currTask != null && currTask.status == 111) {
                            ADPVPushManager.sendThirdAdReport(currTask.appendFailedUrlParam(779));
                        }

                        // Cancelling goes through the manager by id. Either button closes the
                        // activity afterwards.
                        DLDManager.getInstance().cancelTask(taskId);

                        finish();   //这里是点击OK的回调
                    }
                },
                "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        finish();   //这里是点击Cancel的回调
                    }
                });
    }
}
