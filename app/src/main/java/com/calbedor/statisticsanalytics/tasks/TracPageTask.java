/*
 * Records how long an activity was on screen. The caller supplies the start time, while the end
 * time and a new infoId are taken at construction. run posts an ActivityInfo through
 * ActivityController or saves it locally. checkTask rejects a missing context or a blank activity,
 * start or end, and whitespace alone counts as blank.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.controller.ActivityController;
import com.calbedor.statisticsanalytics.objects.ActivityInfo;

public class TracPageTask extends TaskRunnable {
    private final String mActivity;
    private final String mStartTime;
    private final String mEndTime;
    private final String mInfoId;

    public TracPageTask(Context appContext, String activity, String startTime) {
        super(appContext);
        mInfoId = CommonUtil.generateInfoId();
        mActivity = activity;
        mStartTime = startTime;
        // The end time is when the task is created, not when it runs; for tasks built by
        // LocalTracPageUploadTask, that is when the stored entries are replayed.
        mEndTime = TimeUtil.getPostFormatTime();

    }

    @Override
    protected boolean checkTask() {
        if (mAppContext == null) {
            return false;
        }
        return (mActivity != null && !"".equals(mActivity.trim()))
                && (mStartTime != null && !"".equals(mStartTime.trim()))
                && (mEndTime != null && !"".equals(mEndTime.trim()));
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "TracPageTask do Task");
        ActivityInfo info = new ActivityInfo(mAppContext, mInfoId, mActivity, mStartTime, mEndTime);
        ActivityController.postActivityInfo(mAppContext, info);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "TracPageTask do cache");
        ActivityInfo info = new ActivityInfo(mAppContext, mInfoId, mActivity, mStartTime, mEndTime);
        info.save();
    }
}
