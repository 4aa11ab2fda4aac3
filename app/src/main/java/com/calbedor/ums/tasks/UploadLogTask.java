/*
 * Defines a task that uploads all log files through ClientController, using the application
 * context held by the TaskRunnable base class.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;

public class UploadLogTask extends TaskRunnable {
    public UploadLogTask(Context context) {
        super(context);
    }

    @Override
    protected boolean checkTask() {
        // The task only counts as runnable when a context is present.
        return (mAppContext != null);
    }

    @Override
    protected void doTask() {
        ClientController.uploadAllLog(mAppContext); // 上传log文件
    }

    /**
     * Left empty, so nothing is cached for this task.
     */
    @Override
    public void cache() {

    }

}
