/*
 * When run with a context in normal mode, hands off to ClientController to upload every stored
 * log. cache is empty, so outside normal mode the task does nothing.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.controller.ClientController;

/**
 * 上传所有日志
 */
public class UploadLogTask extends TaskRunnable {

    public UploadLogTask(Context context) {
        super(context);
    }

    @Override
    protected boolean checkTask() {
        return mAppContext != null;
    }

    @Override
    protected void doTask() {
        ClientController.uploadAllLog(mAppContext);        
    }

    @Override
    public void cache() {
    }

}
