/*
 * Reports a custom event with no extra parameters. The constructor fixes the start time, and
 * checkTask requires a non-empty event id, page and start time. doTask posts the resulting
 * EventInfo through EventController; cache saves it instead.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

/**
 * @Description:自定义事件子线程
 */

public class EventSimpleTask extends TaskRunnable {

    // 自定义事件id
    private final String mEventId;
    // 页面标识
    private final String mActivity;
    // 记录开始时间
    private final String mStartTime;

    // 是否采集地理位置信息
    private final boolean mLocation;

    public EventSimpleTask(Context context, String eventId, String activity, boolean location) {
        super(context);
        this.mEventId = eventId;
        this.mActivity = activity;
        // Captured at construction, so a task that waits in a queue keeps its creation time.
        this.mStartTime = TimeUtil.getPostFormatTime();
        this.mLocation = location;
    }

    @Override
    protected boolean checkTask() {
        return !(mEventId == null || "".equals(mEventId)
                || mActivity == null || "".equals(mActivity) || mStartTime == null || "".equals(mStartTime));
    }

    @Override
    protected void doTask() {
        // Passes null for the params map, so EventInfo receives no extra parameters for this
        // event.
        EventInfo eventInfo = new EventInfo(mAppContext, mEventId, mActivity, false,
                null, mStartTime, mLocation);
        // 接口调用
        EventController.postEventInfo(mAppContext, eventInfo);
    }

    @Override
    public void cache() {
        EventInfo eventInfo = new EventInfo(mAppContext, mEventId, mActivity, false,
                null, mStartTime, mLocation);
        eventInfo.save();
    }
}
