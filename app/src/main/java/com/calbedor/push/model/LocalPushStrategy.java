package com.calbedor.push.model;

import android.content.Context;

/**
 * 描述：用来定义本地推送的方式
 *
 */
public interface LocalPushStrategy {

    /**
     * 使用系统帐号同步
     */
    public void startAccountSync(Context context, long intervalTime);

    /**
     * 关闭帐号同步服务
     */
    public void cancleAccountSync(Context context);

    /**
     * 安卓5.0及以上定时使用JobScheduler
     */
    public void startJobSchedule(Context context, long delayTime, int pushID);

    /**
     * 安卓5.0及以上取消jobSchedul定时任务
     */
    public void cancleJobSchedule(Context context, int pushID);

    /**
     * 安卓5.0以下采用alarm服务定时
     */
    public void startAlarmService(Context context, long delayTime, int pushID);

    /**
     * 取消alram服务的定时任务
     */
    public void cancleAlarmService(Context context, int pushID);
}
