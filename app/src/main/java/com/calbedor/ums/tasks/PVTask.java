/*
 * Sends a page-view record that ends when this task is created. The parameters are copied from
 * UmsContents.mPVTimeAndParams for this event id, and "activity" is dropped from the copy. On run
 * the record is posted through EventController or, in cache mode, saved locally.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.PVInfo;

import java.util.HashMap;

public class PVTask extends TaskRunnable {

  private String mEventId = "";
  private String mEndTime;
  private String mActivity;
  private HashMap<String, String> mEventParams = new HashMap<>();

  public PVTask(Context appContext, String eventId, String activity) {
    super(appContext);
    mEndTime = TimeUtil.getPostFormatTime();
    mEventId = eventId;
    mActivity = activity;

    // putAll copies the entries, so removing "activity" leaves the shared map untouched. A missing
    // entry makes putAll throw NullPointerException inside the constructor.
    mEventParams.putAll(UmsContents.mPVTimeAndParams.get(mEventId));
    mEventParams.remove("activity");
  }

  @Override
  protected boolean checkTask() {
    return true;
  }

  @Override
  protected void doTask() {
    LogUtil.printLog("UMS_Agent", "PVTask do Task");
    PVInfo pvInfo = new PVInfo(mAppContext, mEventId, mActivity, mEndTime, mEventParams);
    EventController.postPVInfo(mAppContext, pvInfo);
  }

  @Override
  public void cache() {
    LogUtil.printLog("UMS_Agent", "PVTask do cache");
    PVInfo pvInfo = new PVInfo(mAppContext, mEventId, mActivity, mEndTime, mEventParams);
    pvInfo.save();
  }

}
