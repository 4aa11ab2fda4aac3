/*
 * Records one page visit with a caller-supplied start time and an end time taken when the task is
 * created. On run it posts an ActivityInfo through ActivityController, or in cache mode saves it.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.objects.ActivityInfo;

public class TracPageTask extends TaskRunnable {

  private final String mInfoId;
  private final String mActivity;
  private final String mStartTime;
  private final String mEndTime;

  public TracPageTask(Context appContext, String activity, String startTime) {
    super(appContext);
    mInfoId = CommonUtil.generateInfoId();
    mActivity = activity;
    mStartTime = startTime;
    // Taken at construction, so time the task waits in a queue is not added to the visit.
    mEndTime = TimeUtil.getPostFormatTime();
  }

  @Override
  protected boolean checkTask() {
    // Each string must be non-null and non-blank after trim, so a start time of "  " skips the
    // task like null does.
    boolean result = mAppContext != null && mActivity != null && !"".equals(mActivity.trim())
        && mStartTime != null && !"".equals(mStartTime.trim())
        && mEndTime != null && !"".equals(mEndTime.trim());
    return result;
  }

  @Override
  protected void doTask() {
    LogUtil.printLog("UMS_Agent", "TracPageTask do Task");
    ActivityInfo activityInfo = new ActivityInfo(mAppContext, mInfoId, mActivity, mStartTime, mEndTime);
    ActivityController.postActivityInfo(mAppContext, activityInfo);
  }

  @Override
  public void cache() {
    LogUtil.printLog("UMS_Agent", "TracPageTask do cache");
    ActivityInfo activityInfo = new ActivityInfo(mAppContext, mInfoId, mActivity, mStartTime, mEndTime);
    activityInfo.save();
  }
}
