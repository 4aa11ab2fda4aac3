/*
 * Wraps an error string in an ErrorInfo, then either posts it through ErrorController or saves it
 * locally. checkTask rejects the task when the context or the error is null.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.controller.ErrorController;
import com.calbedor.ums.objects.ErrorInfo;

/**
 * @Description:error异常捕获线程
 */

public class ErrorTask extends TaskRunnable {

    //异常信息
    private final String mError;

    public ErrorTask(Context context, String error) {
        super(context);
        this.mError = error;
    }

    @Override
    protected boolean checkTask() {
        return !(mAppContext == null || mError == null);
    }

    @Override
    protected void doTask() {
        ErrorInfo errorInfo = new ErrorInfo(mAppContext, mError);
        ErrorController.postErrorInfo(mAppContext, errorInfo);
    }

    @Override
    public void cache() {
        // Builds the same ErrorInfo that doTask builds, but saves it instead of posting it.
        ErrorInfo errorInfo = new ErrorInfo(mAppContext, mError);
        errorInfo.save();
    }

}
