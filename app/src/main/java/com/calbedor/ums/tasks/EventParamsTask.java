/*
 * Reports a custom event that carries extra key-value parameters. The constructor fixes the start
 * time, and checkTask refuses the task unless the context, event id, page, params and start time
 * are all present. doTask posts the resulting EventInfo through EventController; cache builds the
 * same object and saves it.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

import java.util.HashMap;

/**
 * @Description:自定义扩展参数子线程
 */

public class EventParamsTask extends TaskRunnable {

    // 自定义事件id
    private final String mEventId;
    // 页面标识
    private final String mActivity;
    // 扩展信息
    private final HashMap<String, String> mParams;
    // 记录开始时间
    private final String mStartTime;
    /**
     * Passed unchanged as the last EventInfo argument in both doTask and cache.
     */
    private final boolean mLocation;

    public EventParamsTask(Context context, String eventId, String activity,
                           HashMap<String, String> params, boolean location) {
        super(context);
        this.mEventId = eventId;
        this.mActivity = activity;
        this.mParams = params;
        // Taken at construction, so the timestamp reflects when the event was queued rather than
        // when it is sent or cached.
        this.mStartTime = TimeUtil.getPostFormatTime();
        this.mLocation = location;
    }

    @Override
    protected boolean checkTask() {
        // Unlike the duration task, an empty params map fails the check here. For example, new
        // HashMap() makes checkTask return false.
        return !(mAppContext == null || mEventId == null || "".equals(mEventId)
                || mActivity == null || "".equals(mActivity)
                || mParams == null || mParams.isEmpty() || mStartTime == null || "".equals(mStartTime));
    }

    @Override
    protected void doTask() {
        EventInfo eventInfo = new EventInfo(mAppContext, mEventId, mActivity, false,
                mParams, mStartTime, mLocation);
        // 接口调用
        EventController.postEventInfo(mAppContext, eventInfo);
    }

    @Override
    public void cache() {
        EventInfo eventInfo = new EventInfo(mAppContext, mEventId, mActivity, false,
                mParams, mStartTime, mLocation);
        eventInfo.save();
    }
}
