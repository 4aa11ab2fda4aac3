/*
 * Carries out the scheduling calls used by LocalPushManager: account sync through AccountSyncUtil,
 * JobScheduler jobs on API 21 and above, and repeating alarms below that. Jobs and alarms are both
 * identified by pushID, so the cancel methods rebuild the same id to find them. Jobs run
 * JobSchedulerService with the pushID as an extra, and alarms start AlarmManagerService.
 */
package com.calbedor.push.model;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.calbedor.push.service.AlarmManagerService;
import com.calbedor.push.service.JobSchedulerService;
import com.calbedor.push.util.AccountSyncUtil;

/**
 * 描述：本地推送调取方式实现类
 *
 */
public class LocalPushStrategyImpl implements LocalPushStrategy {

    @Override
    public void startAccountSync(Context context, long intervalTime) {
        AccountSyncUtil.addAccount(context, intervalTime);
    }

    @Override
    public void cancleAccountSync(Context context) {
        AccountSyncUtil.deleteAccount(context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startJobSchedule(Context context, long delayTime, int pushID) {
        //在android API21 以上的系统版本使用jobService实现定时通知
        JobInfo.Builder builder = new JobInfo.Builder(pushID, new ComponentName(context, JobSchedulerService.class));
        // On API 24 and above the period and flex are the platform minimums, and delayTime is not
        // used.
        if (Build.VERSION.SDK_INT >= 24) {
            //设置最小间隔时间的重现
            long minPeriodMs = JobInfo.getMinPeriodMillis();
            //getMinFlexMillis()返回可设置间隔时间的最小值
            long minFlexMs = JobInfo.getMinFlexMillis();
            builder.setPeriodic(minPeriodMs, minFlexMs);
        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 24) { //如果[21,23]
            // Only on API 21 to 23 does delayTime set the job's period.
            builder.setPeriodic(delayTime);
        }
        //Set job persists over restart，如果Build.VERSION.SDK_INT<21，设置这个条件时会抛异常
        builder.setPersisted(true);

        // 这个是兼容到 5.0
        PersistableBundle bundle = new PersistableBundle();
        // pushID is passed as a string extra for the job service to read.
        bundle.putString("pushId", "" + pushID);
        builder.setExtras(bundle);

        //获取JobScheduler实体
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A scheduling failure is swallowed, so the caller cannot tell whether the job was
        // scheduled.
        try {
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            // 调度失败时忽略
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void cancleJobSchedule(Context context, int pushID) {
        //在android API21 以上的系统版本使用jobService取消定时通知
        if (Build.VERSION.SDK_INT >= 21) {
            //获取JobScheduler实体
            JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancelling an id that has no job has no effect.
            tm.cancel(pushID);
        }
    }

    @Override
    public void startAlarmService(Context context, long delayTime, int pushID) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerService.class);

        // pushID is the request code, which keeps one alarm per push apart from the others, since
        // every alarm targets the same service intent.
        PendingIntent pi = PendingIntent.getService(context, pushID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm first fires delayTime after now and then repeats every delayTime. For example,
        // 3,600,000 ms fires after one hour and then every hour, waking the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + delayTime, delayTime, pi);
    }

    @Override
    public void cancleAlarmService(Context context, int pushID) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerService.class);
        // The same request code and intent rebuild a PendingIntent that matches the one set in
        // startAlarmService, which is what cancel needs in order to find it.
        PendingIntent pi = PendingIntent.getService(context, pushID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pi != null) {
            alarmManager.cancel(pi);
        }
    }

}
