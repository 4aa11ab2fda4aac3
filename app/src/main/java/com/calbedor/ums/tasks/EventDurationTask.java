/*
 * Reports a custom duration event. The constructor fixes the end time, and checkTask requires a
 * context plus non-empty event id, page and end time. doTask and cache build identical EventInfo
 * objects from these fields: doTask sends it through EventController, while cache saves it.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

import java.util.HashMap;

/**
 * @Description:自定义事件-持续时间子线程
 */
public class EventDurationTask extends TaskRunnable {

    // 自定义事件id
    private final String mEventId;

    // 页面标识
    private final String mActivity;

    // 扩展信息
    private final HashMap<String, String> mEventParams;

    // 记录结束时间
    private final String mEndTime;

    // 是否采集地理位置信息
    private final boolean mLocation;

    public EventDurationTask(Context context, String eventId, String activity,
                             HashMap<String, String> eventParams, boolean location) {
        super(context);
        this.mEventId = eventId;
        this.mActivity = activity;
        this.mEventParams = eventParams;
        this.mLocation = location;
        // The end time is taken when the task is constructed, not when it runs, so a delayed or
        // cached task still carries the moment it was created.
        this.mEndTime = TimeUtil.getPostFormatTime();
    }

    @Override
    protected boolean checkTask() {
        // mEventParams is not checked, so a null or empty params map is accepted and passed on to
        // EventInfo as is.
        return !(mAppContext == null || mEventId == null || "".equals(mEventId)
                || mActivity == null || "".equals(mActivity) || mEndTime == null || "".equals(mEndTime));
    }

    @Override
    protected void doTask() {
        // Passes true as the fourth argument, where the simple and params tasks pass false.
        EventInfo eventInfo = new EventInfo(mAppContext, mEventId, mActivity, true,
                mEventParams, mEndTime, mLocation);
        // 接口调用
        EventController.postEventInfo(mAppContext, eventInfo);
    }

    @Override
    public void cache() {
        EventInfo eventInfo = new EventInfo(mAppContext, mEventId, mActivity, true,
                mEventParams, mEndTime, mLocation);
        eventInfo.save();
    }
}
