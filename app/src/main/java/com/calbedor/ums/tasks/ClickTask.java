/*
 * Records a click or a show event as a ClickInfo. The first constructor handles clicks and also
 * updates the shared state in UmsContents at once, on the caller's thread: it registers this click
 * as the current reference and keeps a bounded list of recent click ids. The second constructor
 * handles show logs and touches neither. Both read the current page-view references when the task
 * is built, so a later page change doesn't alter them. When the task runs it posts through
 * EventController, or in cache mode saves the same info.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.ClickInfo;

import java.util.HashMap;

public class ClickTask extends TaskRunnable{

  private final String mInfoId;
  private final String mActivity;
  private final String mEventId;
  private final String mContentId;
  private final HashMap<String, String> mParams;
  private final String mStartTime;

  private final String mRefPVEventId;
  private final String mRefPVContentId;
  private  final String mRefPVMessId;

  private final String mShowType;
  private final String mShowId;
  private final String mLogCategory;
  private final String mLogType;

  public ClickTask(Context appContext, String eventId, String activity, HashMap<String, String> contentParams, HashMap<String, String> clickParams, String flowId) {
    super(appContext);
    mParams = new HashMap<>();
    String contentJsonStr = JSONUtil.MapToJSON(contentParams);
    String infoId = CommonUtil.generateInfoId();
    // The generated id is passed here and also kept as mInfoId, so the stored reference and the
    // posted record share one id.
    UmsContents.updateRefClickInfo(eventId, contentJsonStr, infoId);

    mInfoId = infoId;
    mEventId = eventId;
    mActivity = activity;
    mContentId = contentJsonStr;
    if (clickParams != null) {
      mParams.putAll(clickParams);
    }

    mStartTime = TimeUtil.getPostFormatTime();

    mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
    mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
    mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);

    mLogType = flowId;
    mShowType = "";
    mShowId = "";
    mLogCategory = "clicklog";

    // Adds only ids not already present. When the list already holds MAX_REF_CLICKS_SIZE entries,
    // the one at index 0 is removed first: with a limit of 3 and [a,b,c], clicking d gives
    // [b,c,d]. Any exception during the removal or add is swallowed.
    if (!UmsContents.mRefClicks.contains(eventId)) {
      if (UmsContents.mRefClicks.size() >= UmsContents.MAX_REF_CLICKS_SIZE) {
        try {
          UmsContents.mRefClicks.remove(0);
          UmsContents.mRefClicks.add(eventId);
        } catch (Exception e) {
        }
      } else {
        UmsContents.mRefClicks.add(eventId);
      }
    }
  }

  /**
   * Show-log variant: the log type is always "app", the category is "showlog", and show type and
   * id come from the caller.
   */
  public ClickTask(Context appContext, String eventId, String activity, HashMap<String, String> contentParams, HashMap<String, String> messParams, String showType, String showId) {
    super(appContext);
    mInfoId = CommonUtil.generateInfoId();

    mEventId = eventId;
    mActivity = activity;
    mContentId = JSONUtil.MapToJSON(contentParams);
    mParams = new HashMap<>();
    if (messParams != null) {
      mParams.putAll(messParams);
    }

    mStartTime = TimeUtil.getPostFormatTime();

    mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
    mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
    mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);

    mLogType = "app";
    mShowType = showType;
    mShowId = showId;
    mLogCategory = "showlog";
  }

  @Override
  protected boolean checkTask() {
    // A task without a context or a non-empty start time is skipped by run.
    return mAppContext != null && mStartTime != null && !"".equals(mStartTime);
  }

  @Override
  protected void doTask() {
    LogUtil.printLog("UMS_Agent", "ClickTask do Task");
    // Built at run time from the values captured in the constructor; cache builds an identical
    // object and saves it instead.
    ClickInfo clickInfo = new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId, mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType, mShowType, mShowId, mLogCategory);
    EventController.postClickInfo(mAppContext, clickInfo);
  }

  @Override
  public void cache() {
    LogUtil.printLog("UMS_Agent", "ClickTask do cache");
    ClickInfo clickInfo = new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId, mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType, mShowType, mShowId, mLogCategory);
    clickInfo.save();
  }
}
