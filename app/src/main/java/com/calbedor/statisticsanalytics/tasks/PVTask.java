/*
 * Finishes a page view. The constructor copies the parameters stored for the event id in
 * UmsContents.mPVTimeAndParams and drops the activity entry. run either posts a PVInfo through
 * EventController or saves it, and checkTask always passes.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.common.UmsContents;
import com.calbedor.statisticsanalytics.controller.EventController;
import com.calbedor.statisticsanalytics.objects.PVInfo;

import java.util.HashMap;

public class PVTask extends TaskRunnable {
    private String mEventId = "";
    private String mActivity;
    private HashMap<String, String> mEventParams = new HashMap<String, String>();
    /**
     * Field initializers run before the constructor body, so the end time is fixed when the object
     * is created.
     */
    private String mEndTime = TimeUtil.getPostFormatTime();

    public PVTask(Context appContext, String eventId, String activity) {
        super(appContext);
        mEventId = eventId;
        mActivity = activity;
        // putAll copies into this task's own map, so removing "activity" leaves the shared entry
        // intact; the activity is passed separately.
        mEventParams.putAll(UmsContents.mPVTimeAndParams.get(mEventId));
        mEventParams.remove("activity");
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "PVTask do Task");
        PVInfo info = new PVInfo(mAppContext, mEventId, mActivity, mEndTime, mEventParams);
        EventController.postPVInfo(mAppContext, info);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "PVTask do cache");
        PVInfo info = new PVInfo(mAppContext, mEventId, mActivity, mEndTime, mEventParams);
        info.save();
    }

    @Override
    protected boolean checkTask() {
        return true;
    }
}
