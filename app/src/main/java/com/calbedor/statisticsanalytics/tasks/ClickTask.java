/*
 * Captures one click event or one exposure ("show") event at construction time and later either
 * posts it through EventController or saves it locally, as TaskRunnable decides. Both constructors
 * take a snapshot of the current page-view reference from UmsContents.mRefPVInfo and of the start
 * time. The record therefore reflects the state when the event happened, not when the task runs.
 * Only the click constructor also updates UmsContents' reference-click info and the mRefClicks
 * list. doTask and cache build the same ClickInfo from identical fields and differ only in posting
 * versus saving.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.common.UmsContents;
import com.calbedor.statisticsanalytics.controller.EventController;
import com.calbedor.statisticsanalytics.objects.ClickInfo;

import java.util.HashMap;

public class ClickTask extends TaskRunnable {
    private final String mEventId;
    private final String mActivity;
    private final String mContentId;
    /**
     * This is the task's own map, so later changes to the caller's map do not alter the record;
     * null params leave it empty.
     */
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private final String mStartTime;
    private String mInfoId;
    private final String mRefPVEventId;
    private final String mRefPVContentId;
    private final String mRefPVMessId;
    private final String mLogType;

    private final String mShowType;
    private final String mShowId;
    private final String mLogCategory;

    /**
     * 点击日志任务
     * 
     * @param appContext
     * @param eventId
     * @param activity
     * @param contentId
     * @param params
     * @param realTimeEvent
     */
    public ClickTask(Context appContext, String eventId, String activity,
            HashMap<String, String> contentId, HashMap<String, String> params, String realTimeEvent) {
        super(appContext);
        String contentStr = JSONUtil.MapToJSON(contentId);
        String infoId = CommonUtil.generateInfoId();
        // Registers this click as the latest reference, using the same infoId that goes into the
        // record. This side effect happens when the task is constructed, even if the task never
        // runs.
        UmsContents.updateRefClickInfo(eventId, contentStr, infoId);
        mInfoId = infoId;
        mEventId = eventId;
        mActivity = activity;
        mContentId = contentStr;
        if (params != null) {
            mParams.putAll(params);
        }
        mStartTime = TimeUtil.getPostFormatTime();
        mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
        mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
        mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);
        // The caller's realTimeEvent becomes the log type, whereas exposures always use "app".
        mLogType = realTimeEvent;

        mShowType = "";
        mShowId = "";
        mLogCategory = "clicklog";
        // mRefClicks keeps distinct event ids, capped at MAX_REF_CLICKS_SIZE. A new id that
        // arrives at the cap first removes the oldest entry at index 0: with a cap of 5 and five
        // ids stored, adding a sixth drops the first. A repeated id is ignored and keeps its
        // original position.
        if (!UmsContents.mRefClicks.contains(eventId)) {
            if (UmsContents.mRefClicks.size() >= UmsContents.MAX_REF_CLICKS_SIZE) {
                UmsContents.mRefClicks.remove(0);
                UmsContents.mRefClicks.add(eventId);
            } else {
                UmsContents.mRefClicks.add(eventId);
            }
        }
    }

    /**
     * 曝光日志任务
     * 
     * @param appContext
     * @param eventId
     * @param activity
     * @param contentId
     * @param params
     * @param showType
     * @param showId
     */
    public ClickTask(Context appContext, String eventId, String activity,
            HashMap<String, String> contentId, HashMap<String, String> params, String showType,
            String showId) {
        // Unlike the click constructor, this one leaves the reference-click info and mRefClicks
        // untouched.
        super(appContext);
        String infoId = CommonUtil.generateInfoId();
        String contentStr = JSONUtil.MapToJSON(contentId);
        mInfoId = infoId;
        mEventId = eventId;
        mActivity = activity;
        mContentId = contentStr;
        if (params != null) {
            mParams.putAll(params);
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
        if (mAppContext == null) {
            return false;
        }
        // A null or empty start time from TimeUtil makes run skip both posting and caching.
        return (mStartTime != null && !"".equals(mStartTime));
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "ClickTask do Task");

        ClickInfo clickInfo = new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId,
                mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType,
                mShowType, mShowId, mLogCategory);
        EventController.postClickInfo(mAppContext, clickInfo);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClickTask do cache");
        ClickInfo clickinfor = new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId,
                mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType,
                mShowType, mShowId, mLogCategory);
        clickinfor.save();
    }
}
