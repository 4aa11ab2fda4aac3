/*
 * Sends a realtime message for a category, using the time the task was created. cache is empty, so
 * in cache mode the message is neither sent nor stored.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.objects.RealTimeInfo;

import java.util.HashMap;

public class RealTimeTask extends TaskRunnable {

  private final String mCategory;
  private final String mInfoId;
  private final HashMap<String, String> mParams;
  private final String mStartTime;

  public RealTimeTask(Context appContext, String infoId, String category, HashMap<String, String> params) {
    super(appContext);
    mInfoId = infoId;
    mCategory = category;
    mParams = new HashMap<>();
    // Copies the caller's map; null params throw NullPointerException in the constructor.
    mParams.putAll(params);
    mStartTime = TimeUtil.getPostFormatTime();
  }

  @Override
  protected boolean checkTask() {
    // Without a context or a non-empty category the task does nothing.
    return mAppContext != null && mCategory != null && !"".equals(mCategory);
  }

  @Override
  protected void doTask() {
    LogUtil.printLog("UMS_Agent", "RealTimeTask do Task");
    RealTimeInfo realTimeInfo = new RealTimeInfo(mAppContext, mInfoId, mCategory, mParams, mStartTime);
    // The boolean from post isn't used, so a failed send isn't stored or retried here.
    realTimeInfo.post();
  }

  @Override
  public void cache() {
  }
}
