/*
 * Sends a timed event that ends when this task is created. Its parameters come from
 * UmsContents.mEventTimeAndParams under eventKey, and the "eventId" and "activity" entries are
 * removed before they are sent as "timelog". checkTask always returns true, so the only guard is
 * the null check inside run.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.DurationInfo;

import java.util.HashMap;

public class DurationTask extends TaskRunnable {

  private String mEventId;
  private String mActivity;
  private String mEventKey = "";
  private String mEndTime = "";
  private HashMap<String, String> mParams;

  public DurationTask(Context appContext, String eventId, String activity, String eventKey) {
    super(appContext);
    mEndTime = TimeUtil.getPostFormatTime();
    mEventId = eventId;
    mActivity = activity;
    mEventKey = eventKey;
    // Map.get returns the stored map itself, so the removals below change the entry held in
    // mEventTimeAndParams. A missing key leaves null and throws here, in the constructor, outside
    // run's catch.
    mParams = UmsContents.mEventTimeAndParams.get(eventKey);
    mParams.remove("eventId");
    mParams.remove("activity");
  }

  @Override
  protected boolean checkTask() {
    return true;
  }

  @Override
  protected void doTask() {
    LogUtil.printLog("UMS_Agent", "DurationTask do Task");
    DurationInfo eventInfo = new DurationInfo(mAppContext, mEventId, mActivity, mEndTime, mParams, "timelog");
    EventController.postEventInfo(mAppContext, eventInfo);
  }

  @Override
  public void cache() {
    LogUtil.printLog("UMS_Agent", "ClickTask do cache");
    DurationInfo eventInfo = new DurationInfo(mAppContext, mEventId, mActivity, mEndTime, mParams, "timelog");
    eventInfo.save();
  }
}
