/*
 * Closes a timed event. The constructor takes the end time and the parameter map stored in
 * UmsContents.mEventTimeAndParams under the given key. run then either posts a "timelog"
 * DurationInfo through EventController or saves it, and checkTask always passes.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.common.UmsContents;
import com.calbedor.statisticsanalytics.controller.EventController;
import com.calbedor.statisticsanalytics.objects.DurationInfo;

import java.util.HashMap;

public class DurationTask extends TaskRunnable {
    private String mEventId = "";
    private String mActivity;
    private HashMap<String, String> mParams;
    private String mEndTime = "";
    private String mEventKey = "";

    public DurationTask(Context appContext, String eventId, String activity, String key) {
        super(appContext);
        mEndTime = TimeUtil.getPostFormatTime();
        mEventId = eventId;
        mActivity = activity;
        mEventKey = key;
        // This is the shared map from mEventTimeAndParams, not a copy, so the removals below edit
        // the stored entry itself. eventId and activity reach the record through their own fields
        // instead.
        mParams = UmsContents.mEventTimeAndParams.get(key);
        mParams.remove("eventId");
        mParams.remove("activity");
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "DurationTask do Task");
        DurationInfo info = new DurationInfo(mAppContext, mEventId, mActivity, mEndTime, mParams, "timelog");
        EventController.postEventInfo(mAppContext, info);
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClickTask do cache");
        DurationInfo durationinfo = new DurationInfo(mAppContext, mEventId, mActivity, mEndTime, mParams, "timelog");
        durationinfo.save();
    }

    @Override
    protected boolean checkTask() {
        return true;
    }
}
