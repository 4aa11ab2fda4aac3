/*
 * Captures a click or show event at construction time: the content map as JSON, a timestamp, a new
 * message id and the current page-view reference from mRefPVInfo. These values therefore reflect
 * the moment of the event rather than the moment the task runs. doTask builds a ClickInfo from
 * them and posts it through EventController, while cache builds the same ClickInfo and saves it.
 * Only the click constructor updates the shared reference-click state.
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

public class ClickRTTask extends TaskRunnable {

    /**
     * Private copy of the caller's params, so later changes to the caller's map do not reach the
     * record.
     */
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private final String mActivity;
    private final String mContentId;
    private final String mStartTime;
    private final String mInfoId;
    private final String mEventId;
    private final String mRefPVEventId;
    private final String mRefPVContentId;
    private final String mRefPVMessId;
    private final String mLogType;
    private final String mShowType;
    private final String mShowId;
    /**
     * "clicklog" or "showlog", chosen by the constructor used.
     */
    private final String mLogCategory;

    /**
     * click info for system event
     * @param context    application context
     * @param eventId    event id
     * @param activity   current activity
     * @param contentMap content values, stored as json content id
     * @param params     extra params
     * @param logType    log type
     */
    public ClickRTTask(final Context context, final String eventId, final String activity, final HashMap<String,String> contentMap,
                       final HashMap<String,String>params, final String logType) {
        // Click variant: logType comes from the caller, and the show fields stay empty.
        super(context);
        final String contentId  =  JSONUtil.MapToJSON(contentMap);
        //refresh reference access info(event id,content id,message id)
        final String infoId = CommonUtil.generateInfoId();
        // The same id becomes this record's message id, so references to the latest click point at
        // this record.
        UmsContents.updateRefClickInfo(eventId, contentId, infoId);
        mInfoId = infoId;
        mEventId = eventId;
        mActivity = activity;
        mContentId = contentId;
        // Null params leave the map empty.
        if(params != null) {
            mParams.putAll(params);
        }
        mStartTime = TimeUtil.getPostFormatTime();
        // Snapshot of the page view current at click time.
        mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
        mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
        mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);
        mLogType = logType;
        mShowType= "";
        mShowId = "";
        mLogCategory = "clicklog";
        //增加当前点击条目
        if (!UmsContents.mRefClicks.contains(eventId)) {
            // Bounded list: at the maximum size the oldest entry is removed before the new id is
            // appended. With a maximum of 3, [a,b,c] plus d gives [b,c,d]. An id already present
            // is skipped and keeps its position; errors during eviction are ignored.
            if (UmsContents.mRefClicks.size() >= UmsContents.MAX_REF_CLICKS_SIZE) {
                try {
                    UmsContents.mRefClicks.remove(0);
                    UmsContents.mRefClicks.add(eventId);
                } catch (Exception ex) {
                }
            } else {
                UmsContents.mRefClicks.add(eventId);
            }
        }
    }
    /**
     * show info
     * @param context    application context
     * @param eventId    event id
     * @param activity   current activity
     * @param contentMap content values, stored as json content id
     * @param params     extra params
     * @param showType show id 类型
     * @param showId show id
     */
    public ClickRTTask(final Context context, final String eventId, final String activity, final HashMap<String,String> contentMap,
                       final HashMap<String,String>params, final String showType, final String showId) {
        // Show variant: it leaves the reference-click state untouched and fixes logType to "app".
        super(context);
        final String infoId = CommonUtil.generateInfoId();
        final String contentId = JSONUtil.MapToJSON(contentMap);

        mInfoId = infoId;
        mEventId = eventId;
        mActivity = activity;
        mContentId = contentId;
        if(params != null) {
            mParams.putAll(params);
        }
        mStartTime = TimeUtil.getPostFormatTime();
        mRefPVEventId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY);
        mRefPVContentId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY);
        mRefPVMessId = UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY);
        mLogType = "app";
        mShowType= showType;
        mShowId = showId;
        mLogCategory = "showlog";
    }

    /**
     * A missing context or an empty timestamp fails the check.
     */
    @Override
    protected boolean checkTask() {
        return mAppContext != null &&
                mStartTime!=null && !"".equals(mStartTime);
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "ClickRTTask do Task");
        ClickInfo info = new ClickInfo(
                mAppContext, mInfoId, mEventId, mActivity, mContentId
                , mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType,mShowType,mShowId,mLogCategory);
        EventController.postClickRTInfo(mAppContext, info);
    }

    /**
     * Uses the same info id as doTask would, so a saved record and a posted one share a message
     * id.
     */
    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClickRTTask do cache");
        new ClickInfo(mAppContext, mInfoId, mEventId, mActivity, mContentId
                , mParams, mStartTime, mRefPVEventId, mRefPVContentId, mRefPVMessId, mLogType,mShowType,mShowId,mLogCategory).save();
    }
}
